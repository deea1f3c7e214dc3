/**
 * Something whose blow or effect lands on an actor: a percent of the actor's maximum, then a flat
 * amount. Negative values hurt and positive values heal.
 */
public class Target extends ActorState {
    public int pctDamage = 0;
    /**
     * Added after the percent part, so it is not scaled by the maximum.
     */
    public int flatDamage = 0;
}
