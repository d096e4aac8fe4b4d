/*
 * Builds a HashSet from varargs values, collapsing duplicates; an Object array passed directly
 * spreads into its elements.
 */
package app.cellular;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SetUtils {
    public static HashSet setOf(Object... values) {
        HashSet set = new HashSet(values.length);
        set.addAll(Arrays.asList(values));
        return set;
    }
}
