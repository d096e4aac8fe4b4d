/*
 * Holds the current MRGSConfig, loading it lazily from RemoteConfigStorage and replacing it when a
 * server response arrives through onLoadSuccess. setConfig stores the new value, writes it to disk
 * and then tells each registered ConfigListener. All of this runs under the instance lock that
 * getConfig also uses. Load failures are only logged.
 */
package remoteconfig;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.RequestDispatcher;
import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigImpl extends RemoteConfigProvider implements MRGSTransferManager.DataLoadCallback {
    public volatile MRGSConfig config = null;
    public final RemoteConfigStorage storage = new RemoteConfigStorage();
    public final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    public boolean loggingEnabled = false;

    public RemoteConfigImpl() {
    }

    @Override
    public void onLoadError(MRGSMap action, String error, MRGSMap requestParams) {
        MRGSLog.vp(TAG + " update config, failed: " + error);
    }

    @Override
    public void onLoadSuccess(String json, MRGSMap requestParams) {
        MRGSMap answer = MRGSJson.mapWithString(json);
        // A body that is not a JSON map, or that lacks an action key, is dropped without logging.
        // A missing or empty response is reported through onLoadError.
        if (answer == null || answer.valueForKey("action") == null) {
            return;
        }

        if (!answer.containsKey("response")) {
            onLoadError(null, "response is null", requestParams);
            return;
        }

        MRGSMap response = (MRGSMap)answer.get("response");
        if (response == null || response.isEmpty()) {
            onLoadError(null, "response is null", requestParams);
            return;
        }

        try {
            // A JSONException from parsing goes to onLoadError and leaves the current config
            // unchanged.
            MRGSConfig remoteConfig = MRGSConfig.fromJson(new JSONObject(response.asJsonString()));
            setConfig(remoteConfig);
            MRGSLog.vp(TAG + " update config, successful: " + remoteConfig.getOriginalJson());
        } catch (JSONException e) {
            onLoadError(null, e.getMessage(), requestParams);
        }
    }

    @Override
    public MRGSConfig getConfig() {
        // Double-checked lazy load: the volatile field is read once without locking, and only a
        // null value takes the lock and checks again. Storage is therefore read only while no
        // config is held. If storage returns null, the next call tries again.
        MRGSConfig config = this.config;
        if (config == null) {
            synchronized (RemoteConfigImpl.this) {
                config = this.config;
                if (config == null) {
                    config = storage.readConfig();
                    this.config = config;
                }
            }
        }
        return config;
    }

    public void addListener(ConfigListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void notifyListeners() {
        MRGSConfig config = this.config;
        if (config != null) {
            // The loop runs over a copy, so a listener added during notification is first called
            // on the next change.
            List<ConfigListener> localListeners = new ArrayList<ConfigListener>(listeners);
            for (ConfigListener listener : localListeners) {
                listener.onConfigChanged(config);
            }
        }
    }

    public final void persistConfig() {
        MRGSConfig config = this.config;
        if (config != null) {
            storage.writeConfig(config);
        }
    }

    public final void setConfig(MRGSConfig config) {
        // Sharing the lock with getConfig stops a lazy disk read from overwriting a config set at
        // the same moment. Persisting before notifying means listeners run after the new config is
        // on disk, and they run while the lock is held.
        synchronized (RemoteConfigImpl.this) {
            this.config = config;
            persistConfig();
            notifyListeners();
        }
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void applyLoggingSettings() {
        RequestDispatcher.getRequestFactory().sendConfig(loggingEnabled);
    }
}
