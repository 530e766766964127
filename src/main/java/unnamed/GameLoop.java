package unnamed;

import java.util.function.Consumer;

// What main's fixed-step loop runs and counts; the loop itself stays in main.
public class GameLoop {
    public Consumer<Float> update, render;
    public Window window;
    public String seed;
    public int frames, ticks;
    public long lastTitleUpdate;

    public GameLoop(Consumer<Float> update, Consumer<Float> render, Window window, String seed) {
        this.update = update;
        this.render = render;
        this.window = window;
        this.seed = seed;
    }
}
