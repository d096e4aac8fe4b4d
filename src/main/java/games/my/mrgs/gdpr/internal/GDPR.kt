/*
 * Runs the GDPR consent-agreement flow: it decides whether an agreement must be shown, shows it
 * and records the user's answer. setup stores the project id and starts a compliance update;
 * showAgreement, shouldShowAgreement and onAgreementAccepted check setupDone and throw if setup
 * has not run. A show request runs on a background thread and can pass through the COPPA flow
 * first. checkAndShow then asks checkAndNotify for a show reason; checkAndNotify gets compliance
 * through checkCompliance, which falls back to the cache. For any reason other than NONE,
 * showWithOptions picks the file and builds ShowOptions, and showDialog opens the dialog and
 * stores acceptance through complianceController. Success and failure go to both onShowListener
 * and the optional consumer, which share appId, showParams, onlyEUEnabled and localizationLanguage
 * as state.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.content.Context
import android.util.Log
import app.utils.AppInfo
import games.my.mrgs.ccpa.MRGSCCPA as CCPAManager
import games.my.mrgs.ccpa.internal.MRGSCCPAImpl as CCPAImpl
import games.my.mrgs.coppa.internal.CoppaIml as COPPAImpl
import games.my.mrgs.gdpr.internal.ui.MRGSGDPRDialog as AgreementDialog
import games.my.mrgs.gdpr.internal.statistics.GDPREventManager as GdprEventManager
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.gdpr.MRGSGDPRShowReason.INITIAL
import games.my.mrgs.gdpr.MRGSGDPRShowReason.NONE
import games.my.mrgs.gdpr.MRGSGDPRShowReason.PUBLISHER_UPDATE
import games.my.mrgs.gdpr.MRGSGDPRShowReason.VERSION_UPDATE
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.MRGSGDRPShowResult.Reason.AGREEMENT_ACCEPTED
import games.my.mrgs.gdpr.MRGSGDRPShowResult.Reason.NOT_COMPLIANT
import games.my.mrgs.gdpr.MRGSGDRPShowResult.Reason.NO_AGREEMENT_UPDATES
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import games.my.mrgs.internal.InternalMrgService
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import app.util.Threads
import games.my.mrgs.utils.MRGSStreamUtils
class GDPR : MRGSGDPR() {
    /**
     * Set by setup, showDefaultAgreement and setUserHasAcceptedAgreement; checkAndShow,
     * showWithOptions, shouldShowAgreement and onAgreementAccepted read it with !!, so they throw
     * NullPointerException while it is still null.
     */
    private var appId: String? = null
    private var onShowListener: OnShowListener? = null
    /**
     * Becomes true only through setPublisherUpdateFile; showDefaultAgreement then keeps the
     * configured publisher file instead of replacing it with its own file name.
     */
    private var publisherUpdateFileSet = false
    /**
     * Passed to checkAndNotify as its ignoreEU argument. When true, a user who has not accepted
     * gets NONE if compliance says neither GDPR nor PIPA applies; when false, that user always
     * gets INITIAL.
     */
    private var onlyEUEnabled = true
    /**
     * Language key that showDefaultAgreement looks up among the asset localizations, falling back
     * to "en".
     */
    private var localizationLanguage: String = "en"
    /**
     * Set only at the end of a successful setup and read by checkSetup; it also makes repeated
     * setup calls return early.
     */
    private val setupDone = AtomicBoolean(false)
    /**
     * Default show parameters changed by the setters; showAgreement uses them when no params are
     * given, and showDefaultAgreement works on a copy.
     */
    private val showParams = MRGSGDPRShowParams()
    /**
     * Sends the open and accept agreement events and resends unsent ones in prepareCcpa.
     */
    private val storage: GdprEventManager = GdprEventManager()
    /**
     * Single source of acceptance state, agreed versions, publisher and cached compliance info; it
     * shares the event manager with this class.
     */
    private val complianceController = ComplianceManager(
        ComplianceStorage(), storage
    )

    override fun setBackgroundColor(red: Int, green: Int, blue: Int) {
        showParams.setBackgroundColor(red, green, blue)
    }

    override fun showAgreement(activity: Activity) {
        return showAgreement(activity, null, null)
    }

    /**
     * The three-component float overload uses full opacity, alpha 1f.
     */
    override fun setBackgroundColor(red: Float, green: Float, blue: Float) {
        showParams.setBackgroundColor(red, green, blue, 1f)
    }

    override fun showAgreement(activity: Activity, params: MRGSGDPRShowParams?) {
        return showAgreement(activity, params, null)
    }

    override fun setBackgroundColor(red: Float, green: Float, blue: Float, alpha: Float) {
        showParams.setBackgroundColor(red, green, blue, alpha)
    }

    override fun showAgreement(
        activity: Activity,
        consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
    ) {
        return showAgreement(activity, null, consumer)
    }

    /**
     * checkSetup runs on the caller's thread, so a missing setup throws right away instead of
     * inside the background task.
     */
    override fun showAgreement(
        activity: Activity,
        params: MRGSGDPRShowParams?,
        consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
    ) {
        checkSetup()
        Threads.executeInBackground {
            // Per-call params replace the defaults as a whole; they are not merged with
            // showParams.
            val finalParams = params ?: showParams
            // With the automatic COPPA flow on, the agreement check waits for the COPPA result. A
            // COPPA error ends the call and goes to both the listener and the consumer.
            if (finalParams.isAutomaticCOPPAFlowEnabled) {
                MRGSCOPPA.getInstance().showCoppaFlowIfNeed(
                    activity
                ) { coppaResult, coppaError ->
                    if (coppaError == null) {
                        Log.d(TAG, "Received COPPA result - $coppaResult")
                        checkAndShow(activity, finalParams, consumer)
                    } else {
                        Log.d(TAG, "Received COPPA error - $coppaError")
                        onShowListener?.onAgreementError(coppaError)
                        consumer?.accept(null, coppaError)
                    }
                }
            } else {
                checkAndShow(activity, finalParams, consumer)
            }
        }
    }

    /**
     * Shows the agreement with one file for the initial, update and publisher reasons alike,
     * unless a publisher file was set. Results reach only onShowListener, because checkAndShow is
     * called without a consumer.
     */
    private fun showDefaultAgreement(
        activity: Activity?,
        projectId: String,
        fileName: String
    ) {
        appId = projectId
        // A null activity is reported only to the listener; nothing else runs.
        if (activity == null) {
            val error = "showDefaultAgreementAtActivity failed, cause: " +
                    "Activity cannot be null"
            Log.e(TAG, error)
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }
        (CCPAManager.getInstance(activity) as CCPAImpl).fetchCountyIfNeeded(activity, projectId)
        // Languages are indexed by name, and a later duplicate entry overwrites an earlier one.
        // For example, with "de" requested and only "en" and "fr" present, the "en" entry is
        // chosen. If neither exists, localization stays null and showWithOptions looks one up
        // itself.
        val localizations = getLocalizations(activity)
        val mapper = HashMap<String, MRGSGDPRLocalization>()
        for (localization in localizations) {
            mapper[localization.language] = localization
        }
        val localization = mapper[localizationLanguage] ?: mapper["en"]
        // Works on a copy so the file names set here do not leak into showParams for later
        // showAgreement calls.
        val params = showParams.copy()
        params.setInitialAgreementFile(fileName)
        params.setUpdateAgreementFile(fileName)
        params.setPublisherUpdateFile(if (publisherUpdateFileSet) showParams.publisherUpdateFile else fileName)
        params.localization = localization
        checkAndShow(activity, params)
    }

    private fun showWithOptions(
        activity: Activity,
        params: MRGSGDPRShowParams,
        reason: MRGSGDPRShowReason,
        agreement: MRGSGDPRAgreement?,
        compliance: ComplianceInfo?,
        consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
    ) {
        // Whether advertising was already accepted feeds into which agreement file is chosen for
        // the reason.
        val isAdvertisingAccepted = complianceController.isAdvertisingAccepted(activity)
        val fileName = AgreementUtils.getShowFileName(params, reason, agreement, isAdvertisingAccepted)
        // A missing file name ends the flow with an error before any dialog or event is sent.
        if (fileName.isNullOrEmpty()) {
            val errorMsg = "File name can't be null or empty: $fileName"
            Log.e(TAG, "#showAgreement failed, cause: $errorMsg")
            val error = MRGSError(-1, errorMsg)
            onShowListener?.onAgreementError(error)
            consumer?.accept(null, error)
            return
        }
        // An explicit localization in params wins; otherwise one is looked up from the asset list.
        val localization = params.localization ?: findLocalization(getLocalizations(activity))
        val mrgService = MRGService.getInstance() as InternalMrgService
        val apiUrls = mrgService.storage
        // The host is passed only when the service is not using a custom host; in the other case
        // ShowOptions gets null.
        val host = if (!apiUrls.isCustomHost) apiUrls.host else null
        // A missing compliance gives an empty publisher string.
        val options = ShowOptions(
            appId!!,
            fileName,
            compliance?.publisher ?: "",
            params.backgroundColor,
            params.isExternalLinksInWebViewAllowed,
            host,
            localization?.let { Localization(it.toJson()) }
        )
        showDialog(activity, options, compliance, consumer)
    }

    /**
     * The consumer defaults to null so showDefaultAgreement can reuse this path and report only
     * through the listener.
     */
    private fun checkAndShow(
        activity: Activity,
        params: MRGSGDPRShowParams,
        consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>? = null
    ) {
        checkAndNotify(
            activity, appId!!, onlyEUEnabled
        ) { reason, agreement ->
            if (reason == MRGSGDPRShowReason.NONE) {
                val result = if (hasAcceptedAgreement(activity)) {
                    Log.d(TAG, "#showAgreement: No need to show agreement, cause: All up-to-date.")
                    ShowResult(NO_AGREEMENT_UPDATES)
                } else {
                    Log.d(TAG, "#showAgreement: No need to show agreement, cause: User is not under GDPR.")
                    ShowResult(NOT_COMPLIANT)
                }
                onShowListener?.onAgreementAccepted(result)
                consumer?.accept(result, null)
            } else {
                // Compliance is read again from complianceController, which checkCompliance has
                // just updated or left at its cached value.
                val compliance = complianceController.getCompliance(activity)
                Log.d(TAG, "#showAgreement with reason: $reason and compliance: $compliance")
                showWithOptions(activity, params, reason!!, agreement, compliance, consumer)
            }
        }
    }

    private fun showDialog(
        activity: Activity,
        options: ShowOptions,
        compliance: ComplianceInfo?,
        consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
    ) {
        // A finishing or destroyed activity cannot host the dialog, so this returns an error
        // before any event is sent.
        if (activity.isFinishing || activity.isDestroyed) {
            val errorMessage = "Couldn't attach an agreement window to dying Activity: $activity"
            Log.d(TAG, errorMessage)
            val error = MRGSError(-1, errorMessage)
            onShowListener?.onAgreementError(error)
            consumer?.accept(null, error)
            return
        }
        // Any exception from the asset check, the event send or the dialog show is turned into an
        // MRGSError for both listener and consumer.
        try {
            activity.assertAssetExists(options.fileName)
            val projectId = options.projectId
            // The version is captured before the dialog opens, so acceptance records the version
            // that was shown.
            val agreementVersion = complianceController.getAgreementVersion(activity)
            val publisher = compliance?.publisher
            // The open event is sent before the dialog is shown, whatever the user answers.
            storage.sendOpenAgreementEvent(projectId, agreementVersion)
            Log.d(TAG, "#show dialog with options: $options")
            AgreementDialog.show(activity, options, object : GDPRDialogResultReceiver() {
                override fun onDialogResult(isAccepted: Boolean, withAdvertising: Boolean) {
                    Log.d(
                        TAG,
                        "MRGSGDPDialog#onAgreementAccepte: isAccepted: $isAccepted, withAdvertising: $withAdvertising"
                    )
                    if (isAccepted) {
                        // Advertising consent only grows. For example, withAdvertising false with
                        // an earlier advertising acceptance still stores true.
                        val advertising =
                            withAdvertising || complianceController.isAdvertisingAccepted(
                                activity
                            )
                        complianceController.setAgreedVersion(
                            activity, agreementVersion, publisher, advertising
                        )
                        // Without compliance info, the country comes from the device's default
                        // locale.
                        val country = compliance?.country ?: Locale.getDefault().country
                        storage.sendAcceptAgreementEvent(projectId, agreementVersion, country, advertising)
                        val result = ShowResult(
                            AGREEMENT_ACCEPTED, getAcceptedAgreement(activity)
                        )
                        onShowListener?.onAgreementAccepted(result)
                        consumer?.accept(result, null)
                    } else {
                        // A declined dialog is reported as an error with the message "Canceled",
                        // not as a result.
                        val cancel = MRGSError(-1, "Canceled")
                        onShowListener?.onAgreementError(cancel)
                        consumer?.accept(null, cancel)
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "#showAgreement failed, cause: ${e.message}", e)
            val errorMsg = "Couldn't showAgreement cause: ${e.message}"
            val error = MRGSError(-1, errorMsg)
            onShowListener?.onAgreementError(error)
            consumer?.accept(null, error)
        }
    }


    /**
     * Reports whether the user falls under GDPR. It returns silently without calling status when
     * activity or projectId is missing.
     */
    fun checkIfUserGetsUnderGDPR(
        activity: Activity?,
        projectId: String?,
        status: MRGSGDPRAsyncStatus?
    ) {
        InternalMrgService.setAppContext(activity)
        if (activity == null || projectId.isNullOrEmpty()) {
            Log.d(TAG, "#checkIfUserGetsUnderGDPR failed, cause: activity - $activity, project - $projectId")
            return
        }
        (CCPAManager.getInstance(activity) as CCPAImpl).fetchCountyIfNeeded(activity, projectId)
        // With a null status no compliance check is made; only the country fetch runs.
        status?.let { statusObject ->
            checkCompliance(activity, projectId) { compliance ->
                Log.d(TAG, "#checkIfUserGetsUnderGDPR result: $compliance")
                // Unknown compliance counts as under GDPR: null gives true, and known info gives
                // its isUnderGDPR flag.
                statusObject.onAsyncStatus(compliance == null || compliance.isUnderGDPR)
            }
        }
    }

    /**
     * Only the default showParams get the flag; params passed to showAgreement carry their own
     * setting.
     */
    override fun enableAutomaticCOPPAFlow(appId: String, appSecret: String) {
        showParams.setAutomaticCOPPAFlowEnabled(true)
        MRGSCOPPA.getInstance().setUp(appId, appSecret)
    }

    override fun getAcceptedAgreement(context: Context): MRGSGDPRAcceptedAgreement? {
        return complianceController.getAcceptedAgreement(context)
    }

    override fun getAgreedVersion(context: Context): Int {
        return complianceController.getAgreedVersion(context)
    }

    override fun getAgreementTime(context: Context): Int {
        return complianceController.getAgreementTime(context).toInt()
    }

    override fun getCurrentCCPAUserPreference(activity: Activity): Int {
        return CCPAManager.getInstance(activity).getCCPAUserPreference()
    }

    /**
     * A missing or empty asset gives an empty list. An entry that fails to parse is skipped, so
     * the list can be partial.
     */
    override fun getLocalizations(context: Context): List<MRGSGDPRLocalization> {
        val result = ArrayList<MRGSGDPRLocalization>()
        try {
            val inputStream = context.assets.open(MRGSGDPR_LANGS_JSON)
            val json = MRGSStreamUtils.streamToString(inputStream)
            if (json.isNullOrEmpty()) {
                throw IllegalStateException("Localization json is empty.")
            }
            val jsonArray = JSONArray(json)
            val count = jsonArray.length()
            for (i in 0 until count) {
                try {
                    val jsonObject = jsonArray.getJSONObject(i)
                    result.add(MRGSGDPRLocalization(jsonObject))
                } catch (e: Exception) {
                    Log.e(TAG, "Couldn't parse localization, cause: ${e.message}", e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Couldn't open localizations: $MRGSGDPR_LANGS_JSON", e)
        }
        return result
    }

    /**
     * Entries with an empty language name are left out.
     */
    override fun getSupportedLocalizations(context: Context): List<String> {
        return getLocalizations(context).asSequence()
            .map { it.language }
            .filter { it.isNotEmpty() }
            .toList()
    }

    /**
     * The network result wins. With no result, the cached compliance is used, and the callback may
     * still receive null. The error is only logged.
     */
    fun checkCompliance(
        context: Context,
        projectId: String,
        callback: Consumer<ComplianceInfo?>
    ) {
        complianceController.update(context, projectId) { info, error ->
            var result: ComplianceInfo? = info
            if (error != null) {
                Log.d(TAG, "Couldn't get compliance info cause: ${error.message}", error)
            }
            if (result == null) {
                Log.w(TAG, "Couldn't get compliance info from the internet. Looking for cache.")
                result = complianceController.getCompliance(context)
                if (result == null) {
                    Log.w(TAG, "Couldn't get compliance info from the cache.")
                }
            }
            Log.d(TAG, "#checkCompliance result: $result")
            callback.accept(result)
        }
    }

    private fun checkSetup() {
        if (!setupDone.get()) {
            throw IllegalStateException("Setup must be called before call this method")
        }
    }

    fun getAgreement(context: Context): MRGSGDPRAgreement? {
        return complianceController.getAgreement(context)
    }

    /**
     * Requires setup; stores acceptance of the current agreement for the stored appId.
     */
    override fun onAgreementAccepted(context: Context, agreementReceived: Boolean) {
        checkSetup()
        complianceController.acceptCurrentAgreement(context, appId!!, agreementReceived)
    }

    override fun onlyEU(isEnabled: Boolean) {
        onlyEUEnabled = isEnabled
    }

    override fun openLinkInWebView(context: Context, title: String?, url: String) {
        MRGSWebViewActivity.start(context, title, url)
    }

    fun hasAcceptedAgreement(context: Context): Boolean {
        return complianceController.hasAcceptedAgreement(context)
    }

    fun needsVersionUpdate(context: Context): Boolean {
        return complianceController.hasNewAgreementVersion(context)
    }

    fun needsPublisherUpdate(context: Context): Boolean {
        return complianceController.hasNewPublisher(context)
    }

    /**
     * CCPA and COPPA are reset only when their instances are the concrete implementations; the
     * agreement data is always reset.
     */
    override fun resetModule(context: Context) {
        val ccpaManager = CCPAManager.getInstance()
        if (ccpaManager is CCPAImpl) {
            ccpaManager.reset(context)
        }
        val coppa = MRGSCOPPA.getInstance()
        if (coppa is COPPAImpl) {
            coppa.reset()
        }
        complianceController.resetAgreement(context)
    }

    /**
     * Resends unsent events first. The id falls back to the bundle id override when appId is null
     * or empty, and no fetch happens if both are empty.
     */
    fun prepareCcpa(activity: Activity) {
        storage.resendUnsentEvents()
        val appId = appId?.takeUnless { it.isEmpty() } ?: AppInfo.getInstance().getBundleIdOverride()
        if (!appId.isNullOrEmpty()) {
            (CCPAManager.getInstance(activity) as CCPAImpl).fetchCountyIfNeeded(activity, appId)
        }
    }

    /**
     * A null delegate clears the listener; any other delegate is wrapped in an adapter.
     */
    override fun setDelegate(delegate: MRGSGDPRDelegate?) {
        setOnShowListener(delegate?.let { ShowListenerAdapter(it) })
    }

    override fun setLocalizationLanguage(language: String?) {
        // Null or empty input resets the language to "en".
        localizationLanguage = language?.takeIf { it.isNotEmpty() } ?: "en"
    }

    override fun setOnShowListener(listener: OnShowListener?) {
        onShowListener = listener
    }

    /**
     * The flag is set even for a null file name, so showDefaultAgreement will use that null
     * instead of its own file.
     */
    override fun setPublisherUpdateFile(fileName: String?) {
        publisherUpdateFileSet = true
        showParams.setPublisherUpdateFile(fileName)
    }

    override fun setUseWebViewForExternalLinks(useWebView: Boolean) {
        showParams.setUseWebViewForExternalLinks(useWebView)
    }

    override fun setUserChangedCCPAPreferences(activity: Activity, preferences: Int) {
        CCPAManager.getInstance(activity).setCCPAUserPreference(preferences)
    }

    /**
     * appId is stored even when shouldSave is false; only the acceptance write depends on
     * shouldSave.
     */
    override fun setUserHasAcceptedAgreement(
        context: Context,
        hasAccepted: Boolean,
        shouldSave: Boolean,
        appId: String
    ) {
        this.appId = appId
        if (shouldSave) {
            complianceController.acceptCurrentAgreement(context, appId, hasAccepted)
        }
    }

    /**
     * Blank id or secret throws IllegalArgumentException on every call. After the first successful
     * call, later calls return without changing appId.
     */
    override fun setup(context: Context, projectId: String, projectSecret: String) {
        require(projectId.isNotEmpty()) {
            "ProjectId cannot be null or empty"
        }
        require(projectSecret.isNotEmpty()) {
            "ProjectSecret cannot be null or empty"
        }
        if (setupDone.get()) {
            return
        }
        appId = projectId
        InternalMrgService.setAppContext(context)
        MRGSCOPPA.getInstance().setUp(projectId, projectSecret)
        // Starts a compliance update with no callback; setupDone is set right after, without
        // waiting for the update.
        complianceController.update(context, projectId)
        setupDone.set(true)
    }


    override fun shouldShowAgreement(
        activity: Activity,
        callback: BiConsumer<MRGSGDPRShowReason?, MRGSGDPRAgreement?>
    ) {
        checkSetup()
        // Both this local and the call below read appId; after checkSetup has passed it has been
        // set by setup.
        val projectId = appId!!
        (CCPAManager.getInstance(activity) as CCPAImpl).fetchCountyIfNeeded(activity, projectId)
        checkAndNotify(activity, appId!!, onlyEUEnabled, callback)
    }

    /**
     * True when the stored CCPA preference equals 1 or the user is under CCPA.
     */
    override fun shouldShowCCPAButton(activity: Activity): Boolean {
        val ccpaManager = CCPAManager.getInstance(activity)
        return ccpaManager.getCCPAUserPreference() == 1 || ccpaManager.isUnderCCPA()
    }

    /**
     * Uses the given appId and ignoreEU instead of the stored values, and does not require setup.
     */
    override fun shouldShowGDPR(
        activity: Activity,
        appId: String,
        ignoreEU: Boolean,
        callback: MRGSGDPRAsyncStatus?
    ) {
        InternalMrgService.setAppContext(activity)
        (CCPAManager.getInstance(activity) as CCPAImpl).fetchCountyIfNeeded(activity, appId)
        callback?.let { status ->
            checkAndNotify(activity, appId, ignoreEU) { reason, agreement ->
                Log.d(TAG, "#shouldShowGDPR: reason - $reason, agreement - $agreement")
                // Any reason other than NONE, including the update reasons, counts as needing to
                // show.
                val result = reason != NONE
                status.onAsyncStatus(result)
            }
        }
    }

    /**
     * Reads the COPPA flag from the default showParams. A COPPA error reaches only the listener.
     */
    override fun showAgreementAtActivity(activity: Activity, appId: String, filePath: String) {
        InternalMrgService.setAppContext(activity)
        Threads.executeInBackground {
            if (showParams.isAutomaticCOPPAFlowEnabled) {
                MRGSCOPPA.getInstance().showCoppaFlowIfNeed(
                    activity
                ) { coppaResult, coppaError ->
                    if (coppaError == null) {
                        Log.d(TAG, "Received COPPA result - $coppaResult")
                        showDefaultAgreement(activity, appId, filePath)
                    } else {
                        Log.d(TAG, "Received COPPA error - $coppaError")
                        onShowListener?.onAgreementError(coppaError)
                    }
                }
            } else {
                showDefaultAgreement(activity, appId, filePath)
            }
        }
    }

    /**
     * Passes an empty file path, so every agreement file in showDefaultAgreement is set to an
     * empty name.
     */
    override fun showDefaultAgreementAtActivity(activity: Activity?, appId: String) {
        if (activity == null) {
            val error = "showDefaultAgreementAtActivity failed, cause: " +
                    "Activity cannot be null"
            Log.e(TAG, error)
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }
        InternalMrgService.setAppContext(activity)
        showAgreementAtActivity(activity, appId, "")
    }

    /**
     * Uses the same appId fallback as prepareCcpa and skips the update when no id is available.
     */
    fun refreshCompliance(activity: Activity) {
        val appId = appId?.takeUnless { it.isEmpty() } ?: AppInfo.getInstance().getBundleIdOverride()
        if (!appId.isNullOrEmpty()) {
            complianceController.update(activity, appId, 3)
        }
    }

    /**
     * Turns acceptance state and compliance into a show reason and an agreement for the consumer.
     */
    private fun checkAndNotify(
        context: Context,
        projectId: String,
        ignoreEU: Boolean,
        consumer: BiConsumer<MRGSGDPRShowReason?, MRGSGDPRAgreement?>
    ) {
        checkCompliance(context, projectId) {
            // A returning user is checked for changes: no compliance gives NONE; otherwise a
            // publisher change is checked first, then a new version.
            if (complianceController.hasAcceptedAgreement(context)) {
                Log.d(TAG, "#shouldShowInternal user has accepted agreement.")
                if (it == null) {
                    consumer.accept(NONE, null)
                    Log.d(TAG, "#shouldShowInternal return: NONE")
                    return@checkCompliance
                }
                val agreement = Agreement(it)
                // The publisher check comes first. If both the publisher and the version changed,
                // the answer is PUBLISHER_UPDATE.
                if (complianceController.hasNewPublisher(context)) {
                    Log.d(
                        TAG,
                        "#shouldShowInternal return: PUBLISHER_UPDATE, agreement: $agreement"
                    )
                    consumer.accept(PUBLISHER_UPDATE, agreement)
                } else if (complianceController.hasNewAgreementVersion(context)) {
                    consumer.accept(
                        VERSION_UPDATE, agreement
                    )
                    Log.d(
                        TAG,
                        "#shouldShowInternal return: VERSION_UPDATE, agreement: $agreement"
                    )
                } else {
                    consumer.accept(
                        NONE, null
                    )
                    Log.d(TAG, "#shouldShowInternal return: NONE")
                }
            } else {
                Log.d(TAG, "#shouldShowInternal user has never accepted agreements.")
                // For a new user, the cached agreement goes with every reason, NONE included.
                val agreement: MRGSGDPRAgreement? = complianceController.getAgreement(context)
                // With ignoreEU false, INITIAL is returned whatever the compliance says.
                if (!ignoreEU) {
                    Log.d(TAG, "#shouldShowInternal with ignore EU return: INITIAL, agreement: $agreement")
                    consumer.accept(INITIAL, agreement)
                } else if (it != null && !it.isUnderGDPR && !it.isUnderPIPA) {
                    // Compliance info is known and the user is under neither GDPR nor PIPA
                    Log.d(TAG, "#shouldShowInternal return: NONE, agreement: $agreement")
                    consumer.accept(NONE, agreement)
                } else {
                    // Unknown compliance, or a user under GDPR or PIPA, gets INITIAL.
                    Log.d(TAG, "#shouldShowInternal under GDPR return: INITIAL, agreement: $agreement")
                    consumer.accept(INITIAL, agreement)
                }
            }
        }
    }

    /**
     * Only changes the default showParams.
     */
    override fun withAdvertising(withAdvertising: Boolean) {
        showParams.withAdvertising(withAdvertising)
    }
}

private const val TAG = "MRGSGDPR"
/**
 * Asset that getLocalizations reads as a JSON array of localization objects.
 */
private const val MRGSGDPR_LANGS_JSON = "mrgsgdpr_langs.json"
