package ru.evtatia.sdk.two_fa

import android.content.Context
import android.content.Intent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger

/**
 * The SDK's entry: [confirm] gives the Intent that runs the 2FA flow for a result (RESULT_OK once
 * the code is confirmed).
 */
object EvtaTiaTwoFa {
    private var analyticsLogger: AnalyticsLogger? = null

    fun confirm(context: Context, config: Config): Intent =
        Intent(context, EntryPointActivity::class.java).putExtra(EntryPointActivity.EXTRA_CONFIG, config)

    fun initTwoFaAnalyticsLogger(logger: AnalyticsLogger?) {
        analyticsLogger = logger
    }

    fun getTwoFaAnalyticsLogger(): AnalyticsLogger? = analyticsLogger
}
