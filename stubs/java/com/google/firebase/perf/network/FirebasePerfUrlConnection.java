package com.google.firebase.perf.network;

import java.io.IOException;

/**
 * Stand-in for Firebase Performance's URL connection wrapper (the library is not served here):
 * instrument hands the connection back unwrapped, so requests run as they are and no network
 * metrics are recorded.
 */
public class FirebasePerfUrlConnection
{
    public static Object instrument(Object connection) throws IOException
    {
        return connection;
    }
}
