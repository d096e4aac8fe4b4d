package ru.fp.sdk.corext;

import android.content.Context;

/** Holds the application context that the SDK parts read through their ContextSource. */
public class AppContextSource implements ContextSource {
    public final Context appContext;

    public AppContextSource(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final Context getContext() {
        return appContext;
    }
}
