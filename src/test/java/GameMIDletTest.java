/*
 * Runs the game in MicroEmulator's headless device with its frame loop live, so keys and touches
 * sent through the display take effect over the following frames. Before each test the pause flag
 * and layout are reset and newBattle builds a fresh battle, and the 200 ms sleep lets the loop
 * draw it.
 */
import static org.junit.Assert.*;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as MicroEmulator's headless device runs it: keys and touches go in through the
 * emulator, and the MIDlet's own frame loop handles them.
 */
public class GameMIDletTest {
    static GameMIDlet midlet;
    static DisplayAccess display;

    @BeforeClass
    public static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    @Before
    public void newBattle() throws InterruptedException {
        GameState.paused = false;
        GameCanvas.altLayout = false;
        midlet.newBattle();
        Thread.sleep(200);
    }

    // A press is held for a few frames, as a finger does.
    static void tap(int keyCode) throws InterruptedException {
        // At 50 ms a frame, 100 ms down and 100 ms up each span about two frames, so the loop sees
        // the press and then the release.
        display.keyPressed(keyCode);
        Thread.sleep(100);
        display.keyReleased(keyCode);
        Thread.sleep(100);
    }

    static void touch(int x, int y) throws InterruptedException {
        display.pointerPressed(x, y);
        Thread.sleep(100);
        display.pointerReleased(x, y);
        Thread.sleep(100);
    }

    /**
     * Counts back-buffer pixels whose RGB is not black; draw fills the screen with 0, so lit
     * pixels are drawn on top.
     */
    static int lit(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        midlet.canvas.buffer.getRGB(pixels, 0, width, x, y, width, height);
        int count = 0;

        for(int i = 0; i < pixels.length; ++i) {
            if((pixels[i] & 16777215) != 0) {
                ++count;
            }
        }

        return count;
    }

    @Test
    public void startsTheGameFullScreen() {
        assertSame(GameCanvas.instance, display.getCurrent());
        assertTrue(display.isFullScreenMode());
        assertEquals(240, midlet.canvas.buffer.getWidth());
        assertEquals(320, midlet.canvas.buffer.getHeight());
        assertEquals(3, midlet.party.count);
        // newBattle stops at the 4 hero templates before its limit of 5.
        assertEquals(4, midlet.heroes.count);
        assertEquals(14, ((Unit)midlet.party.members[0]).hp);
        assertEquals(20, midlet.heroes.members[0].statCaps[2]);
    }

    @Test
    public void fireFightsRoundsUntilTheHeroesFall() throws InterruptedException {
        tap(53);
        assertEquals(1, midlet.fallen.round);
        // Each hero takes the blow of Ann, who has the most sp; each unit takes the front hero's.
        assertEquals(13, midlet.heroes.members[0].statCaps[2]);
        assertEquals(23, midlet.heroes.members[3].statCaps[2]);
        assertEquals(9, ((Unit)midlet.party.members[0]).hp);

        // Four more rounds bring the round to 5 with every hero in fallen; Ann is beaten and Bo
        // still stands.
        for(int i = 0; i < 4; ++i) {
            tap(-5);
        }

        assertEquals(5, midlet.fallen.round);
        assertEquals(0, midlet.heroes.count);
        assertEquals(4, midlet.fallen.count);
        assertFalse(midlet.party.members[0].active);
        assertTrue(midlet.party.members[1].active);
        // With no heroes left, frame skips fightRound, so the round stays 5.
        tap(53);
        assertEquals(5, midlet.fallen.round);
    }

    @Test
    public void pauseShowsUntilTheContinueKey() throws InterruptedException {
        // The emulator's pause reaches hideNotify, which sets the pause flag; fire and the confirm
        // corner then fight nothing.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(GameState.paused);
        tap(53);
        touch(10, 300);
        assertEquals(0, midlet.fallen.round);
        assertTrue(GameState.paused);
        // The pause screen stays: the round line is gone and 继续 sits at the bottom right.
        assertEquals(0, lit(0, 0, 240, 16));
        assertTrue(lit(190, 300, 50, 20) > 0);
        // The continue corner unpauses, and draw brings the round line back at the top.
        touch(220, 300);
        assertFalse(GameState.paused);
        assertTrue(lit(0, 0, 240, 16) > 0);
        tap(53);
        assertEquals(1, midlet.fallen.round);
    }

    @Test
    public void keysAndTouchCornersFightARound() throws InterruptedException {
        // A press held about six frames still fights one round, since it is reported as pressed
        // once.
        display.keyPressed(53);
        Thread.sleep(300);
        display.keyReleased(53);
        Thread.sleep(200);
        assertEquals(1, midlet.fallen.round);
        tap(-5);
        assertEquals(2, midlet.fallen.round);
        touch(10, 300);
        assertEquals(3, midlet.fallen.round);
        // Key 52, the bottom middle and the continue corner with altLayout off fight nothing.
        tap(52);
        touch(120, 300);
        touch(220, 300);
        assertEquals(3, midlet.fallen.round);
    }
}
