/*
 * Keeps one process-wide set of integration flags, such as initialization, lifecycle, network and
 * user authorization, plus per-module check states, and turns them into a text report on demand.
 * The mark and set methods record events as they happen. checkIntegration runs only in debuggable
 * builds. If a server-check response has already arrived, it reports at once. Otherwise
 * requestTorbeRel registers a one-shot listener under the "checkIntegration" action,
 * sendCheckIntegrationRequest enqueues the request, and the listener builds the report when a
 * reply or error comes back. createTorbeRelResult joins the status and recommendations from
 * collectIssues with the flag dump from buildStatusReport and the enabled module parameters from
 * describeExternalSdks.
 */
package torberel;

import android.util.Log;
import android.util.Pair;

import app.util.DeviceInfo;
import app.utils.AppInfo;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.ModuleManager;
import games.my.mrgs.internal.Reflection;
import games.my.mrgs.internal.integration.ExternalSDKVersionsInfo;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComplianceController {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an object that is only partly built.
     */
    public static volatile ComplianceController instance = null;

    /**
     * Keyed by the class passed to getModule, which fills it. All three report builders walk its
     * values, so every registered module adds to the report.
     */
    public final Map<Class<?>, MRGSModuleState> externalSdks = Collections.synchronizedMap(new HashMap<Class<?>, MRGSModuleState>());

    public String bundleId = "";
    /**
     * Stays null until a success response carries a map under "response". Report sections that
     * read it check for null first.
     */
    public Event serverChecks;
    public boolean mrgsInitialized;

    public boolean mrgsStartedInitialization;
    public boolean onStartCalled;
    public boolean onStopCalled;

    public boolean networkRequestCompletedSuccessfully;
    public boolean atLeastOneNetworkRequestCompleted;
    public boolean torbeRelNetworkRequestCompleted;

    public boolean userAuthorized;
    /**
     * Starts true and only markExternalSdksNotStarted clears it, so the SDK failure block in
     * collectIssues appears only after an explicit failure.
     */
    public boolean allExternalSdksStarted = true;
    public boolean initializationRepeated;
    /**
     * Empty means no failure was recorded; the failure override in requestTorbeRel sets
     * it.
     */
    public String networkFailureReason = "";
    /**
     * Entries are formatted as "name: message" by addSdkProblem. They are listed only when
     * allExternalSdksStarted is false.
     */
    public final List<String> sdkProblems = new ArrayList<String>();

    // Lazily creates the check module of the given class by its name and caches it
    public static <T> T getModule(Class<T> clazz){
        ComplianceController instance = getInstance();
        // This first read takes no class lock, so lookups of a module that already exists never
        // contend on the lock.
        MRGSModuleState module = instance.externalSdks.get(clazz);
        if (module == null) {
            synchronized (ComplianceController.class) {
                // check once more now we are in safe zone
                module = instance.externalSdks.get(clazz);
                if (module == null) {
                    // The created object is cast to MRGSModuleState, so a class that is not one
                    // fails here with ClassCastException.
                    module = (MRGSModuleState) Reflection.newDeclaredInstance(clazz.getName()).getInstance();
                    instance.externalSdks.put(clazz, module);
                }
            }
        }
        // Unchecked cast: the stored module is returned as T, so the caller's class must be the
        // type of the module that was created.
        return (T) module;
    }

    /**
     * Lazy singleton built with double-checked locking on the class object. getModule locks on the
     * same object, so creating a module and creating the singleton are serialized.
     */
    public static ComplianceController getInstance() {
        if(instance == null) {
            synchronized (ComplianceController.class) {
                if(instance == null) {
                    instance = new ComplianceController();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the instance so that concurrent calls do not corrupt the list. For example,
     * ("Ads", "not linked") stores "Ads: not linked".
     */
    public synchronized void addSdkProblem(String name, String message) {
        String problem = name + ": " + message;
        sdkProblems.add(problem);
    }

    /**
     * Only ever set to true. collectIssues uses it to tell "no traffic at all" apart from "traffic
     * but no server-check reply".
     */
    public void setAtLeastOneNetworkRequestCompleted() {
        atLeastOneNetworkRequestCompleted = true;
    }

    /**
     * Always answers through the callback (when it is not null): right away for the disabled and
     * cached cases, and later from the network listener otherwise.
     */
    public void checkIntegration(MRGServiceParams params, ModuleManager moduleManager, Consumer<MRGSTorbeRelResult> callback) {
        // 1. call only in debug environment
        if (!params.isDebuggable()) {
            // Outside debug mode the method returns a DISABLED result and never touches the
            // network or the flags.
            String msg = "checkIntegration failed. Please enable debug mode";
            Log.d("MRGService", msg);
            if (callback != null) {
                callback.accept(TorbeRelResult.create(MRGSTorbeRelResult.Status.DISABLED, msg));
            }
            return;
        }

        // The flag is set only by a successful response, so after one success later calls rebuild
        // the report from the current state without sending a new request.
        if (torbeRelNetworkRequestCompleted) {
            MRGSTorbeRelResult result = createTorbeRelResult(params);
            MRGSLog.d(result.getCheckResult());
            if (callback != null) {
                callback.accept(result);
            }
        } else {
            // The result is delivered asynchronously from requestTorbeRel's listener, not before
            // this call returns.
            requestTorbeRel(params, moduleManager, callback);
        }
    }

    /**
     * The status comes only from collectIssues. The other parts are informational text placed
     * around its recommendations.
     */
    public final MRGSTorbeRelResult createTorbeRelResult(MRGServiceParams params) {
        Pair<MRGSTorbeRelResult.Status, String> checkResult = collectIssues();
        String statusReport = buildStatusReport();
        String integrationInfo = checkResult.second;
        // The settings line relies on the params object's own string form.
        String settings = String.valueOf(params);
        String sdkSettings = describeExternalSdks();

        String format = "checkIntegration\n" +
                "---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n" +
                "MRGS integration check results: \n" + statusReport +
                "\n\n---------------------------------------------------------------------------\n" +
                "MRGS integration recommendations:\n" + integrationInfo +
                "---------------------------------------------------------------------------\n" +
                "\n" +
                "MRGS settings: \n" +
                "\t" + settings +
                "\n" +
                "\nMRGS external SDK settings: [\n" +
                "\t" + sdkSettings + "\n" +
                "]\n" +
                "---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n";

        return TorbeRelResult.create(checkResult.first, format);
    }

    public final String buildStatusReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nMRGService:");
        sb.append("\n\tversionName: 6.19.1");
        sb.append("\n\tversionCode: 11412");
        sb.append("\nBaseSettings:");
        sb.append("\n\tappID: ").append(AppInfo.getInstance().getBundleIdOverride());
        // The secret-like value is masked before it goes into the report, while the app ID just
        // above is printed as is.
        sb.append("\n\tappSecret: ").append(MRGSStringUtils.mask(AppInfo.getInstance().getBundleNameOverride()));
        sb.append("\n\tisTestDevice: ").append(DeviceInfo.isTestDevice2());
        // The device ID line is left out when the advertising ID is empty.
        if (!MRGSStringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            sb.append("\n\tdeviceID: ").append(MRGSDevice.getInstance().getAdvertisingId());
        }
        sb.append("\n\tbundleId: ").append(bundleId);
        sb.append("\nInitialisationProcess:");
        sb.append("\n\tmrgsStartedInitialization: ").append(mrgsStartedInitialization);
        sb.append("\n\tmrgsInitialized: ").append(mrgsInitialized);
        // Inverted so that true reads as good. For example, initializationRepeated=true prints
        // "initializationMethodCalledOnlyOnce: false".
        sb.append("\n\tinitializationMethodCalledOnlyOnce: ").append(!initializationRepeated);
        sb.append("\n\tonStartCalled: ").append(onStartCalled);
        sb.append("\n\tonStopCalled: ").append(onStopCalled);
        sb.append("\n\tadvertisingIdentifierCollected: ").append(MRGSDevice.getInstance().isAdvertisingIdSet());
        sb.append("\n\tallExternalSDKStarted: ").append(allExternalSdksStarted);
        sb.append("\nNetwork:");
        // A recorded failure reason overrides the success flag. For example, after an earlier
        // success followed by an error with message "timeout", the flag is still true but
        // "networkRequestCompletedSuccessfully: false" is printed.
        boolean failureIsEmpty = networkFailureReason == null || networkFailureReason.length() <= 0;
        sb.append("\n\tnetworkRequestCompletedSuccessfully: ").append(failureIsEmpty && networkRequestCompletedSuccessfully);
        sb.append("\n\tatLeastOneNetworkRequestCompleted: ").append(atLeastOneNetworkRequestCompleted);
        sb.append("\n\ttorbeRelNetworkRequestCompleted: ").append(torbeRelNetworkRequestCompleted);
        sb.append("\nUsers:");
        sb.append("\n\tuserAuthorizationSuccessful: ").append(userAuthorized);
        // The server-check section appears only after a success response that included a response
        // map.
        if (serverChecks != null) {
            sb.append("\nMRGSServerChecks:");
            sb.append("\n\tMRGSAppIdPlatformIsValid: ").append(serverChecks != null && !serverChecks.isAppIdInvalid());
            sb.append("\n\tPaymentsSecretAreUpToDate: ").append(serverChecks != null && !serverChecks.isPaymentsKeyMissing());
            sb.append("\n\tPaymentsSettingOnWebIsCorrect: ").append(serverChecks != null && serverChecks.getPaymentsSettingsError().length() == 0);
        }
        // Each module adds its own description. Modules that return an empty description are
        // skipped, so they add no blank lines.
        for (MRGSModuleState sdk : externalSdks.values()) {
            String info = sdk.describe();
            if (MRGSStringUtils.isNotEmpty(info)) {
                sb.append("\n").append(info);
            }
        }
        return sb.toString();
    }

    /**
     * Returns "<empty>" only when no module is registered. When modules exist but none is enabled
     * by default, the result is an empty string.
     */
    public final String describeExternalSdks() {
        Collection<MRGSModuleState> sdks = externalSdks.values();
        if (sdks.isEmpty()) {
            return "<empty>";
        }

        StringBuilder sb = new StringBuilder();
        for (MRGSModuleState sdk : sdks) {
            // Modules that are not enabled by default are left out of the parameter listing,
            // although buildStatusReport still describes them.
            if (!sdk.isEnabledByDefault()) {
                continue;
            }
            // The separator goes only between entries. For example, two enabled modules A and B
            // give "A,\n\tB".
            if (sb.length() > 0) {
                sb.append(",");
                sb.append("\n\t");
            }
            sb.append(sdk.describeParams());
        }
        return sb.toString();
    }

    /**
     * Builds recommendations by appending one line per problem. Status is PASSED only if nothing
     * at all was appended, so even the test-device notice alone yields FAILED.
     */
    public final Pair<MRGSTorbeRelResult.Status, String> collectIssues() {
        StringBuilder sdkInfo = new StringBuilder();
        // The two initialization checks return early with FAILED, because none of the later checks
        // mean anything before initialization has run.
        if (!mrgsStartedInitialization) {
            sdkInfo.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.\n");
            return new Pair<MRGSTorbeRelResult.Status, String>(MRGSTorbeRelResult.Status.FAILED, sdkInfo.toString());
        }

        if(!mrgsInitialized) {
            sdkInfo.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            return new Pair<MRGSTorbeRelResult.Status, String>(MRGSTorbeRelResult.Status.FAILED, sdkInfo.toString());
        }

        if(DeviceInfo.isTestDevice2()) {
            sdkInfo.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.\n");
        }

        if (initializationRepeated) {
            sdkInfo.append("Initialization method called more than once - you should call init method only once\n");
        }

        // There are three network outcomes: no request completed at all, traffic but no
        // server-check reply yet, or a server-check reply together with a success flag and an
        // empty failure reason.
        if (atLeastOneNetworkRequestCompleted) {
            if (torbeRelNetworkRequestCompleted) {
                // With a reply received, a non-empty failure reason still counts as a connection
                // failure. The reason is quoted when it is present.
                if (!networkRequestCompletedSuccessfully || MRGSStringUtils.isNotEmpty(networkFailureReason)) {
                    sdkInfo.append("Failed to connect to MRGS server. ");
                    if (MRGSStringUtils.isNotEmpty(networkFailureReason)) {
                        sdkInfo.append(String.format("Network failure reason: %s. Maybe, did you initialize MRGService with wrong appId or secret?\n", networkFailureReason));
                    } else {
                        sdkInfo.append("Unknown reason. Please, contact us.\n");
                    }
                }
            } else {
                sdkInfo.append("No response-based network requests was completed to MRGS server. Just now we've added a special response-based request to server. Please, call this method later, to see, if networking is correct.\n");
            }
        } else {
            sdkInfo.append("No network requests was completed to MRGS server, please, call this method later, to see, if networking is correct.\n");
        }

        if (!userAuthorized) {
            sdkInfo.append("User was not authorized! You MUST to authorize user by calling MRGSUsers#setUserId(<USER_ID>);.\n");
        }

        // Module warnings are appended as is, so a module with an empty warning adds nothing and
        // leaves PASSED possible.
        for (MRGSModuleState sdk : externalSdks.values()) {
            sdkInfo.append(sdk.getWarning());
        }

        // With no reply yet, or a reply whose body had no response map, the checks below are
        // replaced by one generic failure line.
        if (torbeRelNetworkRequestCompleted && serverChecks != null) {
            if (serverChecks.isAppIdInvalid()) {
                sdkInfo.append("MRGS appId is incorrect. Maybe you took it from IOS application. " +
                        "Please get valid appId from https://mrgs.my.games. Learn more: https://mrgs.my.games/Doc/ru/install/\n");
            }
            if (serverChecks.isPaymentsKeyMissing()) {
                sdkInfo.append("Payments validation key was not added to https://mrgs.my.games. " +
                    "We can't track payments without it. " +
                    "Please add a valid payments validation key in app settings at https://mrgs.my.games. " +
                    "Learn more: https://mrgs.my.games/Doc/ru/payments/environment-setting/#android\n");
            }
            if (MRGSStringUtils.isNotEmpty(serverChecks.getPaymentsSettingsError())) {
                sdkInfo.append("Payments settings of application at mrgs.my.games are incorrect: ").append(serverChecks.getPaymentsSettingsError()).append("\n");
            }
            // The bundle ID is compared only when the server sent one. An empty server value skips
            // the mismatch warning.
            if (MRGSStringUtils.isNotEmpty(serverChecks.getBundleId()) && !serverChecks.getBundleId().equals(bundleId)) {
                sdkInfo.append(String.format("BundleId doesn't match with MRGS console. Client has %s, but MRGS console has %s.",
                        bundleId, serverChecks.getBundleId())).append("\n");
            }
        } else {
            sdkInfo.append("Check integration request failed. Please check initialization params: MRGS APP_ID and MRGS SIGNATURE\n");
        }

        // The individual SDK problems are listed only under this failure. Problems recorded while
        // all SDKs started do not appear.
        if (!allExternalSdksStarted) {
            sdkInfo.append("Failed to start all external SDKs. Check linking of all external SDKs, which are enabled in MRGS settings.\n");
            if (!sdkProblems.isEmpty()) {
                sdkInfo.append("SDKs problems:").append("\n");
                for (String problem : sdkProblems) {
                    sdkInfo.append("\t- ").append(problem).append("\n");
                }
            }
        }

        // The status is computed before the pass message is appended, because appending first
        // would make the builder non-empty and turn every result into FAILED.
        MRGSTorbeRelResult.Status status = sdkInfo.length() == 0 ? MRGSTorbeRelResult.Status.PASSED : MRGSTorbeRelResult.Status.FAILED;
        if(sdkInfo.length() == 0) {
            sdkInfo.append("All checks have passed correctly.\n");
        }
        return new Pair<MRGSTorbeRelResult.Status, String>(status, sdkInfo.toString());
    }

    public void markInitializationRepeated() {
        initializationRepeated = true;
    }

    /**
     * The listener is registered before the request is sent, so it is already in place when the
     * response is dispatched under the "checkIntegration" action.
     */
    public final void requestTorbeRel(final MRGServiceParams params, final ModuleManager moduleManager, final Consumer<MRGSTorbeRelResult> callback) {
        MRGSTransferManager.DataLoadCallback listener = new MRGSTransferManager.DataLoadCallback() {

            @Override
            public void onLoadSuccess(String response, MRGSMap data) {
                networkRequestCompletedSuccessfully = true;
                torbeRelNetworkRequestCompleted = true;
                // A success clears any earlier failure reason, so it no longer overrides
                // networkRequestCompletedSuccessfully in the reports. The listener then removes
                // itself, so it handles a single reply.
                networkFailureReason = "";
                ((InternalMrgService) MRGService.getInstance()).removeActionListener("checkIntegration", this);
                // If the body does not parse, or has no response map, serverChecks keeps its
                // previous value and the report is still built and delivered.
                MRGSMap map = MRGSJson.mapWithString(response);
                if (map != null) {
                    Object responseData = map.get("response");
                    if (responseData instanceof MRGSMap) {
                        // The parsed server checks are stored for the reports and passed to the
                        // module manager so that modules can react to them.
                        serverChecks = Event.fromMap((MRGSMap) responseData);
                        moduleManager.onServerChecksReceived(serverChecks);
                    } else {
                        MRGSLog.error("MRGSTorbeRel request failed, cause response invalid: " + response);
                    }
                }
                MRGSTorbeRelResult result = createTorbeRelResult(params);
                MRGSLog.d(result.getCheckResult());
                if (callback != null) {
                    callback.accept(result);
                }
            }

            @Override
            public void onLoadError(MRGSMap data, String message, MRGSMap t) {
                // torbeRelNetworkRequestCompleted stays false here, so a later
                // checkIntegration call sends the request again.
                networkFailureReason = message;
                ((InternalMrgService) MRGService.getInstance()).removeActionListener("checkIntegration", this);
                // The error path builds the same report, which now shows the failure reason. No
                // server checks are stored on this path.
                MRGSTorbeRelResult result = createTorbeRelResult(params);
                MRGSLog.d(result.getCheckResult());
                if (callback != null) {
                    callback.accept(result);
                }
            }
        };

        ((InternalMrgService) MRGService.getInstance()).addActionListener("checkIntegration", listener);

        sendCheckIntegrationRequest(params, moduleManager);
    }

    /**
     * Read by collectIssues: without it, the report stops with a FAILED result for unfinished
     * initialization.
     */
    public void markMrgsInitialized() {
        mrgsInitialized = true;
    }

    /**
     * Without this flag, collectIssues stops at its first check with a FAILED result.
     */
    public void markInitializationStarted() {
        mrgsStartedInitialization = true;
    }

    /**
     * Recorded only for the status report. It does not affect the pass or fail result.
     */
    public void markOnStartCalled() {
        onStartCalled = true;
    }

    /**
     * Recorded only for the status report, like onStartCalled.
     */
    public void markOnStopCalled() {
        onStopCalled = true;
    }

    /**
     * The module manager gets to add to the event through onRequestReady before build is called,
     * so anything it adds is part of the enqueued request.
     */
    public final void sendCheckIntegrationRequest(MRGServiceParams params, ModuleManager moduleManager) {
        ErrorEvent2 event = ErrorEvent2.create(params.getPlatform().platformName);
        // The versions of the external SDKs go under the "sdks" key of the request.
        event.put("sdks", ExternalSDKVersionsInfo.getInstance().getExternalSdkVersions());

        moduleManager.onRequestReady(event);

        MRGSTransferManager.enqueueRequest(event.build());
    }

    /**
     * Compared with the bundle ID that the server returns in collectIssues, and printed in the
     * status report.
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * One-way: nothing sets the flag back to true, so a single failed start marks the whole run.
     */
    public void markExternalSdksNotStarted() {
        allExternalSdksStarted = false;
    }

    /**
     * Without this call, every report contains the unauthorized-user recommendation and so fails.
     */
    public void markUserAuthorized() {
        userAuthorized = true;
    }
}
