package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.joml.Vector3f;

// Chunks are 16x16 columns of 128 blocks, keyed by their chunk x and z.
public class World {
    public Heightmap heightmap;
    public SeedSource seedSource;
    public Mesher mesher;
    public GrassRenderer grassRenderer;
    public Map<Long, ChunkMesh> chunks = new HashMap<>();
    public Map<Long, GrassPatch> grassPatches = new HashMap<>();
    public Set<Long> pendingChunks = new HashSet<>();

    public World(Heightmap heightmap, SeedSource seedSource, Mesher mesher, GrassRenderer grassRenderer) {
        this.heightmap = heightmap;
        this.seedSource = seedSource;
        this.mesher = mesher;
        this.grassRenderer = grassRenderer;
    }

    static long key(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    // how many chunks apart, along the axis where they are furthest
    private static int distance(long key, int chunkX, int chunkZ) {
        return Math.max(Math.abs((int) (key >> 32) - chunkX), Math.abs((int) key - chunkZ));
    }

    // the first block above the solid part of the column holding (x, z)
    private int top(float x, float z) {
        return (int) Math.floor(heightmap.height((float) Math.floor(x), (float) Math.floor(z)));
    }

    // negative inside a solid block, positive in air
    public float density(float x, float y, float z) {
        return (float) Math.floor(y) + 0.5f - top(x, z);
    }

    public float heightAt(float x, float z, int startY) {
        for (int y = startY; y >= 0; y--) {
            if (density(x, y, z) < 0) return y + 1;
        }
        return 0f;
    }

    // Grass on top, three blocks of dirt under it, then stone. Only grass has a green of 0.5 or more,
    // which update() reads to let the player walk into a one-block step.
    public Vector3f blockAt(float x, float y, float z) {
        int depth = top(x, z) - 1 - (int) Math.floor(y);
        if (depth <= 0) return new Vector3f(0.3f, 0.6f, 0.2f);
        if (depth <= 3) return new Vector3f(0.45f, 0.32f, 0.2f);
        return new Vector3f(0.45f, 0.45f, 0.47f);
    }

    public void loadArea(float x, float z) {
        int chunkX = Math.floorDiv((int) Math.floor(x), 16), chunkZ = Math.floorDiv((int) Math.floor(z), 16);
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                long key = key(chunkX + dx, chunkZ + dz);
                if (!chunks.containsKey(key)) pendingChunks.add(key);
            }
        }
        // a margin of one chunk, so that walking along a chunk border does not rebuild chunks
        for (Long key : new ArrayList<>(chunks.keySet())) {
            if (distance(key, chunkX, chunkZ) > 9) {
                chunks.remove(key).dispose();
                grassPatches.remove(key).dispose();
            }
        }
        pendingChunks.removeIf(key -> distance(key, chunkX, chunkZ) > 9);
        // two chunks a call, nearest first, so that no tick stalls
        for (int i = 0; i < 2 && !pendingChunks.isEmpty(); i++) {
            long key = Collections.min(pendingChunks, Comparator.comparingInt(k -> distance(k, chunkX, chunkZ)));
            pendingChunks.remove(key);
            build((int) (key >> 32), (int) key);
        }
    }

    private void build(int chunkX, int chunkZ) {
        chunks.put(key(chunkX, chunkZ), mesher.build(this, chunkX, chunkZ));
        // 4 blades on about half the columns, picked by the seed, on the top corner of the grass block
        float[] roots = new float[16 * 16 * 4 * 3];
        int n = 0;
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                if (seedSource.random(x, z, 100) >= 0.5f) continue;
                int y = top(x, z);
                for (int blade = 0; blade < 4; blade++) {
                    roots[n++] = x;
                    roots[n++] = y;
                    roots[n++] = z;
                }
            }
        }
        grassPatches.put(key(chunkX, chunkZ), new GrassPatch(grassRenderer, Arrays.copyOf(roots, n)));
    }
}
