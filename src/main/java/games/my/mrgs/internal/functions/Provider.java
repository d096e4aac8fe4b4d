package games.my.mrgs.internal.functions;

import androidx.annotation.RestrictTo;

/**
 * Wrapper for factory builders
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Provider<T> {
    /**
     * Supplies a value of type T each time get is called.
     */
    T get();
}
