/*
 * Tracks each Activity against a Placeholder in a state flow and tears entries down, either one at
 * a time through detach or all at once through clearAll. Both remove entries with a
 * compare-and-set retry loop so concurrent map updates are not lost, then release each removed
 * holder and unregister the shared fragment lifecycle callbacks from any FragmentActivity.
 * Failures other than CancellationException are caught and logged under TAG with a message built
 * at runtime from a byte array, while cancellation is rethrown. The scope, fragmentRegistry and
 * dialogHost fields are only stored here.
 */
package ru.fp.sdk.corext;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ActivityTracker2 {

    /**
     * Log tag built once in the static initializer and passed to every SdkLog.error call in this
     * class.
     */
    public static final String TAG;

    public final LaunchScope scope;

    public final StateBox fragmentRegistry;

    public final SessionCallback dialogHost;

    /**
     * Single callbacks instance unregistered from each FragmentActivity's fragment manager on
     * teardown.
     */
    public final FragmentCallbacks fragmentListener;

    /**
     * Starts empty and is always replaced with a new map through compareAndSet, never mutated in
     * place.
     */
    public final MutableStateFlow<Map<Activity, Placeholder>> activityMap;

    static {
        byte[] bs = {65, 65, 36, 99, -97, -118, 116, 25, -87, 34, -123, 105, 122, -34, 51, 15, 118, -92, -98, 62, 105,
                -98, -102, -16, 116, 93, 77, -30, 109, 121, -54, 11, 87, -17, 44, 105, -24, 50, -121, 110, -76, -99,
                100, -81, -118, 111, 105, -37, 91, 119, -77, 119, 2, 67, -8, 79, 31, 97, 103, -78, 108, 56, -84, 98,
                108, 62, 47, -13, 18, 98, -16, -65, 97, 110, 92, -120, 99, 107, 72, 97, 110, 100, 108, 101, 114};
        // Each entry is how far the index is pushed forward after a kept byte; once the list runs
        // out, no further skip is added.
        List<Integer> steps = CollectionsKt.listOf(2, 2, 4, 4, 3, 3, 4, 2, 2, 3, 2, 2, 3, 3, 3, 2, 3, 4, 2, 3);
        ArrayList<Byte> bytes = new ArrayList<>();
        int i = 0;
        int step = 0;
        // Keep one byte, then skip the filler bytes given by the next step
        while (i < 85) {
            // The index returned by appendByte becomes the new read position before any skip is
            // applied.
            i = ByteDecoder.appendByte(bs[i], bytes, i, 1);
            if (step < steps.size()) {
                i += steps.get(step).intValue();
                step++;
            }
        }
        // The kept bytes are joined in order and decoded as UTF-8.
        TAG = new String(CollectionsKt.toByteArray(bytes), Charsets.UTF_8);
    }

    public ActivityTracker2(LaunchScope scope, StateBox fragmentRegistry, SessionCallback dialogHost,
            FragmentCallbacks fragmentListener) {
        this.scope = scope;
        this.fragmentRegistry = fragmentRegistry;
        this.dialogHost = dialogHost;
        this.fragmentListener = fragmentListener;
        this.activityMap = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());
    }

    /**
     * Empties the whole map in one atomic swap, then releases every holder from the snapshot taken
     * before the swap.
     */
    public final void clearAll() {
        String tag = TAG;
        // The log message is decoded with the same keep-then-skip scheme, bounded here by 151.
        byte[] bs = {101, 32, -83, 114, 125, -2, -50, 114, -36, 74, -35, 81, 111, 75, -115, 114, -4, 124, 32, -57, -32,
                27, 119, 40, 53, -54, 104, 49, 40, 101, 100, -17, 29, 110, -24, -45, 32, -32, -96, -91, 99, -21, 33, 56,
                108, -128, -58, 101, -122, 54, 97, -96, 52, -113, 45, 114, -65, 23, -24, 105, 75, -54, -36, 110, -7,
                -66, 103, -15, 115, 72, 32, 110, -22, -19, 97, 36, 10, 108, -24, -29, 108, 119, 65, 117, 32, -89, -30,
                15, 119, 51, -74, 21, 105, -52, 49, 110, 82, -30, 33, 4, 100, -27, 40, 66, 74, 111, 32, 124, -13, 82,
                119, 127, 14, -70, 32, -57, -61, 99, 105, -41, 97, -20, 123, -128, -35, 108, -126, -105, 108, -27, -106,
                98, -68, -128, 97, -64, -106, -119, 104, 99, 76, -127, 53, 107, 60, 26, 115, 12, 115, -12, -32};
        List<Integer> steps = CollectionsKt.listOf(2, 3, 4, 2, 2, 3, 3, 2, 3, 2, 3, 3, 2, 2, 4, 3, 3, 2, 3, 3,
                2, 2, 3, 3, 3, 2, 4, 4, 4, 3, 2, 2, 4, 2, 2, 2, 4, 3, 4, 2);
        ArrayList<Byte> bytes = new ArrayList<>();
        int i = 0;
        int step = 0;
        // Keep one byte, then skip the filler bytes given by the next step
        while (i < 151) {
            i = ByteDecoder.appendByte(bs[i], bytes, i, 1);
            if (step < steps.size()) {
                i += steps.get(step).intValue();
                step++;
            }
        }
        String message = new String(CollectionsKt.toByteArray(bytes), Charsets.UTF_8);
        Object result;
        try {
            MutableStateFlow<Map<Activity, Placeholder>> activityMap = this.activityMap;
            Map<Activity, Placeholder> previous;
            // Retries until no other thread changed the map between the read and the swap, so no
            // concurrently added entry is dropped without release.
            do {
                previous = activityMap.getValue();
            } while (!activityMap.compareAndSet(previous, MapsKt.emptyMap()));
            // Iterates the pre-swap snapshot, so activities added after the swap stay tracked and
            // untouched.
            for (Map.Entry<Activity, Placeholder> entry : previous.entrySet()) {
                Placeholder holder = entry.getValue();
                // Each entry has its own try so one failing holder does not stop the remaining
                // holders from being released.
                try {
                    holder.release();
                    FragmentCallbacks fragmentListener = this.fragmentListener;
                    // The activity is taken from the holder here, not from the map key.
                    Activity activity = holder.activity;
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .unregisterFragmentLifecycleCallbacks(fragmentListener);
                    }
                } catch (CancellationException e) {
                    // Cancellation is rethrown so coroutine cancellation still propagates instead
                    // of being treated as an ordinary error.
                    throw e;
                } catch (Throwable e) {
                    // The per-entry failure value is not kept, so only errors outside this inner
                    // try reach the log below.
                    ResultKt.createFailure(e);
                }
            }
            result = Unit.INSTANCE;
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // Result is Unit on success; only a failure produces a non-null error and a log entry.
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SdkLog.error(tag, message, error, false);
        }
    }

    /**
     * Removes one activity from the map and releases its holder, if it had one.
     */
    public final void detach(Activity activity) {
        String tag = TAG;
        StringBuilder builder = new StringBuilder();
        byte[] bs = {101, -106, 16, 35, 114, -4, 123, -111, 43, 114, 32, -10, 114, 111, 99, -14, 92, -13, 114, -88, -62,
                -7, 32, 72, 31, 56, 45, 119, -46, 53, 104, 124, -123, 43, 101, -1, -35, 110, -1, 113, -103, 32, 45, 99,
                117, 19, -94, -46, 123, 110, 72, 35, -31, 14, 115, 39, 51, -17, 114, 101, -22, -58, 116, 58, 36, 116,
                18, -97, 20, 77, 105, 103, -67, 110, 88, -32, -98, 103, 71, 45, -118, 3, 32, -104, -104, 121, -100, 119,
                79, -52, 1, 116, 105, -62, -9, 95, 110, -81, -65, 2, 100, 97, 45, 108, -32, 111, 69, -61, 24, 119, -50,
                -87, 17, 83, 32, -106, -82, -99, 55, 99, 115, -54, -114, -33, 97, -123, -17, 108, 70, -9, 108, -35, -33,
                -59, 64, 98, -101, 89, -49, 97, 97, 106, -89, 99, 6, 72, 127, 65, 107, 121, 22, -128, -117, 32, 11, -97,
                102, 2, 82, 43, -104, 111, 11, -11, -63, 114, -10, 50, 32, -120, -118, 66, 97, 27, -37, 99, -92, 15, 80,
                -109, 116, 117, -111, 64, -7, 105, 118, 105, 116, 121, 58, 32};
        List<Integer> steps = CollectionsKt.listOf(3, 4, 3, 4, 3, 4, 2, 3, 2, 3, 2, 4, 4, 4, 2, 2, 4, 2, 3, 4,
                4, 4, 3, 3, 4, 3, 4, 4, 4, 2, 2, 4, 4, 2, 4, 4, 2, 4, 3, 2, 3, 2, 4, 4);
        ArrayList<Byte> bytes = new ArrayList<>();
        int i = 0;
        int step = 0;
        // Keep one byte, then skip the filler bytes given by the next step
        while (i < 192) {
            i = ByteDecoder.appendByte(bs[i], bytes, i, 1);
            if (step < steps.size()) {
                i += steps.get(step).intValue();
                step++;
            }
        }
        // The message is the decoded prefix followed by the activity's local class name.
        String message = builder.append(new String(CollectionsKt.toByteArray(bytes), Charsets.UTF_8))
                .append(activity.getLocalClassName()).toString();
        Object result;
        try {
            MutableStateFlow<Map<Activity, Placeholder>> activityMap = this.activityMap;
            Map<Activity, Placeholder> previous;
            do {
                previous = activityMap.getValue();
            } while (!activityMap.compareAndSet(previous, MapsKt.minus(previous, activity)));
            // The holder is read from the snapshot the swap succeeded against, so with two
            // concurrent detach calls for the same activity, only the first swap sees the entry
            // and only that call releases it.
            Placeholder holder = previous.get(activity);
            if (holder != null) {
                holder.release();
                FragmentCallbacks fragmentListener = this.fragmentListener;
                // Unregistering uses the passed activity and happens only when a holder was found.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .unregisterFragmentLifecycleCallbacks(fragmentListener);
                }
            }
            result = Unit.INSTANCE;
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            SdkLog.error(tag, message, error, false);
        }
    }
}
