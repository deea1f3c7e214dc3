/*
 * Exercises units and heroes built as newBattle builds them, from templates read out of actors.dat
 * and then copied. Before each test the templates are read again, so edits to Unit.templates or
 * Hero.templates never reach the next test. The item table becomes ten kind 1 items, item n with
 * statBonus[0] of n + 1, and the skill table three skills, skill n with flatHp 10 * (n + 1).
 * Resources.pool is static and not reset, so pool counts are compared with their value before the
 * test.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;
import org.junit.Before;
import org.junit.Test;

/**
 * Units and heroes as the game makes them: templates read from the shipped data, then copied.
 */
public class ActorsTest {
    /**
     * A working copy of unit template 0 at round 0 with resources refilled; its maxHp is 14.
     */
    Unit ann;

    @Before
    public void loadTemplates() {
        GameMIDlet.loadTemplates(this.getClass().getResourceAsStream("/actors.dat"));
        this.ann = new Unit();
        this.ann.copyFrom(Unit.templates[0]);
        this.ann.refresh(0);
        this.ann.refillResources();
        Item.templates = new Item[10];
        Skill.templates = new Skill[3];

        for(int i = 0; i < 10; ++i) {
            Item.templates[i] = new Item();
            Item.templates[i].kind = 1;
            Item.templates[i].statBonus[0] = i + 1;
        }

        for(int i = 0; i < 3; ++i) {
            Skill.templates[i] = new Skill();
            Skill.templates[i].flatHp = 10 * (i + 1);
        }
    }

    @Test
    public void loadsTemplatesFromTheGameData() {
        assertEquals(3, Unit.templates.length);
        Unit unit = Unit.templates[2];
        assertEquals("Cy", unit.name);
        assertEquals(36, unit.baseHp);
        assertEquals(3, unit.baseSp);
        assertEquals(-4, unit.flatDamage);
        assertArrayEquals(new int[] {8, 5, 36, 0, 0, 3}, unit.baseStats);
        assertArrayEquals(new int[] {1, 1, 2, 0, 0, 1}, unit.levelStats);
        assertArrayEquals(new short[] {-1, -1, -1, -1}, unit.slotSnapshot);
        assertEquals(4, Hero.templates.length);
        Hero hero = Hero.templates[3];
        assertEquals(16, hero.seed);
        assertEquals(hero.baseRank, hero.rank);
        assertEquals(30, hero.baseStats[2]);
        assertEquals(20, hero.maxTargets);
        assertEquals(0, hero.cooldowns.length);
    }

    @Test
    public void truncatedDataKeepsWhatWasRead() throws IOException {
        DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/actors.dat"));
        // The unit count is skipped and only the first 40 bytes of the first unit are handed over,
        // so reading stops part way: baseStats[2] is reached but the name keeps its initial value.
        stream.readShort();
        byte[] head = new byte[40];
        stream.readFully(head);
        Unit unit = new Unit();
        unit.loadFromStream(new DataInputStream(new ByteArrayInputStream(head)));
        assertEquals(14, unit.baseStats[2]);
        assertEquals("", unit.name);
    }

    @Test
    public void copiesShareNoArrays() {
        assertEquals("Ann", this.ann.name);
        assertEquals(14, this.ann.maxHp);
        assertNotSame(Unit.templates[0].slots, this.ann.slots);
        assertNotSame(Unit.templates[0].baseStats, this.ann.baseStats);
        assertNotSame(Unit.templates[0].resistanceBonus[0], this.ann.resistanceBonus[0]);
        Hero template = Hero.templates[0];
        // The clone's linked hero is a new object with its own baseStats, yet the same seed 12 and
        // health base 20, so cloneState copies the link as well.
        template.linked = Hero.templates[1];
        Hero clone = (Hero)template.cloneState();
        assertEquals(10, clone.seed);
        assertEquals(-5, clone.flatDamage);
        assertNotSame(template.itemIds, clone.itemIds);
        assertNotSame(template.linked, clone.linked);
        assertEquals(12, clone.linked.seed);
        assertEquals(20, clone.linked.baseStats[2]);
        assertNotSame(template.linked.baseStats, clone.linked.baseStats);
    }

    @Test
    public void growsAndRebuildsAUnit() {
        // Slot 0 gets skill 1 (flatHp 20) and the unit holds item 5 (statBonus[0] 6, flatHp 7),
        // the sources the totals below add up.
        this.ann.slots[0] = 1;
        this.ann.items = new short[] {5};
        Item.templates[5].flatHp = 7;
        this.ann.addBonuses((short)4, (short)0, (short)0, (short)1, (short)0, (short)2, (short)3);
        this.ann.refresh(2);
        assertEquals(3, this.ann.rank);
        // 14 from baseHp, 20 from the skill, 7 from item 5.
        assertEquals(41, this.ann.maxHp);
        // base 8 + 2 levels, 6 from item 5, 4 from the bonus.
        assertEquals(20, this.ann.stats[0]);
        assertEquals(18, this.ann.stats[2]);
        assertEquals(100, this.ann.stats[4]);
        assertEquals(3, this.ann.resistanceMax[1][0]);
        assertEquals(13, this.ann.maxMp);
        // derived[1] is recomputed from stats[2] and derived[2] by each skill and item.
        assertEquals(1, this.ann.derived[1]);
        // endRound brings an sp of 99 down to maxSp and lifts a health of -5 to 0.
        this.ann.sp = 99;
        this.ann.statCaps[2] = -5;
        this.ann.endRound();
        assertEquals(this.ann.maxSp, this.ann.sp);
        assertEquals(0, this.ann.statCaps[2]);
    }

    @Test
    public void itemsRecoverAndTick() {
        // Item 0 is taken with code 5 and its statBonus[0] of 1 shows in stats[0].
        assertEquals(5, this.ann.placeItem(0));
        assertEquals(9, this.ann.stats[0]);
        Item potion = new Item();
        potion.rates[3] = 50;
        potion.rates[2] = -3;
        potion.rates[4] = 4;
        potion.rates[6] = 100;
        // Percent first, then flat, each clamped to 0..14: 5 + 14 * 50 / 100 = 12, then 12 - 3 =
        // 9.
        this.ann.hp = 5;
        this.ann.applyItemRecovery(potion);
        assertEquals(9, this.ann.hp);
        assertEquals(4, this.ann.mp);
        assertEquals(109, this.ann.sp);
        potion.pctHp = 10;
        potion.flatMp = 20;
        // One tick adds 14 * 10 / 100 = 1 hp, and mp 4 + 20 stops at 10.
        this.ann.applyItemTick(potion, 1);
        assertEquals(10, this.ann.hp);
        assertEquals(10, this.ann.mp);
        this.ann.active = false;
        this.ann.applyItemTick(potion, 2);
        assertEquals(10, this.ann.hp);
    }

    @Test
    public void placeItemReturnCodes() {
        // At rank 0 the copy is below levelThresholds[0] of 1, so item 0 is refused with code 3
        // and nothing is added.
        Unit rookie = new Unit();
        rookie.copyFrom(this.ann);
        rookie.rank = 0;
        assertEquals(3, rookie.placeItem(0));
        assertEquals(0, rookie.items.length);
        assertEquals(5, this.ann.placeItem(0));
        // Item 1 needs rank 2, above this unit's, so code 3 again.
        assertEquals(3, this.ann.placeItem(1));
        // After setLevel(4), item 2 gives 1 while item 0 is held; item 1 then replaces item 0 with
        // code 0, taking it again gives 2, item 6 gives 1 and item 5 is added with 5, leaving {1,
        // 5}.
        this.ann.setLevel(4);
        assertEquals(1, this.ann.placeItem(2));
        assertEquals(0, this.ann.placeItem(1));
        assertEquals(2, this.ann.placeItem(1));
        assertEquals(1, this.ann.placeItem(6));
        assertEquals(5, this.ann.placeItem(5));
        assertArrayEquals(new short[] {1, 5}, this.ann.items);
        Item.templates[1].kind = 0;
        assertEquals(5, this.ann.placeItem(0));
    }

    @Test
    public void equippingSkillsClaimsAndReleasesThePool() {
        // Choice 1 picks options[0], skill 2 with flatHp 30, so maxHp goes from 14 to 44 and the
        // pool count for id 2 rises by one.
        short[] options = {2, 1};
        int before = claims(2);
        this.ann.equipFromArray(0, 1, options);
        assertEquals(2, this.ann.slots[0]);
        assertEquals(44, this.ann.maxHp);
        assertEquals(before + 1, claims(2));
        // Picking the skill the slot already holds claims nothing more.
        this.ann.equipFromArray(0, 1, options);
        assertEquals(before + 1, claims(2));
        // Choice 0 empties the slot, drops maxHp to 14 and releases the claim.
        this.ann.equipFromArray(0, 0, options);
        assertEquals(-1, this.ann.slots[0]);
        assertEquals(14, this.ann.maxHp);
        assertEquals(before, claims(2));
    }

    static int claims(int id) {
        // The pool's claims array grows as ids are claimed or released, so an id past its end
        // counts as 0 here.
        return id < Resources.pool.claims.length?Resources.pool.claims[id]:0;
    }

    @Test
    public void savesAndLoadsAUnit() throws IOException {
        this.ann.slots[1] = 0;
        this.ann.placeItem(0);
        this.ann.refresh(2);
        this.ann.addBonuses((short)1, (short)2, (short)3, (short)0, (short)0, (short)0, (short)0);
        this.ann.seed = 77;
        this.ann.hp = 11;
        this.ann.mp = 4;
        byte[] saved = save(this.ann);
        // The loaded unit starts from Ann's template, and writing it again must give Ann's bytes
        // exactly.
        Unit loaded = new Unit();
        loaded.copyFrom(Unit.templates[0]);
        loaded.readState(new DataInputStream(new ByteArrayInputStream(saved)));
        assertArrayEquals(saved, save(loaded));
        assertEquals(3, loaded.rank);
        assertArrayEquals(this.ann.slots, loaded.slots);
        assertArrayEquals(this.ann.items, loaded.items);
        assertEquals(this.ann.maxHp, loaded.maxHp);
        assertEquals(11, loaded.hp);
        assertEquals(4, loaded.mp);
        assertEquals(77, loaded.seed);
        assertTrue(loaded.active);
        assertArrayEquals(this.ann.stats, loaded.stats);
    }

    static byte[] save(Unit unit) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        unit.writeState(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void healingRecordsTheChangeUnderFlag64() {
        // A heal of 8 from hp 10 stops at maxHp 14, and lastDelta stays 0 while flag bit 64 is
        // clear.
        Target heal = new Target();
        heal.flatDamage = 8;
        this.ann.hp = 10;
        this.ann.applyHealing(heal);
        assertEquals(14, this.ann.hp);
        assertEquals(0, this.ann.lastDelta);
        // With flagBits 64, healing from 2 to 10 records the 8 in lastDelta.
        this.ann.flagBits = 64;
        this.ann.hp = 2;
        this.ann.applyHealing(heal);
        assertEquals(10, this.ann.hp);
        assertEquals(8, this.ann.lastDelta);
        this.ann.active = false;
        assertEquals(4, this.ann.applyDamage(heal));
        assertEquals(10, this.ann.hp);
    }

    @Test
    public void calcDamageIsClampedBetweenZeroAndTheCap() {
        // Hero template 0 has seed 10: with a first argument of 1, rank 3 gives 12 and rank 50
        // hits seed times maxMultiplier; an argument of 30 with rank 1 gives 0.
        Hero hero = Hero.templates[0];
        hero.rank = 3;
        assertEquals(12, Unit.calcDamage(1, hero));
        hero.rank = 50;
        assertEquals(10 * MathUtil.maxMultiplier, Unit.calcDamage(1, hero));
        hero.rank = 1;
        assertEquals(0, Unit.calcDamage(30, hero));
    }

    @Test
    public void heroesTargetTheActiveUnitWithMostSpAndFallToUnits() {
        Party units = new Party();
        Unit bo = new Unit();
        bo.copyFrom(Unit.templates[1]);
        bo.refresh(0);
        bo.refillResources();
        units.register(this.ann);
        units.register(bo);
        Party line = new Party();
        Hero hero = (Hero)Hero.templates[0].cloneState();
        hero.resetState();
        line.register(hero);
        line.register((Hero)Hero.templates[1].cloneState());
        // The hero meets Ann, the active unit with most sp, and its health falls from 20 to 13.
        hero.performAttack(units, line);
        assertEquals(13, hero.statCaps[2]);
        // With Ann inactive the choice moves to Bo, taking 13 to 8.
        this.ann.active = false;
        hero.performAttack(units, line);
        assertEquals(8, hero.statCaps[2]);
        Resources fallen = new Resources();
        fallen.round = 1;
        // A front hero at 0 health leaves the line for fallen when Bo attacks.
        hero.statCaps[2] = 0;
        bo.attack(fallen, line);
        assertEquals(35, bo.hp);
        assertEquals(1, line.count);
        assertSame(hero, fallen.members[0]);
        assertEquals(10, bo.cooldown);
    }
}
