/*
 * Uploads one chunk's vertex and index arrays to GPU buffers and records their layout in a vertex
 * array object. A draw call binds vao and draws indexCount indices, and dispose frees all three
 * objects.
 */
package unnamed;

import org.lwjgl.opengl.GL33;

public class ChunkMesh {
    public int vao, vbo, ebo, indexCount;

    // vertices of 9 floats: position, normal and colour at attribute locations 0, 1 and 2
    public ChunkMesh(float[] vertices, int[] indices) {
        indexCount = indices.length;
        vao = GL33.glGenVertexArrays();
        GL33.glBindVertexArray(vao);
        vbo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, vbo);
        GL33.glBufferData(GL33.GL_ARRAY_BUFFER, vertices, GL33.GL_STATIC_DRAW);
        ebo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ELEMENT_ARRAY_BUFFER, ebo);
        GL33.glBufferData(GL33.GL_ELEMENT_ARRAY_BUFFER, indices, GL33.GL_STATIC_DRAW);
        // The stride is 36 bytes and the offsets are 0, 12 and 24, so location 2, the colour,
        // starts 24 bytes into each vertex.
        for (int location = 0; location < 3; location++) {
            GL33.glVertexAttribPointer(location, 3, GL33.GL_FLOAT, false, 9 * 4, location * 3 * 4L);
            GL33.glEnableVertexAttribArray(location);
        }
        // Unbinding the vertex array first keeps the element buffer recorded in it; the array
        // buffer binding is not part of it, so clearing that afterwards changes nothing stored.
        GL33.glBindVertexArray(0);
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, 0);
    }

    public void dispose() {
        GL33.glDeleteVertexArrays(vao);
        GL33.glDeleteBuffers(vbo);
        GL33.glDeleteBuffers(ebo);
    }
}
