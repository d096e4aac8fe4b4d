package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;

/**
 * The SDK's private preference files, opened on the application context.
 */
public final class PreferencesProvider {

    private PreferencesProvider() {
    }

    @NonNull
    public static SharedPreferences getPreferences(@NonNull String name) {
        return MRGService.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
