/*
 * Connects the game's game-center interface to Google Play Games Services: sign-in (silent and
 * interactive), player identity, achievements, leaderboards, the settings screen, cloud save
 * snapshots, the in-app review flow and the advertising id. Most public operations first check, in
 * order, that services are available (mIsSupported), that the sign-in client exists (checkHelper)
 * and that a player is logged in. They then call a Games client built from the last signed-in
 * account and return before its asynchronous Task completes. Results meant for the game are posted
 * with runInGameThread to static AMTRoot callbacks, along with the caller's callback address.
 * Interactive sign-in and the Games screens report back through onActivityResult, which the
 * hosting activity must forward, and mUIVisible allows one such screen at a time. A persisted flag
 * records whether the last manual sign-in was cancelled, and while it is set a silent sign-in does
 * not fall back to the interactive screen.
 */
package com.evriren.game_center;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;

public class GameCenter_impl_google implements GameCenter_impl_base
{
    /**
     * Fetches the advertising id on a background thread and hands it to the listener on the main
     * thread. The listener gets an empty string when there is no activity, when ad tracking is
     * limited, when the lookup throws, or when the task is cancelled.
     */
    public static class AdvertisingIdTask extends AsyncTask<Void, Void, String>
    {
        public GameCenter.AdvertisingIdListener listener;

        public AdvertisingIdTask(GameCenter.AdvertisingIdListener listener)
        {
            this.listener = listener;
        }

        public String fetchAdvertisingId(Void... params)
        {
            // The empty string is the result on every path that does not yield an id: no activity,
            // limited ad tracking, or any exception.
            String ret = "";
            try
            {
                AMTActivity activity = AMTActivity.get();
                if (activity != null)
                {
                    // getAdvertisingIdInfo blocks while it queries Play services, which is why
                    // this runs from doInBackground and not on the caller's thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                    // When the user has limited ad tracking, the id is withheld and the result
                    // stays empty.
                    if (info.isLimitAdTrackingEnabled() == false)
                    {
                        ret = info.getId();
                    }
                }
            }
            catch (Exception e)
            {
                AMTActivity.log(TAG, "Fail to get advertising id: " + e.toString());
            }

            return ret;
        }

        public void deliverResult(String result)
        {
            if (listener != null)
                listener.onGotAdvertisingId(result);
        }

        /**
         * Left empty because the task never publishes progress.
         */
        public void handleProgress(Void... values)
        {

        }

        @Override
        public String doInBackground(Void... params)
        {
            return fetchAdvertisingId(params);
        }

        @Override
        public void onPostExecute(String result)
        {
            deliverResult(result);
        }

        @Override
        public void onProgressUpdate(Void... values)
        {
            handleProgress(values);
        }

        /**
         * Runs instead of onPostExecute when loadAdvertisingId cancels the task after its timeout.
         * It is then the only delivery, so the listener still gets exactly one answer, an empty
         * string.
         */
        @Override
        public void onCancelled()
        {
            if (listener != null)
                listener.onGotAdvertisingId("");
        }
    }

    /**
     * Log tag shared by the outer class and by the nested advertising id task.
     */
    protected static final String TAG = "GameCenter";

    // Request codes are used as an ID to associate the results received in an
    // activity. If an activity that is opened for a result returns a result,
    // the request code will help decide which activity’s result is returned and
    // to identify the type of the result.
    private static final int REQUEST_AVAILABILITY_ERROR = 12013;
    private static final int REQUEST_SIGN_IN = 12014;
    private static final int REQUEST_SETTINGS = 12015;
    private static final int REQUEST_ACHIEVEMENTS = 12016;
    private static final int REQUEST_LEADERBOARDS = 12017;

    /**
     * Shared preferences key for the cancelled-sign-in flag. updateLastManualLoginCancelled reads
     * it and setLastManualLoginCancelled writes it.
     */
    private static final String LOGIN_CANCELLED_KEY = "LastLoginCancelled";

    /**
     * Created lazily by checkHelper and reused afterwards. It stays null until the first
     * successful call.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set to true only once the current player's id and display name both come back non-empty.
     * onSigninCancelled and onSigninFailed clear it.
     */
    private boolean mIsLoggedIn = false;
    /**
     * Result of the latest availability check, recomputed in the constructor and on every
     * onResume. While false, nearly every Games operation returns false at once.
     */
    private boolean mIsSupported = false;
    private String mPlayerName = "";
    private String mPlayerId = "";

    /**
     * Zero means nobody is notified. onLoggedInStatusChanged then skips the callback and leaves
     * the persisted cancel flag untouched.
     */
    private long mLoggedInStatusCallbackAddress = 0;
    /**
     * Nonzero while an achievements load is in flight. loadAchievements refuses to start another
     * load until onLoadAchievementsResult delivers the result and resets it to zero.
     */
    private long mLoadAchievementsCompleteCallbackAddress = 0;
    /**
     * Reloads still allowed when the service returns stale data. loadAchievements sets it to 3, so
     * one request makes at most four load calls.
     */
    private int mLoadAchievementsAttemptsCount = 0;

    /**
     * Frozen copies from the last load, which stay valid after the buffer is released.
     * updateAchievementProgress reads them to find step totals. It is null until the first
     * loadAchievements call.
     */
    private ArrayList<Achievement> mLoadedAchievements = null;

    /**
     * True from the moment a Games screen intent is requested until onActivityResult receives that
     * screen's request code, or until launching the screen fails.
     */
    private boolean mUIVisible = false;
    /**
     * Records whether the latest loginImpl call was silent. handleSignInResult reads it to decide
     * whether SIGN_IN_REQUIRED should fall back to the interactive screen.
     */
    private boolean mIsSilentLoginingIn = false;
    /**
     * In-memory copy of the persisted flag, so sign-in results can consult it without reading
     * preferences.
     */
    private boolean mLastManualLoginWasCancelled = false;

    /**
     * When true, checkHelper also requests the Drive app-folder scope that snapshot saves need.
     */
    private boolean mFeatureSaveGames = false;

    /**
     * The order matters here. Availability is checked first, then the cancel flag is loaded, then
     * state is restored from any cached account. At construction mLoggedInStatusCallbackAddress is
     * still zero, so a restore that fails or succeeds changes state without calling the game back.
     */
    public GameCenter_impl_google(boolean featureSaveGames)
    {
        mFeatureSaveGames = featureSaveGames;

        AMTActivity activity = AMTActivity.get();
        // Without an activity the constructor keeps only the save-games flag and mIsSupported
        // stays false, so every operation guarded by it returns false.
        if (activity == null)
        {
            return;
        }

        // check service is available
        checkAvailability(true);

        // update cached value
        updateLastManualLoginCancelled();

        // fill state with last account info
        if (mIsSupported)
        {
            // With no cached account, onGoogleAccountChanged receives null and goes straight to
            // onSigninFailed. That resets identity to empty strings and leaves mIsLoggedIn false.
            try
            {
                // Initially, there is no Google Sign In account.
                // lastAccount will be null.
                // There is need to check for null before proceeding.
                onGoogleAccountChanged(GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext()));

                // Looked up again through the activity so Games popups can be attached to the main
                // view when the player was already signed in. onGoogleAccountChanged repeats this
                // once the player info arrives.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                if (account != null && activity.getMainView() != null)
                {
                    GamesClient games = Games.getGamesClient(activity, account);
                    games.setViewForPopups(activity.getMainView());
                }
            }
            catch (Exception e)
            {
                AMTActivity.log(TAG, "Exception occured while get last signed in account in Google Play Services: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Sets mIsSupported from isGooglePlayServicesAvailable. With showUi set, the three resolvable
     * statuses (missing, update required, disabled) show the Play services error dialog so the
     * user can install, update or enable services. Other failure codes are only logged. Any
     * exception, including the one thrown when there is no activity, sets mIsSupported to false.
     * The dialog reports back with REQUEST_AVAILABILITY_ERROR, which onActivityResult ignores.
     */
    private void checkAvailability(boolean showUi)
    {
        try
        {
            AMTActivity activity = AMTActivity.get();

            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext());
            mIsSupported = (status == ConnectionResult.SUCCESS);
            if (mIsSupported == false && showUi)
            {
                AMTActivity.log(TAG, "Game Center is not available! Result is " + status);

                if (status == ConnectionResult.SERVICE_MISSING ||
                    status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                    status == ConnectionResult.SERVICE_DISABLED)
                {
                    Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, REQUEST_AVAILABILITY_ERROR);
                    dialog.show();
                }
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while check Google Play Services for availability: " + e.getLocalizedMessage());
            mIsSupported = false;
        }
    }

    /**
     * Builds the sign-in client once and returns true immediately on later calls. Because the
     * client is cached, the scopes chosen at the first successful call apply for the object's
     * lifetime. It returns false when there is no activity or when building the client throws.
     */
    private boolean checkHelper()
    {
        if (mGoogleSignInClient != null)
        {
            return true;
        }

        AMTActivity activity = AMTActivity.get();
        if (activity == null)
        {
            return false;
        }

        try
        {
            // DEFAULT_GAMES_SIGN_IN supplies the Games scopes. The app-folder scope is added only
            // for saved games.
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            if (mFeatureSaveGames)
            {
                builder = builder.requestScopes(Drive.SCOPE_APPFOLDER);
            }

            GoogleSignInOptions signInOptions = builder.build();

            mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions);

            return true;
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to create GMS Helper, exception is " + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Builds a snapshots client for the last signed-in account. It returns null when building
     * throws, for example when there is no activity and getApplicationContext fails.
     */
    private SnapshotsClient getSnapshotsClient()
    {
        try
        {
            AMTActivity activity = AMTActivity.get();
            return Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext()));
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Error while obtaining snapshot client, error: " + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Routes every sign-in outcome. A cancelled task calls onSigninCancelled and a success calls
     * onGoogleAccountChanged, which still has to load the player before login counts. For an
     * ApiException, a silent attempt that got SIGN_IN_REQUIRED falls back to the interactive
     * screen unless the last manual sign-in was cancelled. Otherwise SIGN_IN_CANCELLED counts as a
     * cancellation, and every other code is logged and reported as a failure.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            if (completedTask.isCanceled())
            {    
                onSigninCancelled();
            }
            else
            {
                // getResult with ApiException.class rethrows the task's ApiException for a failed
                // task, which sends failures into the catch block below.
                GoogleSignInAccount acc = completedTask.getResult(ApiException.class);
                onGoogleAccountChanged(acc);
            }
        }
        catch (ApiException e)
        {
            // For example, a silent login with no cached account gets SIGN_IN_REQUIRED and calls
            // loginImpl(false), which opens the sign-in screen. loginImpl(false) also clears
            // mIsSilentLoginingIn, so a SIGN_IN_REQUIRED from that interactive attempt takes the
            // else branch instead of reopening the screen.
            if (mIsSilentLoginingIn && e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_REQUIRED)
            {
                if (mLastManualLoginWasCancelled == false)
                {
                    loginImpl(false);
                    return;
                }
            }
            else
            {
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                {
                    onSigninCancelled();
                    return;
                }
                
                AMTActivity.log(TAG, "signInResult:failed, exception: " + e.getLocalizedMessage());
            }

            // Reached when a silent attempt needs sign-in but the user cancelled last time, and
            // for every error code other than cancellation.
            onSigninFailed();
        }
    }

    /**
     * Logs the outcome and posts the contents to the game thread. The success flag only affects
     * the log: the game receives contents, which stay null on every failure path of loadData.
     * Nothing is delivered when there is no activity.
     */
    private void handleSnapshotLoadResult(boolean success, final byte[] contents, final String name, Exception error, final long callbackAddress)
    {
        if (success)
        {
            AMTActivity.log(TAG, "Successfuly load snapshot with name '" + name + "'");
        }
        else
        {
            AMTActivity.log(TAG, "Fail to load snapshot with name '" + name + "'" + ", exception: " + (error != null ? error.getLocalizedMessage() : "null"));
        }

        final AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.runInGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onGameCenterLoadGameFinished(contents, name, callbackAddress);
                }
            });
        }
    }

    /**
     * Same as the load variant, but the game thread receives the success flag itself. Nothing is
     * delivered when there is no activity.
     */
    private void handleSnapshotSaveResult(final boolean success, final String name, Exception error, final long callbackAddress)
    {
        if (success)
        {
            AMTActivity.log(TAG, "Successfuly save snapshot with name '" + name + "'");
        }
        else
        {
            AMTActivity.log(TAG, "Fail to save snapshot with name '" + name + "'" + ", exception: " + (error != null ? error.getLocalizedMessage() : "null"));
        }

        final AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.runInGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onGameCenterSaveGameFinished(success, name, callbackAddress);
                }
            });
        }
    }

    /**
     * A null account or a missing activity fails at once through onSigninFailed. Otherwise it asks
     * asynchronously for the current player and returns, leaving login state unchanged until the
     * listener runs. Only a player with both a non-empty id and a non-empty name marks the player
     * logged in and notifies the game. Every other outcome calls onSigninFailed.
     */
    private void onGoogleAccountChanged(GoogleSignInAccount acc)
    {
        try
        {
            final AMTActivity activity = AMTActivity.get();
            if (acc != null && activity != null)
            {
                PlayersClient players = Games.getPlayersClient(activity, acc);

                players.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>()
                {
                    @Override
                    public void onComplete(Task<Player> task)
                    {
                        try
                        {
                            // getResult throws for a failed task. That lands in the catch below,
                            // and then onSigninFailed runs.
                            if (task.isComplete() && task.getResult() != null)
                            {
                                String playerId = task.getResult().getPlayerId();
                                String playerName = task.getResult().getDisplayName();
                                if (playerId != null && playerId.length() > 0 && playerName != null && playerName.length() > 0)
                                {
                                    mPlayerId = task.getResult().getPlayerId();
                                    mPlayerName = task.getResult().getDisplayName();
                                    mIsLoggedIn = true;
                                    // Uses the callback registered through
                                    // setLoggedInStatusCallbackAddress. A successful login also
                                    // clears the persisted cancelled flag.
                                    onLoggedInStatusChanged(true, false, mLoggedInStatusCallbackAddress);

                                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                                    if (account != null)
                                    {
                                        GamesClient games = Games.getGamesClient(activity, account);
                                        // Attaches Games popups to the game's main view so they
                                        // appear over it.
                                        games.setViewForPopups(activity.getMainView());
                                    }

                                    return;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            AMTActivity.log(TAG, "Fail to retrieve Games player info: " + e.getLocalizedMessage());
                        }

                        onSigninFailed();
                    }
                });

                // Returning here skips the onSigninFailed below, because the listener now decides
                // the outcome.
                return;
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to fill state from account: " + e.getLocalizedMessage());
        }

        onSigninFailed();
    }

    /**
     * Handles every load outcome. A null result or a null buffer counts as failure, with empty
     * arrays. If no load is pending, the buffer is released and ignored. Stale data with attempts
     * left restarts the load without calling back, and the pending address stays set so the next
     * result is accepted. Otherwise it builds one array entry per achievement, keeps frozen
     * copies, posts the result to the game thread and clears the pending address.
     */
    private void onLoadAchievementsResult(final AnnotatedData<AchievementBuffer> data)
    {
        AchievementBuffer buffer = null;
        if (data != null)
            buffer = data.get();

        if (mLoadAchievementsCompleteCallbackAddress == 0)
        {
            // we have to release buffer
            AMTActivity.log(TAG, "Achievements WTF?");
            if (buffer != null)
            {
                buffer.release();
            }

            return;
        }

        // With three attempts, a run of stale results reloads three times (the count goes 2, 1,
        // 0), and the fourth result is delivered even if it is still stale.
        if (data != null && data.isStale() && mLoadAchievementsAttemptsCount > 0)
        {
            AMTActivity.log(TAG, "Achievements data is stale, try to reload.");

            // reload while attempts remain
            --mLoadAchievementsAttemptsCount;
            // If the reload cannot start because of a missing account or an exception,
            // startLoadingAchievements reports failure by calling back into this method with null.
            startLoadingAchievements();
        }
        else
        {
            // Captured before the field is reset below, so the runnable reports to this request's
            // callback.
            final long callbackAddress = mLoadAchievementsCompleteCallbackAddress;

            final boolean success = buffer != null;
            int count = success ? buffer.getCount() : 0;

            final String[] ids = new String[count];
            final String[] names = new String[count];
            final String[] desc = new String[count];
            final double[] progress = new double[count];
            final boolean[] hidden = new boolean[count];
            final boolean[] unlocked = new boolean[count];

            if (success)
            {
                for (int i = 0; i < count; i++) 
                {
                    Achievement achievement = buffer.get(i);

                    double percent = 0.0d;
                    // Progress is the fraction of steps done for incremental achievements with a
                    // positive total, for example 3 of 10 steps gives 0.3. Standard achievements
                    // report 0.0 whether or not they are unlocked.
                    if (achievement.getType() == Achievement.TYPE_INCREMENTAL &&
                        achievement.getTotalSteps() > 0)
                    {
                        percent = (double)achievement.getCurrentSteps() / (double)achievement.getTotalSteps();
                    }

                    if (percent > 100.0d)
                        percent = 100.0d;
                    else if (percent < 0.0d)
                        percent = 0.0d;
                    
                    ids[i] = achievement.getAchievementId();
                    names[i] = achievement.getName();
                    desc[i] = achievement.getDescription();
                    progress[i] = percent;
                    // Both flags come from a single state value, so at most one of them is true
                    // for each achievement.
                    hidden[i] = (achievement.getState() == Achievement.STATE_HIDDEN);
                    unlocked[i] = (achievement.getState() == Achievement.STATE_UNLOCKED);

                    // keep a copy that stays valid after the buffer is released
                    mLoadedAchievements.add(achievement.freeze());
                }
            }
            else
            {
                AMTActivity.log(TAG, "Fail to load achievements");
            }

            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                activity.runInGameThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AMTRoot.onGameCenterLoadAchievementsComplete(success, ids, names, desc, progress, unlocked, hidden, callbackAddress);
                    }
                });
            }

            // Reset right after posting, not inside the runnable, so a new loadAchievements can
            // start at once.
            mLoadAchievementsCompleteCallbackAddress = 0;
        }

        // Released on every path past the early return. The frozen copies in mLoadedAchievements
        // do not depend on the buffer.
        if (buffer != null)
        {
            buffer.release();
        }
    }

    /**
     * Does nothing when the callback address is zero or services are unsupported, and then the
     * cancelled flag is not persisted either. A successful login clears the flag, a cancellation
     * sets it, and a plain failure leaves it as it was. The runnable checks AMTActivity.get()
     * again because the activity may be gone by the time the game thread runs it.
     */
    private void onLoggedInStatusChanged(final boolean loggedIn, final boolean cancelled, final long callbackAddress)
    {
        if (callbackAddress != 0 && mIsSupported)
        {
            if (loggedIn)
            {
                setLastManualLoginCancelled(false);
            }
            else if (cancelled == true)
            {
                setLastManualLoginCancelled(true);
            }

            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                activity.runInGameThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (AMTActivity.get() != null) AMTRoot.onGameCenterLoggedInStatusChanged(loggedIn, cancelled, callbackAddress);
                    }
                });
            }
        }
    }

    /**
     * Passing null makes onGoogleAccountChanged call onSigninFailed, which clears identity and
     * reports loggedIn false with cancelled false.
     */
    private void onLoggedOut()
    {
        onGoogleAccountChanged(null);
    }

    /**
     * Same reset as onSigninFailed, but it reports cancelled true, and that persists the flag
     * which blocks the silent fallback to the interactive screen.
     */
    private void onSigninCancelled()
    {
        mPlayerId = "";
        mPlayerName = "";
        mIsLoggedIn = false;
        onLoggedInStatusChanged(false, true, mLoggedInStatusCallbackAddress);
    }

    private void onSigninFailed()
    {
        mPlayerId = "";
        mPlayerName = "";
        mIsLoggedIn = false;
        onLoggedInStatusChanged(false, false, mLoggedInStatusCallbackAddress);
    }

    /**
     * Returns true once the load task has a listener, and the result arrives in
     * onLoadAchievementsResult. When there is no account, or starting the load throws, it calls
     * onLoadAchievementsResult(null) synchronously, so the game gets a failure and the pending
     * address is cleared. With no activity it returns false and delivers nothing.
     */
    private boolean startLoadingAchievements()
    {
        try
        {
            AMTActivity activity = AMTActivity.get();
            if (activity == null)
            {
                return false;
            }
            
            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to load achievements, because account is null!");
                onLoadAchievementsResult(null);
                return false;
            }

            AchievementsClient achievements = Games.getAchievementsClient(activity, signedInAccount);
            // Passing false allows cached data, which is why results can be stale and
            // onLoadAchievementsResult may reload.
            Task<AnnotatedData<AchievementBuffer>> task = achievements.load(false);
            task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>()
            {
                @Override
                public void onComplete(Task<AnnotatedData<AchievementBuffer>> task)
                {
                    try
                    {
                        // A failed task passes null, which onLoadAchievementsResult reports as a
                        // failure with empty arrays.
                        onLoadAchievementsResult(task.isSuccessful() ? task.getResult() : null);
                    }
                    catch (Exception e)
                    {
                        AMTActivity.log(TAG, "Exception occured while loading achievements: " + e.getLocalizedMessage());
                    }
                }    
            });

            return true;
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while try to load achievements: " + e.getLocalizedMessage());
            onLoadAchievementsResult(null);
        }

        return false;
    }

    // GameCenter_impl_base override methods
    public String getPlayerEmail()
    {
        return "";
    }

    public String getPlayerId()
    {
        return mPlayerId;
    }

    public String getPlayerName()
    {
        return mPlayerName;
    }

    public boolean isLoggedIn()
    {
        return mIsLoggedIn;
    }

    public boolean isSupported()
    {
        return mIsSupported;
    }

    public boolean isUIVisible()
    {
        return mUIVisible;
    }

    /**
     * Only one load may be in flight at a time. It refuses when
     * mLoadAchievementsCompleteCallbackAddress is nonzero. It sets three stale-data retries and
     * empties the cached list before starting, so updateAchievementProgress finds no entries until
     * the new results arrive. The return value says whether the load started.
     */
    public boolean loadAchievements(long callbackAddress)
    {
        if (mIsSupported == false)
            return false;

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to load achievements, because player is not logged in!");
            return false;
        }

        AMTActivity activity = AMTActivity.get();
        if (activity == null || mLoadAchievementsCompleteCallbackAddress != 0)
        {
            AMTActivity.log(TAG, "Fail to load achievements, because state is invalid!");
            return false;
        }

        mLoadAchievementsCompleteCallbackAddress = callbackAddress;
        mLoadAchievementsAttemptsCount = 3;
        if (mLoadedAchievements == null)
            mLoadedAchievements = new ArrayList<>();
        mLoadedAchievements.clear();
        
        return startLoadingAchievements();
    }

    /**
     * Starts the task and schedules a check 3000 ms later on a Handler tied to the calling
     * thread's Looper. If the task is still RUNNING then, cancel(true) interrupts it, and
     * onCancelled gives the listener an empty string. A task that has already finished is left
     * alone.
     */
    public void loadAdvertisingId(GameCenter.AdvertisingIdListener successCallback)
    {
        final AdvertisingIdTask task = new AdvertisingIdTask(successCallback);
        task.execute();

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (task.getStatus() == AsyncTask.Status.RUNNING)
                {
                    task.cancel(true);
                }
            }
        }, 3000L);
    }

    /**
     * Opens the named snapshot, creating it if it does not exist, and resolves conflicts by
     * keeping the most recently modified version. It returns true once the open is requested, and
     * the outcome arrives through handleSnapshotLoadResult. The contents are read, and the
     * snapshot is then closed with discardAndClose because nothing is written.
     */
    public boolean loadData(final String saveName, final long callbackAddress)
    {
        if (mIsSupported == false)
            return false;

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to load data, because player is not logged in!");
            return false;
        }

        if (saveName == null || saveName.length() == 0)
        {
            AMTActivity.log(TAG, "Fail to load data, because save name is invalid!");
            return false;
        }

        final SnapshotsClient snapshotsClient = getSnapshotsClient();
        if (snapshotsClient == null)
        {
            AMTActivity.log(TAG, "Fail to save data, because snapshots client is invalid");
            return false;
        }

        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = snapshotsClient.open(saveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
        openTask.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                boolean success = false;
                byte[] contents = null;
                Exception error = null;

                try
                {
                    if (task.isSuccessful())
                    {
                        Snapshot snapshot = task.getResult().getData();
                        // getData is null when the open returned a conflict instead of data, which
                        // leaves success false.
                        if (snapshot != null)
                        {
                            contents = snapshot.getSnapshotContents().readFully();
                            snapshotsClient.discardAndClose(snapshot);
                            success = true;
                        }
                    }

                    // Read even on the success path, where the task's exception is null.
                    error = task.getException();
                }
                catch (Exception e)
                {
                    error = e;
                }
                
                handleSnapshotLoadResult(success, contents, saveName, error, callbackAddress);
            }
        });

        return true;
    }

    /**
     * Interactive sign-in. The result returns through onActivityResult with REQUEST_SIGN_IN.
     */
    public boolean login()
    {
        return loginImpl(false);
    }
    
    /**
     * Returns false when services are unsupported (it still posts loggedIn false to the callback),
     * when the sign-in client cannot be built, when the player is already logged in (without any
     * callback), or when starting the request throws. A silent attempt hands its task to
     * handleSignInResult. An interactive one starts the sign-in activity. mIsSilentLoginingIn is
     * set only after the request starts, so an exception leaves its previous value.
     */
    public boolean loginImpl(boolean silent)
    {
        if (mIsSupported == false)
        {
            AMTActivity.log(TAG, "Fail to login to Game Center, because it is not supported!");

            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                // Posts directly instead of using onLoggedInStatusChanged, because that method
                // does nothing while mIsSupported is false.
                final long callbackAddress = mLoggedInStatusCallbackAddress;
                if (callbackAddress != 0)
                {
                    activity.runInGameThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (AMTActivity.get() != null) AMTRoot.onGameCenterLoggedInStatusChanged(false, false, callbackAddress);
                        }
                    });
                }
            }

            return false;
        }

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn)
            return false;

        try
        {
            AMTActivity activity = AMTActivity.get();

            if (silent)
            {
                Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
                task.addOnCompleteListener((Task<GoogleSignInAccount> t) -> {
                    handleSignInResult(t);
                });
            }
            else
            {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The result comes back in onActivityResult and is matched by REQUEST_SIGN_IN.
                activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while start signin intent: " + e.getLocalizedMessage());
            return false;
        }

        mIsSilentLoginingIn = silent;

        return true;
    }

    /**
     * Clears local login state through onLoggedOut before starting the sign-out task, so
     * isLoggedIn is already false when this returns and the game has been told loggedIn false. The
     * completion listener only logs.
     */
    public boolean logout()
    {
        if (mIsLoggedIn == false ||
            mIsSupported == false)
        {
            return false;
        }

        if (checkHelper() == false)
            return false;

        if (AMTActivity.get() == null)
            return false;
        
        onLoggedOut();
        
        try
        {
            // The listener is registered with the activity, so it is removed if the activity stops
            // before sign-out completes.
            mGoogleSignInClient.signOut().addOnCompleteListener(AMTActivity.get(),
                new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        AMTActivity.log(TAG, "Logged out from Google Play Services");
                    }
                }
            );
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while logout: " + e.getLocalizedMessage());
        }

        return true;
    }

    /**
     * The hosting activity must forward its results here. A sign-in result is parsed from the
     * returned intent. Closing any of the three Games screens clears mUIVisible, and a
     * RESULT_SIGN_OUT from inside one of them logs the player out locally too. Other request
     * codes, including REQUEST_AVAILABILITY_ERROR, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if (requestCode == REQUEST_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        else if (requestCode == REQUEST_ACHIEVEMENTS ||
                 requestCode == REQUEST_LEADERBOARDS ||
                 requestCode == REQUEST_SETTINGS)
        {
            mUIVisible = false;

            if (resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT)
            {
                logout();
            }
        }
    }

    public void onDestroy(AMTActivity activity)
    {
    }

    public void onPause()
    {
    }

    /**
     * Shows the error dialog only if services were available before. While services stay
     * unavailable the dialog is not shown again on every resume, but it does appear if services
     * stop working after being available.
     */
    public void onResume()
    {
        checkAvailability(mIsSupported);
    }

    public void onStart()
    {

    }

    public void onStop()
    {

    }

    /**
     * Friends are not supported by this implementation, so the result is always false.
     */
    public boolean requestFriends(long callbackAddress)
    {
        return false;
    }

    /**
     * Opens the snapshot (creating it if missing), writes the bytes and commits with no metadata
     * change. Success is reported only after the commit completes. A failed open, a conflict,
     * writeBytes returning false, or any exception reports failure. It returns true once the open
     * is requested.
     */
    public boolean saveData(final byte[] bytes, final String saveName, final long callbackAddress)
    {
        if (mIsSupported == false)
            return false;

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to save data, because player is not logged in!");
            return false;
        }

        if (saveName == null || saveName.length() == 0)
        {
            AMTActivity.log(TAG, "Fail to save data, because save name is invalid!");
            return false;
        }

        final SnapshotsClient snapshotsClient = getSnapshotsClient();
        if (snapshotsClient == null)
        {
            AMTActivity.log(TAG, "Fail to save data, because snapshots client is invalid");
            return false;
        }

        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = snapshotsClient.open(saveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
        openTask.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                Exception error = null;

                try
                {
                    if (task.isSuccessful())
                    {
                        Snapshot snapshot = task.getResult().getData();
                        if (snapshot != null)
                        {
                            if (snapshot.getSnapshotContents().writeBytes(bytes))
                            {
                                Task<SnapshotMetadata> commitTask = snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
                                commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
                                {
                                    @Override
                                    public void onComplete(Task<SnapshotMetadata> task)
                                    {
                                        handleSnapshotSaveResult(task.isSuccessful(), saveName, task.getException(), callbackAddress);
                                    }
                                });
                                
                                // Returning here skips the failure report below, because the
                                // commit listener now reports the outcome.
                                return;
                            }
                        }
                    }

                    // On a successful open that produced no snapshot or failed to write, this is
                    // null, and failure is reported with no exception.
                    error = task.getException();
                }
                catch (Exception e)
                {
                    error = e;
                }

                handleSnapshotSaveResult(false, saveName, error, callbackAddress);
            }
        });

        return true;
    }

    /**
     * Returns early when the value is unchanged, which avoids a preferences write. The in-memory
     * value is updated even if preferences are unavailable or writing throws. apply writes to disk
     * in the background.
     */
    public void setLastManualLoginCancelled(boolean value)
    {
        if (mLastManualLoginWasCancelled == value)
        {
            return;
        }

        mLastManualLoginWasCancelled = value;

        try
        {
            SharedPreferences preferences = AMTActivity.getSharedPref(null);
            if (preferences != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(LOGIN_CANCELLED_KEY, mLastManualLoginWasCancelled);
                editor.apply();
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to write to shared prefs: " + e.getLocalizedMessage());
        }
    }

    /**
     * Setting zero disables login status notifications.
     */
    public void setLoggedInStatusCallbackAddress(long callbackAddress)
    {
        mLoggedInStatusCallbackAddress = callbackAddress;
    }

    /**
     * Fails without opening anything if unsupported, if another Games screen is open, or if no
     * player is logged in. Otherwise it requests the achievements intent, and the listener
     * launches it with REQUEST_ACHIEVEMENTS. True means only that the request was made. A failed
     * intent task makes getResult throw inside the listener, which clears mUIVisible.
     */
    public boolean showAchievementsUI()
    {
        if (mIsSupported == false)
            return false;

        if (mUIVisible)
        {
            AMTActivity.log(TAG, "Fail to show achievements UI, because some UI is already shown!");
            return false;
        }

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to show achievements UI, because player is not logged in!");
            return false;
        }

        try
        {
            AMTActivity activity = AMTActivity.get();
            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to show achievements UI, because account is null!");
                return false;
            }
            AchievementsClient achievements = Games.getAchievementsClient(activity, signedInAccount);
            Task<Intent> task = achievements.getAchievementsIntent();
            task.addOnCompleteListener(new OnCompleteListener<Intent>()
                {
                    @Override
                    public void onComplete(Task<Intent> task)
                    {
                        try
                        {
                            Intent intent = task.getResult();
                            AMTActivity.get().startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                        }
                        catch (Exception e)
                        {
                            AMTActivity.log(TAG, "Fail to show achievements UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
                            mUIVisible = false;  // force clear UI mask
                        }
                    }    
                }
            );
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Games.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
            return false;
        }

        // Marks a screen as open so the other show methods refuse. onActivityResult clears it when
        // the screen closes.
        mUIVisible = true;
        
        return true;
    }

    /**
     * Works like showAchievementsUI and reports back with REQUEST_LEADERBOARDS.
     */
    public boolean showLeaderboardsUI(String leaderboardId)
    {
        if (mIsSupported == false)
            return false;

        if (mUIVisible)
        {
            AMTActivity.log(TAG, "Fail to show leaderboards UI, because some UI is already shown!");
            return false;
        }

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to show leaderboard UI, because player is not logged in!");
            return false;
        }

        try
        {
            AMTActivity activity = AMTActivity.get();

            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to show leaderboard UI, because account is null!");
                return false;
            }
            LeaderboardsClient leaderboards = Games.getLeaderboardsClient(activity, signedInAccount);
            // A null or empty id opens the list of all leaderboards. Any other id opens that
            // single leaderboard.
            Task<Intent> task = (leaderboardId == null || leaderboardId.isEmpty()) ? leaderboards.getAllLeaderboardsIntent() : leaderboards.getLeaderboardIntent(leaderboardId);
            task.addOnCompleteListener(new OnCompleteListener<Intent>()
                {
                    @Override
                    public void onComplete(Task<Intent> task)
                    {
                        try
                        {
                            Intent intent = task.getResult();
                            AMTActivity.get().startActivityForResult(intent, REQUEST_LEADERBOARDS);                  
                        }
                        catch (Exception e)
                        {
                            AMTActivity.log(TAG, "Fail to show leaderboard UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
                            mUIVisible = false;  // force clear UI mask
                        } 
                    }    
                }
            );
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Games.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
            return false;
        }

        mUIVisible = true;
        
        return true;
    }

    /**
     * Needs neither Games sign-in nor mIsSupported. True means only that the review request was
     * made, and the flow's outcome is logged but never reported to the game.
     */
    public boolean showReviewUI()
    {   
        AMTActivity activity = AMTActivity.get();
        if (activity == null)
            return false;
        
        try 
        {
            ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) 
                {
                    ReviewInfo reviewInfo = task.getResult();
                    // The review flow is launched on the activity captured when this method was
                    // called.
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener((flowTask) -> {
                        AMTActivity.log(TAG, "Google Review App flow completed successfully");  // The flow has finished, whatever its result.
                    });
                } 
                else 
                {
                    // There was some problem, continue regardless of the result.
                    AMTActivity.log(TAG, "Fail to start Google Review App flow, error: " + task.getException().getLocalizedMessage());
                }
            });
        } 
        catch (Exception e)
        {
            // There was some problem, continue regardless of the result.
            AMTActivity.log(TAG, "Fail to start Google Review App flow, exception: " + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Works like showAchievementsUI and reports back with REQUEST_SETTINGS. A sign-out chosen on
     * this screen comes back as RESULT_SIGN_OUT and triggers logout in onActivityResult.
     */
    public boolean showSettingsUI()
    {
        if (mIsSupported == false)
            return false;

        if (mUIVisible)
        {
            AMTActivity.log(TAG, "Fail to show settings UI, because some UI is already shown!");
            return false;
        }
        
        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to show settings UI, because player is not logged in!");
            return false;
        }

        try
        {
            AMTActivity activity = AMTActivity.get();

            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to show achievements UI, because account is null!");
                return false;
            }

            GamesClient games = Games.getGamesClient(activity, signedInAccount);
            Task<Intent> task = games.getSettingsIntent();
            task.addOnCompleteListener(new OnCompleteListener<Intent>()
            {
                @Override
                public void onComplete(Task<Intent> task)
                {
                    try
                    {
                        Intent intent = task.getResult();
                        AMTActivity.get().startActivityForResult(intent, REQUEST_SETTINGS);                  
                    }
                    catch (Exception e)
                    {
                        AMTActivity.log(TAG, "Fail to show achievements UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
                        mUIVisible = false;  // force clear UI mask
                    } 
                }    
            });
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Games.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
            return false;
        }

        mUIVisible = true;

        return true;
    }

    /**
     * Silent sign-in. A SIGN_IN_REQUIRED result can still open the interactive screen, as
     * handleSignInResult decides.
     */
    public boolean silentLogin()
    {
        return loginImpl(true);
    }

    /**
     * Rejects an empty id and any score of zero or less. The score is submitted without waiting
     * for a result, so true means only that the request was issued.
     */
    public boolean submitScoreToLeaderboard(long score, String id)
    {
        if (mIsSupported == false)
            return false;

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to submit score to leaderboard, because player is not logged in!");
            return false;
        }

        if (id == null || id.length() == 0)
        {
            AMTActivity.log(TAG, "Fail submit score to leaderboard, because leaderboardId is invalid!");
            return false;
        }

        if (score <= 0)
        {
            AMTActivity.log(TAG, "Fail submit score to leaderboard, because score is invalid: " + score);
            return false;
        }

        AMTActivity activity = AMTActivity.get();

        try
        {
            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to submit leaderboard score, because account is null!");
                return false;
            }

            LeaderboardsClient leaderboards = Games.getLeaderboardsClient(activity, signedInAccount);
            leaderboards.submitScore(id, score);
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while updating achievement progress: " + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Converts a 0..100 value into an absolute step count, using the total cached by the last
     * loadAchievements. If the cached list is still null because no load has happened, the loop
     * throws and the method returns false. An id that is not in the list gives a total of 0, so
     * setSteps receives 0. The game is told of success as soon as the request is issued.
     */
    public boolean updateAchievementProgress(String id, double percentCompleted, final long callbackAddress)
    {
        if (mIsSupported == false)
            return false;

        if (checkHelper() == false)
            return false;

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to update achievement progress, because player is not logged in!");
            return false;
        }

        final String achievementId = id;
        AMTActivity activity = AMTActivity.get();

        try
        {
            int total = 0;
            int current = 0;
            for (int i = 0; i < mLoadedAchievements.size(); i++)
            {
                Achievement achievement = mLoadedAchievements.get(i);
                if (achievement.getAchievementId().equals(achievementId))
                {
                    total = achievement.getTotalSteps();
                    current = achievement.getCurrentSteps();
                    break;
                }
            }

            // Clamps the input to the range 0 to 100 before it scales the total.
            if (percentCompleted > 100.0)
                percentCompleted = 100.0;
            else if (percentCompleted < 0.0)
                percentCompleted = 0.0;
            // Target step count. For example, with total 10 and percentCompleted 0.5, points is
            // (int)5.0 = 5. If the id is not among the loaded achievements, total stays 0 and
            // points is 0.
            int points = (int)((double)total * percentCompleted);

            GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if (signedInAccount == null)
            {
                AMTActivity.log(TAG, "Fail to load achievements, because account is null!");
                return false;
            }

            AchievementsClient achievements = Games.getAchievementsClient(activity, signedInAccount);
            // setSteps sets an absolute count instead of adding to it, and the call is not
            // awaited.
            achievements.setSteps(achievementId, points);
            
            final AMTActivity finalActivity = activity;
            // Reports success right away, without waiting for the server to confirm.
            finalActivity.runInGameThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AMTRoot.onGameCenterAchievementUpdated(true, achievementId, callbackAddress);
                    }
                }
            );
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while updating achievement progress: " + e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Defaults to false, then takes the persisted value. It stays false when preferences are
     * missing or reading throws. The constructor calls it before restoring the cached account.
     */
    public void updateLastManualLoginCancelled()
    {
        mLastManualLoginWasCancelled = false;

        try
        {
            SharedPreferences preferences = AMTActivity.getSharedPref(null);
            if (preferences != null)
            {
                mLastManualLoginWasCancelled = preferences.getBoolean(LOGIN_CANCELLED_KEY, false);
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to read from shared prefs: " + e.getLocalizedMessage());
        }
    }
}
