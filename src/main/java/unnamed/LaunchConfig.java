package unnamed;

import java.util.Random;

import org.lwjgl.glfw.GLFW;

public class LaunchConfig {
    // without --seed each start makes a new world; the title shows its seed so it can be made again
    public long seed = new Random().nextLong();
    public boolean vsync = true;

    public static LaunchConfig parse(String[] args) {
        LaunchConfig config = new LaunchConfig();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--no-vsync")) {
                config.vsync = false;
            } else if (args[i].equals("--seed") && i + 1 < args.length && !args[i + 1].startsWith("--")) {
                String value = args[++i];
                try {
                    config.seed = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    // a word is a seed too
                    config.seed = value.hashCode();
                }
            } else {
                System.err.println("Ignoring argument " + args[i] + " (options: --seed VALUE, --no-vsync)");
            }
        }
        return config;
    }

    // needs the window's context to be current
    public void apply() {
        GLFW.glfwSwapInterval(vsync ? 1 : 0);
    }
}
