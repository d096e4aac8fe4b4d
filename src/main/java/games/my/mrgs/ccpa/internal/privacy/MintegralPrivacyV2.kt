/*
 * Maps the two data-sharing choices onto the MBridge SDK's do-not-track flag: preventing sharing
 * sets it true and allowing sets it false. Each call catches any Throwable, so a failing SDK call
 * only produces a failure log.
 */
package games.my.mrgs.ccpa.internal.privacy

import android.content.Context
import com.mbridge.msdk.out.MBridgeSDKFactory

internal class MintegralPrivacyV2(context: Context) : AbstractPrivacy(context) {

    override fun getLibraryName(): String = "com.mbridge.msdk.out.MBridgeSDKFactory"

    override fun preventShareData() {
        try {
            MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, true)
            logSuccessCall(false)
        } catch (t: Throwable) {
            logFailedCall(false, t)
        }
    }

    override fun allowShareData() {
        try {
            MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(context, false)
            logSuccessCall(true)
        } catch (t: Throwable) {
            logFailedCall(true, t)
        }
    }
}
