package unnamed;

import org.joml.Vector3f;

public class GrassRenderer {
    public ShaderProgram shader;
    public int bladeVbo, instanceVbo, indexEbo;
    public Vector3f lightDir, skyColor, groundColor;

    public GrassRenderer() {
        // the terrain's light and sky, so that grass is lit and fogged like the ground it grows on
        Renderer terrain = new Renderer();
        lightDir = terrain.lightDir;
        skyColor = terrain.skyColor;
        groundColor = terrain.groundColor;
    }
}
