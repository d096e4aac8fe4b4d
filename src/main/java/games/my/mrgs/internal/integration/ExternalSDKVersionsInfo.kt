/*
 * Gathers the versions of optional third-party SDKs present in the app, found by class name
 * through reflection, into a name-to-version map. One SDK is read separately: a static getInstance
 * is called, then an instance method, and the second space-separated token of the result is kept.
 * The other entries come from a fixed list built in init. Each of those is read either from a
 * static version field or from a static method. An SDK whose class is missing, or whose version is
 * not a String, is left out of the map.
 */
package games.my.mrgs.internal.integration

import androidx.annotation.RestrictTo
import games.my.mrgs.internal.MRGSReflection
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalSDKVersionsInfo private constructor() {

    companion object {

        private const val TAG = "ExternalSDKVersionsInfo"

        // AppCenter
        private const val APPCENTER_SDK_NAME:   String = "com.microsoft.appcenter.AppCenter"
        // Applovin
        private const val APPLOVIN_SDK_NAME:    String = "com.applovin.sdk.AppLovinSdk"
        // AppsFlyer
        private const val APPSFLYER_SDK_NAME:   String = "com.appsflyer.AppsFlyerLib"
        // Facebook
        private const val FACEBOOK_SDK_NAME:    String = "com.facebook.FacebookSdk"
        // Firebase
        private const val FIREBASE_SDK_NAME:    String = "com.google.firebase.BuildConfig"
        // IronSource
        private const val IRONSOURCE_SDK_NAME:  String = "com.ironsource.mediationsdk.utils.IronSourceUtils"
        // MyTracker
        private const val MY_TRACKER_SDK_NAME:  String = "com.my.tracker.MTracker"

        /**
         * Volatile, so a thread that sees the instance set also sees it fully built.
         */
        @Volatile
        private var instance: ExternalSDKVersionsInfo? = null

        /**
         * Double-checked locking: the second null check inside the lock stops two threads that
         * both passed the first check from each creating an instance.
         */
        @JvmStatic
        fun getInstance(): ExternalSDKVersionsInfo? {
            if (instance == null) {
                synchronized(ExternalSDKVersionsInfo::class.java) {
                    if (instance == null) {
                        instance = ExternalSDKVersionsInfo()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Filled once in init with six entries. The order of the entries sets the order of keys in the
     * result after the first one.
     */
    private val externalSdkList: MutableList<ExternalSdk>

    private fun getSDKVersionFromField(className: String): String? {
        // For example, a class name containing "BuildConfig" reads VERSION_NAME, and any other
        // class name reads VERSION.
        val fieldName = if (className.contains("BuildConfig")) "VERSION_NAME" else "VERSION"

        return try {
            val fieldValue = MRGSReflection.getStaticField(className, fieldName)
            // A non-String value gives null, and any reflection exception is swallowed, so a
            // missing field simply means no entry.
            if (fieldValue is String) fieldValue.toString() else null
        } catch (e: Exception) {
            null
        }
    }

    private fun getSDKVersionFromMethod(className: String, methodName: String): String? {
        try {
            val methodResult = MRGSReflection.invokeStaticMethodWithResult(className, methodName)
            return if (methodResult is String) {
                methodResult.toString()
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
    }

    private fun setAppsflyerVersion(sdkVersionsMap: MutableMap<String, String>) {

        // Returns early when the class is absent, so reflection is never attempted on it.
        if (!MRGSReflection.isClassExists(APPSFLYER_SDK_NAME)) {
            return
        }

        val appsFlyerInstance = MRGSReflection.invokeStaticMethodWithResult(
            APPSFLYER_SDK_NAME,
            "getInstance"
        )

        if (appsFlyerInstance == null) {
            return
        }

        try {

            val appsFlyerVersionString = MRGSReflection.invokeDynamicMethod(
                appsFlyerInstance,
                "getSdkVersion"
            )

            // The version string is split on single spaces and the token at index 1 is stored. For
            // example, "a b c" yields "b". A string with no space adds nothing.
            if (appsFlyerVersionString is String) {

                val appsFlyerSdkVersion =
                    appsFlyerVersionString
                    .toString()
                    .split(" ")

                if (appsFlyerSdkVersion.size >= 2) {
                    sdkVersionsMap["AppsFlyer"] = appsFlyerSdkVersion[1]
                }

            }
        } catch (e: Exception) {
            return
        }
    }

    val externalSdkVersions: Map<String, String>

        /**
         * Get Map with external SDK names and versions
         *
         * @return Map with SDK names as key and corresponding versions as value
         */
        get() {

            // Declared outside the loop, so it is reset to null for each entry before use.
            // Otherwise a version from an earlier SDK could be stored under the next SDK's name.
            var externalSdkVersionName: String?
            val externalSdkVersions: MutableMap<String, String> = LinkedHashMap()

            // Setup AppsFlyer SDK
            setAppsflyerVersion(externalSdkVersions)


            // The map is a LinkedHashMap. The separately read SDK is inserted first, then the
            // found list entries in list order. A new map is built on every access.
            externalSdkList.forEach { externalSdk ->

                if (MRGSReflection.isClassExists(externalSdk.sdkClassName)) {

                    externalSdkVersionName = null

                    // A null method name means the version comes from a static field. Otherwise
                    // the named static method is invoked with no arguments.
                    if (externalSdk.sdkMethodName == null) {
                        externalSdkVersionName =
                            externalSdk.sdkClassName.let { getSDKVersionFromField(it) }
                    } else {
                        externalSdkVersionName = externalSdk.sdkClassName.let {
                            externalSdk.sdkMethodName.let { it1 ->
                                if (it1 != null) {
                                    getSDKVersionFromMethod(it, it1)
                                } else {
                                    null
                                }
                            }
                        }
                    }

                    // A version that cannot be read is omitted, so the map never holds null
                    // values.
                    if (externalSdkVersionName != null) {
                        externalSdkVersions[externalSdk.sdkName] = externalSdkVersionName!!
                    }
                }
            }
            return externalSdkVersions
        }

    /**
     * Equality and hashCode cover all three fields. A null method name counts as 0 in the hash and
     * only equals another null.
     */
    internal class ExternalSdk(val sdkName: String, val sdkClassName: String, val sdkMethodName: String?) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ExternalSdk) return false
            if (sdkName != o.sdkName) return false
            if (sdkClassName != o.sdkClassName) return false
            return if (sdkMethodName != o.sdkMethodName) false else true
        }

        override fun hashCode(): Int {
            var result = sdkName.hashCode()
            result = 31 * result + sdkClassName.hashCode()
            result = 31 * result + (sdkMethodName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExternalSdk(sdkName=$sdkName, sdkClassName=$sdkClassName, sdkMethodName=$sdkMethodName)"
        }
    }


    init {
        externalSdkList = mutableListOf()
        externalSdkList.add(ExternalSdk("AppCenter",    APPCENTER_SDK_NAME,     "getSdkVersion"))
        externalSdkList.add(ExternalSdk("Applovin",     APPLOVIN_SDK_NAME,      null))
        externalSdkList.add(ExternalSdk("IronSource",   IRONSOURCE_SDK_NAME,    "getSDKVersion"))
        // This entry is probed under the class name produced by the replace call, not under the
        // constant as written.
        externalSdkList.add(ExternalSdk("MTracker",     MY_TRACKER_SDK_NAME.replace("MT", "MyT"),   null))
        externalSdkList.add(ExternalSdk("Firebase",     FIREBASE_SDK_NAME,      null))
        externalSdkList.add(ExternalSdk("Facebook",     FACEBOOK_SDK_NAME,      "getSdkVersion"))

    }
}
