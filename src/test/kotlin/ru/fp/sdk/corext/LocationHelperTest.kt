/*
 * Checks LocationHelper.requestUpdates against a shadowed LocationManager. With permission and an
 * enabled provider, the listener gets the last known fix straight away. toSnapshot should copy
 * only the values that Location reports and leave unset ones null. With the provider disabled
 * nothing is registered, so a simulated fix never reaches the listener.
 */
package ru.fp.sdk.corext

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Test
    fun theLastFixArrivesFirstAndCopiesOnlyReportedValues() {
        // Both tests grant fine location first, so the provider's enabled state is the only
        // difference between them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.62; altitude = 150.0
        })
        val fixes = ArrayList<ConfigSnapshot>()

        // The assertions run right after this call with no looper idling. The last fix must
        // therefore be delivered during requestUpdates itself.
        LocationHelper.requestUpdates(lm, LocationManager.GPS_PROVIDER, 1000L, LocationListener { fixes.add(LocationHelper.toSnapshot(it)) })

        assertEquals(1, fixes.size)
        assertEquals(55.75, fixes[0].latitude, 0.0)
        assertEquals(150.0, fixes[0].altitude!!, 0.0)
        // Speed was never set on the Location, and the snapshot is expected to hold null for it
        // rather than zero.
        assertNull(fixes[0].speed)
    }

    @Test
    fun aDisabledProviderRegistersNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val fixes = ArrayList<Location>()
        LocationHelper.requestUpdates(lm, LocationManager.GPS_PROVIDER, 1000L, LocationListener { fixes.add(it) })
        // simulateLocation delivers a fix to registered listeners, so an empty list shows that no
        // listener was registered.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER))
        assertTrue(fixes.isEmpty())
    }
}
