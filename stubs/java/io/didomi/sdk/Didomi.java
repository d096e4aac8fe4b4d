package io.didomi.sdk;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.models.UserStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the consent management SDK io.didomi.sdk:android (not served here; its notice,
 * preferences screens and configuration come from the vendor's service): with a non-empty API key
 * it becomes ready at once and requires consent; the notice and preferences screens are not
 * drawn, only announced by their events; the user's choice arrives through setUserStatus (as the
 * notice would hand it on) and is kept in memory; as a TCF consent platform it also stores the
 * purposes' consent where the IAB TCF readers (attribution and ad SDKs) look: the default shared
 * preferences' IABTCF_gdprApplies and IABTCF_PurposeConsents (one '0'/'1' per TCF purpose).
 */
public final class Didomi {
    private static final Didomi instance = new Didomi();
    /** The TCF purposes 1 to 11 under their ids here. */
    private static final List<String> TCF_PURPOSES = List.of("cookies", "select_basic_ads", "create_ads_profile",
            "select_personalized_ads", "create_content_profile", "select_personalized_content", "measure_ad_performance",
            "measure_content_performance", "market_research", "improve_products", "use_limited_data_to_select_content");

    private volatile Application application;

    private final List<DidomiEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DidomiCallable> readyCallbacks = new ArrayList<>();
    private volatile boolean ready;
    private volatile boolean consentRequired;
    private volatile boolean noticeVisible;
    private volatile boolean preferencesVisible;
    private volatile UserStatus userStatus = emptyStatus();
    private volatile boolean statusCollected;

    private Didomi() {
    }

    public static Didomi getInstance() {
        return instance;
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        this.application = application;
        if (parameters == null || parameters.apiKey == null || parameters.apiKey.isEmpty()) {
            for (DidomiEventListener listener : listeners) {
                listener.error(new ErrorEvent("Didomi API key is missing"));
            }
            return;
        }
        List<DidomiCallable> pending;
        synchronized (this) {
            consentRequired = true;
            ready = true;
            pending = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
        }
        for (DidomiEventListener listener : listeners) {
            listener.ready(new ReadyEvent());
        }
        for (DidomiCallable callable : pending) {
            runCallable(callable);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void onReady(DidomiCallable callable) {
        synchronized (this) {
            if (!ready) {
                readyCallbacks.add(callable);
                return;
            }
        }
        runCallable(callable);
    }

    public void addEventListener(DidomiEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(DidomiEventListener listener) {
        listeners.remove(listener);
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public boolean shouldUserStatusBeCollected() {
        return ready && consentRequired && !statusCollected;
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public boolean isPreferencesVisible() {
        return preferencesVisible;
    }

    /** Shows the notice (announced by its event) once ready, if the user's choice is still missing. */
    public void setupUI(FragmentActivity activity) {
        onReady(() -> {
            if (shouldUserStatusBeCollected() && !noticeVisible) {
                noticeVisible = true;
                for (DidomiEventListener listener : listeners) {
                    listener.showNotice(new ShowNoticeEvent());
                }
            }
        });
    }

    public void showPreferences(FragmentActivity activity, String view) {
        if (!ready) {
            return;
        }
        preferencesVisible = true;
        for (DidomiEventListener listener : listeners) {
            listener.showPreferences(new ShowPreferencesEvent());
        }
    }

    /**
     * The user's choice: purposes and vendors enabled and disabled (by consent). Closes the
     * notice or preferences and reports the change. Returns false before the SDK is ready.
     */
    public boolean setUserStatus(Set<String> enabledPurposes, Set<String> disabledPurposes,
                                 Set<String> enabledVendors, Set<String> disabledVendors) {
        if (!ready) {
            return false;
        }
        Set<String> none = Collections.emptySet();
        userStatus = new UserStatus(
                new UserStatus.Purposes(new UserStatus.Ids(enabledPurposes, disabledPurposes), new UserStatus.Ids(none, none)),
                new UserStatus.Vendors(new UserStatus.Ids(enabledVendors, disabledVendors), new UserStatus.Ids(none, none)));
        statusCollected = true;
        StringBuilder consents = new StringBuilder();
        for (String purpose : TCF_PURPOSES) consents.append(enabledPurposes.contains(purpose) ? '1' : '0');
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", consents.toString()).apply();
        if (noticeVisible) {
            noticeVisible = false;
            for (DidomiEventListener listener : listeners) {
                listener.hideNotice(new HideNoticeEvent());
            }
        }
        if (preferencesVisible) {
            preferencesVisible = false;
            for (DidomiEventListener listener : listeners) {
                listener.hidePreferences(new HidePreferencesEvent());
            }
        }
        for (DidomiEventListener listener : listeners) {
            listener.consentChanged(new ConsentChangedEvent());
        }
        return true;
    }

    public UserStatus getUserStatus() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
        return userStatus;
    }

    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        UserStatus status = getUserStatus();
        return new CurrentUserStatus(status.getPurposes().getGlobal().getEnabled(), status.getVendors().getGlobal().getEnabled());
    }

    public void reset() {
        userStatus = emptyStatus();
        statusCollected = false;
    }

    private static UserStatus emptyStatus() {
        Set<String> none = new HashSet<>();
        return new UserStatus(
                new UserStatus.Purposes(new UserStatus.Ids(none, none), new UserStatus.Ids(none, none)),
                new UserStatus.Vendors(new UserStatus.Ids(none, none), new UserStatus.Ids(none, none)));
    }

    private static void runCallable(DidomiCallable callable) {
        try {
            callable.call();
        } catch (Exception ignored) {
        }
    }
}
