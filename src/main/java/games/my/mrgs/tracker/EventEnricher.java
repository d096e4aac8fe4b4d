/*
 * Completes a tracker event JSON object with device, session, user, locale, app and time fields,
 * then passes it to a listener. enrich first asks MRGSDevice for the device id through a callback,
 * and fillEventFields runs only inside that callback. The same JSONObject is changed in place and
 * handed on.
 */
package games.my.mrgs.tracker;

import app.util.DeviceInfo;

import games.my.mrgs.utils.MRGSStringUtils;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.ApplicationInfo2;
import games.my.mrgs.internal.mygames.MyGamesUtils;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs enrich event operation.
 * During this operation some assoc fields are filled, device id is taken asynchronously.
 */
public abstract class EventEnricher {

    /**
     * Returns at once; the event is complete only when the listener fires, so callers must act on
     * it from the listener and not after this call.
     */
    public static void enrich(final JSONObject event, final Consumer listener) {
        MRGSDevice.getInstance().getOpenUDID(udid -> fillEventFields(event, listener, udid));
    }

    public static void fillEventFields(JSONObject event, Consumer listener, String udid) {
        try {
            // JSONObject.put removes the key when the value is null, so a null udid leaves
            // deviceId out of the event.
            event.put("deviceId", udid);
            event.put("sessionId", ((ApplicationInfo2) AppInfo.getInstance()).getSessionId());
            event.put("userId", MRGSUsers.getInstance().getCurrentUserId());
            event.put("mygamesUserId", MyGamesUtils.retrieveUserId());
            event.put("idfa", DeviceInfo.getAdvertisingId());
            event.put("idfv", DeviceInfo.getVendorId());
            event.put("country", MRGSDevice.getInstance().getCountry());
            event.put("language", MRGSDevice.getInstance().getLanguage());
            event.put("appVersion", AppInfo.getInstance().getApplicationVersion());
            event.put("appBuild", AppInfo.getInstance().getApplicationBuild());
            event.put("eventTime", MRGS.timeUnix());
            event.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
            event.put("mrgsSDKVersion", "6.19.1:11412");

            MRGService service = MRGService.getInstance();
            InternalMrgService internalService = (InternalMrgService) service;
            String appsflyerId = internalService.getDeviceId();
            // This id is added only when it is non-empty, so receivers must treat appsflyerId as
            // optional.
            if (MRGSStringUtils.isNotEmpty(appsflyerId)) {
                event.put("appsflyerId", appsflyerId);
            }
            // Reached only if every put succeeded; a JSONException logs the error and the listener
            // is never called.
            listener.accept(event);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e);
        }
    }
}
