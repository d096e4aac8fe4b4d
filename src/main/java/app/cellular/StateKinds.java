package app.cellular;

/** The cell connection states as numbers 1..count, the form ConnectionStateMap is sized by. */
public abstract class StateKinds {
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
