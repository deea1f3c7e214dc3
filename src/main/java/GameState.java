/**
 * Game-wide state shared by the canvas and the frame loop.
 */
public class GameState {
    /**
     * Set while the game is paused; the frame loop then only waits for the continue key.
     */
    public static boolean paused = false;
}
