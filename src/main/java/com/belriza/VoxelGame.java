/*
 * Runs a voxel terrain explorer. main builds the window, input, GL state, shaders and grass
 * buffers, parses the launch arguments into a seed, and generates terrain around the spawn point.
 * It then drives a fixed-timestep loop that calls update at 60 ticks per second and render once
 * per frame with an interpolation factor. update reads keys and mouse, steers the camera, moves
 * the player, collides them with the world and keeps nearby terrain loaded. render draws the
 * terrain meshes and then instanced grass from the world's chunk and patch maps. The instance
 * fields are the shared state: main must fill them all before the loop starts, because update and
 * render dereference them without checks.
 */
package com.belriza;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;
import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.Callback;

import unnamed.Mesher;
import unnamed.GameLoop;
import unnamed.Window;
import unnamed.Renderer;
import unnamed.Hud;
import unnamed.Input;
import unnamed.Player;
import unnamed.MouseSmoother;
import unnamed.Camera;
import unnamed.ShaderProgram;
import unnamed.MathUtil;
import unnamed.World;
import unnamed.ChunkMesh;
import unnamed.GrassRenderer;
import unnamed.GrassGeometry;
import unnamed.GrassPatch;
import unnamed.LaunchConfig;
import unnamed.SeedSource;
import unnamed.Heightmap;

public class VoxelGame {
    private final String[] args;
    private Window window;
    private Input input;
    private Renderer renderer;
    private Camera camera;
    private Player player;
    private Hud hud;
    private MouseSmoother smoother;
    private World world;
    /**
     * Flipped by F1 in update and written straight into glPolygonMode, so it mirrors the current
     * GL polygon mode.
     */
    private boolean wireframe;
    /**
     * The numeric seed from the launch config as text, passed to GameLoop and shown in the window
     * title.
     */
    private String seed;

    /**
     * Sum of every tick's dt, so it counts simulated seconds rather than wall time; render uses it
     * to animate the grass.
     */
    private float time;

    /**
     * Private, so main is the only creator and fills every other field itself.
     */
    private VoxelGame(String[] args) {
        this.args = args;
    }

    public static void main(String[] args) {
        VoxelGame game = new VoxelGame(args);
        game.window = new Window("Voxel Explorer");
        game.input = new Input(game.window);
        game.renderer = new Renderer();

        Renderer renderer = game.renderer;
        // Depth testing lets terrain and grass hide each other correctly whatever order they are
        // drawn in.
        GL33.glEnable(GL33.GL_DEPTH_TEST);
        GL33.glClearColor(renderer.skyColor.x, renderer.skyColor.y, renderer.skyColor.z, 1.0f);
        renderer.terrainShader = new ShaderProgram("shaders/terrain.vert", "shaders/terrain.frag");
        renderer.grassRenderer = new GrassRenderer();
        GrassRenderer grass = renderer.grassRenderer;
        grass.shader = new ShaderProgram("shaders/grass.vert", "shaders/grass.frag");
        float[] bladeVertices = GrassGeometry.bladeVertices();
        float[] instanceData = GrassGeometry.instanceData();
        int[] indices = GrassGeometry.indices();
        // The three grass buffers (blade vertices, per-instance data, indices) are uploaded once
        // as static data. Both targets are unbound at the end so no buffer is left bound for later
        // GL calls.
        grass.bladeVbo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, grass.bladeVbo);
        GL33.glBufferData(GL33.GL_ARRAY_BUFFER, bladeVertices, GL33.GL_STATIC_DRAW);
        grass.instanceVbo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, grass.instanceVbo);
        GL33.glBufferData(GL33.GL_ARRAY_BUFFER, instanceData, GL33.GL_STATIC_DRAW);
        grass.indexEbo = GL33.glGenBuffers();
        GL33.glBindBuffer(GL33.GL_ELEMENT_ARRAY_BUFFER, grass.indexEbo);
        GL33.glBufferData(GL33.GL_ELEMENT_ARRAY_BUFFER, indices, GL33.GL_STATIC_DRAW);
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, 0);
        GL33.glBindBuffer(GL33.GL_ELEMENT_ARRAY_BUFFER, 0);

        game.camera = new Camera();

        // Arguments are parsed and applied before SeedSource is built from the config, so terrain
        // generation sees the chosen seed.
        LaunchConfig config = LaunchConfig.parse(game.args);
        config.apply();
        game.seed = String.valueOf(config.seed);

        SeedSource seedSource = new SeedSource(config);
        Heightmap heightmap = new Heightmap(seedSource);
        Mesher mesher = new Mesher();
        game.world = new World(heightmap, seedSource, mesher, game.renderer.grassRenderer);
        // Terrain around the spawn column (16, 16) is loaded before the first frame, so the player
        // starts over generated ground.
        game.world.loadArea(16f, 16f);

        // The player spawns two units above the ground height at (16, 16). They start in the air
        // and settle onto it through update's gravity and ground snap.
        float spawnY = game.world.heightAt(16f, 16f, 127) + 2f;
        game.player = new Player(new Vector3f(16f, spawnY, 16f));
        game.hud = new Hud();
        game.smoother = new MouseSmoother();

        // A disabled cursor is hidden and captured, so mouse movement keeps producing deltas for
        // looking around. Raw motion is enabled only where GLFW reports support for it.
        GLFW.glfwSetInputMode(game.input.windowHandle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
        if (GLFW.glfwRawMouseMotionSupported()) {
            GLFW.glfwSetInputMode(game.input.windowHandle, GLFW.GLFW_RAW_MOUSE_MOTION, GLFW.GLFW_TRUE);
        }

        GameLoop loop = new GameLoop(game::update, game::render, game.window, game.seed);
        // lastTime measures the wall time between frames. accumulator holds nanoseconds not yet
        // consumed by ticks.
        long lastTime = System.nanoTime();
        long accumulator = 0L;
        loop.lastTitleUpdate = System.nanoTime();
        while (!GLFW.glfwWindowShouldClose(loop.window.handle)) {
            long now = System.nanoTime();
            long elapsed = now - lastTime;
            lastTime = now;
            accumulator += elapsed;
            int steps = 0;
            // fixed 60 Hz updates, at most 5 per frame
            while (accumulator >= 16666666L && steps < 5) {
                // Every tick gets exactly 1/60 s, whatever the frame time. For example, a 40 ms
                // frame runs 2 ticks and leaves 6,666,668 ns, which gives an alpha of about 0.4.
                loop.update.accept(1f / 60f);
                accumulator -= 16666666L;
                steps++;
                loop.ticks++;
            }
            // Past the cap the backlog is dropped, so a slow machine runs the game slower instead of
            // rendering the player further and further ahead of where it is.
            accumulator %= 16666666L;
            // The leftover accumulator as a fraction of one tick, in [0, 1). For example,
            // 8,333,333 ns left gives an alpha of about 0.5, which render uses
            // to blend previous and current positions.
            loop.render.accept(accumulator / 16666666f);
            // Swap first, then poll, so the input and resize events of this frame are seen by the
            // next update and render.
            GLFW.glfwSwapBuffers(loop.window.handle);
            GLFW.glfwPollEvents();
            loop.frames++;
            long titleNow = System.nanoTime();
            // Once at least a second has passed, the title shows the frames and ticks counted
            // since the last title change. Resetting the counters makes FPS and TPS per-second
            // figures.
            if (titleNow - loop.lastTitleUpdate >= 1000000000L) {
                String title = String.format("Voxel Explorer | Seed: %s | FPS: %d | TPS: %d", loop.seed,
                        loop.frames, loop.ticks);
                GLFW.glfwSetWindowTitle(loop.window.handle, title);
                loop.frames = 0;
                loop.ticks = 0;
                loop.lastTitleUpdate = titleNow;
            }
        }

        // Meshes and grass patches are disposed while the GL context still exists, before the
        // window is destroyed.
        for (ChunkMesh m : game.world.chunks.values()) m.dispose();
        game.world.chunks.clear();
        for (GrassPatch p : game.world.grassPatches.values()) p.dispose();
        game.world.grassPatches.clear();
        game.world.pendingChunks.clear();

        // Programs and buffers are deleted here, before glfwTerminate, for the same reason.
        if (game.renderer.terrainShader != null) GL33.glDeleteProgram(game.renderer.terrainShader.programId);
        if (game.renderer.grassRenderer != null) {
            GL33.glDeleteBuffers(game.renderer.grassRenderer.bladeVbo);
            GL33.glDeleteBuffers(game.renderer.grassRenderer.instanceVbo);
            GL33.glDeleteBuffers(game.renderer.grassRenderer.indexEbo);
            if (game.renderer.grassRenderer.shader != null) GL33.glDeleteProgram(game.renderer.grassRenderer.shader.programId);
        }
        Callbacks.glfwFreeCallbacks(game.window.handle);
        GLFW.glfwDestroyWindow(game.window.handle);
        GLFW.glfwTerminate();
        // The error callback is detached and freed last, so errors during shutdown still reach it.
        Callback cb = GLFW.glfwSetErrorCallback(null);
        if (cb != null) cb.free();
    }

    private void update(float dt) {
        // Last tick's key states are copied first so wasPressed can compare old and new states.
        // Only TRACKED_KEYS are refreshed.
        System.arraycopy(input.keys, 0, input.previousKeys, 0, input.keys.length);
        for (int key : Input.TRACKED_KEYS) {
            input.keys[key] = GLFW.glfwGetKey(input.windowHandle, key) == GLFW.GLFW_PRESS;
        }
        // On the first tick the last position is set to the current one, so the initial delta is
        // zero instead of a jump from the origin.
        if (input.firstMouse) {
            input.lastMouseX = input.mouseX;
            input.lastMouseY = input.mouseY;
            input.firstMouse = false;
        }
        input.deltaX = (float) (input.mouseX - input.lastMouseX);
        input.deltaY = (float) (input.mouseY - input.lastMouseY);
        input.lastMouseX = input.mouseX;
        input.lastMouseY = input.mouseY;

        if (input.wasPressed(GLFW.GLFW_KEY_F1)) {
            wireframe = !wireframe;
            GL33.glPolygonMode(GL33.GL_FRONT_AND_BACK, wireframe ? GL33.GL_LINE : GL33.GL_FILL);
        }

        float dx = input.deltaX;
        float dy = input.deltaY;
        // Each smoothed value is the average of the new delta and the previous smoothed value. For
        // example, from 0 with two deltas of 10 it goes 5, then 7.5.
        smoother.smoothX = dx + 0.5f * (smoother.smoothX - dx);
        smoother.smoothY = dy + 0.5f * (smoother.smoothY - dy);
        // 0.003 radians per pixel. Pitch is clamped to ±MAX_PITCH so the view cannot flip over.
        camera.yaw += smoother.smoothX * 0.003f;
        camera.pitch = MathUtil.clamp(camera.pitch + smoother.smoothY * 0.003f,
                -MouseSmoother.MAX_PITCH, MouseSmoother.MAX_PITCH);

        // A positive pitch gives forward a negative y, so moving the mouse down (screen y grows
        // downward) tilts the view down.
        float cosPitch = (float) Math.cos(camera.pitch);
        Vector3f forward = new Vector3f((float) Math.sin(camera.yaw) * cosPitch, -(float) Math.sin(camera.pitch),
                -(float) Math.cos(camera.yaw) * cosPitch).normalize();
        Vector3f right = new Vector3f((float) Math.cos(camera.yaw), 0f, (float) Math.sin(camera.yaw)).normalize();
        // Movement is flattened to the ground plane. The length check skips normalizing when
        // flattening leaves a zero vector.
        forward.y = 0f;
        if (forward.lengthSquared() > 0) forward.normalize();
        right.y = 0f;
        if (right.lengthSquared() > 0) right.normalize();
        Vector3f move = new Vector3f(0f);
        if (input.keys[GLFW.GLFW_KEY_W]) move.add(forward);
        if (input.keys[GLFW.GLFW_KEY_S]) move.sub(forward);
        if (input.keys[GLFW.GLFW_KEY_D]) move.add(right);
        if (input.keys[GLFW.GLFW_KEY_A]) move.sub(right);
        // Normalizing stops diagonals being faster: W+D gives length √2, scaled to 1, then 5
        // units/s.
        if (move.lengthSquared() > 0) move.normalize();
        player.velocity.x = move.x * 5f;
        player.velocity.z = move.z * 5f;
        // wasPressed fires only on the tick the key goes down, so holding space does not re-jump
        // after landing.
        if (input.wasPressed(GLFW.GLFW_KEY_SPACE) && player.onGround) {
            player.velocity.y = 7f;
        }

        // Saved before integration so render can blend between this tick's start and end
        // positions.
        player.previousPosition.set(player.position);
        // Velocity is updated before position. A 7 units/s jump under -20 peaks after about 0.35
        // s, roughly 1.2 units up.
        if (!player.onGround) {
            player.velocity.y += -20f * dt;
        }
        player.position.x += player.velocity.x * dt;
        player.position.y += player.velocity.y * dt;
        player.position.z += player.velocity.z * dt;

        // Run every tick so terrain keeps loading around the player as they move.
        world.loadArea(player.position.x, player.position.z);

        // The ground query starts at most 10 units above the player and never above 127. Dropping
        // to or below that height snaps the player onto it and marks them grounded.
        float groundY = world.heightAt(player.position.x, player.position.z,
                Math.min((int) player.position.y + 10, 127));
        if (player.position.y <= groundY) {
            player.position.y = groundY;
            player.velocity.y = 0;
            player.onGround = true;
        } else {
            player.onGround = false;
        }

        // 0.3 is the half-width of the body. 1.6 matches the eye height that render adds.
        float width = 0.3f;
        float height = 1.6f;
        // push the player out of solid blocks at three heights along the body
        float[] heights = {player.position.y + 0.5f, player.position.y + 0.8f, player.position.y + height - 0.1f};
        for (float h : heights) {
            // A probe point 0.3 to one side is blocked only when both tests hold. The player is
            // then moved so that side rests on the block boundary: at x = 4.8 the probe is 5.1, so
            // x becomes floor(5.1) − 0.3 = 4.7.
            if (world.density(player.position.x + width, h, player.position.z) < 0 &&
                world.blockAt(player.position.x + width, h, player.position.z).y < 0.5f) {
                player.position.x = (float) Math.floor(player.position.x + width) - width;
                player.velocity.x = 0;
            }
            if (world.density(player.position.x - width, h, player.position.z) < 0 &&
                world.blockAt(player.position.x - width, h, player.position.z).y < 0.5f) {
                // Mirror case with ceil: at x = 5.2 the probe is 4.9, so x becomes ceil(4.9) + 0.3
                // = 5.3.
                player.position.x = (float) Math.ceil(player.position.x - width) + width;
                player.velocity.x = 0;
            }
            if (world.density(player.position.x, h, player.position.z + width) < 0 &&
                world.blockAt(player.position.x, h, player.position.z + width).y < 0.5f) {
                player.position.z = (float) Math.floor(player.position.z + width) - width;
                player.velocity.z = 0;
            }
            if (world.density(player.position.x, h, player.position.z - width) < 0 &&
                world.blockAt(player.position.x, h, player.position.z - width).y < 0.5f) {
                player.position.z = (float) Math.ceil(player.position.z - width) + width;
                player.velocity.z = 0;
            }
        }

        time += dt;
    }

    private void render(float alpha) {
        // The viewport is reset only once per resize, then the flag is cleared.
        if (window.resized) {
            GL33.glViewport(0, 0, window.width, window.height);
            window.resized = false;
        }

        Camera cam = this.camera;
        Player p = this.player;
        // Interpolation hides the 60 Hz steps. With previous x 10, current x 10.1 and alpha 0.5, x
        // is 10.05.
        float x = p.previousPosition.x + alpha * (p.position.x - p.previousPosition.x);
        float y = p.previousPosition.y + alpha * (p.position.y - p.previousPosition.y);
        float z = p.previousPosition.z + alpha * (p.position.z - p.previousPosition.z);
        // Eye height is 1.6 above the feet position.
        Vector3f renderPos = new Vector3f(x, y + 1.6f, z);
        cam.position.set(renderPos);

        int w = this.window.width;
        int h = this.window.height;
        // Copies the current meshes into a list, so drawing iterates the copy rather than the
        // world's map.
        List<ChunkMesh> meshes = new ArrayList<>(world.chunks.values());
        GL33.glClear(GL33.GL_COLOR_BUFFER_BIT | GL33.GL_DEPTH_BUFFER_BIT);
        // With no meshes, the terrain shader is never bound or given uniforms.
        if (!meshes.isEmpty()) {
            float aspect = (float) w / h;
            GL33.glUseProgram(renderer.terrainShader.programId);
            renderer.terrainShader.setUniform("uView", cam.viewMatrix());
            renderer.terrainShader.setUniform("uProjection", cam.projection(aspect));
            renderer.terrainShader.setUniform("uLightDir", renderer.lightDir);
            renderer.terrainShader.setUniform("uSkyColor", renderer.skyColor);
            renderer.terrainShader.setUniform("uGroundColor", renderer.groundColor);
            renderer.terrainShader.setUniform("uCameraPos", cam.position);
            renderer.terrainShader.setUniform("uFogStart", 80f);
            renderer.terrainShader.setUniform("uFogEnd", 160f);
            for (ChunkMesh m : meshes) {
                GL33.glBindVertexArray(m.vao);
                GL33.glDrawElements(GL33.GL_TRIANGLES, m.indexCount, GL33.GL_UNSIGNED_INT, 0L);
                GL33.glBindVertexArray(0);
            }
            GL33.glUseProgram(0);
        }

        // Grass time is interpolated like the position. Taking it modulo 1000 keeps the uniform
        // small; the animation restarts from zero every 1000 simulated seconds.
        float gt = time + alpha * (1f / 60f);
        List<GrassPatch> grassPatches = new ArrayList<>(world.grassPatches.values());
        float safeTime = gt % 1000f;
        float grassAspect = (float) w / h;
        GrassRenderer gr = renderer.grassRenderer;
        // Returning here skips the grass pass when there are no patches; the terrain has already
        // been drawn.
        if (grassPatches.isEmpty()) return;
        GL33.glUseProgram(gr.shader.programId);
        gr.shader.setUniform("uView", cam.viewMatrix());
        gr.shader.setUniform("uProjection", cam.projection(grassAspect));
        gr.shader.setUniform("uTime", safeTime);
        gr.shader.setUniform("uLightDir", gr.lightDir);
        gr.shader.setUniform("uSkyColor", gr.skyColor);
        gr.shader.setUniform("uGroundColor", gr.groundColor);
        gr.shader.setUniform("uCameraPos", cam.position);
        gr.shader.setUniform("uFogStart", 80f);
        gr.shader.setUniform("uFogEnd", 160f);
        for (GrassPatch patch : grassPatches) {
            // Patches with no instances are skipped, so no zero-count draw is issued.
            if (patch.instanceCount == 0) continue;
            GL33.glBindVertexArray(patch.vao);
            // Each patch draws the same 75 indices once per instance, using the patch's own VAO.
            GL33.glDrawElementsInstanced(GL33.GL_TRIANGLES, 75, GL33.GL_UNSIGNED_INT, 0L, patch.instanceCount);
            GL33.glBindVertexArray(0);
        }
        GL33.glUseProgram(0);
    }
}
