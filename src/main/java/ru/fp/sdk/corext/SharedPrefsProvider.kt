package ru.fp.sdk.corext

import android.content.Context
import android.content.SharedPreferences

/** Opens the application's default preferences for PrefsReader on first use. */
class SharedPrefsProvider(private val reader: PrefsReader) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        val context = (reader.contextSource as AppContextSource).appContext
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
