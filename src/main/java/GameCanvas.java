/*
 * Full-screen MIDP canvas that draws into a 240x320 off-screen image and turns key presses and
 * bottom-corner touches into static bit masks. keyPressed and keyReleased, called by the platform,
 * update keyBits. Once per frame the game calls updatePressed, reads input through isHeld,
 * isPressed and the helper checks, then calls clearReleased. repaintScreen copies the buffer to
 * the screen through paint, and instance points at the most recently built canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas {
    public Image buffer;
    public Graphics bufferGraphics;
    public static GameCanvas instance;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static Font font;
    public static int keyBits = 0;
    /**
     * Bits that are down at the latest updatePressed but were not down at the call before, so each
     * key shows here for one frame only.
     */
    public static int pressedBits = 0;
    private static int prevBits = 0;
    /**
     * Releases held back because updatePressed had not yet seen the key; clearReleased applies
     * them.
     */
    private static int releasedBits = 0;
    final int buttonWidth = 50;
    final int buttonHeight = 35;
    public static boolean altLayout = false;
    public GameCanvas(MIDlet midlet) {
        this.setFullScreenMode(true);
        this.buffer = MathUtil.createImage(240, 320);
        this.bufferGraphics = this.buffer.getGraphics();
        font = Font.getFont(0, 0, 8);
        this.bufferGraphics.setFont(font);

        instance = this;
    }

    /**
     * When the canvas is hidden, the game is marked paused and a pause screen is painted into the
     * buffer, which paint shows the next time the screen is drawn.
     */
    protected void hideNotify() {
        GameState.paused = true;
        if(MathUtil.flushOnPause) {
            MathUtil.flush();
        }

        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, 240, 320);
        this.bufferGraphics.setColor(16777215);
        String stopstr = "游戏暂停";
        // Subtraction binds tighter than >>, so x is half the free width: a 60-pixel string gives
        // (240 - 60) >> 1 = 90.
        this.bufferGraphics.drawString(stopstr, 240 - this.bufferGraphics.getFont().stringWidth(stopstr) >> 1, 320 - this.bufferGraphics.getFont().getHeight() >> 1, 0);  // "game paused"
        stopstr = "继续";
        this.bufferGraphics.drawString(stopstr, 240 - this.bufferGraphics.getFont().stringWidth(stopstr), 320 - this.bufferGraphics.getFont().getHeight(), 0);  // "continue"
    }

    protected void showNotify() {
    }

    public void repaintScreen() {
        this.repaint(0, 0, screenWidth, screenHeight);
        this.serviceRepaints();
    }

    protected void paint(Graphics graphics) {
        graphics.drawImage(this.buffer, 0, 0, 0);
    }

    public void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    // Touches in the bottom corners act as the left and right soft keys.
    protected void pointerPressed(int x, int y) {
        // With the current fields the left zone is x < 50 and y > 285, and the right zone is x >
        // 190 and y > 285.
        if(x < this.buttonWidth && y > screenHeight - this.buttonHeight) {
            this.keyPressed(21);
        }

        if(x > screenWidth - this.buttonWidth && y > screenHeight - this.buttonHeight) {
            this.keyPressed(22);
        }

    }

    protected void pointerReleased(int x, int y) {
        if(x < this.buttonWidth && y > screenHeight - this.buttonHeight) {
            this.keyReleased(21);
        }

        if(x > screenWidth - this.buttonWidth && y > screenHeight - this.buttonHeight) {
            this.keyReleased(22);
        }

    }

    public static void updatePressed() {
        pressedBits = ~prevBits & keyBits;
        prevBits = keyBits;
    }

    /**
     * Must run after updatePressed in each frame. A key pressed and released between two updates
     * stays in keyBits, so updatePressed still reports one pressed edge, and only then is the key
     * cleared here; run in the other order, such a tap would be lost.
     */
    public static void clearReleased() {
        keyBits &= ~releasedBits;
        releasedBits = 0;
    }

    protected void keyPressed(int keyCode) {
        keyBits |= keyToBit(keyCode);
    }

    protected void keyReleased(int keyCode) {
        // Clears the key at once if updatePressed has already seen it; otherwise defers the
        // release. Example: key code 52 pressed and released between frames keeps bit 64 set until
        // clearReleased.
        if((prevBits & keyToBit(keyCode)) != 0) {
            keyBits &= ~keyToBit(keyCode);
        } else {
            releasedBits |= keyToBit(keyCode);
        }

    }

    public static boolean isHeld(int mask) {
        return (keyBits & mask) != 0;
    }

    public static boolean isPressed(int mask) {
        return (pressedBits & mask) != 0;
    }

    public static boolean isAnyKey() {
        return isPressed(4095);
    }

    public static boolean isUpPressed() {
        return isPressed(1) || isHeld(1);
    }

    public static boolean isDownPressed() {
        return isPressed(16) || isHeld(16);
    }

    public static boolean isLeftPressed() {
        return isPressed(64) || isHeld(64);
    }

    public static boolean isRightPressed() {
        return isPressed(4) || isHeld(4);
    }

    // Maps a key code (sign ignored) to its input bit.
    private static int keyToBit(int keyCode) {
        if(keyCode < 0) {
            keyCode = -keyCode;
        }

        // Codes 48 to 57, 35 and 42 are the MIDP KEY_NUM0 to KEY_NUM9, KEY_POUND and KEY_STAR
        // values; several share bits with codes 1 to 5, so 50 and 1 both give bit 1, and 53 and 5
        // both give 256.
        switch(keyCode) {
            case -22:
            case 22:
                return 8192;
            case -21:
            case 21:
                return 4096;
            case 1:
            case 50:
                return 1;
            case 2:
            case 56:
                return 16;
            case 3:
                return 64;
            case 4:
                return 4;
            case 5:
                return 256;
            case 35:
                return 512;
            case 42:
                return 2048;
            case 48:
                return 1024;
            case 49:
                return 128;
            case 51:
                return 2;
            case 52:
                return 64;
            case 53:
                return 256;
            case 54:
                return 4;
            case 55:
                return 32;
            case 57:
                return 8;
            default:
                return 0;
        }

    }

    public static boolean isContinuePressed() {
        return altLayout?isPressed(4096):isPressed(8192);
    }

    public static boolean isConfirmPressed() {
        return altLayout?isPressed(8192 | 256):isPressed(4096 | 256);
    }
}
