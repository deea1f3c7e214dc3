/*
 * Checks the canvas's key and touch rules with the game's loop stopped: the headless emulator
 * starts the game, destroyApp clears running so the loop thread ends, and each test calls
 * updatePressed and clearReleased itself.
 */
import static org.junit.Assert.*;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Input rules of the canvas, with the game's frame loop stopped so each update is the test's own.
 */
public class GameCanvasTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        MIDletBridge.getMIDletAccess().destroyApp(true);
        // The loop sleeps 50 ms a frame, so this gives it time to see running cleared and exit.
        Thread.sleep(200);
        canvas = GameCanvas.instance;
    }

    @Before
    public void clearKeys() {
        // One update and clear pass after clearing the bits keeps any press or release from the
        // previous test out.
        GameCanvas.altLayout = false;
        GameCanvas.keyBits = 0;
        GameCanvas.updatePressed();
        GameCanvas.clearReleased();
    }

    @Test
    public void aHeldKeyCountsAsPressedOnce() {
        canvas.keyPressed(53);
        GameCanvas.updatePressed();
        assertTrue(GameCanvas.isPressed(256));
        assertTrue(GameCanvas.isAnyKey());
        // A second update with the key still down no longer reports a press, though the key is
        // held.
        GameCanvas.updatePressed();
        assertFalse(GameCanvas.isPressed(256));
        assertTrue(GameCanvas.isHeld(256));
        canvas.keyReleased(53);
        assertFalse(GameCanvas.isHeld(256));
    }

    @Test
    public void aQuickTapRegistersOnce() {
        canvas.keyPressed(-50);
        // A press and release between two updates still shows as one press, and clearReleased then
        // removes it.
        canvas.keyReleased(-50);
        GameCanvas.updatePressed();
        assertTrue(GameCanvas.isPressed(1));
        GameCanvas.clearReleased();
        GameCanvas.updatePressed();
        assertFalse(GameCanvas.isPressed(1));
        assertFalse(GameCanvas.isHeld(1));
    }

    @Test
    public void touchCornersAreSoftKeysSwappedByAltLayout() {
        canvas.pointerPressed(10, 300);
        GameCanvas.updatePressed();
        assertTrue(GameCanvas.isConfirmPressed());
        assertFalse(GameCanvas.isContinuePressed());
        assertFalse(GameCanvas.isAnyKey());
        canvas.pointerReleased(10, 300);
        canvas.pointerPressed(220, 300);
        GameCanvas.updatePressed();
        assertTrue(GameCanvas.isContinuePressed());
        assertFalse(GameCanvas.isConfirmPressed());
        GameCanvas.altLayout = true;
        assertTrue(GameCanvas.isConfirmPressed());
        assertFalse(GameCanvas.isContinuePressed());
        canvas.pointerReleased(220, 300);
        // Touches at bottom middle or higher up set no key bits.
        canvas.pointerPressed(120, 300);
        canvas.pointerPressed(220, 200);
        assertEquals(0, GameCanvas.keyBits);
    }
}
