/*
 * Returns System.identityHashCode, which ignores any overridden hashCode.
 */
package app.util2;

public abstract class ObjectIds {

    public static final int identityHash(Object o) {
        return System.identityHashCode(o);
    }

}
