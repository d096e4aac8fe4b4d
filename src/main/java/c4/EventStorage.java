/*
 * Keeps unsent GDPR statistics events in a private SharedPreferences file as one string set of
 * their JSON forms. save and remove copy the stored set, change the copy and write it back. All
 * three methods are synchronized, so concurrent calls on one instance cannot lose each other's
 * change. Events are matched by JSON text, so identical events are stored once.
 */
package c4;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import games.my.mrgs.gdpr.internal.statistics.events.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GDPR statistics events that are not sent yet, kept in their JSON form until they are: save,
 * remove and load all.
 */
public final class EventStorage {
    private static final String PREFERENCES_NAME = "mrgsgdpr.events";
    private static final String KEY_EVENTS = "events";

    @NonNull
    private final SharedPreferences prefs;

    public EventStorage(@NonNull Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void save(@NonNull Event event) {
        // Copying matters: the set from getStringSet must not be modified in place.
        Set<String> events = new HashSet<>(prefs.getStringSet(KEY_EVENTS, new HashSet<>()));
        events.add(event.toJson());
        prefs.edit().putStringSet(KEY_EVENTS, events).apply();
    }

    public synchronized void remove(@NonNull Event event) {
        Set<String> events = new HashSet<>(prefs.getStringSet(KEY_EVENTS, new HashSet<>()));
        // Writes only when the JSON was actually present.
        if (events.remove(event.toJson())) {
            prefs.edit().putStringSet(KEY_EVENTS, events).apply();
        }
    }

    @NonNull
    public synchronized List<Event> loadAll() {
        List<Event> result = new ArrayList<>();
        for (String json : prefs.getStringSet(KEY_EVENTS, new HashSet<>())) {
            // Each stored JSON string goes back through Event.fromJson, in the set's unspecified
            // order.
            result.add(Event.fromJson(json));
        }
        return result;
    }
}
