package spay.payment;

public abstract class DigitCounter {

    /**
     * Holds one through seven; the array itself stays writable by callers.
     */
    public static final int[] DIGITS = {1, 2, 3, 4, 5, 6, 7};

    // Values are 1-based; 0 is not a valid value.
    public static int decrement(int i) {
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }
}
