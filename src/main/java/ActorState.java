/**
 * State shared by actors, items and skills: the resistance bonus table, 3 rows of 2 columns.
 */
public class ActorState {
    public int[][] resistanceBonus = new int[3][2];

    /**
     * Copies the resistance bonus table into new rows, so none is shared with the source.
     */
    public void copyFrom(ActorState source) {
        this.resistanceBonus = copyOf(source.resistanceBonus);
    }

    static int[] copyOf(int[] source) {
        int[] copy = new int[source.length];
        MathUtil.copyArray(source, 0, copy, 0, source.length);
        return copy;
    }

    static int[][] copyOf(int[][] source) {
        // Only the outer array is sized here; each row keeps its source row's length, so uneven
        // tables copy as they are.
        int[][] copy = new int[source.length][];

        for(int row = 0; row < source.length; ++row) {
            copy[row] = copyOf(source[row]);
        }

        return copy;
    }
}
