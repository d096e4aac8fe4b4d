package ru.fp.sdk.corext

import android.content.Context
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.MutableStateFlow

/** Holds what PhoneInfoLoader reads (context, session) and the device info it loaded last. */
class InfoOwner(
    @JvmField val contextSource: ContextSource,
    @JvmField val sessionController: Lazy<SessionController>,
) {
    @JvmField val deviceInfo = MutableStateFlow<DeviceInfo?>(null)
}

/** Reads the phone's carrier and SIM values for PhoneInfoLoader. */
object DeviceInfoCollector {
    /** [options] are the profile's ClientConfig.deviceOptions; the telephony read takes none of them. */
    fun collectDeviceInfo(context: Context, @Suppress("UNUSED_PARAMETER") options: Any?): DeviceInfo =
        TelephonyInfoReader.read(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
}
