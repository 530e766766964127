package unnamed;

public class MouseSmoother {
    // just under pi/2, so the camera never looks straight up or down
    public static final float MAX_PITCH = 1.55f;
    public float smoothX, smoothY;
}
