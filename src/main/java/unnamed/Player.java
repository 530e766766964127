/*
 * Holds the player's position, velocity and ground contact; previousPosition starts as a separate
 * copy of the start position.
 */
package unnamed;

import org.joml.Vector3f;

public class Player {
    public Vector3f position, previousPosition;
    public Vector3f velocity = new Vector3f();
    public boolean onGround;

    public Player(Vector3f position) {
        this.position = position;
        previousPosition = new Vector3f(position);
    }
}
