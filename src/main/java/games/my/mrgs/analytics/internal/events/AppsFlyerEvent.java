/*
 * Abstract base for events whose subclasses turn their fields into a string-keyed map.
 */
package games.my.mrgs.analytics.internal.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AppsFlyerEvent {

    @NonNull
    public abstract Map<String, Object> toMap();
}
