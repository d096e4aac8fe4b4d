package ru.fp.sdk.corext;

import android.app.Activity;

/**
 * The holder ActivityTracker2 keeps for a tracked activity; the reflective entry gets an empty one.
 */
public final class Placeholder {
    public final Activity activity;

    public Placeholder() {
        this(null);
    }

    public Placeholder(Activity activity) {
        this.activity = activity;
    }

    /** Ends the holder's tracking of its activity; it holds nothing else to free. */
    public void release() {
    }
}
