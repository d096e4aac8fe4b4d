/*
 * Tests CapabilityGuard in two ways. The static validateRequest judges a whole ClientConfig and
 * answers with a Boolean. An instance's isAllowed judges one capability against the set already
 * held. The config helper fills every argument with a default that passes, so each case changes
 * only the field under test.
 */
package ru.fp.sdk.corext

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fp.sdk.corext.global.Capability
import ru.fp.sdk.corext.global.DeviceKind

@RunWith(RobolectricTestRunner::class)
class CapabilityGuardTest {
    private fun config(
        name: String = "client",
        items: List<Any> = emptyList(),
        capabilities: Set<Capability> = emptySet(),
        handler: Any? = null,
        extensions: List<Any> = emptyList(),
    ) = ClientConfig(name, "alias", items, extensions, capabilities, handler, null, emptySet(), null)

    @Test
    fun callCapabilitiesNeedAHandlerAndEncryptedFormatsAreRefused() {
        // The defaults pass, so each false below comes from the one changed field.
        assertTrue(CapabilityGuard.validateRequest(config()))
        // A name made only of blanks is refused.
        assertFalse(CapabilityGuard.validateRequest(config(name = " ")))
        // One item marked FORMAT_ENCRYPTED is enough to refuse the config.
        assertFalse(CapabilityGuard.validateRequest(config(items = listOf(FormatItem("f", setOf(DeviceKind.FORMAT_ENCRYPTED), emptySet())))))
        assertFalse(CapabilityGuard.validateRequest(config(capabilities = setOf(Capability.CallScreeningCapability))))
        // The same capability passes once any handler object is given.
        assertTrue(CapabilityGuard.validateRequest(config(capabilities = setOf(Capability.CallScreeningCapability), handler = Any())))
    }

    @Test
    fun aConfigWithExtensionsIsAnsweredNotThrown() {
        // Extensions alone neither throw nor fail the check.
        assertTrue(CapabilityGuard.validateRequest(config(extensions = listOf(Any()))))
        // With extensions, the broadcast capability without a handler is refused.
        assertFalse(CapabilityGuard.validateRequest(config(extensions = listOf(Any()), capabilities = setOf(Capability.CallBroadcastCapability))))
    }

    @Test
    fun aCapabilityIsRefusedTwiceOrBesideAConflictingOne() {
        val guard = CapabilityGuard(AppContextSource(org.robolectric.RuntimeEnvironment.getApplication()))
        assertTrue(guard.isAllowed(Capability.CallScreeningCapability, emptySet()))
        // A capability already held is refused a second time.
        assertFalse(guard.isAllowed(Capability.CallScreeningCapability, setOf(Capability.CallScreeningCapability)))
        // Holding BackgroundCallCapability also refuses CallScreeningCapability.
        assertFalse(guard.isAllowed(Capability.CallScreeningCapability, setOf(Capability.BackgroundCallCapability)))
    }
}
