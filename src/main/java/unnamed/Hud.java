package unnamed;

// main creates a Hud; nothing is drawn on it yet.
public class Hud {
}
