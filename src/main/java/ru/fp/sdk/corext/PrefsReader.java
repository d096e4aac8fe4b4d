/*
 * Reads string values from SharedPreferences that SharedPrefsProvider obtains lazily on first
 * access. Any failure other than cancellation becomes null.
 */
package ru.fp.sdk.corext;

import android.content.SharedPreferences;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;

public final class PrefsReader {
    public final ContextSource contextSource;
    public final Lazy prefs;

    public PrefsReader(ContextSource contextSource) {
        this.contextSource = contextSource;
        // The provider receives this reader and runs once, on the first getValue call.
        prefs = LazyKt.lazy(new SharedPrefsProvider(this));
    }

    public static final String readPref(PrefsReader prefsReader, String key) {
        Object fallback = null;
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            result = (((SharedPreferences) prefsReader.prefs.getValue()).getString(key, null));
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // A stored failure yields null, and so does a missing key, since getString defaults to
        // null. For example, a key holding an int makes getString throw ClassCastException, and
        // the result is null.
        return (String) (!((result) instanceof Result.Failure) ? result : fallback);
    }
}
