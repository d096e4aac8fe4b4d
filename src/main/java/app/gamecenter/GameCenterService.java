/*
 * Adapts Google Play Games services to the GameServices interface: sign-in and player identity,
 * achievements, leaderboards, the profile screen, cloud snapshots, in-app review and the
 * advertising id. Most operations start a Task and return at once, and their completion listeners
 * later post results to AMTRoot through runOnGlThread, passing back the caller's token or request
 * id. checkPlayServices sets serviceAvailable, onPlayerLoaded sets loggedIn and the player fields,
 * and clearPlayerState resets them. Each public operation checks availability, the sign-in client
 * and loggedIn before acting, and uiShown allows only one Games screen at a time. A nonzero token
 * from setCallbackToken is needed before login status callbacks are sent, and loadAchievements
 * must complete before updateAchievement can find step totals.
 */
package app.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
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

public class GameCenterService implements GameServices
{
	/**
	 * Request codes for the Games screens started with startActivityForResult. onActivityResult
	 * clears uiShown only when it sees one of these three.
	 */
	public static final int RC_SHOW_ACHIEVEMENTS				= 12016;
	public static final int RC_SHOW_LEADERBOARDS				= 12017;
	public static final int RC_SHOW_PROFILE					= 12015;

	/**
	 * Created lazily by ensureSignInClient and then cached. It stays null until there is an active
	 * activity.
	 */
	public GamesSignInClient				signInClient;

	/**
	 * Set to true only in onPlayerLoaded, and only when both the player id and the display name
	 * are non-empty. clearPlayerState sets it back to false.
	 */
	public boolean					loggedIn	= false;
	public boolean					serviceAvailable = false;
	public String					playerName	= "";
	public String					playerId = "";
	/**
	 * Passed back with every login status callback. While it is zero, notifyLoginStatus does
	 * nothing, including persisting the cancel flag.
	 */
	public long					callbackToken	= 0;
	/**
	 * Nonzero while an achievements load is pending. loadAchievements refuses to start a second
	 * load, and processAchievements resets this to 0 after it delivers a result.
	 */
	public long					achievementsRequestId = 0;
	/**
	 * Budget for reloading stale achievement data. loadAchievements sets it to 3, so a request
	 * makes at most three refetches before stale data is delivered as it is.
	 */
	public int						reloadRetries	= 0;

	/**
	 * Frozen copies from the last achievements load. This stays null until loadAchievements first
	 * runs, and updateAchievement reads total step counts from it.
	 */
	public ArrayList<Achievement>		achievements = null;

	/**
	 * This is required to prevent multiple achievements list
	 */
	public boolean uiShown = false;
	/**
	 * Records whether the last sign-in that started was a silent authentication check rather than
	 * an interactive sign-in.
	 */
	public boolean authCheckMode = false;
	/**
	 * Mirrors the shared preferences key "LastLoginCancelled". It is read in the constructor and
	 * changed through saveLastLoginCancelled.
	 */
	public boolean lastLoginCancelled = false;
	public boolean					autoStart;

	/**
	 * Without an active activity the constructor stops early, which leaves serviceAvailable false
	 * and reads no state. Otherwise it checks Play services verbosely, which may show an error
	 * dialog, then loads the persisted cancel flag. If the service is available, it starts a
	 * current-player query that may set loggedIn later.
	 */
	public GameCenterService(boolean autoStart)
	{
		this.autoStart = autoStart;

		if (AMTActivity.getActiveInstance() == null)
			return;
		checkPlayServices(true);

		readLastLoginCancelled();

		if (serviceAvailable)
		{
			fillStateFromAccount();
		}
	}
	
	@Override
	public void init(AMTActivity activity) 
	{
	}

	@Override
	public void onResume() 
	{
		// Passing the old availability as verbose means the error dialog appears only when a
		// service that was available has gone away. A service that was already missing stays
		// silent on every resume.
		checkPlayServices(serviceAvailable);
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onStop()
	{
		
	}

	@Override
	public void onStart()
	{
		
	}

	/**
	 * Any exception, such as a null active activity, counts as unavailable. In verbose mode it
	 * logs the result code, and for missing, outdated or disabled services it shows the Play
	 * services error dialog with request code 12013.
	 */
	public final void checkPlayServices(boolean verbose)
	{
		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int result = googleAPI.isGooglePlayServicesAvailable(activity.getApplicationContext());
			serviceAvailable = (result == ConnectionResult.SUCCESS);

			if (!serviceAvailable && verbose)
			{
				AMTActivity.logInfo("GameCenter", "Game Center is not available! Result is " + result);
				if (result == ConnectionResult.SERVICE_MISSING ||
						result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
						result == ConnectionResult.SERVICE_DISABLED)
				{
					googleAPI.getErrorDialog(activity, result, 12013).show();
				}
			}
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Exception occured while check Google Play Services for availability: " + e.getLocalizedMessage());
			serviceAvailable = false;
		}
	}

	/**
	 * Returns true if the client already exists or is created now. It returns false when there is
	 * no active activity or creation throws, and in that case signInClient stays null so the next
	 * call tries again.
	 */
	public final boolean ensureSignInClient()
	{
		if (signInClient != null)
			return true;

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null)
			return false;

		try
		{
			signInClient = PlayGames.getGamesSignInClient(activity);
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to create GMS Helper, exception is " + e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * Builds a new client for the active activity on each call and returns null if that throws.
	 * Callers must check for null.
	 */
	public final SnapshotsClient getSnapshotsClient()
	{
		try
		{
			return PlayGames.getSnapshotsClient(AMTActivity.getActiveInstance());
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Error while obtaining snapshot client, error: " + e.getLocalizedMessage());
			return null;
		}
	}

	@Override
	public String getStoreId()
	{
		return "";
	}

	// Start sign-in flow
	public boolean startSignIn(final boolean authCheck)
	{
		// Even when unavailable, it reports a failed login to AMTRoot if a token is set, so a
		// waiting caller still gets an answer.
		if (!serviceAvailable)
		{
			AMTActivity.logInfo("GameCenter", "Fail to login to Game Center, because it is not supported!");

			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null && callbackToken != 0)
			{
				// The token is copied into a final local because the runnable runs later, and
				// callbackToken may have changed by then.
				final long temp = callbackToken;
				activity.runOnGlThread(new Runnable() {
					@Override
					public void run() {
						// Checked again inside the runnable because the activity may be gone by
						// the time the GL thread runs it.
						if (AMTActivity.getActiveInstance() != null)
						{
							AMTRoot.onGameCenterLoggedInStatusChanged(false, false, temp);
						}
					}
				});
			}

			return false;
		}

		if (!ensureSignInClient())
			return false;

		// When already logged in it returns false and sends no status callback.
		if (loggedIn)
			return false;
		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();

			// A silent isAuthenticated check or an interactive signIn. Both end in
			// fillStateFromAccount whatever the task outcome, so the current-player query decides
			// whether login succeeded.
			if (authCheck)
			{
				verifyAuthentication();
			}
			else
			{
				signInClient.signIn().addOnCompleteListener(task -> onSignInComplete(task));
			}
			// Recorded only after the request started without throwing.
			this.authCheckMode = authCheck;
			return true;
		} catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Exception occured while start signin intent: " + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Relies on signInClient being non-null. startSignIn guarantees this by calling
	 * ensureSignInClient first.
	 */
	public final void verifyAuthentication()
	{
		AMTActivity activity = AMTActivity.getActiveInstance();
		signInClient.isAuthenticated().addOnCompleteListener((task) -> onAuthCheckComplete(task));
	}

	/**
	 * The authentication result is not inspected. Loading the current player decides the new
	 * state.
	 */
	public final void onAuthCheckComplete(Task<AuthenticationResult> task)
	{
		fillStateFromAccount();
	}

	public final void onSignInComplete(Task<AuthenticationResult> task)
	{
		fillStateFromAccount();
	}

	/**
	 * With an activity, it starts the player query and returns, and onPlayerLoaded finishes the
	 * state change. With no activity, or on an exception, it clears state at once, which also
	 * sends a logged-out notification.
	 */
	public final void fillStateFromAccount()
	{
		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null)
			{
				PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> onPlayerLoaded(task));
				return;
			}
		} 
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to fill state from account: " + e.getLocalizedMessage());
		}

		clearPlayerState();
	}

	/**
	 * task.getResult throws if the query failed, and the catch then leads to clearPlayerState. For
	 * example, a player with an id but an empty display name is treated as logged out.
	 */
	public final void onPlayerLoaded(Task<Player> task)
	{
		try
		{
			if (task.getResult() != null &&
					task.getResult().getPlayerId() != null && task.getResult().getPlayerId().length() > 0 &&
					task.getResult().getDisplayName() != null && task.getResult().getDisplayName().length() > 0)
			{
				playerId = task.getResult().getPlayerId();
				playerName = task.getResult().getDisplayName();
				loggedIn = true;
				notifyLoginStatus(true, false, callbackToken);
				return;
			}
		} catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to retrieve Games player info: " + e.getLocalizedMessage());
		}

		clearPlayerState();
	}

	/**
	 * The parameters shadow the fields of the same names. A success persists cancelled as false
	 * and a cancelled failure persists true, while a plain failure leaves the stored flag as it
	 * was.
	 */
	public final void notifyLoginStatus(final boolean loggedIn, final boolean cancelled, final long callbackToken)
	{
		if (callbackToken == 0 || !serviceAvailable)
			return;

		if (loggedIn)
			saveLastLoginCancelled(false);
		else if (cancelled)
			saveLastLoginCancelled(true);

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null)
		{
			activity.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					if (AMTActivity.getActiveInstance() != null)
					{
						AMTRoot.onGameCenterLoggedInStatusChanged(loggedIn, cancelled, callbackToken);
					}
				}
			});
		}
	}

	public final void refreshState()
	{
		fillStateFromAccount();
	}

	/**
	 * Sends a logged-out notification on every call, even when the player was already logged out.
	 */
	public final void clearPlayerState()
	{
		playerId = "";
		playerName = "";
		loggedIn = false;
		notifyLoginStatus(false, false, callbackToken);
	}

	@Override
	public boolean isSignedIn()
	{
		return loggedIn;
	}

	@Override
	public boolean signIn()
	{
		return startSignIn(false);
	}

	@Override
	public String getPlayerName()
	{
		return playerName;
	}

	@Override
	public String getPlayerId()
	{
		return playerId;
	}

	@Override
	public boolean isSupported()
	{
		return serviceAvailable;
	}

	/**
	 * Returns true once the player query has started, not when it finishes. The query can end by
	 * clearing loggedIn if the player can no longer be loaded.
	 */
	@Override
	public boolean syncState()
	{
		if (!loggedIn || !serviceAvailable)
			return false;
		if (!ensureSignInClient())
			return false;

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null)
			return false;

		refreshState();

		return true;
	}

	/**
	 * A null or empty leaderboardId opens the list of all leaderboards. Any other value opens that
	 * one board.
	 */
	@Override
	public boolean showLeaderboards(String leaderboardId)
	{
		if (!serviceAvailable)
			return false;
		if (uiShown)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show leaderboards UI, because some UI is already shown!");
			return false;
		}

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show leaderboard UI, because player is not logged in!");
			return false;
		}

		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (loggedIn)
			{
				LeaderboardsClient client = PlayGames.getLeaderboardsClient(activity);
				 Task<Intent> intentTask = leaderboardId != null && !leaderboardId.isEmpty() ? client.getLeaderboardIntent(leaderboardId) : client.getAllLeaderboardsIntent();
		                // The listener runs after the intent task finishes. If that task failed,
		                // getResult throws, and uiShown is cleared so that a later call can try
		                // again.
		                intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
		                    @Override
		                    public void onComplete(Task<Intent> task) {
		                        try
		                        {
		                            AMTActivity activity = AMTActivity.getActiveInstance();
		                            activity.startActivityForResult(task.getResult(), RC_SHOW_LEADERBOARDS);
		                        }
		                        catch (Exception e)
		                        {
		                            AMTActivity.logInfo("GameCenter", "Fail to show leaderboard UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
		                            uiShown = false;
		                        }
		                    }
		                });
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to show leaderboard UI, because account is null!");
				return false;
			}
		} 
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Games.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
			return false;
		}

		// Set once the listener is registered, before the screen opens. onActivityResult clears
		// it, and so does the failure branch in the listener.
		uiShown = true;
		return true;
	}

	/**
	 * Uses the same guard order as showLeaderboards (availability, open UI, client, login) and
	 * opens the achievements screen with RC_SHOW_ACHIEVEMENTS.
	 */
	@Override
	public boolean showAchievements()
	{
		if (!serviceAvailable)
			return false;
		if (uiShown)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, because some UI is already shown!");
			return false;
		}

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, because player is not logged in!");
			return false;
		}

		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (loggedIn)
			{
				Task<Intent> task = PlayGames.getAchievementsClient(activity).getAchievementsIntent();
				task.addOnCompleteListener(new OnCompleteListener<Intent>() {
					@Override
					public void onComplete(Task<Intent> task) {
						try
						{
							AMTActivity activity = AMTActivity.getActiveInstance();
							activity.startActivityForResult(task.getResult(), RC_SHOW_ACHIEVEMENTS);
						} catch (Exception e)
						{
							AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
							uiShown = false;
						}
					}
				});
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, because account is null!");
				return false;
			}
		} catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Games.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
			return false;
		}

		uiShown = true;
		return true;
	}

	/**
	 * Opens the compare-profile screen for the current player in two async steps:
	 * onCurrentPlayerLoaded, then launchProfileIntent. uiShown is set before either step runs.
	 */
	@Override
	public boolean showSettings()
	{
		if (!serviceAvailable)
			return false;
		if (uiShown)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show settings UI, because some UI is already shown!");
			return false;
		}

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show settings UI, because player is not logged in!");
			return false;
		}

		try
		{
			if (loggedIn)
			{
				final AMTActivity activity = AMTActivity.getActiveInstance();
				PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> onCurrentPlayerLoaded(activity, task));
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, because account is null!");
				return false;
			}
		} catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "PlayGames.Achievements.getAchievementsIntent() raise exception: " + e.getLocalizedMessage());
			return false;
		}

		uiShown = true;
		return true;
	}

	/**
	 * A failed player load clears uiShown, because no screen will open. A success requests the
	 * compare-profile intent for that same player.
	 */
	public final void onCurrentPlayerLoaded(final AMTActivity activity, final Task<Player> task)
	{
		if (task.isComplete() && task.isSuccessful())
		{
			PlayGames.getPlayersClient(activity).getCompareProfileIntent(task.getResult()).addOnCompleteListener((t) -> launchProfileIntent(t));
		}
		else
		{
			uiShown = false;
		}
	}

	/**
	 * getResult throws when the intent request failed. The catch then clears uiShown, so a later
	 * call is not blocked.
	 */
	public final void launchProfileIntent(final Task<Intent> task)
	{
		try
		{
			Intent intent = task.getResult();
			AMTActivity activity = AMTActivity.getActiveInstance();
			activity.startActivityForResult(intent, RC_SHOW_PROFILE);
		} 
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to show achievements UI, startActivityForResult failed with exception: " + e.getLocalizedMessage());
			uiShown = false;
		}
	}

	@Override
	public boolean isUiShown()
	{
		return uiShown;
	}

	/**
	 * load(false) lets the client answer from cached data. processAchievements then checks the
	 * staleness flag and may call this method again. If starting the load throws,
	 * processAchievements(null) reports the failure and frees the pending request id.
	 */
	public final boolean fetchAchievements()
	{
		try
		{
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity == null)
				return false;

			if (!loggedIn) 
			{
				AMTActivity.logInfo("GameCenter", "Fail to load achievements, because account is null!");
				return false;
			}

			Task<AnnotatedData<AchievementBuffer>> task = PlayGames.getAchievementsClient(activity).load(false);
			task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
				@Override
				public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
					try
					{
						// A failed task becomes null, which processAchievements reports to AMTRoot
						// as a failed load.
						AnnotatedData<AchievementBuffer> result = task.isSuccessful() ? task.getResult() : null;
						processAchievements(result);
					}
					catch (Exception e)
					{
						AMTActivity.logInfo("GameCenter", "Exception occured while loading achievements: " + e.getLocalizedMessage());
					}
				}
			});
			return true;
		} 
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Exception occured while try to load achievements: " + e.getLocalizedMessage());
			processAchievements(null);
			return false;
		}
	}

	/**
	 * Drops results when no request is pending. Stale data with retries left triggers a refetch.
	 * Otherwise it converts the buffer into parallel arrays, one entry per achievement, and posts
	 * them with the request id. The buffer is released on every path.
	 */
	public final void processAchievements(AnnotatedData<AchievementBuffer> buferData)
	{
		boolean success = (buferData != null);

		AchievementBuffer buffer = success ? buferData.get() : null;


		if (achievementsRequestId == 0)
		{
			AMTActivity.logInfo("GameCenter", "Achievements WTF?");
			if (buffer != null)
			{
				buffer.release();
			}
			return;
		}
		
		// Example: reloadRetries starts at 3, so three stale results each trigger a refetch and
		// the fourth stale result is delivered. The stale buffer is still released at the end.
		if (buferData != null && buferData.isStale() && reloadRetries > 0)
		{
			AMTActivity.logInfo("GameCenter", "Achievements data is stale, try to reload.");
			reloadRetries--;
			fetchAchievements();
		}
		else
		{
			// The id is captured before it is reset below, so the runnable reports the id of this
			// request.
			long requestId = achievementsRequestId;
			success = (buffer != null);
			// On failure the arrays have length zero rather than being null, so AMTRoot always
			// receives arrays.
			int total = success ? buffer.getCount() : 0;

			final String[] idList = new String[total];
			final String[] titleList = new String[total];
			final String[] descList = new String[total];
			final double[] percentList = new double[total];
			final boolean[] isHiddenList = new boolean[total];
			final boolean[] isUnlockedList = new boolean[total];

			if (success)
			{
				for (int i = 0; i < total; i++)
				{
					Achievement item = buffer.get(i);

					// Incremental progress is stored as a fraction: 4 of 10 steps gives 0.4.
					// Standard achievements, and incremental ones with zero total steps, stay at 0
					// even when unlocked.
					double percent = 0;
					if (item.getType() == Achievement.TYPE_INCREMENTAL)
					{
						if (item.getTotalSteps() > 0)
						{
							percent = ((double)item.getCurrentSteps()) / item.getTotalSteps();
						}
					}

					if (percent > 100)
						percent = 100;
					if (percent < 0)
						percent = 0;

					idList[i] = item.getAchievementId();
					titleList[i] = item.getName();
					descList[i] = item.getDescription();
					percentList[i] = percent;
					// Both flags come from the single state value, so a revealed but locked
					// achievement has both set to false.
					isUnlockedList[i] = (item.getState() == Achievement.STATE_UNLOCKED);
					isHiddenList[i] = (item.getState() == Achievement.STATE_HIDDEN);

					// freeze() gives a copy that stays valid after buffer.release() below. The
					// list is non-null here because a nonzero request id is only set by
					// loadAchievements, which creates it.
					achievements.add(item.freeze());
				}
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to load achievements");
			}

			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null)
			{
				final boolean temp1 = success;
				final long temp2 = requestId;
				activity.runOnGlThread(new Runnable() {
					@Override
					public void run() {
						AMTRoot.onGameCenterLoadAchievementsComplete(temp1, idList, titleList,
								descList, percentList, isUnlockedList, isHiddenList, temp2);
					}
				});
			}

			// Clearing the id lets the next loadAchievements call go ahead.
			achievementsRequestId = 0;
		}

		// Runs on both the retry and the delivery paths. The early return above releases the
		// buffer on its own.
		if (buffer != null)
		{
			buffer.release();
		}
	}

	/**
	 * Finds the total step count in the last loaded list and calls setSteps without waiting for
	 * it. It then reports success to AMTRoot once the request has been issued, so true does not
	 * mean the server accepted the change.
	 */
	@Override
	public boolean updateAchievement(String achievementId, double percent, final long callbackId)
	{
		if (!serviceAvailable)
			return false;

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to update achievement progress, because player is not logged in!");
			return false;
		}

		final AMTActivity activity = AMTActivity.getActiveInstance();

		try
		{
			double total = 0;
			
			for (int i = 0; i < achievements.size(); i++)
			{
				Achievement item = achievements.get(i);
				if (item.getAchievementId().equals(achievementId))
				{
					total = item.getTotalSteps();
					break;
				}
			}
			
			if (percent > 100.0)
				percent = 100.0;
			if (percent < 0.0)
				percent = 0.0;
			
			// The target step count: 10 total steps and percent 0.5 give (int)5 = 5. If the id is not
			// in the loaded list, total stays 0, so steps is 0. The int cast truncates toward zero.
			int steps = (int)(total * percent);

			if (loggedIn)
			{
				PlayGames.getAchievementsClient(activity).setSteps(achievementId, steps);
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to load achievements, because account is null!");
				return false;
			}

			// The success callback is posted right after setSteps is issued, without waiting for
			// any result.
			activity.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					AMTRoot.onGameCenterAchievementUpdated(true, achievementId, callbackId);
				}
			});
		} 
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Exception occured while updating achievement progress: " + e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * Rejects a new load while one is pending. It sets the request id and three reload retries and
	 * empties the list before fetching. A callbackId of 0 looks the same as no request, so
	 * processAchievements would drop the result without calling back.
	 */
	@Override
	public boolean loadAchievements(long callbackId)
	{
		if (!serviceAvailable)
			return false;
		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to load achievements, because player is not logged in!");
			return false;
		}

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null || achievementsRequestId != 0)
		{
			AMTActivity.logInfo("GameCenter", "Fail to load achievements, because state is invalid!");
			return false;
		}

		achievementsRequestId = callbackId;
		reloadRetries = 3;

		if (achievements == null)
		{
			achievements = new ArrayList<Achievement>();
		}
		achievements.clear();

		return fetchAchievements();
	}

	/**
	 * Refuses an empty leaderboard id and any score of 0 or less. submitScore is not awaited, so
	 * true only means the request was issued.
	 */
	@Override
	public boolean submitScore2(long score, String leaderboardId)
	{
		if (!serviceAvailable)
			return false;
		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to submit score to leaderboard, because player is not logged in!");
			return false;
		}

		if (leaderboardId == null || leaderboardId.length() == 0)
		{
			AMTActivity.logInfo("GameCenter", "Fail submit score to leaderboard, because leaderboardId is invalid!");
			return false;
		}

		if (score <= 0)
		{
			AMTActivity.logInfo("GameCenter", "Fail submit score to leaderboard, because score is invalid: " + score);
			return false;
		}

		AMTActivity activity = AMTActivity.getActiveInstance();

		try
		{
			if (loggedIn)
			{
				PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
			}
			else
			{
				AMTActivity.logInfo("GameCenter", "Fail to submit leaderboard score, because account is null!");
				return false;
			}
		} catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Exception occured while updating achievement progress: " + e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	/**
	 * Opens the named snapshot, creating it if it is missing, and resolves conflicts by keeping
	 * the most recently modified copy. It writes the bytes and commits without changing metadata.
	 * Returning true means the request started, and the result reaches AMTRoot through
	 * onSnapshotSaved.
	 */
	@Override
	public boolean saveSnapshot(final byte[] bytes, final String name, final long token)
	{
		if (!serviceAvailable)
			return false;

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to save data, because player is not logged in!");
			return false;
		}

		if (name == null || name.length() == 0)
		{
			AMTActivity.logInfo("GameCenter", "Fail to save data, because save name is invalid!");
			return false;
		}


		final SnapshotsClient client = getSnapshotsClient();
		if (client == null)
		{
			AMTActivity.logInfo("GameCenter", "Fail to save data, because snapshots client is invalid");
			return false;
		}

		client.open(name, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				Exception exception = null;
				try
				{
					boolean success = false;

					if (task.isSuccessful())
					{
						// getData is null when open returned an unresolved conflict instead of
						// data, and that path is reported as a failure.
						Snapshot snapshot = task.getResult().getData();
						if (snapshot != null)
						{
							success = snapshot.getSnapshotContents().writeBytes(bytes);
							if (success)
							{
								client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
									@Override
									public void onComplete(Task<SnapshotMetadata> task) {
										onSnapshotSaved(task.isSuccessful(), name, task.getException(), token);
									}
								});
								// Returning here lets only the commit listener report. Each other
								// path, including a throw from commitAndClose, reaches the single
								// failure report below, so each request is reported exactly once.
								return;
							}
							client.discardAndClose(snapshot);
						}
					}
					exception = task.getException();
				}
				catch (Exception e)
				{
					exception = e;
				}

				onSnapshotSaved(false, name, exception, token);
			}
		});

		return true;
	}

	/**
	 * Because open is called with create set to true, an unknown name opens a new snapshot instead
	 * of failing. The contents are read and then discarded, since nothing was changed.
	 */
	@Override
	public boolean loadSnapshot(final String name, final long token)
	{
		if (!serviceAvailable)
			return false;

		if (!ensureSignInClient())
			return false;

		if (!loggedIn)
		{
			AMTActivity.logInfo("GameCenter", "Fail to load data, because player is not logged in!");
			return false;
		}

		if (name == null || name.length() == 0)
		{
			AMTActivity.logInfo("GameCenter", "Fail to load data, because save name is invalid!");
			return false;
		}


		final SnapshotsClient client = getSnapshotsClient();
		if (client == null)
		{
			AMTActivity.logInfo("GameCenter", "Fail to save data, because snapshots client is invalid");
			return false;
		}

		client.open(name, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				Exception exception = null;
				try
				{
					byte[] bytes = null;

					if (task.isSuccessful())
					{
						Snapshot snapshot = task.getResult().getData();
						if (snapshot != null)
						{
							bytes = snapshot.getSnapshotContents().readFully();
							client.discardAndClose(snapshot);

							// On success task.getException() is null, so the log shows no error.
							onSnapshotLoaded(true, bytes, name, task.getException(), token);
							return;
						}
					}
					exception = task.getException();
				}
				catch (Exception e)
				{
					exception = e;
				}

				// On failure AMTRoot receives null data, which is its only sign that the load
				// failed.
				onSnapshotLoaded(false, null, name, exception, token);
			}
		});

		return true;
	}

	/**
	 * Logs the outcome with the exception message, or "null" if there is none, then posts the
	 * result to AMTRoot on the GL thread. Unlike the login runnables, this runnable does not check
	 * the activity again.
	 */
	public final void onSnapshotSaved(final boolean success, final String name, Exception exception, final long token)
	{
		if (success)
			AMTActivity.logInfo("GameCenter", "Successfuly save snapshot with name '" + name + "'");
		else
			AMTActivity.logInfo("GameCenter", new StringBuilder()
					.append("Fail to save snapshot with name '")
					.append(name)
					.append("', exception: ")
					.append(exception != null ? exception.getLocalizedMessage() : "null").toString());

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null)
		{
			activity.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					AMTRoot.onGameCenterSaveGameFinished(success, name, token);
				}
			});
		}
	}

	/**
	 * The success flag is only logged. AMTRoot receives the data, name and token, so it must treat
	 * null data as a failure.
	 */
	public final void onSnapshotLoaded(final boolean success, final byte[] data, final String name, Exception exception, final long token)
	{
		if (success)
			AMTActivity.logInfo("GameCenter", "Successfuly load snapshot with name '" + name + "'");
		else
			AMTActivity.logInfo("GameCenter", new StringBuilder()
					.append("Fail to load snapshot with name '")
					.append(name)
					.append("', exception: ")
					.append(exception != null ? exception.getLocalizedMessage() : "null").toString());

		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null)
		{
			activity.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					AMTRoot.onGameCenterLoadGameFinished(data, name, token);
				}
			});
		}
	}

	/**
	 * Runs the silent isAuthenticated path instead of the interactive sign-in.
	 */
	@Override
	public boolean checkAuthenticated()
	{
		return startSignIn(true);
	}

	/**
	 * Returns true once the review info request starts. Whether the review screen appears is never
	 * reported to the caller.
	 */
	@Override
	public boolean requestReview()
	{
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null)
		{
			return false;
		}

		try
		{
			// When Requesting a Review
			ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
			Task<ReviewInfo> request = manager.requestReviewFlow();
			// The manager and activity are captured so that the second step can launch the flow
			// with the same objects.
			request.addOnCompleteListener( (task) -> onReviewInfoReady(manager, activity, task) );
			return true;
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to start Google Review App flow, exception: " + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * With review info available, it launches the review flow on the given activity. A failure is
	 * only logged.
	 */
	public static void onReviewInfoReady(ReviewManager manager, AMTActivity activity, Task<ReviewInfo> task)
	{
		if (task.isSuccessful())
		{
			// We can get the ReviewInfo object
			ReviewInfo reviewInfo = task.getResult();
			Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
			flow.addOnCompleteListener( (finished) -> onReviewFlowComplete(finished) );
		}
		else
		{
			// There was some problem, continue regardless of the result.
			AMTActivity.logInfo("GameCenter", "Fail to start Google Review App flow, error: " + task.getException().getLocalizedMessage());
		}
	}

	public static void onReviewFlowComplete(Task<Void> task)
	{
		// The flow has finished.
		AMTActivity.logInfo("GameCenter", "Google Review App flow completed successfully");
	}

	/**
	 * The flag is reset to false first, so missing preferences or a read error leave it false.
	 */
	public void readLastLoginCancelled()
	{
		lastLoginCancelled = false;
		try
		{
			SharedPreferences prefs = AMTActivity.getSharedPreferencesStatic(null);
			if (prefs == null)
				return;
			lastLoginCancelled = prefs.getBoolean("LastLoginCancelled", false);
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to read from shared prefs: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Skips the write when the value has not changed. The field is updated before the write, so it
	 * holds the new value even if the preferences are missing or writing fails. apply() writes in
	 * the background.
	 */
	public void saveLastLoginCancelled(boolean cancelled)
	{
		if (lastLoginCancelled == cancelled)
			return;

		lastLoginCancelled = cancelled;

		try
		{
			SharedPreferences prefs = AMTActivity.getSharedPreferencesStatic(null);
			if (prefs == null)
				return;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("LastLoginCancelled", cancelled);
			editor.apply();
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("GameCenter", "Fail to write to shared prefs: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Any of the three Games request codes clears uiShown whatever the result code.
	 * RESULT_RECONNECT_REQUIRED also calls syncState, which queries the player again and may end
	 * in logged-out state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == RC_SHOW_ACHIEVEMENTS
				|| requestCode == RC_SHOW_LEADERBOARDS
				|| requestCode == RC_SHOW_PROFILE)
		{
			uiShown = false;

			if (resultCode == com.google.android.gms.games.GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				syncState();

			}
		}
	}

	@Override
	public void setCallbackToken(long token)
	{
		// Zero turns off login status callbacks in notifyLoginStatus.
		callbackToken = token;
	}

	/**
	 * Looks up the advertising id off the main thread, because getAdvertisingIdInfo blocks. It
	 * yields an empty string when there is no activity, when ad tracking is limited, or on an
	 * exception.
	 */
	public static class AdIdTask extends AsyncTask<Void, Void, String>
	{
		public Callbacks.AdIdListener callback;
		public AdIdTask(Callbacks.AdIdListener callback)
		{
			this.callback = callback;
		}
		@Override
		public String doInBackground(Void... voids)
		{
			try
			{
				Context context = AMTActivity.getActiveInstance();
				if (context == null)
					return "";

				AdvertisingIdClient.Info idInfo =
					AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
				
				if (idInfo.isLimitAdTrackingEnabled()) // user has disabled seeing personalized ads
					return "";
				
				String advertId = idInfo.getId();
				return advertId;
			}
			catch (Exception e)
			{
				AMTActivity.logInfo("GameCenter", "Fail to get advertising id: " + e.toString());
			}
			return "";
		}
		@Override
		public void onPostExecute(String id)
		{
			// With a null callback, the result is dropped.
			if (callback != null)
			{
				callback.onAdvertisingId(id);
			}
		}
		@Override
		public void onProgressUpdate(Void... values)
		{
		}
		/**
		 * After a cancel, onPostExecute is not called, so this sends the callback an empty id
		 * instead.
		 */
		@Override
		public void onCancelled()
		{
			if (callback != null)
			{
				callback.onAdvertisingId("");
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must be called from a thread
	 * that has one. The callback receives either the id or an empty string after a cancel.
	 */
	@Override
	public void fetchAdvertisingId(final Callbacks.AdIdListener callback)
	{
		final AdIdTask task = new AdIdTask(callback);
		task.execute();
		new Handler().postDelayed(() -> {
            // Cancel the lookup if it is still running after 3 seconds
            if (task.getStatus() == AsyncTask.Status.RUNNING)
				task.cancel(true);
		}, 3000L);
	}

	/**
	 * Reports no limit for any time value.
	 */
	@Override
	public boolean checkLimit(long time)
	{
		return false;
	}
}
