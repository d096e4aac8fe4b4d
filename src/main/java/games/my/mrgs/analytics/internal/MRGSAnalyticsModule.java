/*
 * Plugs the analytics module into the service lifecycle and exposes AppsFlyer functions to other
 * modules. initialize resolves the AppsFlyer parameters and records them and the init result in
 * AnalyticsState. Only after a successful init does it register action listeners for payment
 * forwarding and for flushing when the service goes online. Lifecycle callbacks, metric dispatch,
 * the AppsFlyer id and the customer id all go through the MRGSAnalytics singleton, cast to
 * MRGSAnalyticsImpl, and its AppsFlyerManager.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import torberel.ComplianceController;

import remoteconfig.MRGSConfig;
import remoteconfig.RemoteConfigProvider;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.InternalMrgService;

import java.util.HashMap;
import java.util.Map;

final class MRGSAnalyticsModule extends MRGSLifecycleModule implements AppsFlyerProvider {

    public MRGSAnalyticsModule() {}

    public String getBuildNumber() {
        return String.valueOf(11412);
    }

    public String getVersionName() {
        return "6.19.1";
    }

    @Override
    public String getName() {
        return MRGSModules.ANALYTICS.moduleName;
    }

    @Override
    public String getVersionString() {
        // Joins the version name and the build number with a colon.
        return getVersionName() + ":" + getBuildNumber();
    }

    @Override
    public boolean initialize(MRGService service, MRGServiceParams params, Map remoteConfig, Map buildInfo) {
        final AnalyticsState moduleState = (AnalyticsState) ComplianceController.getModule(AnalyticsState.class);
        final MRGSAppsFlyerParams appsFlyerParams = AppsFlyerParamsHelper.resolveParams(remoteConfig, buildInfo);
        // Stored before init so the state reports missing parameters even when init fails.
        moduleState.setParams(appsFlyerParams);

        InternalMrgService service_ = (InternalMrgService) service;

        Context context = service_.getAppContext2();
        // Assumes the singleton is an MRGSAnalyticsImpl; any other implementation makes this cast
        // throw.
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        boolean isInitialized = analytics.init(context, params, appsFlyerParams);
        moduleState.setEnabled(isInitialized);

        AppsFlyerManager appsFlyer = (AppsFlyerManager) analytics.getAppsFlyer();

        // Payment listeners are added only when init succeeded and the manager says to forward
        // payments; receipt checks go to PurchaseReporter, and the two store add actions go to
        // PurchaseTracker with their store names.
        if (isInitialized && appsFlyer.shouldForwardPayments()) {
            moduleState.enableForwardPayments();
            service_.addActionListener("BankCheckReceipt", new PurchaseReporter());
            service_.addActionListener("payments_android_add", new PurchaseTracker("google"));
            service_.addActionListener("payments_catappult_add", new PurchaseTracker("catappult"));
        }

        // Only sets the state flag; metric dispatch rechecks the manager on every call instead of
        // reading this flag.
        if (isInitialized && isMetricsForwardingEnabled()) {
            moduleState.enableForwardMetrics();
        }

        if (isInitialized) {
            // Each online action triggers flushEvents.
            service_.addActionListener("online", new PurchaseCallbackBase() {
                @Override
                public void onPurchaseEvent() {
                    ((MRGSAnalyticsImpl)MRGSAnalytics.getInstance()).flushEvents();
                }
            });
        }

        return isInitialized;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        analytics.trackActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        // Stopping an activity flushes cumulative session time in the background.
        analytics.flushEvents();
    }

    @Override
    public void dispatchMetricEvent(int id, int value, int level, int objectId) {
        // Checked on every call, so forwarding follows the manager's current setting.
        if (!isMetricsForwardingEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with id: " + id);
            return;
        }

        MRGSMap metric = new MRGSMap();
        metric.put("metricId", id);
        metric.put("value", value);
        metric.put("level", level);
        metric.put("objectId", objectId);

        sendMetric(metric);
    }

    @Override
    public void dispatchMetricEvent(String code, int value, int level, int objectId) {
        if (!isMetricsForwardingEnabled()) {
            MRGSLog.d("Forward Metrics is disabled couldn't send metric with metric code: " + code);
            return;
        }

        // No metricId key is set, so sendMetric falls back to metricCode as the event name.
        MRGSMap metric = new MRGSMap();
        metric.put("metricCode", code);
        metric.put("value", value);
        metric.put("level", level);
        metric.put("objectId", objectId);

        sendMetric(metric);
    }

    public final boolean isMetricsForwardingEnabled() {
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerManager appsFlyer = (AppsFlyerManager) analytics.getAppsFlyer();
        return appsFlyer.shouldForwardMetrics();
    }

    /**
     * Does not check the forwarding setting itself; the dispatch methods do that before calling
     * it.
     */
    public final void sendMetric(MRGSMap metric) {
        MRGSAnalytics analytics = MRGSAnalytics.getInstance();

        Integer metricId = (Integer)metric.get("metricId");
        // A negative id is dropped without any log entry, unlike a missing event name.
        if (metricId != null && metricId < 0) {
            // Negative metric ids are not forwarded
            return;
        }

        // An id wins over a code: id 42 becomes the event name "42", and without an id the
        // metricCode string is used.
        String eventName = metricId != null ? String.valueOf(metricId) : null;
        if (eventName == null) {
            eventName = (String)metric.get("metricCode");
        }
        if (eventName == null) {
            MRGSLog.vp("MRGSAnalytics cannot send addMetric, cause eventName is null");
            return;
        }

        // Values are turned into strings, so a missing entry becomes "null", and level is sent
        // twice, as level and af_level. For example, id 42, value 3, level 5 and objectId 7 give
        // event "42" with value "3", level "5", af_level "5" and objectId "7".
        Map<String, String> parameters = new HashMap<>(4);
        parameters.put("value", String.valueOf(metric.get("value")));
        parameters.put("level", String.valueOf(metric.get("level")));
        parameters.put("af_level", String.valueOf(metric.get("level")));
        parameters.put("objectId", String.valueOf(metric.get("objectId")));

        MRGSAppsFlyer appsFlyer = analytics.getAppsFlyer();
        appsFlyer.sendEvent(eventName, parameters);
    }

    @Override
    public String getAppsFlyerId() {
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerManager appsFlyer = (AppsFlyerManager) analytics.getAppsFlyer();
        return appsFlyer.getAppsFlyerId();
    }

    @Override
    public void setCustomerUserId(String customerUserId) {
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        AppsFlyerManager appsFlyer = (AppsFlyerManager) analytics.getAppsFlyer();
        appsFlyer.setCustomerUserIdWhenReady(customerUserId);
    }

    @Override
    public void logAdRevenue(String source, String mediationNetworkName, String revenueCurrency, double revenueAmount, Map additionalParameters) {
        MRGSConfig config = RemoteConfigProvider.getInstance().getConfig();
        // With a null config or the flag off, the call does nothing, not even the log line.
        if (config != null && config.isAfAdRevenueReportingEnabled()) {
            // AdRevenueLogger (src/pending) needs AppsFlyer's ad revenue API (af-android-sdk 6.15+), which
            // is not served; until it is, the report is logged and dropped.
            MRGSLog.d("MRGSAnalytics#logAdRevenue: not supported by this AppsFlyer SDK, dropped " + source);
        }
    }
}
