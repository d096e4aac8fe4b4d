/*
 * Looks up the Firebase Analytics app instance id through reflection, so there is no compile-time
 * dependency on Firebase. A non-null id is cached after the first success. Any thrown failure sets
 * a flag, and after that every call returns null without trying again. isFirebaseAnalyticsLoaded
 * reports whether the analytics class exists, checked once on first access.
 */
package games.my.mrgs.internal.utils

import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.Reflection
import java.util.concurrent.TimeUnit

internal object FirebaseUtils {

    private val isLibExist: Boolean by lazy {
        Reflection.classExists("com.google.firebase.analytics.FirebaseAnalytics")
    }

    private var appInstanceIdFailed = false
    private var appInstanceId: String? = null

    @JvmStatic
    fun getAppInstanceId_(): String? {
        appInstanceId?.let { return it }
        if (appInstanceIdFailed) {
            return null
        }

        return try {
            val firebaseAnalytics = Reflection.invokeStaticWithArgs(
                "com.google.firebase.analytics.FirebaseAnalytics",
                "getInstance",
                arrayOf(Context::class.java),
                arrayOf(MRGService.getAppContext())
            )
            val task = Reflection.invokeMethod(firebaseAnalytics, "getAppInstanceId")

            // The parameter type comes from the task's superclass rather than its own class so
            // that it can match await's declared signature. The call blocks the calling thread for
            // up to 30000 ms.
            val id = Reflection.invokeStaticWithArgs(
                "com.google.android.gms.tasks.Tasks",
                "await",
                arrayOf(
                    task!!.javaClass.superclass,
                    Long::class.javaPrimitiveType,
                    TimeUnit::class.java
                ),
                arrayOf<Any>(
                    task,
                    30000L,
                    TimeUnit.MILLISECONDS
                )
            )?.toString()

            // A null id leaves the cache empty and the failure flag unset, so the next call
            // fetches again.
            appInstanceId = id

            id
        } catch (e: Throwable) {
            MRGSLog.error("MRGService#appInstanceId failed, cause: ${e.message}", e)
            appInstanceIdFailed = true
            null
        }
    }

    @JvmStatic
    val isFirebaseAnalyticsLoaded: Boolean get() {
        return isLibExist
    }
}
