/**
 * Keeps actors in order of registration and the current round; the shared pool counts how often
 * each skill id is claimed.
 */
public class Resources {
    public static Resources pool = new Resources();
    public int round = 0;
    public Actor[] members = new Actor[0];
    public int count = 0;
    public int[] claims = new int[0];

    /**
     * Adds the actor after the ones already kept.
     */
    public void register(Actor actor) {
        // A new array on each call, so a members array held elsewhere keeps its old contents.
        Actor[] grown = new Actor[this.count + 1];
        MathUtil.copyArray(this.members, 0, grown, 0, this.count);
        grown[this.count] = actor;
        this.members = grown;
        ++this.count;
    }

    public void claim(int id) {
        this.grow(id);
        ++this.claims[id];
    }

    public void release(int id) {
        this.grow(id);
        // Counts are not floored, so an unmatched release leaves a negative count.
        --this.claims[id];
    }

    private void grow(int id) {
        // The table grows to id + 1. A negative id throws ArrayIndexOutOfBoundsException.
        if(id >= this.claims.length) {
            int[] grown = new int[id + 1];
            MathUtil.copyArray(this.claims, 0, grown, 0, this.claims.length);
            this.claims = grown;
        }
    }
}
