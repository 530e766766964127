package unnamed;

import java.util.Arrays;

import org.joml.Vector3f;

public class Mesher {
    private static final int[][] FACES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    // A quad for every face of a solid block whose neighbour is air; each vertex holds position,
    // normal and colour, 9 floats.
    public ChunkMesh build(World world, int chunkX, int chunkZ) {
        float[] vertices = new float[9 * 4 * 1024];
        int n = 0;
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                // Down from the surface; the world is a heightmap, so once a block has no air beside
                // it, every block under it is buried too.
                for (int y = (int) world.heightAt(x, z, 127) - 1; y >= 0; y--) {
                    boolean exposed = false;
                    Vector3f color = world.blockAt(x, y, z);
                    for (int[] face : FACES) {
                        if (world.density(x + face[0], y + face[1], z + face[2]) < 0) continue;
                        exposed = true;
                        if (n + 36 > vertices.length) vertices = Arrays.copyOf(vertices, vertices.length * 2);
                        // the face lies on the side of the block that face points to; the other two
                        // axes run round its corners
                        int axis = face[0] != 0 ? 0 : face[1] != 0 ? 1 : 2;
                        for (int corner = 0; corner < 4; corner++) {
                            float[] p = {x, y, z};
                            p[axis] += Math.max(face[axis], 0);
                            p[(axis + 1) % 3] += corner == 1 || corner == 2 ? 1 : 0;
                            p[(axis + 2) % 3] += corner >= 2 ? 1 : 0;
                            float[] vertex = {p[0], p[1], p[2], face[0], face[1], face[2], color.x, color.y, color.z};
                            System.arraycopy(vertex, 0, vertices, n, 9);
                            n += 9;
                        }
                    }
                    if (!exposed) break;
                }
            }
        }
        // two triangles a face
        int[] indices = new int[n / 36 * 6];
        int[] triangles = {0, 1, 2, 0, 2, 3};
        for (int quad = 0; quad < indices.length / 6; quad++) {
            for (int i = 0; i < 6; i++) indices[quad * 6 + i] = quad * 4 + triangles[i];
        }
        return new ChunkMesh(Arrays.copyOf(vertices, n), indices);
    }
}
