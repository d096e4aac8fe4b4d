/*
 * Sends ad revenue to AppsFlyer. logAdRevenue2 first asks MRGSDevice for the device id through a
 * callback, and only then calls sendAdRevenue. sendAdRevenue builds AFAdRevenueData with the
 * mediation name mapped by toMediationNetwork. It also copies the caller's parameters and adds the
 * sender, the user id when there is one and the device id. A fixed set of placement keys is moved
 * to the end before logging.
 */
package games.my.mrgs.analytics.internal

import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers

internal object AdRevenueLogger {

    fun logAdRevenue2(monetizationNetwork: String, mediationNetwork: String, currencyCode: String, revenue: Double, params: Map<String, Any>?) {
        // Nothing is sent until the callback runs, and deviceId may be null, in which case the
        // device key is left out.
        MRGSDevice.getInstance().getOpenUDID { deviceId ->
            sendAdRevenue(monetizationNetwork, mediationNetwork, currencyCode, revenue, params, deviceId)
        }
    }

    private fun sendAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: String,
        currencyCode: String,
        revenue: Double,
        params: Map<String, Any>?,
        deviceId: String?
    ) {
        try {
            val adRevenueData = AFAdRevenueData(
                monetizationNetwork,
                toMediationNetwork(mediationNetwork),
                currencyCode,
                revenue
            )

            // Works on a copy, so the caller's map is never changed, and a null map starts empty.
            val eventParams = params?.toMutableMap() ?: mutableMapOf<String, Any>()
            // Overwrites any "sender" value supplied by the caller.
            eventParams["sender"] = "client"

            // A null or empty user id adds no "mrgs_user_id" key.
            MRGSUsers.getInstance().currentUserId?.also { userId ->
                if (userId.isNotEmpty()) {
                    eventParams["mrgs_user_id"] = userId
                }
            }

            deviceId?.let {
                eventParams["mrgs_device_id"] = it
            }

            // Re-inserting moves these keys to the end of the map
            eventParams.remove("country")?.also {
                eventParams["country"] = it
            }

            eventParams.remove("ad_unit")?.also {
                eventParams["ad_unit"] = it
            }

            eventParams.remove("ad_type")?.also {
                eventParams["ad_type"] = it
            }

            // After these four steps, the keys that were present end in the order country,
            // ad_unit, ad_type, placement, and missing keys are not added.
            eventParams.remove("placement")?.also {
                eventParams["placement"] = it
            }

            MRGSLog.d("MRGSAnalytics#logAdRevenue")
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, eventParams)
        } catch (ex: Throwable) {
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: $ex")
        }
    }

    /**
     * Matching is exact and case-sensitive, so "ironsource" or any unknown name maps to
     * CUSTOM_MEDIATION.
     */
    fun toMediationNetwork(mediationNetwork: String): MediationNetwork {
        return when (mediationNetwork) {
            "IronSource" -> MediationNetwork.IRONSOURCE
            "ApplovinMax" -> MediationNetwork.APPLOVIN_MAX
            "Appodeal" -> MediationNetwork.APPODEAL
            "Admost" -> MediationNetwork.ADMOST
            "Topon" -> MediationNetwork.TOPON
            "Tradplus" -> MediationNetwork.TRADPLUS
            "Yandex" -> MediationNetwork.YANDEX
            "ChartBoost" -> MediationNetwork.CHARTBOOST
            "Unity" -> MediationNetwork.UNITY
            "Toponpte" -> MediationNetwork.TOPON_PTE
            "Fyber" -> MediationNetwork.FYBER
            "DirectMonetization" -> MediationNetwork.DIRECT_MONETIZATION_NETWORK
            "GoogleAdMob" -> MediationNetwork.GOOGLE_ADMOB
            else -> MediationNetwork.CUSTOM_MEDIATION
        }
    }

}
