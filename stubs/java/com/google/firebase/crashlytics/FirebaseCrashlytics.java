package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics (the library is not served here; the crash-report backend is a
 * service): keeps the custom keys, the user id and the log lines that a crash report would carry,
 * in memory, and sends nothing.
 */
public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final Map<String, String> customKeys = new LinkedHashMap<>();
    public final List<String> logs = new ArrayList<>();
    public String userId = "";

    public static FirebaseCrashlytics getInstance()
    {
        return instance;
    }

    public synchronized void setCustomKey(String key, String value)
    {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String id)
    {
        userId = id;
    }

    public synchronized void log(String message)
    {
        logs.add(message);
    }
}
