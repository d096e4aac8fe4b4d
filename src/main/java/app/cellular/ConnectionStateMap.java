/*
 * Static int table sized by StateKinds.values(3), filled at class load with 1, 2 and 3 at slots 1,
 * 2 and 0, each store in its own NoSuchFieldError guard.
 */
package app.cellular;

/**
 * Таблица соответствия значений для switch.
 */
public abstract class ConnectionStateMap {

    public static final int[] connectionStateMap = new int[StateKinds.values(3).length];

    static {
        try {
            connectionStateMap[1] = 1;
        } catch (NoSuchFieldError ignored) {
            //nop
        }
        try {
            connectionStateMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
            //nop
        }
        try {
            connectionStateMap[0] = 3;
        } catch (NoSuchFieldError ignored) {
            //nop
        }
    }
}
