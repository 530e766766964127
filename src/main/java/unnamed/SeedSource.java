package unnamed;

public class SeedSource {
    public long seed;

    public SeedSource(LaunchConfig config) {
        seed = config.seed;
    }

    // A value in [0, 1) hashed from the seed and the three ints, with no state, so any point of the
    // world can be asked for in any order and gives the same answer.
    public float random(int x, int z, int layer) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ layer * 0x165667B19E3779F9L;
        h = (h ^ h >>> 33) * 0xFF51AFD7ED558CCDL;
        h = (h ^ h >>> 33) * 0xC4CEB9FE1A85EC53L;
        // the top 24 bits, which a float holds exactly
        return ((h ^ h >>> 33) >>> 40) / 16777216f;
    }
}
