/*
 * Passes MRGS user, device and send-status data to AppsFlyer and to an optional consumer.
 * `initialize` first asks `DeviceIdentifiers` for the device id, whose callback builds the
 * additional-data map for AppsFlyer. It then launches coroutines in this scope. One sends a login
 * event on each user change. Another hands each send-status state to the current consumer. A
 * third, only when uninstall measurement is enabled, forwards every event-flow value to AppsFlyer
 * as the uninstall token.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import com.appsflyer.AppsFlyerLib
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.analytics.MRGSAppsFlyerParams
import games.my.mrgs.internal.UserManager
import games.my.mrgs.internal.SendStatusFlows
import games.my.mrgs.utils.optional.Consumer
import identifiers.DeviceIdentifiers
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class AppsFlyerKt : CoroutineScope {

    /**
     * `SupervisorJob` keeps one failing collector from cancelling its siblings, and
     * `Dispatchers.Default` keeps collection off the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSAppsFlyer")

    /**
     * This field is read at each state emission, not captured at launch. A consumer set after
     * `initialize` therefore gets later states, and null drops them.
     */
    private var myConsumer : Consumer<Any>? = null

    fun getConsumer(): Consumer<Any>? {
        return myConsumer
    }

    fun setConsumer(consumer: Consumer<Any>?) {
        myConsumer=consumer
    }

    fun initialize(context: Context, appsFlyerParams: MRGSAppsFlyerParams) {
        // `applyAdditionalData` runs from this callback, so it reads the user id current at that
        // moment, not at `initialize` time.
        observeDeviceId()
        launch(Dispatchers.Default) {
            (MRGSUsers.getInstance() as UserManager).getUserChanges().collect {
                sendUserLogin()
            }
        }
        launch(Dispatchers.Default) {
            SendStatusFlows.instance.getStateFlow().collect {
                it ->
                myConsumer?.accept(it)
            }

        }

        // Returning here only skips the uninstall-token collector. The two coroutines above are
        // already running.
        if (!appsFlyerParams.isUninstallMeasurementEnabled) {
            return
        }

        launch(Dispatchers.Default) {
            SendStatusFlows.instance.getEventFlow().collect { token ->
                MRGSLog.d("MRGSAppsFlyer#updateServerUninstallToken: $token")
                // Each value is converted with `toString` before it goes to AppsFlyer.
                AppsFlyerLib.getInstance().updateServerUninstallToken(context, token.toString())
            }
        }
    }

    /**
     * Sends no event when there is no current user id, for example when a change emission leaves
     * no logged-in user.
     */
    private fun sendUserLogin() {
        val userId = MRGSUsers.getInstance().currentUserId
        if (userId != null) {
            val data = mapOf("mrgs_user_id" to userId)
            MRGSAnalytics.getInstance().sendEvent("mrgs_user_login", data)
        }
    }

    private fun observeDeviceId() {
        DeviceIdentifiers.getDeviceId(Consumer<String> { deviceId -> applyAdditionalData(deviceId) })
    }

    // Passes the MRGS ids and the available device ids to AppsFlyer as additional data.
    private fun applyAdditionalData(deviceId: String?) {
        // Keys are added only for non-null values, so missing ids are left out rather than sent as
        // null. The insertion-ordered map is handed whole to `setAdditionalData`.
        val data: MutableMap<String, Any?> = LinkedHashMap()
        if (deviceId != null) {
            data["mrgs_device_id"] = deviceId
        }
        val userId = MRGSUsers.getInstance().currentUserId
        if (userId != null) {
            data["mrgs_user_id"] = userId
        }

        // Each optional id needs three checks to pass: the `has` check, a non-null holder and a
        // non-null `id`. If any fails, that key is skipped.
        if (DeviceIdentifiers.hasAdvertisingId()) {
            val googadid = DeviceIdentifiers.getAdvertisingId()
            if (googadid != null) {
                val gaid = googadid.id
                if (gaid != null) {
                    data["advertising_id"] = gaid
                }
            }
        }

        if (DeviceIdentifiers.hasAppSetId()) {
            val apsId = DeviceIdentifiers.getAppSetId()
            if (apsId != null) {
                val id = apsId.id
                if (id != null) {
                    data["appset_id"] = id
                }
            }
        }

        if (DeviceIdentifiers.hasOaid()) {
            val ox = DeviceIdentifiers.getOaid()
            if (ox != null) {
                val oaid = ox.id
                if (oaid != null) {
                    data["oaid"] = oaid
                }
            }
        }

        if (DeviceIdentifiers.hasOdid()) {
            val ox = DeviceIdentifiers.getOdid()
            if (ox != null) {
                val did = ox.id
                if (did != null) {
                    data["odid"] = did
                }
            }
        }

        if (DeviceIdentifiers.hasAmazonAdvertisingId()) {
            val ox = DeviceIdentifiers.getAmazonAdvertisingId()
            if (ox != null) {
                val adid = ox.id
                if (adid != null) {
                    data["amazon_advertising_id"] = adid
                }
            }
        }

        AppsFlyerLib.getInstance().setAdditionalData(data)
    }
}
