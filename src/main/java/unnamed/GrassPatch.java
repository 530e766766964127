package unnamed;

import org.lwjgl.opengl.GL33;

// The blades of one chunk: the renderer's shared blade, variations and indices, and its own roots.
public class GrassPatch {
    public int vao, rootVbo, instanceCount;

    // roots: the top corner x, y, z of the block each blade grows on
    public GrassPatch(GrassRenderer renderer, float[] roots) {
        instanceCount = roots.length / 3;
        vao = GL33.glGenVertexArrays();
        GL33.glBindVertexArray(vao);
        rootVbo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, rootVbo);
        GL33.glBufferData(GL33.GL_ARRAY_BUFFER, roots, GL33.GL_STATIC_DRAW);
        attribute(renderer.bladeVbo, 0, 2, 0);
        attribute(renderer.instanceVbo, 1, 4, 1);
        attribute(rootVbo, 2, 3, 1);
        GL33.glBindBuffer(GL33.GL_ELEMENT_ARRAY_BUFFER, renderer.indexEbo);
        GL33.glBindVertexArray(0);
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, 0);
    }

    // divisor 0 steps per vertex, 1 per blade
    private static void attribute(int vbo, int location, int size, int divisor) {
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, vbo);
        GL33.glVertexAttribPointer(location, size, GL33.GL_FLOAT, false, 0, 0L);
        GL33.glEnableVertexAttribArray(location);
        GL33.glVertexAttribDivisor(location, divisor);
    }

    // the shared buffers are main's to free
    public void dispose() {
        GL33.glDeleteVertexArrays(vao);
        GL33.glDeleteBuffers(rootVbo);
    }
}
