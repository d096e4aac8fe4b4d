/*
 * Checks that ServiceLocator builds its PrefsReader only when service is first read, and returns
 * that same instance afterwards. The reader is handed the locator's prefs source, through which a
 * value written to the default shared preferences is read back.
 */
package ru.fp.sdk.corext

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {
    @Test
    fun buildsThePrefsReaderLazilyOnceAndReadsThroughIt() {
        val context: Context = RuntimeEnvironment.getApplication()
        // packageName plus "_preferences" is the default preferences file name. commit writes
        // synchronously, so the value is on disk before the locator exists.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .edit().putString("key", "value").commit()
        val locator = ServiceLocator(context)

        assertFalse(locator.service.isInitialized())
        val reader = locator.service.value as PrefsReader
        assertSame(reader, locator.service.value)
        assertSame(locator.prefs, reader.contextSource)
        assertEquals("value", PrefsReader.readPref(reader, "key"))
    }
}
