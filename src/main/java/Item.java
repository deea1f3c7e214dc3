/**
 * An item template: kind 0 adds no stats, kind 1 changes stats when owned; rates are recovery
 * values and pct/flat pairs are applied each tick.
 */
public class Item extends ActorState {
    /**
     * Shared item table, indexed by item id.
     */
    public static Item[] templates = new Item[0];
    public int kind = 0;
    public int pctAttack = 0;
    public int pctDefense = 0;
    public int pctDodge = 0;
    public int pctHp = 0;
    public int flatHp = 0;
    public int pctMp = 0;
    public int flatMp = 0;
    public int flatSp = 0;
    /**
     * Indexed like an actor's six stats and three derived values.
     */
    public int[] statBonus = new int[6];
    public int[] derivedBonus = new int[3];
    /**
     * Recovery: 2 and 3 flat and percent health, 4 and 5 flat and percent mp, 6 flat sp.
     */
    public int[] rates = new int[7];
}
