package unnamed;

import org.lwjgl.glfw.GLFW;

public class Input {
    // the keys that update() polls each tick
    public static int[] TRACKED_KEYS = {GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D,
            GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_F1};
    public long windowHandle;
    public boolean[] keys = new boolean[GLFW.GLFW_KEY_LAST + 1];
    public boolean[] previousKeys = new boolean[GLFW.GLFW_KEY_LAST + 1];
    public boolean firstMouse = true;
    public double mouseX, mouseY, lastMouseX, lastMouseY;
    public float deltaX, deltaY;

    public Input(Window window) {
        windowHandle = window.handle;
        // where the cursor is now, so that the first tick's delta does not jump from the origin
        double[] startX = new double[1], startY = new double[1];
        GLFW.glfwGetCursorPos(windowHandle, startX, startY);
        mouseX = startX[0];
        mouseY = startY[0];
        GLFW.glfwSetCursorPosCallback(windowHandle, (win, x, y) -> {
            mouseX = x;
            mouseY = y;
        });
    }

    public boolean wasPressed(int key) {
        return keys[key] && !previousKeys[key];
    }
}
