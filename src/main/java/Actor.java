import java.io.DataInputStream;
import java.io.IOException;

/**
 * A fighter with stats, derived values and resistances, each as maxima and current values. Its
 * health is the current statCaps[2] under stats[2]; an actor with none left becomes inactive.
 */
public class Actor extends Target {
    public int seed = 0;
    public int extra = 0;
    public Actor linked = null;
    public int rank = 0;
    public int baseRank = 0;
    public boolean active = true;
    public int[] stats = new int[6];
    public int[] baseStats = new int[6];
    public int[] statCaps = new int[6];
    public int[] derived = new int[3];
    public int[] derivedBase = new int[3];
    public int[] derivedCaps = new int[3];
    public int[][] resistance = new int[3][2];
    public int[][] resistanceMax = new int[3][2];
    public short[] items = new short[0];
    public int phase = 0;
    public int flagBits = 0;
    public int lastDelta = 0;

    /**
     * Copies another actor's state into new arrays; seed, extra and linked are left to subclasses.
     */
    public void copyFrom(ActorState source) {
        super.copyFrom(source);
        // The source must be an Actor, or the cast throws ClassCastException.
        Actor other = (Actor)source;
        this.pctDamage = other.pctDamage;
        this.flatDamage = other.flatDamage;
        this.rank = other.rank;
        this.baseRank = other.baseRank;
        this.active = other.active;
        this.stats = copyOf(other.stats);
        this.baseStats = copyOf(other.baseStats);
        this.statCaps = copyOf(other.statCaps);
        this.derived = copyOf(other.derived);
        this.derivedBase = copyOf(other.derivedBase);
        this.derivedCaps = copyOf(other.derivedCaps);
        this.resistance = copyOf(other.resistance);
        this.resistanceMax = copyOf(other.resistanceMax);
        this.items = new short[other.items.length];
        MathUtil.copyArray(other.items, 0, this.items, 0, this.items.length);
        this.phase = other.phase;
        this.flagBits = other.flagBits;
        this.lastDelta = other.lastDelta;
    }

    public Object cloneState() {
        Actor copy = new Actor();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Returns a copy of the given actor.
     */
    public Actor duplicate(Actor actor) {
        return (Actor)actor.cloneState();
    }

    /**
     * Refills the current values to their maxima and makes the actor active.
     */
    public void resetState() {
        // Current values take the maxima: stats into statCaps, derived into derivedCaps,
        // resistanceMax into resistance.
        MathUtil.copyArray(this.stats, 0, this.statCaps, 0, this.stats.length);
        MathUtil.copyArray(this.derived, 0, this.derivedCaps, 0, this.derived.length);

        for(int row = 0; row < this.resistance.length; ++row) {
            MathUtil.copyArray(this.resistanceMax[row], 0, this.resistance[row], 0, this.resistance[row].length);
        }

        this.active = true;
    }

    /**
     * Rebuilds the maxima from the bases and the actor's own resistance bonus.
     */
    public void recalcStats() {
        // Only the maxima change here; current values keep their old numbers until resetState.
        MathUtil.copyArray(this.baseStats, 0, this.stats, 0, this.stats.length);
        MathUtil.copyArray(this.derivedBase, 0, this.derived, 0, this.derived.length);

        for(int row = 0; row < this.resistanceMax.length; ++row) {
            MathUtil.copyArray(this.resistanceBonus[row], 0, this.resistanceMax[row], 0, this.resistanceMax[row].length);
        }
    }

    /**
     * Reads seed, baseRank (rank starts there), phase, flagBits, pctDamage, flatDamage, the six
     * base stats, the three derived bases, the 3x2 resistance bonus and the item ids, as shorts but
     * for the int seed. An IOException leaves the fields read so far.
     */
    public void loadFromStream(DataInputStream stream) {
        try {
            // The seed is the only int in the record; every later field is a signed short.
            this.seed = stream.readInt();
            this.baseRank = stream.readShort();
            // rank starts from baseRank on every load.
            this.rank = this.baseRank;
            this.phase = stream.readShort();
            this.flagBits = stream.readShort();
            this.pctDamage = stream.readShort();
            this.flatDamage = stream.readShort();

            for(int i = 0; i < this.baseStats.length; ++i) {
                this.baseStats[i] = stream.readShort();
            }

            for(int i = 0; i < this.derivedBase.length; ++i) {
                this.derivedBase[i] = stream.readShort();
            }

            for(int row = 0; row < this.resistanceBonus.length; ++row) {
                for(int col = 0; col < this.resistanceBonus[row].length; ++col) {
                    this.resistanceBonus[row][col] = stream.readShort();
                }
            }

            this.items = new short[stream.readShort()];

            for(int i = 0; i < this.items.length; ++i) {
                this.items[i] = stream.readShort();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Restores health by the item's percent (rates[3]) and flat (rates[2]) recovery.
     */
    public void applyItemRecovery(Item item) {
        this.changeHealth(item.rates[3], item.rates[2]);
    }

    /**
     * While active, health changes by the item's pctHp and flatHp each turn.
     */
    public void applyItemTick(Item item, int turn) {
        if(this.active) {
            this.changeHealth(item.pctHp, item.flatHp);
        }
    }

    public void applyHealing(Target source) {
        // Healing takes the same path as a blow, with positive values; the return code is dropped.
        this.applyDamage(source);
    }

    /**
     * Lands the source's blow or effect on this actor's health and returns 0, or 4 when this actor
     * is inactive.
     */
    public int applyDamage(Target source) {
        // Inactive actors are left untouched.
        if(!this.active) {
            return 4;
        }

        this.changeHealth(source.pctDamage, source.flatDamage);
        return 0;
    }

    public void takeDamage(int amount) {
        // Not clamped, so health can go below 0 here; endTurn treats 0 or less as fallen.
        this.statCaps[2] -= amount;
    }

    /**
     * An actor with no health left becomes inactive.
     */
    public void endTurn() {
        // 0 counts as fallen too. resetState makes the actor active again.
        if(this.statCaps[2] <= 0) {
            this.active = false;
        }
    }

    // The percent part is clamped before the flat part is added, as Unit does with hp.
    private void changeHealth(int pct, int flat) {
        // Example with maximum 20: health 2 and pct -50 gives 2 - 10, clamped to 0, and flat +3
        // then makes 3. Clamping after both steps would give 0. The division truncates toward
        // zero, so 20 * -7 / 100 is -1.
        this.statCaps[2] = MathUtil.clamp(this.statCaps[2] + this.stats[2] * pct / 100, 0, this.stats[2]);
        this.statCaps[2] = MathUtil.clamp(this.statCaps[2] + flat, 0, this.stats[2]);
    }
}
