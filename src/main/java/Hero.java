/*
 * Hero is an Actor that reads two counters and five length-prefixed short arrays from a stream,
 * and attacks the active party member with the highest sp. performAttack calls selectTarget, which
 * packs the candidates, picks one through indexOfMax, then calls applyDamage, takeDamage and
 * endTurn in that order. copyFrom and cloneState make deep copies of the arrays and of the linked
 * object.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Hero extends Actor {
    public short[] itemIds = new short[0];
    public short[] itemLevels = new short[0];
    public short[] itemCosts = new short[0];
    public short[] itemRanges = new short[0];
    public short[] cooldowns = new short[0];
    public int targetIndex = 0;
    public int maxTargets = 20;
    public static final short[][] positions = {
        {48,201},{35,233},{22,265},{81,207},{68,234},
    };
    public static Hero[] templates = new Hero[0];

    /**
     * Returns the first index of the largest value in values[start..start+length-1]; the strict
     * comparison keeps the earliest of equal values, so {3, 7, 7} gives 1. With length 0 it
     * returns start without comparing.
     */
    public int indexOfMax(int[] values, int start, int length) {
        int bestIndex = start;
        int bestValue = values[start];

        for(int i = start + 1; i < start + length; ++i) {
            if(bestValue < values[i]) {
                bestIndex = i;
                bestValue = values[i];
            }
        }

        return bestIndex;
    }

    public void selectTarget(Resources resources, ActionList actions) {
        int activeCount = 0;
        // Only the first activeCount slots are filled, and memberIndices maps each packed slot
        // back to its place in members. Example: active flags {true, false, true} with sp 10 and
        // 25 give spValues {10, 25} and memberIndices {0, 2}, so member 2 is chosen.
        int[] spValues = new int[((Party)resources).count];
        int[] memberIndices = new int[((Party)resources).count];

        int index;
        for(index = 0; index < ((Party)resources).count; ++index) {
            if(((Party)resources).members[index].active) {
                spValues[activeCount] = ((Unit)((Party)resources).members[index]).sp;
                memberIndices[activeCount] = index;
                ++activeCount;
            }
        }

        // Target the active member with the highest sp.
        index = memberIndices[this.indexOfMax(spValues, 0, activeCount)];
        Actor target = ((Party)resources).members[index];
        // The damage value comes from this hero's applyDamage against the target and is then
        // applied to the target, whose endTurn runs last.
        int damage = this.applyDamage(target);
        target.takeDamage(damage);
        target.endTurn();
    }

    public void performAttack(Resources resources, ActionList actions) {
        this.selectTarget(resources, actions);
    }

    public void resetState() {
        this.recalcStats();
        super.resetState();
    }

    public void copyFrom(ActorState source) {
        super.copyFrom(source);
        Hero other = (Hero)source;
        // Each array is allocated fresh at the source's length before copying, so copy and source
        // never share array storage.
        this.itemIds = new short[other.itemIds.length];
        MathUtil.copyArray(other.itemIds, 0, this.itemIds, 0, this.itemIds.length);
        this.itemLevels = new short[other.itemLevels.length];
        MathUtil.copyArray(other.itemLevels, 0, this.itemLevels, 0, this.itemLevels.length);
        this.itemCosts = new short[other.itemCosts.length];
        MathUtil.copyArray(other.itemCosts, 0, this.itemCosts, 0, this.itemCosts.length);
        this.itemRanges = new short[other.itemRanges.length];
        MathUtil.copyArray(other.itemRanges, 0, this.itemRanges, 0, this.itemRanges.length);
        this.cooldowns = new short[other.cooldowns.length];
        MathUtil.copyArray(other.cooldowns, 0, this.cooldowns, 0, this.cooldowns.length);
        this.targetIndex = other.targetIndex;
        this.seed = other.seed;
        this.maxTargets = other.maxTargets;
        this.extra = other.extra;
        // linked is duplicated rather than shared; a null link in the source leaves this one null.
        if(other.linked != null) {
            this.linked = other.linked.duplicate(other.linked);
        } else {
            this.linked = null;
        }
    }

    public Object cloneState() {
        Hero copy = new Hero();
        copy.copyFrom(this);
        return copy;
    }

    public void loadFromStream(DataInputStream stream) {
        super.loadFromStream(stream);

        // An IOException ends loading silently; fields and array slots read before it keep their
        // new values.
        try {
            // rank goes back to baseRank on every load.
            this.rank = this.baseRank;
            this.targetIndex = stream.readShort();
            this.maxTargets = stream.readShort();
            // Each array is a short count followed by that many shorts, read in the order ids,
            // levels, costs, ranges, cooldowns, after the Actor data read by the super call.
            this.itemIds = new short[stream.readShort()];

            int i;
            for(i = 0; i < this.itemIds.length; ++i) {
                this.itemIds[i] = stream.readShort();
            }

            this.itemLevels = new short[stream.readShort()];

            for(i = 0; i < this.itemLevels.length; ++i) {
                this.itemLevels[i] = stream.readShort();
            }

            this.itemCosts = new short[stream.readShort()];

            for(i = 0; i < this.itemCosts.length; ++i) {
                this.itemCosts[i] = stream.readShort();
            }

            this.itemRanges = new short[stream.readShort()];

            for(i = 0; i < this.itemRanges.length; ++i) {
                this.itemRanges[i] = stream.readShort();
            }

            this.cooldowns = new short[stream.readShort()];

            for(i = 0; i < this.cooldowns.length; ++i) {
                this.cooldowns[i] = stream.readShort();
            }
        } catch (IOException e) {
        }

    }
}
