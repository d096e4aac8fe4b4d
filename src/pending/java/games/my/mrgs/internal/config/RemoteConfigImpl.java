/*
 * Keeps the current remote config in a volatile field, saves each new one through ConfigStorage
 * and notifies registered listeners. updateConfig requests fresh config from the service API,
 * passing the mob-tracking flag. uploadFinished and uploadFailed are the delegate callbacks:
 * uploadFinished turns the reply's "response" map into an MRGSConfig and installs it through
 * setConfig. getLatestConfig falls back to the stored copy when nothing is held in memory.
 */
package games.my.mrgs.internal.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RemoteConfigImpl extends MRGSRemoteConfig implements MRGSTransferManager.MRGSTransferManagerDelegate {

    /**
     * Volatile so readers such as getConfig and hasConfig see the latest assignment without
     * locking.
     */
    @Nullable
    private volatile MRGSConfig config;

    private final ConfigStorage storage;
    /**
     * Copy-on-write list, so adding or removing listeners is safe while a notification pass is
     * iterating.
     */
    private final List<OnUpdateConfigListener> listeners;

    /**
     * Sent with each config request from updateConfig; it defaults to false.
     */
    private boolean isMobTrackingEnabled;

    public RemoteConfigImpl() {
        super();
        config = null;

        storage = new ConfigStorage();
        listeners = new CopyOnWriteArrayList<>();
        isMobTrackingEnabled = false;
    }

    /**
     * Listeners run on the thread that called setConfig while it still holds this object's lock.
     */
    private void notifyUpdate() {
        if (config == null) {
            return;
        }

        // Iterating a copy means listeners added or removed during a callback do not affect this
        // pass.
        List<OnUpdateConfigListener> listenersCopy = new ArrayList<>(listeners);
        for (OnUpdateConfigListener listener : listenersCopy) {
            listener.onConfigUpdated(config);
        }
    }

    private void saveConfig() {
        MRGSConfig config = this.config;

        if (config != null) {
            storage.save(config);
        }
    }

    /**
     * Assigning, saving and notifying under one lock, the same lock getLatestConfig uses, stops a
     * stored config from replacing a freshly set one.
     */
    private void setConfig(@NonNull MRGSConfig config) {
        synchronized (this) {
            this.config = config;

            saveConfig();
            notifyUpdate();
        }
    }

    @Override
    public void addOnUpdateConfigListener(@Nullable OnUpdateConfigListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    @Nullable
    public MRGSConfig getConfig() {
        return config;
    }

    @Nullable
    @Override
    public MRGSConfig getLatestConfig() {
        // Double-checked lazy load: the volatile read avoids the lock once a config is held; if
        // storage.load() returns null, the field stays null and the next call tries again.
        MRGSConfig latestConfig = config;
        if (latestConfig == null) {
            synchronized (this) {
                latestConfig = config;
                if (latestConfig == null) {
                    config = latestConfig = storage.load();
                }
            }
        }

        return latestConfig;
    }

    @Override
    public boolean hasConfig() {
        return config != null;
    }

    @Override
    public boolean removeOnUpdateConfigListener(@NonNull OnUpdateConfigListener listener) {
        return listeners.remove(listener);
    }

    public void setMobTrackingEnabled(boolean enabled) {
        isMobTrackingEnabled = enabled;
    }

    @Override
    public void updateConfig() {
        // Only starts the request; the result is handled by the delegate callbacks below.
        TransferManager.serviceApi().config(isMobTrackingEnabled);
    }

    @Override
    public void uploadFailed(MRGSMap response, String reason, MRGSMap params) {
        // A failure is only logged, and the current config stays as it is.
        MRGSLog.vp(TAG + " update config, failed: " + reason);
    }

    @Override
    public void uploadFinished(String uploadResult, MRGSMap params) {
        MRGSMap result = MRGSJson.mapWithString(uploadResult);
        // A reply that does not parse, or that has no "action" value, is ignored without calling
        // uploadFailed.
        if (result == null || result.valueForKey("action") == null) {
            return;
        }
        // Example: {"action":"config"} with no "response" key goes to uploadFailed; a response
        // that is present but empty also fails below.
        if (!result.containsKey("response")) {
            uploadFailed(null, "response is null", params);
            return;
        }

        MRGSMap resultResponse = (MRGSMap) result.get("response");
        if (resultResponse == null || resultResponse.isEmpty()) {
            uploadFailed(null, "response is null", params);
            return;
        }

        try {
            // The map is turned back into a JSON string so MRGSConfig.from can parse it; a
            // JSONException is reported through uploadFailed and leaves the previous config in
            // place.
            MRGSConfig config = MRGSConfig.from(new JSONObject(resultResponse.asJsonString()));
            setConfig(config);
            MRGSLog.vp(TAG + " update config, successful: " + config.getOriginalJson());
        } catch (JSONException e) {
            uploadFailed(null, e.getMessage(), params);
        }
    }
}
