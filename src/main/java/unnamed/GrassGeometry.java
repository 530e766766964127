package unnamed;

import java.util.Random;

public class GrassGeometry {
    // One tapered blade as (across, up) pairs: 13 rows of two vertices, 12 segments between them,
    // and a tip vertex at height 1.
    public static float[] bladeVertices() {
        float[] vertices = new float[27 * 2];
        for (int row = 0; row < 13; row++) {
            float up = row / 13f, halfWidth = 0.04f * (1f - up);
            vertices[row * 4] = -halfWidth;
            vertices[row * 4 + 1] = up;
            vertices[row * 4 + 2] = halfWidth;
            vertices[row * 4 + 3] = up;
        }
        vertices[53] = 1f;
        return vertices;
    }

    // two triangles a segment and the tip triangle: 25 triangles, the 75 indices render() draws
    public static int[] indices() {
        int[] indices = new int[75];
        int[] quad = {0, 1, 3, 0, 3, 2};
        for (int segment = 0; segment < 12; segment++) {
            for (int i = 0; i < 6; i++) indices[segment * 6 + i] = segment * 2 + quad[i];
        }
        indices[72] = 24;
        indices[73] = 25;
        indices[74] = 26;
        return indices;
    }

    // For each blade of the largest patch (16 x 16 columns x 4 blades): offset x and z inside the
    // block, turn angle and height scale. A fixed seed keeps grass the same in every world.
    public static float[] instanceData() {
        Random random = new Random(7);
        float[] data = new float[16 * 16 * 4 * 4];
        for (int i = 0; i < data.length; i += 4) {
            data[i] = random.nextFloat();
            data[i + 1] = random.nextFloat();
            data[i + 2] = random.nextFloat() * (float) Math.PI * 2f;
            data[i + 3] = 0.4f + random.nextFloat() * 0.5f;
        }
        return data;
    }
}
