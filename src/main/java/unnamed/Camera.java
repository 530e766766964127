package unnamed;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Camera {
    public Vector3f position = new Vector3f();
    public float yaw, pitch;

    // Looks along the forward vector that update() walks by:
    // (sin yaw cos pitch, -sin pitch, -cos yaw cos pitch).
    public Matrix4f viewMatrix() {
        return new Matrix4f().rotateX(pitch).rotateY(yaw).translate(-position.x, -position.y, -position.z);
    }

    // The far plane lies beyond the fog end of 160, so terrain fades out before it is cut off.
    public Matrix4f projection(float aspect) {
        return new Matrix4f().perspective((float) Math.toRadians(70), aspect, 0.05f, 300f);
    }
}
