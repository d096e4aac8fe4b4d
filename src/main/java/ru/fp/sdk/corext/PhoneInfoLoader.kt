/*
 * Collects device info from the owner's app context and the current profile's device options,
 * which may be null, and stores it in owner.deviceInfo.
 */
package ru.fp.sdk.corext

class PhoneInfoLoader(private val owner: InfoOwner) {
    suspend fun load() {
        val deviceInfo = DeviceInfoCollector.collectDeviceInfo(
            (owner.contextSource as AppContextProvider).appContext,
            owner.sessionController.value.profileFlow.value?.deviceOptions
        )
        owner.deviceInfo.value = deviceInfo
    }
}
