package unnamed;

public class Heightmap {
    public SeedSource seedSource;

    public Heightmap(SeedSource seedSource) {
        this.seedSource = seedSource;
    }

    // Four octaves of value noise, each half as strong and twice as fine as the last. Their weights
    // add up to 0.9375, so the sum stays in [0, 1) and the height between 10 and 100.
    public float height(float x, float z) {
        float sum = 0f, weight = 0.5f, scale = 1f / 128f;
        for (int octave = 0; octave < 4; octave++) {
            sum += weight * noise(x * scale, z * scale, octave);
            weight *= 0.5f;
            scale *= 2f;
        }
        return 10f + 90f * sum / 0.9375f;
    }

    // random lattice values blended with a smoothstep, so the slope has no seams at lattice lines
    private float noise(float x, float z, int layer) {
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        float tx = x - x0, tz = z - z0;
        tx = tx * tx * (3f - 2f * tx);
        tz = tz * tz * (3f - 2f * tz);
        float near = org.joml.Math.lerp(seedSource.random(x0, z0, layer), seedSource.random(x0 + 1, z0, layer), tx);
        float far = org.joml.Math.lerp(seedSource.random(x0, z0 + 1, layer), seedSource.random(x0 + 1, z0 + 1, layer), tx);
        return org.joml.Math.lerp(near, far, tz);
    }
}
