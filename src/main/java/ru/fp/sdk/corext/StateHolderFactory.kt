/*
 * Builds a fresh PrefsReader from the locator's prefs on every call.
 */
package ru.fp.sdk.corext

internal class StateHolderFactory(private val locator: ServiceLocator) : () -> PrefsReader {
    override fun invoke(): PrefsReader = PrefsReader(locator.prefs)
}
