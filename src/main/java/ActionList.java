/**
 * Actors in turn order, from which the front ones are removed as they fall.
 */
public class ActionList extends Resources {
    /**
     * Removes the member at index and moves the ones after it forward.
     */
    public void removeAt(int index) {
        MathUtil.copyArray(this.members, index + 1, this.members, index, this.count - index - 1);
        --this.count;
        // Drops the stale reference the shift leaves in the last slot.
        this.members[this.count] = null;
    }
}
