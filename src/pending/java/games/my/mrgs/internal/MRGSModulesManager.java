/*
 * Discovers optional SDK modules by class name, creates and initialises them once, and then
 * forwards lifecycle, ad, config, notification and integration-check events to each module that
 * implements the matching listener interface. Each MRGSModules entry's fullName is checked for a
 * loadable class and then built through its declared no-arg constructor via MRGSReflection, so
 * modules absent from the build are skipped. Until initModules fills the module list, every
 * dispatch loop does nothing. Initialisation also remembers the modules that act as
 * AppsFlyerProvider and MobTrackingBridge so they can be reached directly.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.advertising.MRGSAdvertisingProvider;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;
import games.my.mrgs.internal.config.MRGSConfig;
import games.my.mrgs.internal.config.MRGSRemoteConfig;
import games.my.mrgs.internal.integration.CheckIntegrationRequest;
import games.my.mrgs.internal.integration.CheckIntegrationResult;
import games.my.mrgs.internal.integration.MRGSTorbeRel;
import games.my.mrgs.internal.integration.OnIntegrationInterceptor;
import games.my.mrgs.internal.notification.NotificationListener;
import app.util.AppsFlyerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSModulesManager implements OnIntegrationInterceptor {

    /**
     * Empty until initModules replaces it with the discovered modules; it is never appended to.
     */
    private List<MRGSModule> mrgsModules = new ArrayList<>();
    @Nullable
    private AppsFlyerProvider appsFlyerProvider;
    @Nullable
    private MobTrackingBridge mobTrackingBridge;

    public MRGSModulesManager() {
    }

    @NonNull
    private List<MRGSModule> createModules() {
        // Capacity matches the number of known modules, but the final list can be shorter when
        // classes are absent or fail to construct.
        final ArrayList<MRGSModule> mrgsModules = new ArrayList<>(MRGSModules.values().length);
        for (final MRGSModules value : MRGSModules.values()) {
            final String fullName = value.fullName();
            // Checking for the class first lets absent modules be skipped quietly, since
            // createDeclaredInstance would log an error for each one.
            if (MRGSReflection.isClassExists(fullName)) {
                final MRGSReflection.Instance instance = MRGSReflection.createDeclaredInstance(fullName);
                // The wrapped object is null when the constructor failed. The cast assumes each
                // listed class implements MRGSModule.
                if (instance.getOriginalInstance() != null) {
                    mrgsModules.add((MRGSModule) instance.getOriginalInstance());
                }
            }
        }
        return mrgsModules;
    }

    public boolean doesModuleExists(@NonNull String name) {
        if (!mrgsModules.isEmpty()) {
            for (MRGSModule mrgsModule : mrgsModules) {
                // Exact, case-sensitive name match; always false before initModules has run.
                if (mrgsModule.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public String getAppsFlyerId(Context context) {
        if (appsFlyerProvider != null) {
            return appsFlyerProvider.getAppsFlyerId();
        } else {
            // Fallback used when no module that acts as AppsFlyerProvider initialised
            // successfully.
            return AppsFlyerUtils.getAppsFlyerUid(context);
        }
    }

    @Nullable
    public AppsFlyerProvider getAppsFlyerProvider() {
        return appsFlyerProvider;
    }

    @Nullable
    public MobTrackingBridge getMobTrackingBridge() {
        return mobTrackingBridge;
    }

    public void initModules(@NonNull MRGService service,
                            @NonNull MRGServiceParams params,
                            @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> params2,
                            @NonNull Map<String, JSONObject> moduleConfigs) {
        // Repeated calls are no-ops once any module was created; if none was found, a later call
        // runs discovery again.
        if (mrgsModules.isEmpty()) {
            mrgsModules = createModules();
            for (MRGSModule mrgsModule : mrgsModules) {
                try {
                    // Modules are initialised in MRGSModules order. A false result marks a failure
                    // in MRGSTorbeRel without a reason, while a thrown Throwable records the
                    // module name and message through addProblems. Either way the module stays in
                    // the list and still receives dispatched events.
                    if (mrgsModule.init(service, params, params2, moduleConfigs)) {
                        MRGSLog.d(String.format("Module %s (%s) was initialised", mrgsModule.getName(), mrgsModule.getVersionString()));
                        // The two checks are independent, so one module can fill both roles.
                        if (mrgsModule instanceof AppsFlyerProvider) {
                            appsFlyerProvider = (AppsFlyerProvider) mrgsModule;
                            MRGSLog.d("ModuleManger: AppsFlyerProvider was found");
                        }
                        if (mrgsModule instanceof MobTrackingBridge) {
                            mobTrackingBridge = (MobTrackingBridge) mrgsModule;
                            MRGSLog.d("MobTrackingBridge was found");
                        }
                    } else {
                        MRGSLog.d("Couldn't initialise module " + mrgsModule.getName() + "!!!");
                        MRGSTorbeRel.getInstance().setSomeSdkWasNotInitialized();
                    }
                } catch (Throwable e) {
                    MRGSLog.error("Couldn't initialise module " + mrgsModule.getName() + " : " + e.getMessage(), e);
                    MRGSTorbeRel.getInstance().addProblems(mrgsModule.getName(), e.getMessage());
                }
            }
        }
    }

    public void onAdLoaded(double revenue, @NonNull String adNetwork, @NonNull String adType) {
        // Listeners are called in module order without a try block, so an exception from one stops
        // delivery to the rest and reaches the caller.
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSAdvertisingProvider) {
                ((MRGSAdvertisingProvider) mrgsModule).onAdLoaded(revenue, adNetwork, adType);
            }
        }
    }

    public void onAdOpen(@NonNull String adNetwork) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSAdvertisingProvider) {
                ((MRGSAdvertisingProvider) mrgsModule).onAdOpen(adNetwork);
            }
        }
    }

    public void onAppStart(@NonNull Activity activity) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSLifecycleListener) {
                ((MRGSLifecycleListener) mrgsModule).onAppStart(activity);
            }
        }
    }

    public void onAppStop(@NonNull Activity activity) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSLifecycleListener) {
                ((MRGSLifecycleListener) mrgsModule).onAppStop(activity);
            }
        }
    }

    public void onConfigUpdated(@NonNull MRGSConfig mrgsConfig) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSRemoteConfig.OnUpdateConfigListener) {
                ((MRGSRemoteConfig.OnUpdateConfigListener) mrgsModule).onConfigUpdated(mrgsConfig);
            }
        }
    }

    @Override
    public void onIntegrationResult(@NonNull CheckIntegrationResult checkIntegrationResult) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof OnIntegrationInterceptor) {
                ((OnIntegrationInterceptor) mrgsModule).onIntegrationResult(checkIntegrationResult);
            }
        }
    }

    @Override
    public void onInterceptRequest(@NonNull CheckIntegrationRequest checkIntegrationRequest) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof OnIntegrationInterceptor) {
                ((OnIntegrationInterceptor) mrgsModule).onInterceptRequest(checkIntegrationRequest);
            }
        }
    }

    public void onNotificationClick(final MRGSMap data) {
        // The same map reference goes to every listener, so changes made by one listener are seen
        // by later ones.
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof NotificationListener) {
                ((NotificationListener) mrgsModule).onNotificationClicked(data);
            }
        }
    }

    public void onSetCustomerUserId(@NonNull String customerUserId) {
        // Only the AppsFlyer provider module receives the customer user id; without one, this call
        // does nothing.
        if (appsFlyerProvider != null) {
            appsFlyerProvider.setCustomerUserId(customerUserId);
        }
    }

    public void onStart(@NonNull Activity activity) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSLifecycleListener) {
                ((MRGSLifecycleListener) mrgsModule).onStart(activity);
            }
        }
    }

    public void onStop(@NonNull Activity activity) {
        for (MRGSModule mrgsModule : mrgsModules) {
            if (mrgsModule instanceof MRGSLifecycleListener) {
                ((MRGSLifecycleListener) mrgsModule).onStop(activity);
            }
        }
    }
}
