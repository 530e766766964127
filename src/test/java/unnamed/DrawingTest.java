/*
 * Runs the tests that need a live GL context, which one Window opened before all tests makes
 * current. The tests compile and link the shaders, build and drop chunks around a point, and check
 * that a key counts only on its first tick down.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

// needs a display: the README's test command runs under xvfb-run
class DrawingTest {
    static Window window;

    @BeforeAll
    static void open() {
        window = new Window("Voxel Explorer test");
    }

    @Test
    void shadersCompileAndLink() {
        new ShaderProgram("shaders/terrain.vert", "shaders/terrain.frag");
        new ShaderProgram("shaders/grass.vert", "shaders/grass.frag");
    }

    @Test
    void chunksLoadNearestFirstAndGoWhenFar() {
        World world = RulesTest.world("--seed", "42");
        // The point (40, -20) lies in chunk (2, -2), the centre, so it is among the two chunks
        // built first.
        world.loadArea(40f, -20f);
        long key = World.key(2, -2);
        ChunkMesh mesh = world.chunks.get(key);
        assertTrue(mesh.indexCount > 0 && mesh.indexCount % 6 == 0);
        GrassPatch grass = world.grassPatches.get(key);
        assertTrue(grass.instanceCount > 0 && grass.instanceCount <= GrassGeometry.instanceData().length / 4);
        // The new centre chunk is (62, 62), which is 64 chunks from (2, -2) and beyond the margin
        // of 9, so both maps drop it.
        world.loadArea(1000f, 1000f);
        assertFalse(world.chunks.containsKey(key) || world.grassPatches.containsKey(key));
    }

    @Test
    void keyIsPressedOnlyOnTheTickItGoesDown() {
        Input input = new Input(window);
        input.keys[GLFW.GLFW_KEY_SPACE] = true;
        assertTrue(input.wasPressed(GLFW.GLFW_KEY_SPACE));
        // Once previousKeys matches keys, a key that is still held no longer counts as pressed.
        System.arraycopy(input.keys, 0, input.previousKeys, 0, input.keys.length);
        assertFalse(input.wasPressed(GLFW.GLFW_KEY_SPACE));
    }
}
