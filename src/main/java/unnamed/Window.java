/*
 * Initialises GLFW and opens a 1280x720 window with an OpenGL 3.3 core, forward-compatible
 * context. It makes that context current on the calling thread and loads the GL functions for it.
 * width and height hold the framebuffer size in pixels, which can differ from the window size, and
 * the size callback keeps them up to date and raises resized.
 */
package unnamed;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public class Window {
    public long handle;
    public int width, height;
    public boolean resized;

    public Window(String title) {
        // main frees this callback after glfwTerminate
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(1280, 720, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("no OpenGL 3.3 core window");
        GLFW.glfwMakeContextCurrent(handle);
        // GL calls work only after this, and only on this thread.
        GL.createCapabilities();
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        width = w[0];
        height = h[0];
        // render() applies the new viewport and clears the flag
        GLFW.glfwSetFramebufferSizeCallback(handle, (win, fw, fh) -> {
            width = fw;
            height = fh;
            resized = true;
        });
    }
}
