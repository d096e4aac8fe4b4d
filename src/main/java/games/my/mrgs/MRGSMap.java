package games.my.mrgs;

import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A hash map that returns nested maps and lists as <code>MRGSMap</code> and <code>MRGSList</code>.
 */
public class MRGSMap extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Create an empty MRGSMap object.
     */
    public MRGSMap() {
    }

    /**
     * Create a MRGSMap object with copies of key/vlue pairs from the <code>MRGSMap</code> object.
     *
     * @param m <code>MRGSMap</code> object to be copied to the new object.
     */
    public MRGSMap(MRGSMap m) {
        // putAll copies references, so nested maps and lists are shared with m.
        super();
        putAll(m);
    }

    /**
     * Create a MRGSMap object with predefined key/vlue pair.
     *
     * @param key   <code>Object</code> key
     * @param value <code>Object</code> value
     */
    public MRGSMap(Object key, Object value) {
        super();
        put(key, value);
    }

    @Override
    public Object get(Object k) {
        // Nested LinkedHashMap and ArrayList values come back as a new shallow MRGSMap or MRGSList
        // on every call. Changes to the returned object do not reach this map. Other map and list
        // types are returned as they are.
        Object v = super.get(k);
        if (v instanceof LinkedHashMap) {
            MRGSMap objectsMAp = new MRGSMap();
            objectsMAp.putAll((LinkedHashMap<?, ?>) v);
            return objectsMAp;
        } else if (v instanceof ArrayList) {
            MRGSList arrayList = new MRGSList();
            arrayList.addAll((ArrayList<?>) v);
            return arrayList;
        } else {
            return v;
        }
    }

    /**
     * Returns poiner to the value associated with the specified key, or
     * specific <code>defaultObject</code> object if there is no mapping for
     * the key.
     *
     * @param key           the key whose associated value is to be returned
     * @param defaultObject a pointer to the object will be returned when target object is null.
     * @return the value to which the specified key is mapped,
     * or <code>defaultObject</code> if this map contains no mapping for the key
     */
    public Object get(Object key, Object defaultObject) {
        // Wraps nested values the same way as get(Object). A key mapped to null returns
        // defaultObject, just like a missing key.
        Object value = super.get(key);
        if (value != null && value instanceof LinkedHashMap) {
            MRGSMap objectsMAp = new MRGSMap();
            objectsMAp.putAll((LinkedHashMap<?, ?>) value);
            return objectsMAp;
        } else if (value != null && value instanceof ArrayList) {
            MRGSList objectsArray = new MRGSList();
            objectsArray.addAll((ArrayList<?>) value);
            return objectsArray;
        } else {
            return value != null ? value : defaultObject;
        }
    }

    /**
     * Creates dictionary from list of key/value pairs.
     *
     * @param keysAndValues list of key/value pairs.
     */
    public static <K, V> HashMap<K, V> mapOf(Object... keysAndValues) {
        // An odd count returns null rather than throwing, e.g. mapOf("a", 1, "b") gives null.
        if (keysAndValues.length % 2 != 0) {
            return null;
        }

        final HashMap<K, V> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Unchecked casts: a wrong type fails only where the caller later uses the key or
            // value.
            @SuppressWarnings("unchecked") final K key = (K) keysAndValues[i];
            @SuppressWarnings("unchecked") final V val = (V) keysAndValues[i + 1];
            map.put(key, val);
        }

        return map;
    }

    /**
     * Adds one pair to dictionary.
     *
     * @param key key.
     * @param obj object, not added when null.
     */
    public MRGSMap addObject(Object key, Object obj) {
        // A null obj is skipped, so any existing mapping for key is kept.
        if (obj != null) {
            put(key, obj);
        }
        return this;
    }

    /**
     * Adds key/value pairs to this dictionary.
     *
     * @param keysAndObjects list of key/value pairs.
     */
    public MRGSMap addWithKeysAndObjects(Object... keysAndObjects) {
        for (int i = 0; i < keysAndObjects.length; i += 2) {
            final Object key = keysAndObjects[i];
            // A trailing key with no value is stored with null, and pairs with a null key are
            // skipped. For example, ("a", 1, "b") adds a=1 and b=null.
            final Object obj = keysAndObjects.length > i + 1 ? keysAndObjects[i + 1] : null;
            if (key != null) {
                put(key, obj);
            }
        }
        return this;
    }

    /**
     * Creates JSON String from dictionary
     *
     * @return Json string created from <code>MRGSMap</code> object.
     */
    public String asJsonString() {
        return MRGSJson.stringWithMap(this);
    }

    /**
     * Access by path for nested maps.
     */
    public Object getFromPath(Object... args) {
        Object obj = null;
        MRGSMap m = this;
        // Stops at the first null or non-map value and returns it. On {a:{b:5}}, getFromPath("a",
        // "b", "c") returns 5 without looking at "c". With no arguments it returns null.
        for (int i = 0; i < args.length; ++i) {
            obj = m.get(args[i]);
            if (obj == null) break;
            // get already turns a nested LinkedHashMap into an MRGSMap, so this check also matches
            // parsed JSON objects.
            if (obj instanceof MRGSMap) {
                m = (MRGSMap) obj;
            } else {
                break;
            }
        }
        return obj;
    }

    /** Get object in map by key. */
    public Object objectForKey(Object key) {
        return get(key);
    }

    /** Set object in map by key. */
    public MRGSMap setObject(Object key, Object object) {
        put(key, object);
        return this;
    }

    /** Get object in map by key. */
    public Object valueForKey(Object key) {
        return get(key);
    }
}
