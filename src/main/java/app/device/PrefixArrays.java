package app.device;

public abstract class PrefixArrays {
    public static final int[] values = {1, 2, 3, 4};

    // Maps a 1-based value to its 0-based index; 0 is not a valid value.
    public static int predecessor(int i) {
        if (i == 0) throw null;
        return i - 1;
    }

    // Returns the first i entries of values.
    public static int[] copyPrefix(int i) {
        // For example, copyPrefix(2) gives {1, 2}. An i above 4 makes arraycopy throw, and a
        // negative i fails at allocation.
        int[] copy = new int[i];
        System.arraycopy(values, 0, copy, 0, i);
        return copy;
    }
}
