import javax.microedition.lcdui.Image;

/**
 * Shared helpers and the game's tuning settings.
 */
public class MathUtil {
    /**
     * Whether a pause frees memory through flush.
     */
    public static boolean flushOnPause = true;
    /**
     * Percent by which calcDamage grows per rank above the round.
     */
    public static int growthPct = 10;
    /**
     * calcDamage never exceeds seed times this.
     */
    public static int maxMultiplier = 3;
    /**
     * calcDamage is scaled by damageScale/5, so 5 leaves it unchanged.
     */
    public static int damageScale = 5;
    /**
     * Rank needed to take each item, indexed by item id; within a group of five each upgrade needs
     * one rank more.
     */
    public static int[] levelThresholds = {
        1, 2, 3, 4, 5, 2, 3, 4, 5, 6,
    };

    /**
     * Creates a mutable image of the given size.
     */
    public static Image createImage(int width, int height) {
        return Image.createImage(width, height);
    }

    /**
     * Asks the VM to free unused memory.
     */
    public static void flush() {
        // Only a hint to the VM, which may free nothing.
        System.gc();
    }

    /**
     * Copies len entries between arrays of the same type, such as short[] or int[].
     */
    public static void copyArray(Object src, int srcPos, Object dst, int dstPos, int len) {
        // System.arraycopy copies overlapping ranges as if through a temporary array, which
        // removeAt relies on.
        System.arraycopy(src, srcPos, dst, dstPos, len);
    }

    /**
     * Returns min for values below it, otherwise max for values above it, otherwise the value.
     */
    public static int clamp(int value, int min, int max) {
        // min is tested first. clamp(25, 0, 20) is 20; with min above max, clamp(5, 10, 0) is 10
        // and clamp(15, 10, 0) is 0.
        if(value < min) {
            return min;
        }

        return value > max?max:value;
    }
}
