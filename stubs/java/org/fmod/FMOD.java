package org.fmod;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the FMOD sound engine's Java side (the org.fmod jar and its libfmod/libfmodstudio
 * libraries are a host that is not served here; stubs/fmod stands in for the libraries). The engine
 * starts with the application's context, which its audio output uses, and stops on close. It plays
 * no sound: the game's own sound calls are in the native engine.
 */
public class FMOD
{
    private static Context sContext;

    private FMOD() {}

    public static void init(Context context)
    {
        sContext = context.getApplicationContext();
        Log.i("fmod", "sound engine started");
    }

    public static void close()
    {
        sContext = null;
        Log.i("fmod", "sound engine closed");
    }
}
