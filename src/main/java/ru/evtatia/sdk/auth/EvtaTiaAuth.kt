package ru.evtatia.sdk.auth

import android.content.Context
import android.content.Intent
import ru.evtatia.sdk.auth.qrAuth.QrAuthActivity

/**
 * The SDK's entry: [auth] gives the Intent that runs the auth flow of [Config.processType] for a
 * result (RESULT_CANCELED when the user cancels).
 */
object EvtaTiaAuth {
    fun auth(context: Context, config: Config): Intent =
        Intent(context, AuthEntryActivity::class.java).putExtra(AuthEntryActivity.EXTRA_CONFIG, config)

    /** The Intent that shows the profile of the account whose token [Config.accessToken] is. */
    fun passport(context: Context, config: Config): Intent =
        auth(context, config).putExtra(AuthEntryActivity.EXTRA_PASSPORT, true)

    /**
     * The Intent that asks the account of [Config.accessToken] to allow or deny the sign-in of the
     * scanned QR code's [processId]: RESULT_OK once allowed, RESULT_CANCELED when denied.
     */
    fun qrAuth(context: Context, config: Config, processId: String): Intent =
        Intent(context, QrAuthActivity::class.java)
            .putExtra(QrAuthActivity.EXTRA_CONFIG, config)
            .putExtra(QrAuthActivity.EXTRA_PROCESS_ID, processId)
}
