import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: loads the actor templates, builds the party and the heroes' line, shows the
 * canvas and runs the frame loop. Fire or the left soft key fights one round.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    public GameCanvas canvas;
    public Party party;
    public Party heroes;
    /**
     * Keeps the round and the defeated heroes.
     */
    public Resources fallen;
    public boolean running = true;

    protected void startApp() {
        // startApp runs again after a pause; the canvas, the battle and the loop thread are made
        // only on the first call.
        if(this.canvas == null) {
            this.canvas = new GameCanvas(this);
            this.newBattle();
            new Thread(this).start();
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    /**
     * Loads the templates and lines up 3 units copied from theirs against up to 5 heroes cloned
     * from theirs, at round 0.
     */
    void newBattle() {
        // Templates are read again for each battle, so changes made to them in an earlier battle
        // do not carry over.
        loadTemplates(this.getClass().getResourceAsStream("/actors.dat"));
        Party units = new Party();
        Party line = new Party();

        for(int i = 0; i < 3; ++i) {
            Unit unit = new Unit();
            // Needs at least 3 unit templates, or this throws ArrayIndexOutOfBoundsException.
            unit.copyFrom(Unit.templates[i]);
            unit.refresh(0);
            unit.refillResources();
            units.register(unit);
        }

        // Hero templates after the fifth are left out.
        for(int i = 0; i < Hero.templates.length && i < 5; ++i) {
            Hero hero = (Hero)Hero.templates[i].cloneState();
            hero.resetState();
            line.register(hero);
        }

        // A new fallen list sets the round back to 0 and drops earlier fallen heroes.
        this.fallen = new Resources();
        this.party = units;
        this.heroes = line;
    }

    /**
     * The emulator's pause shows the game's pause screen.
     */
    protected void pauseApp() {
        this.canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        // The loop stops after its current pass.
        this.running = false;
    }

    /**
     * Reads the unit count and units, then the hero count and heroes, into the template tables.
     */
    public static void loadTemplates(InputStream input) {
        DataInputStream stream = new DataInputStream(input);

        try {
            // Each actor swallows its own read errors, so only a failed count read lands in the
            // catch. A failed unit count keeps the old tables.
            Unit.templates = new Unit[stream.readShort()];

            for(int i = 0; i < Unit.templates.length; ++i) {
                Unit.templates[i] = new Unit();
                Unit.templates[i].loadFromStream(stream);
            }

            Hero.templates = new Hero[stream.readShort()];

            for(int i = 0; i < Hero.templates.length; ++i) {
                Hero.templates[i] = new Hero();
                Hero.templates[i].loadFromStream(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        while(this.running) {
            // Presses are latched before the frame and releases cleared after the paint, so a tap
            // between frames is still seen once.
            GameCanvas.updatePressed();
            this.frame();
            this.canvas.repaintScreen();
            GameCanvas.clearReleased();

            try {
                // At most 20 frames a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * While paused the pause screen stays and only the continue key is read.
     */
    void frame() {
        if(GameState.paused) {
            if(GameCanvas.isContinuePressed()) {
                GameState.paused = false;
            }

            // Returns before draw, so the buffer keeps the pause screen.
            return;
        }

        // No round is fought once either side is gone, so the round counter stops too.
        if(GameCanvas.isConfirmPressed() && this.heroes.count > 0 && this.unitsLeft() > 0) {
            this.fightRound();
        }

        this.draw(this.canvas.bufferGraphics);
    }

    /**
     * Each hero attacks the party, then each active unit attacks the front of the heroes' line.
     */
    void fightRound() {
        ++this.fallen.round;

        for(int i = 0; i < this.heroes.count; ++i) {
            ((Hero)this.heroes.members[i]).performAttack(this.party, this.heroes);
        }

        // A unit's attack can move the front hero into fallen, so later units strike the next
        // hero.
        for(int i = 0; i < this.party.count; ++i) {
            // Checked after all heroes have attacked, so a unit made inactive this round does not
            // strike.
            if(this.party.members[i].active) {
                ((Unit)this.party.members[i]).attack(this.fallen, this.heroes);
            }
        }
    }

    int unitsLeft() {
        int left = 0;

        for(int i = 0; i < this.party.count; ++i) {
            if(this.party.members[i].active) {
                ++left;
            }
        }

        return left;
    }

    /**
     * Draws the round, each unit's name and hp, and each hero's number and health.
     */
    void draw(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // 16777215 is 0xFFFFFF, white.
        graphics.setColor(16777215);
        graphics.drawString("回合 " + this.fallen.round, 4, 4, 0);

        for(int i = 0; i < this.party.count; ++i) {
            Unit unit = (Unit)this.party.members[i];
            // Unit.positions needs an entry for every unit index.
            this.drawActor(graphics, unit.name, unit.hp, Unit.positions[i]);
        }

        // Heroes fall from the front in order, so the fallen count gives each one's number.
        for(int i = 0; i < this.heroes.count; ++i) {
            this.drawActor(graphics, "#" + (this.fallen.count + i + 1), this.heroes.members[i].statCaps[2], Hero.positions[i]);
        }
    }

    void drawActor(Graphics graphics, String label, int health, short[] place) {
        graphics.drawString(label, place[0], place[1], 0);
        // The value sits one font line below the label.
        graphics.drawString("" + health, place[0], place[1] + GameCanvas.font.getHeight(), 0);
    }
}
