/*
 * Checks rules that involve no drawing: seed and vsync parsing, terrain determinism and layering,
 * the camera looking along the walking direction, and blade indices staying in range. world()
 * builds each World from launch arguments.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RulesTest {
    // joined as main joins them
    static World world(String... args) {
        SeedSource seedSource = new SeedSource(LaunchConfig.parse(args));
        return new World(new Heightmap(seedSource), seedSource, new Mesher(), new GrassRenderer());
    }

    @Test
    void launchOptions() {
        assertEquals(42L, LaunchConfig.parse(new String[] {"--seed", "42"}).seed);
        assertEquals("hills".hashCode(), LaunchConfig.parse(new String[] {"--seed", "hills"}).seed);
        // Two parses without a seed draw separate random longs.
        assertNotEquals(LaunchConfig.parse(new String[0]).seed, LaunchConfig.parse(new String[0]).seed);
        assertTrue(LaunchConfig.parse(new String[0]).vsync);
        // A trailing --seed with no value falls to the ignored branch, so the seed stays random
        // while vsync is still turned off.
        assertFalse(LaunchConfig.parse(new String[] {"--no-vsync", "--seed"}).vsync);
    }

    @Test
    void terrainRules() {
        World world = world("--seed", "42"), same = world("--seed", "42"), other = world("--seed", "43");
        int differ = 0;
        // x runs from -300 to 295 in steps of 7, which is 86 columns, so more than 40 differing
        // means about half of them.
        for (int x = -300; x < 300; x += 7) {
            float top = world.heightAt(x, 5, 127);
            assertTrue(top > 5 && top < 127);
            // Density at top - 1 is -0.5, which is solid, and at top it is 0.5, which is air.
            assertTrue(world.density(x, top - 1, 5) < 0 && world.density(x, top, 5) > 0);
            // collision lets the player walk into grass, and only into grass
            assertTrue(world.blockAt(x, top - 1, 5).y >= 0.5f);
            // top - 2 is at depth 1, which is dirt, and top - 6 is at depth 5, which is stone;
            // both have a green below 0.5.
            assertTrue(world.blockAt(x, top - 2, 5).y < 0.5f && world.blockAt(x, top - 6, 5).y < 0.5f);
            assertEquals(top, same.heightAt(x, 5, 127));
            if (other.heightAt(x, 5, 127) != top) differ++;
        }
        assertTrue(differ > 40);
    }

    @Test
    void viewLooksWhereUpdateWalks() {
        Camera camera = new Camera();
        camera.position.set(3f, 40f, -7f);
        camera.yaw = 0.8f;
        camera.pitch = -0.4f;
        float cosPitch = (float) Math.cos(camera.pitch);
        Vector3f forward = new Vector3f((float) Math.sin(camera.yaw) * cosPitch, -(float) Math.sin(camera.pitch),
                -(float) Math.cos(camera.yaw) * cosPitch);
        // A point one unit along the walking direction must land at (0, 0, -1), straight ahead of
        // an OpenGL camera.
        Vector3f ahead = camera.viewMatrix().transformPosition(forward.add(camera.position));
        assertEquals(0f, ahead.distance(0f, 0f, -1f), 1e-4f);
    }

    @Test
    void bladeIndicesNameItsVertices() {
        int[] indices = GrassGeometry.indices();
        assertEquals(75, indices.length);
        // Each index must name one of the 27 vertices, so it must be below 54 / 2.
        for (int index : indices) assertTrue(index >= 0 && index < GrassGeometry.bladeVertices().length / 2);
    }
}
