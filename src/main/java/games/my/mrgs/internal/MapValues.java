/*
 * Reads a key from an MRGSMap, returning the default when the value is null or reading it throws,
 * including on a null map.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public abstract class MapValues {

    public static Object getValueOr(MRGSMap map, String aKey, Object defaultValue) {
        try {
            final Object value = map.valueForKey(aKey);
            return value != null ? value : defaultValue;
        } catch (Throwable t) {
            // ignored
        }

        return defaultValue;
    }

}
