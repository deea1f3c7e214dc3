/*
 * Unit is an Actor with hp, mp and sp pools, an item list grown through placeItem and a row of
 * skill slots. refresh rebuilds its stats in a fixed order: optional rank change, reset of the
 * maxima, skills, items, then stored bonuses. equipSlot swaps a skill, releases and claims ids in
 * Resources.pool, rebuilds, then clamps every pool with endRound. Recovery, tick and damage
 * methods add percentage and flat amounts to hp and mp, clamping after each step. writeState and
 * readState save and restore progress in mirrored order, while loadFromStream reads template data.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Unit extends Actor {
    public int baseHp = 0;
    public int baseMp = 0;
    public int cost = 0;
    public int baseSp = 0;
    /**
     * setLevel adds this to baseHp once per rank gained and removes it once per rank lost.
     */
    public int hpPerRank = 0;
    /**
     * Per-rank increments for baseStats used by setLevel; loadFromStream replaces the array with
     * one of the stream's length.
     */
    public int[] levelStats = new int[6];
    public int hp = 0;
    public int mp = 0;
    public int sp = 0;
    public int maxHp = 0;
    public int maxMp = 0;
    public int maxSp = 0;
    /**
     * Skill ids per slot; -1 marks an empty slot, which refresh skips and equipSlot neither
     * releases nor claims.
     */
    public short[] slots = new short[4];
    public int cooldown = 0;
    public Image[] images = new Image[0];
    public int[] counters = new int[0];
    public String name = "";
    public static Unit[] templates = new Unit[0];
    public boolean visible = true;
    public static final short[][] positions = {
        {192,201},{205,233},{218,265},
    };
    int lastTick = 0;
    int pendingTicks = 0;
    /**
     * Copies of items and slots taken when the template is loaded.
     */
    public short[] itemSnapshot = null;
    public short[] slotSnapshot = null;
    /**
     * Permanent bonuses accumulated by addBonuses, saved by writeState and added again at the end
     * of every refresh.
     */
    private short bonusAttack = 0;
    private short bonusDefense = 0;
    private short bonusHealth = 0;
    private short bonusCrit = 0;
    private short bonusDodge = 0;
    private short bonusRegen = 0;
    private short bonusMp = 0;

    /**
     * Copies scalars and name; slots and counters get new arrays of the source's length, while
     * levelStats is copied into this unit's existing array using its current length.
     */
    public void copyFrom(ActorState source) {
        super.copyFrom(source);
        Unit other = (Unit)source;
        this.baseHp = other.baseHp;
        this.baseMp = other.baseMp;
        this.baseSp = other.baseSp;
        this.cost = other.cost;
        MathUtil.copyArray(other.levelStats, 0, this.levelStats, 0, this.levelStats.length);
        this.hp = other.hp;
        this.mp = other.mp;
        this.sp = other.sp;
        this.maxHp = other.maxHp;
        this.maxMp = other.maxMp;
        this.maxSp = other.maxSp;
        this.slots = new short[other.slots.length];
        MathUtil.copyArray(other.slots, 0, this.slots, 0, this.slots.length);
        this.counters = new int[other.counters.length];
        MathUtil.copyArray(other.counters, 0, this.counters, 0, this.counters.length);
        this.name = other.name;
    }

    /**
     * Clears only cooldown and does not run Actor.resetState; refillResources, resetBaseState and
     * resetHp are the methods that do.
     */
    public void resetState() {
        this.cooldown = 0;
    }

    public void refillResources() {
        super.resetState();
        this.hp = this.maxHp;
        this.sp = this.maxSp;
        this.cooldown = 0;
    }

    public void resetBaseState() {
        super.resetState();
    }

    // Returns 3 if the rank is too low, 0 after upgrading an owned item of the same group,
    // 5 after adding a new group's first item, 2 or 1 when the item cannot be taken.
    public int placeItem(int itemId) {
        // levelThresholds is indexed by item id, so each item has its own minimum rank.
        if(this.rank < MathUtil.levelThresholds[itemId]) {
            return 3;
        }

        for(int index = 0; index < this.items.length; ++index) {
            // Ids come in groups of five (id / 5), with id % 5 as the tier; owned items of kind 0
            // are ignored. Example: owning 11, offering 12 upgrades in place and returns 0,
            // offering 10 or 11 returns 2, and offering 13 returns 1.
            if(Item.templates[this.items[index]].kind != 0 && itemId / 5 == this.items[index] / 5) {
                if(itemId == this.items[index] + 1) {
                    this.setSlot(index, itemId);
                    // Only kind 1 items trigger refresh(0), so their stat changes take effect at
                    // once.
                    if(Item.templates[itemId].kind == 1) {
                        this.refresh(0);
                    }

                    return 0;
                }

                return itemId <= this.items[index]?2:1;
            }
        }

        // With no owned item in the group, only tier 0 is accepted: 15 is appended, 16 returns 1.
        if(itemId % 5 == 0) {
            this.appendSlot(itemId);
            if(Item.templates[itemId].kind == 1) {
                this.refresh(0);
            }

            return 5;
        } else {
            return 1;
        }
    }

    private void applyItem(Item item) {
        // Items of kind 0 add no stats.
        if(item.kind == 0) {
            return;
        }

        this.applyItemStats(item);
    }

    public void applyItemStats(Item item) {
        // Percentages apply to baseStats and baseHp, not to current values, with integer division:
        // baseStats[0] = 45 and pctAttack = 20 add 9. pctAttack feeds both stats[0] and stats[1].
        this.stats[0] += this.baseStats[0] * item.pctAttack / 100;
        this.stats[1] += this.baseStats[1] * item.pctAttack / 100;
        this.stats[2] += this.baseStats[2] * item.pctDefense / 100;
        this.stats[5] += this.baseStats[5] * item.pctDodge / 100;
        this.maxHp += this.baseHp * item.pctHp / 100;
        this.maxHp += item.flatHp;

        for(int i = 0; i < this.stats.length; ++i) {
            this.stats[i] += item.statBonus[i];
        }

        for(int i = 0; i < this.derived.length; ++i) {
            this.derived[i] += item.derivedBonus[i];
        }

        // derived[1] is recomputed from derivedBase[1] rather than incremented, so it reflects
        // stats[2] after this item; derived[2] must be nonzero.
        this.derived[1] = this.derivedBase[1] + this.stats[2] / this.derived[2];

        for(int row = 0; row < this.resistanceMax.length; ++row) {
            // The last column of each resistanceMax row gets no bonus.
            for(int col = 0; col < this.resistanceMax[row].length - 1; ++col) {
                this.resistanceMax[row][col] += item.resistanceBonus[row][col];
            }
        }

        this.maxSp += item.flatSp;
    }

    private void applySkillStats(Skill skill) {
        // dodgeBonus and hpBonus are whole multiples of the base, not percentages: baseHp 100 with
        // hpBonus 1 adds 100.
        this.stats[5] += this.baseStats[5] * skill.dodgeBonus;
        this.maxHp += this.baseHp * skill.hpBonus;
        this.maxHp += skill.flatHp;

        for(int i = 0; i < this.stats.length; ++i) {
            this.stats[i] += skill.statBonus[i];
        }

        for(int i = 0; i < this.derived.length; ++i) {
            this.derived[i] += skill.derivedBonus[i];
        }

        this.derived[1] = this.derivedBase[1] + this.stats[2] / this.derived[2];

        for(int row = 0; row < this.resistanceMax.length; ++row) {
            for(int col = 0; col < this.resistanceMax[row].length - 1; ++col) {
                this.resistanceMax[row][col] += skill.resistanceBonus[row][col];
            }
        }

    }

    /**
     * Hits only the first member of actions, which must be a Party. When that hero stops being
     * active, it is registered in resources, cooldown grows by calcDamage for the current round,
     * and the hero is removed so the next call targets the following one.
     */
    public void attack(Resources resources, ActionList actions) {
        if(actions.count > 0) {
            Hero hero = (Hero)((Party)actions).members[0];
            int damage = this.applyDamage(hero);
            hero.takeDamage(damage);
            hero.endTurn();
            if(!hero.active) {
                resources.register(hero);
                this.cooldown += calcDamage(resources.round, hero);
                actions.removeAt(0);
            }
        }

    }

    public static int calcDamage(int round, Actor actor) {
        // Scales seed by the rank lead over round. With seed 10, rank 5, round 3 and growthPct 50,
        // the value is 10 + 10*2*50/100 = 20. It is clamped to [0, seed * maxMultiplier], then
        // multiplied by damageScale before dividing by 5. A negative lead lowers the value but
        // never below 0.
        int rankDiff = actor.rank - round;
        return MathUtil.clamp(actor.seed + actor.seed * rankDiff * MathUtil.growthPct / 100, 0, actor.seed * MathUtil.maxMultiplier) * MathUtil.damageScale / 5;
    }

    public void appendSlot(int itemId) {
        // Grows items by one and appends: items {0, 5} plus 10 become {0, 5, 10}.
        short[] grown = new short[this.items.length + 1];
        MathUtil.copyArray(this.items, 0, grown, 0, this.items.length);
        grown[this.items.length] = (short)itemId;
        this.items = null;
        this.items = grown;
        grown = null;
    }

    /**
     * Writes into items, not slots, replacing an upgraded item in place.
     */
    public void setSlot(int index, int itemId) {
        this.items[index] = (short)itemId;
    }

    public void onIdle(Resources resources, ActionList actions) {
    }

    /**
     * The unit's maxima come from baseHp, baseMp and baseSp, and are reset before any bonuses are
     * applied.
     */
    public void recalcStats() {
        super.recalcStats();
        this.maxHp = this.baseHp;
        this.maxMp = this.baseMp;
        this.maxSp = this.baseSp;
    }

    /**
     * Moves the base stats and baseHp by the rank difference, which may be negative. For example,
     * going from rank 2 to 5 adds 3*levelStats[i] to each stat.
     */
    public void setLevel(int newRank) {
        for(int i = 0; i < this.baseStats.length; ++i) {
            this.baseStats[i] += this.levelStats[i] * (newRank - this.rank);
        }

        this.baseHp += (newRank - this.rank) * this.hpPerRank;
        this.rank = newRank;
    }

    public void applyItemRecovery(Item item) {
        // Adds the percentage first, then the flat amount, clamping to [0, maxHp] after each. For
        // hp 150 of 200 with rates[3] = 10 and rates[2] = 50, hp becomes 170, then 220 clamped to
        // 200. sp is added without a clamp; endRound clamps it.
        this.hp += item.rates[3] * this.maxHp / 100;
        this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
        this.hp += item.rates[2];
        this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
        this.mp += item.rates[5] * this.maxMp / 100;
        this.mp = MathUtil.clamp(this.mp, 0, this.maxMp);
        this.mp += item.rates[4];
        this.mp = MathUtil.clamp(this.mp, 0, this.maxMp);
        this.sp += item.rates[6];
        super.applyItemRecovery(item);
    }

    public void applyItemTick(Item item, int turn) {
        super.applyItemTick(item, turn);
        // Inactive units still get Actor's tick, but their hp and mp do not change.
        if(this.active) {
            this.hp += this.maxHp * item.pctHp / 100;
            this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
            this.hp += item.flatHp;
            this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
            this.mp += this.maxMp * item.pctMp / 100;
            this.mp = MathUtil.clamp(this.mp, 0, this.maxMp);
            this.mp += item.flatMp;
            this.mp = MathUtil.clamp(this.mp, 0, this.maxMp);
        }

    }

    public void applyHealing(Target source) {
        int previousHp = this.hp;
        super.applyHealing(source);
        // lastDelta records the hp change only when bit 64 of flagBits is set.
        if((this.flagBits & 64) != 0) {
            this.lastDelta = this.hp - previousHp;
        }

    }

    public int applyDamage(Target source) {
        int result = super.applyDamage(source);
        // A nonzero result from Actor is returned unchanged and hp is left alone; an inactive unit
        // yields 4; otherwise the source's percentage and flat amounts are added to hp with
        // clamping, and 0 is returned.
        if(result != 0) {
            return result;
        } else if(!this.active) {
            return 4;
        } else {
            this.hp += this.maxHp * source.pctDamage / 100;
            this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
            this.hp += source.flatDamage;
            this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
            return 0;
        }
    }

    public void loadFromStream(DataInputStream stream) {
        super.loadFromStream(stream);

        // An IOException ends loading silently, with the fields read before it already set.
        try {
            // Template fields follow Actor's data in this order; levelStats and slots are each a
            // short count followed by that many shorts.
            this.baseHp = stream.readShort();
            this.baseMp = stream.readShort();
            this.cost = stream.readShort();
            this.baseSp = stream.readShort();
            this.hpPerRank = stream.readShort();
            this.levelStats = new int[stream.readShort()];

            for(int i = 0; i < this.levelStats.length; ++i) {
                this.levelStats[i] = stream.readShort();
            }

            this.slots = new short[stream.readShort()];

            for(int i = 0; i < this.slots.length; ++i) {
                this.slots[i] = stream.readShort();
            }

            // Snapshots are taken right after loading, before any placeItem or equipSlot call
            // changes items or slots.
            this.itemSnapshot = null;
            this.itemSnapshot = new short[this.items.length];
            MathUtil.copyArray(this.items, 0, this.itemSnapshot, 0, this.items.length);
            this.slotSnapshot = null;
            this.slotSnapshot = new short[this.slots.length];
            MathUtil.copyArray(this.slots, 0, this.slotSnapshot, 0, this.slots.length);
            this.name = stream.readUTF();
            // Phase 0 or 1 forces visible; other phases keep the current flag.
            if(this.phase == 0 || this.phase == 1) {
                this.visible = true;
            }
        } catch (IOException e) {
        }
    }

    /**
     * Clamps each current value into [0, its maximum]: statCaps[i] = 120 with stats[i] = 100
     * becomes 100. equipSlot relies on this after a rebuild that lowers maxima.
     */
    public void endRound() {
        for(int i = 0; i < this.statCaps.length; ++i) {
            this.statCaps[i] = MathUtil.clamp(this.statCaps[i], 0, this.stats[i]);
        }

        for(int i = 0; i < this.derivedCaps.length; ++i) {
            this.derivedCaps[i] = MathUtil.clamp(this.derivedCaps[i], 0, this.derived[i]);
        }

        for(int row = 0; row < this.resistance.length; ++row) {
            for(int col = 0; col < this.resistance[row].length; ++col) {
                this.resistance[row][col] = MathUtil.clamp(this.resistance[row][col], 0, this.resistanceMax[row][col]);
            }
        }

        this.hp = MathUtil.clamp(this.hp, 0, this.maxHp);
        this.mp = MathUtil.clamp(this.mp, 0, this.maxMp);
        this.sp = MathUtil.clamp(this.sp, 0, this.maxSp);
    }

    /**
     * Unlike refillResources, this sets mp to 0 and leaves cooldown untouched.
     */
    public void resetHp() {
        super.resetState();
        this.hp = this.maxHp;
        this.mp = 0;
        this.sp = this.maxSp;
    }

    /**
     * Runs after any change to slots, items or rank so that stats match them. Any applied skill or
     * non-zero-kind item recomputes derived[1] from derivedBase[1], which replaces the stats[2] /
     * derived[2] term added first.
     */
    public void refresh(int levels) {
        if(levels != 0) {
            this.setLevel(this.rank + levels);
        }

        this.recalcStats();
        this.derived[1] += this.stats[2] / this.derived[2];

        for(int i = 0; i < this.slots.length; ++i) {
            if(this.slots[i] != -1) {
                this.applySkillStats(Skill.templates[this.slots[i]]);
            }
        }

        for(int i = 0; i < this.items.length; ++i) {
            this.applyItem(Item.templates[this.items[i]]);
        }

        this.stats[0] += this.bonusAttack;
        this.stats[1] += this.bonusDefense;
        this.stats[2] += this.bonusHealth;
        // Crit bonuses are stored in whole units and applied times 100, as in addBonuses.
        this.stats[4] += this.bonusCrit * 100;
        this.stats[5] += this.bonusDodge;
        // The regen bonus goes to column 0 of rows 0, 1 and 2.
        this.resistanceMax[0][0] += this.bonusRegen;
        this.resistanceMax[1][0] += this.bonusRegen;
        this.resistanceMax[2][0] += this.bonusRegen;
        this.maxMp += this.bonusMp;
    }

    /**
     * choice 0 empties the slot; otherwise choice is 1-based into options, so choice 2 equips
     * options[1].
     */
    public void equipFromArray(int slot, int choice, short[] options) {
        short skillId = -1;
        if(choice != 0) {
            skillId = options[choice - 1];
        }

        this.equipSlot(slot, skillId);
    }

    /**
     * Releases the old id before claiming the new one, so re-equipping the same skill releases and
     * claims it once each. It then rebuilds stats, runs Actor's reset and clamps the pools to the
     * new maxima.
     */
    public void equipSlot(int slot, int skillId) {
        if(this.slots[slot] != -1) {
            Resources.pool.release(this.slots[slot]);
        }

        if(skillId != -1) {
            Resources.pool.claim(skillId);
        }

        this.slots[slot] = (short)skillId;
        this.refresh(0);
        this.resetBaseState();
        this.endRound();
    }

    /**
     * Reads fields in the order writeState writes them. Counts and rank are signed bytes, so they
     * round-trip only up to 127. The unit is marked active.
     */
    public void readState(DataInputStream stream) throws IOException {
        byte slotCount = stream.readByte();
        this.slots = new short[slotCount];

        for(int i = 0; i < slotCount; ++i) {
            this.slots[i] = stream.readShort();
        }

        byte itemCount = stream.readByte();
        this.items = new short[itemCount];

        for(int i = 0; i < itemCount; ++i) {
            this.items[i] = stream.readShort();
        }

        byte savedRank = stream.readByte();
        short savedMp = stream.readShort();
        this.seed = stream.readInt();
        this.active = true;
        this.bonusAttack = stream.readShort();
        this.bonusDefense = stream.readShort();
        this.bonusHealth = stream.readShort();
        this.bonusCrit = stream.readShort();
        this.bonusDodge = stream.readShort();
        this.bonusRegen = stream.readShort();
        this.bonusMp = stream.readShort();
        // The level is first reset to baseRank, then refresh moves it to the saved rank and
        // applies the saved bonuses read above.
        this.setLevel(this.baseRank);
        // With baseRank 1 and saved rank 4, setLevel(1) and then refresh(3) end at rank 4.
        this.refresh(savedRank - this.baseRank);
        this.resetHp();
        // mp and hp are set after resetHp so the saved values replace the refilled ones.
        this.mp = savedMp;
        // statCaps[5] and hp are restored last, after the rebuild and refill.
        this.statCaps[5] = stream.readShort();
        this.hp = stream.readShort();
    }

    /**
     * Field order must stay in step with readState.
     */
    public void writeState(DataOutputStream stream) throws IOException {
        stream.writeByte(this.slots.length);

        for(int i = 0; i < this.slots.length; ++i) {
            stream.writeShort(this.slots[i]);
        }

        stream.writeByte(this.items.length);

        for(int i = 0; i < this.items.length; ++i) {
            stream.writeShort(this.items[i]);
        }

        stream.writeByte(this.rank);
        stream.writeShort(this.mp);
        stream.writeInt(this.seed);
        stream.writeShort(this.bonusAttack);
        stream.writeShort(this.bonusDefense);
        stream.writeShort(this.bonusHealth);
        stream.writeShort(this.bonusCrit);
        stream.writeShort(this.bonusDodge);
        stream.writeShort(this.bonusRegen);
        stream.writeShort(this.bonusMp);
        stream.writeShort(this.statCaps[5]);
        stream.writeShort(this.hp);
    }

    /**
     * Adds to the stored totals and to the live stats together, so the effect shows at once;
     * refresh adds the stored totals again after each rebuild.
     */
    public void addBonuses(short attack, short defense, short health, short crit, short dodge, short regen, short mpBonus) {
        this.bonusAttack += attack;
        this.bonusDefense += defense;
        this.bonusHealth += health;
        this.bonusCrit += crit;
        this.bonusDodge += dodge;
        this.bonusRegen += regen;
        this.bonusMp += mpBonus;
        this.stats[0] += attack;
        this.stats[1] += defense;
        this.stats[2] += health;
        this.stats[4] += crit * 100;
        this.stats[5] += dodge;
        this.resistanceMax[0][0] += regen;
        this.resistanceMax[1][0] += regen;
        this.resistanceMax[2][0] += regen;
        this.maxMp += mpBonus;
    }
}
