/*
 * Checks the device collectors against Robolectric's shadowed framework. Each test seeds a system
 * service, setting or package through the shadow API, calls the collector and asserts on the value
 * it returns. The package test installs three packages, two of which share one signing
 * certificate. It expects PackageScanner to group those two together, list packages by first
 * install time, and return null for a package that is not installed.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.content.pm.FeatureInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.provider.Settings
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceCollectorsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun securityStateReadsTheDeviceSettings() {
        // Only the developer flag is written. The second assertion relies on the non-market
        // setting being absent from Robolectric's fresh settings and reading as false.
        Settings.Secure.putInt(context.contentResolver, "development_settings_enabled", 1)
        val state = SecurityStateReader.readSecurityState(context)
        assertEquals(true, state.developmentSettingsEnabled)
        assertEquals(false, state.nonMarketAppsAllowed)
    }

    @Test
    fun telephonyReaderKeepsEachValueItsGetterGives() {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The shadow fixes the operator code that TelephonyManager returns, so the assertion shows
        // that the reader passes the getter's value through unchanged.
        shadowOf(tm).setNetworkOperator("25001")
        val info = TelephonyInfoReader.read(tm)
        assertEquals("25001", info.networkOperator)
    }

    @Test
    fun featureFingerprintHashesTheSystemFeatures() {
        shadowOf(context.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = "android.hardware.camera"; version = 2 })
        val fingerprint = SystemFingerprints.collectFeatureFingerprint(context)
        assertNotNull(fingerprint)
        assertEquals(1, fingerprint!!.names.size)
        assertTrue(fingerprint.namesHash.matches(Regex("[0-9a-f]+")))
        // A second collection over the same features is expected to equal the first, so the
        // fingerprint does not vary between calls.
        assertEquals(fingerprint, SystemFingerprints.collectFeatureFingerprint(context))
    }

    @Suppress("DEPRECATION")
    @Test
    fun packageScannerGroupsPackagesBySigningCertificate() = runBlocking {
        val cert = Signature(byteArrayOf(1, 2, 3))
        listOf("a.first" to 20L, "a.second" to 10L, "b.other" to 30L).forEach { (name, time) ->
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                firstInstallTime = time
                // Both "a." packages carry the shared certificate and b.other carries a different
                // one, so only the two "a." packages should fall into the shared group.
                signatures = arrayOf(if (name.startsWith("a.")) cert else Signature(byteArrayOf(9)))
            })
        }
        val scanner = PackageScanner(AppContextSource(context))

        val groups = scanner.groupPackages()
        // The lookup key is built from the same certificate through collectReportEntries. The test
        // therefore uses whatever key the scanner derives from a signature instead of hard-coding
        // one.
        val shared = groups.getValue(collectReportEntries(PackageInfo().apply { signatures = arrayOf(cert) }).first())
        assertEquals(setOf("a.first", "a.second"), shared.tags.map { (it as AppRecord).packageName }.toSet())
        // The expected order follows firstInstallTime ascending: a.second (10), then a.first (20),
        // then b.other (30). The filter drops the test app's own package and any name without a
        // dot.
        assertEquals(listOf("a.second", "a.first", "b.other"),
            scanner.getSignedPackageTimes().map { it.packageName }.filter { it.contains('.') && it != context.packageName })
        assertNull(scanner.verifyPackage("not.installed", false))
    }
}
