/*
 * Builds the FileProvider authority from the application's package name plus ".spay.fileprovider".
 */
package spay.payment

import android.content.Context

object FileProviderUtils {
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String {
        return context.applicationContext.packageName + ".spay.fileprovider"
    }
}
