/*
 * Holds the terrain's sky and ground colours and its light direction, which is normalized once at
 * construction.
 */
package unnamed;

import org.joml.Vector3f;

public class Renderer {
    public Vector3f skyColor = new Vector3f(0.6f, 0.78f, 0.95f);
    public Vector3f groundColor = new Vector3f(0.3f, 0.26f, 0.2f);
    public Vector3f lightDir = new Vector3f(0.4f, 1f, 0.3f).normalize();
    public ShaderProgram terrainShader;
    public GrassRenderer grassRenderer;
}
