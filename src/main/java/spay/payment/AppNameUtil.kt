package spay.payment

import android.content.Context

/**
 * The host app's name, as the metrics report it.
 */
class AppNameUtil(context: Context) {
    val appName: String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
