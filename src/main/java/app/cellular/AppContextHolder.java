/*
 * Holds a Context, replacing any context that is not an Application with its application context
 * before storing it.
 */
package app.cellular;

import android.app.Application;
import android.content.Context;

/**
 * Хранит контекст приложения.
 */
public final class AppContextHolder {

    public final Context context;

    public AppContextHolder(Context context) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.context = context;
    }
}
