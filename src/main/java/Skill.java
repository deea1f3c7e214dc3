/**
 * A skill template whose bonuses apply to a unit while the skill sits in one of its slots.
 */
public class Skill extends ActorState {
    /**
     * Shared skill table, indexed by skill id.
     */
    public static Skill[] templates = new Skill[0];
    public int dodgeBonus = 0;
    public int hpBonus = 0;
    /**
     * Adds to maxHp while slotted: 30 turns a maxHp of 14 into 44.
     */
    public int flatHp = 0;
    public int[] statBonus = new int[6];
    public int[] derivedBonus = new int[3];
}
