/*
 * Holds shared threading for sensor work. Static initialization decodes a thread name, starts a
 * HandlerThread under that name and sets up a handler that MainHandlerProvider creates lazily.
 */
package ru.fp.sdk.corext;

import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class SensorThreads {
    public static final HandlerThread thread;
    public static final Lazy handler;

    static {
        byte[] bytes = {83, -34, -124, -97, 69, 109, -96, 24, -64, 78, 123, -69, 83, 94, 88, 79, -66, -13, 82, -34, -103,
                5};
        List steps = CollectionsKt.listOf(new Integer[]{3, 4, 2, 2, 2, 3});
        ArrayList decoded = new ArrayList<>();
        int i = 0;
        int step = 0;
        // Same index-and-step scan: each pass takes the next index from appendByte and adds a
        // listed step while any remain, stopping at 22.
        while (i < 22) {
            i = ByteAppender.appendByte(bytes[i], decoded, i, 1);
            if (step < steps.size()) {
                i += ((Number) steps.get(step)).intValue();
                step++;
            }
        }
        String threadName = new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8);
        HandlerThread handlerThread = new HandlerThread(threadName);
        // The thread starts when the class is first initialized, before any handler is requested.
        handlerThread.start();
        thread = handlerThread;
        // The handler is created on the first getValue call, which SensorEventForwarder.register
        // makes when it registers a listener.
        handler = LazyKt.lazy(MainHandlerProvider.INSTANCE);
    }
}
