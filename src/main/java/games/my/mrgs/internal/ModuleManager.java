/*
 * Finds optional modules by reflection, initialises them once and passes service callbacks on to
 * them. initModules fills modules from loadModules, which tries each MRGSModules entry in enum
 * order and keeps the instances whose class is present. Each module is then initialised, and a
 * failure is reported to ComplianceController rather than stopping the loop. The last
 * AppsFlyerProvider to initialise is kept for device-id and customer-id calls. The notify and
 * callback methods pass events, in load order, to modules that implement the matching listener
 * interface.
 */
package games.my.mrgs.internal;

import app.util.AppsFlyerUtils;

import torberel.ErrorEvent2;
import torberel.Event;
import torberel.IntegrationCallback;
import torberel.ComplianceController;

import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import remoteconfig.MRGSConfig;
import remoteconfig.RemoteConfigProvider;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ModuleManager implements IntegrationCallback {

    @Nullable
    public AppsFlyerProvider appsFlyerModule;
    /**
     * Empty until initModules runs, and it stays empty if no module class could be loaded, which
     * lets a later initModules call try again.
     */
    public List<Module> modules = new ArrayList<>();

    /**
     * Forwarded only to modules that also implement IntegrationCallback; the others are skipped.
     */
    @Override
    public void onServerChecksReceived(Event result) {
        for (Module module : modules) {
            if (module instanceof IntegrationCallback) {
                ((IntegrationCallback) module).onServerChecksReceived(result);
            }
        }
    }

    @Override
    public void onRequestReady(ErrorEvent2 error) {
        for (Module module : modules) {
            if (module instanceof IntegrationCallback) {
                ((IntegrationCallback) module).onRequestReady(error);
            }
        }
    }

    /**
     * Builds a fresh list without touching the modules field. A class missing at runtime is
     * skipped. A class that exists but fails construction yields a null instance and is skipped
     * too, unless Reflection.throwOnError is set, in which case the RuntimeException propagates.
     * Instances are created through their no-argument constructor, private ones included.
     */
    public final List<Module> loadModules() {
        final List<Module> modules = new ArrayList<>(MRGSModules.values().length);
        final MRGSModules[] types = MRGSModules.values();
        for (final MRGSModules type : types) {
            String name = type.getFullClassName();
            if (Reflection.classExists(name)) {
                final Reflection.ReflectiveInstance instance = Reflection.newInstance2(name);
                if (instance.getInstance() != null) {
                    // A loaded class that doesn't implement Module fails here with
                    // ClassCastException.
                    modules.add((Module) instance.getInstance());
                }
            }
        }
        return modules;
    }

    /**
     * Matches getName exactly against every loaded module, including those whose initialize
     * returned false or threw.
     */
    public boolean hasModule(@NonNull String moduleName) {
        if (!modules.isEmpty()) {
            for (final Module module : modules) {
                if (module.getName().equals(moduleName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @NonNull
    public String getDeviceId(@NonNull Context context) {
        // Falls back to AppsFlyerUtils when no AppsFlyerProvider module has initialised.
        return appsFlyerModule != null ? appsFlyerModule.getAppsFlyerId() : AppsFlyerUtils.getAppsFlyerUid(context);
    }

    @Nullable
    public AppsFlyerProvider getAppsFlyerModule() {
        return appsFlyerModule;
    }

    @Nullable
    public ServiceStub getPlaceholder() {
        return null;
    }

    public void initModules(@NonNull MRGService service, @NonNull MRGServiceParams params, @NonNull Map config, @NonNull Map profile) {
        // Repeat calls after a non-empty load return here, so this method does not initialise the
        // loaded modules twice.
        if (!modules.isEmpty()) {
            return;
        }

        modules = loadModules();

        for (Module module : modules) {
            try {
                // A false result and a thrown Throwable are handled separately: false marks
                // external SDKs as not started, while an exception is logged and recorded as a
                // problem for that module name. Either way the loop moves on to the next module.
                if (module.initialize(service, params, config, profile)) {
                    MRGSLog.d(String.format("Module %s (%s) was initialised", module.getName(), module.getVersionString()));

                    // If more than one module is an AppsFlyerProvider, the last one to initialise
                    // wins.
                    if (module instanceof AppsFlyerProvider) {
                        appsFlyerModule = (AppsFlyerProvider) module;
                        MRGSLog.d("ModuleManger: AppsFlyerProvider was found");
                    }
                } else {
                    MRGSLog.d("Couldn't initialise module " + module.getName() + "!!!");
                    ComplianceController.getInstance().markExternalSdksNotStarted();
                }
            } catch (Throwable t) {
                final String message = "Couldn't initialise module " + module.getName() + " : " + t.getMessage();
                MRGSLog.error(message, t);

                ComplianceController.getInstance().addSdkProblem(module.getName(), t.getMessage());
            }
        }
    }

    public void notifyActivityCreated(@NonNull Activity activity) {
        for (Module module : modules) {
            if (module instanceof ActivityListener) {
                ((ActivityListener) module).onActivityPaused(activity);
            }
        }
    }

    public void notifyActivityStarted(@NonNull Activity activity) {
        for (Module module : modules) {
            if (module instanceof ActivityListener) {
                ((ActivityListener) module).onActivityResumed(activity);
            }
        }
    }

    public void notifyActivityDestroyed(@NonNull Activity activity) {
        for (Module module : modules) {
            if (module instanceof ActivityListener) {
                ((ActivityListener) module).onActivityStarted(activity);
            }
        }
    }

    public void notifyAttribution(@NonNull MRGSConfig config) {
        for (Module module : modules) {
            if (module instanceof RemoteConfigProvider.ConfigListener) {
                ((RemoteConfigProvider.ConfigListener) module).onConfigChanged(config);
            }
        }
    }

    public void notifyActivityPaused(@NonNull Activity activity) {
        for (Module module : modules) {
            if (module instanceof ActivityListener) {
                ((ActivityListener) module).onActivityStopped(activity);
            }
        }
    }

    public void setCustomerId(@NonNull String customerId) {
        // Silently ignored when no AppsFlyerProvider module has initialised.
        if (appsFlyerModule != null) {
            appsFlyerModule.setCustomerUserId(customerId);
        }
    }
}
