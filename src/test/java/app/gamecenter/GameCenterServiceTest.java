/*
 * Drives the game services object that the running game's activity returns as its account
 * provider, checking each call's return value and the line the engine logs in reply. Sign-in
 * state, achievements and best scores sit in static fields of PlayGames and LeaderboardsClient,
 * which tearDown clears so that each test starts without a player. The callback token given with
 * or before a call comes back inside the engine's log line, which is how each reply is matched to
 * its request. Games screens are started for result, and the tests read them back through the
 * activity's shadow.
 */
package app.gamecenter;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;

import heroes.of.war.RunningGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game services as the engine uses them through the launcher's account provider, with the
 * Play Games stand-in (stubs/java) as the service; then their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterServiceTest {
    private RunningGame game;
    private GameCenterService service;

    @Before
    public void setUp() throws Exception {
        game = new RunningGame();
        // The cast holds because this game's activity returns a GameCenterService as its account
        // provider.
        service = (GameCenterService) game.activity.getAccountProvider();
        // the engine asked for push registration at its start: the permission request is no games screen
        while (shadowOf(game.activity).getNextStartedActivityForResult() != null) shadowOf(game.activity).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // The game is closed before the shared static state is cleared.
        game.close();
        PlayGames.signedInPlayer = null;
        PlayGames.achievements.clear();
        LeaderboardsClient.bestScores.clear();
    }

    /** A device with Play services, on which the player has signed in to Play Games. */
    private void signIn() throws Exception {
        // Play services are marked available and a player with id "p-42" is signed in; token 5 set
        // here reappears in the "signed in (5)" line the helper waits for.
        service.serviceAvailable = true;
        PlayGames.signedInPlayer = new Player() {
            public String getPlayerId() { return "p-42"; }
            public String getDisplayName() { return "Hero"; }
        };
        service.setCallbackToken(5);
        assertTrue(service.signIn());
        assertEquals("game center: signed in (5)", game.awaitEngineLog("game center: signed in"));
    }

    @Test
    public void signedInPlayerIsReportedToTheEngineAndTheActivity() throws Exception {
        signIn();

        // The activity's account helper takes its signed-in flag and account id from the player
        // the service reported.
        assertTrue(game.activity.getAccountHelper().isSignedIn());
        assertEquals("p-42", game.activity.getAccountHelper().getAccountId());
        assertEquals("Hero", service.getPlayerName());
    }

    @Test
    public void withoutASignedInPlayerTheEngineHearsSignedOut() throws Exception {
        // at its start the engine checks the sign-in; this device has no Play services
        assertEquals("game center: signed out (3)", game.awaitEngineLog("game center"));

        // With services available but no signed-in player, signIn still returns true, yet the
        // engine hears "signed out" with the new token 6, and every later call that needs a player
        // returns false.
        service.serviceAvailable = true;
        service.setCallbackToken(6);
        assertTrue(service.signIn());
        assertEquals("game center: signed out (6)", game.awaitEngineLog("game center: signed out (6)"));
        assertFalse(game.activity.getAccountHelper().isSignedIn());
        assertFalse(service.showAchievements());
        assertFalse(service.loadAchievements(7));
        assertFalse(service.saveSnapshot(new byte[]{1}, "slot", 8));
    }

    @Test
    public void achievementsAreShownLoadedAndAdvanced() throws Exception {
        // An incremental achievement with 10 total steps is added before sign-in, so the loaded
        // list holds exactly one entry.
        PlayGames.achievements.add(new Achievement("a1", "Veteran", "Win 10 battles", Achievement.TYPE_INCREMENTAL, 10, Achievement.STATE_REVEALED));
        signIn();

        // showAchievements returns true at once, but the screen only starts after game.step(),
        // under RC_SHOW_ACHIEVEMENTS.
        assertTrue(service.showAchievements());
        game.step();
        ShadowActivity.IntentForResult shown = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        assertEquals(GameCenterService.RC_SHOW_ACHIEVEMENTS, shown.requestCode);

        assertTrue(service.loadAchievements(7));
        assertEquals("achievements loaded (7): 1", game.awaitEngineLog("achievements loaded"));
        // After the count line, one line per achievement gives its percent and unlocked flag.
        assertEquals("achievement a1: 0%, unlocked 0", game.awaitEngineLog("achievement a1"));

        // A fraction of 0.5 on 10 total steps gives 5 current steps; 0.6 then gives 6, not 5 + 6 =
        // 11.
        assertTrue(service.updateAchievement("a1", 0.5, 8));
        assertEquals("achievement a1 updated (8)", game.awaitEngineLog("achievement a1 updated"));
        assertEquals(5, PlayGames.achievements.get(0).getCurrentSteps());
        // a later update sets its own target from the same loaded list instead of adding to the steps
        assertTrue(service.updateAchievement("a1", 0.6, 9));
        assertEquals("achievement a1 updated (9)", game.awaitEngineLog("achievement a1 updated (9)"));
        assertEquals(6, PlayGames.achievements.get(0).getCurrentSteps());
    }

    @Test
    public void oneGamesScreenAtATimeUntilItReturns() throws Exception {
        signIn();
        assertTrue(service.showLeaderboards("best"));
        game.step();
        Intent leaderboard = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, leaderboard.getAction());
        // The requested leaderboard id travels as the "leaderboard_id" extra.
        assertEquals("best", leaderboard.getStringExtra("leaderboard_id"));

        // While the leaderboard screen is open, every other games screen is refused; the result
        // for RC_SHOW_LEADERBOARDS, here with code 0, frees the slot again.
        assertFalse(service.showAchievements());
        assertFalse(service.showSettings());
        game.activity.onActivityResult(GameCenterService.RC_SHOW_LEADERBOARDS, 0, null);
        assertTrue(service.showAchievements());
    }

    @Test
    public void gamesScreenAskingToReconnectReloadsThePlayer() throws Exception {
        signIn();
        assertTrue(service.showAchievements());
        PlayGames.signedInPlayer = null;   // the player signed out in the games screen

        // RESULT_RECONNECT_REQUIRED makes the service load the player again; with none signed in,
        // the engine hears "signed out" with the token 5 from sign-in.
        game.activity.onActivityResult(GameCenterService.RC_SHOW_ACHIEVEMENTS, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertEquals("game center: signed out (5)", game.awaitEngineLog("game center: signed out (5)"));
        assertFalse(game.activity.getAccountHelper().isSignedIn());
    }

    @Test
    public void scoresGoToTheLeaderboardOnlyWhenValid() throws Exception {
        signIn();

        // Only a positive score with a non-empty leaderboard id is sent: 0, -5 and "" return
        // false, so the best score stays 1200.
        assertTrue(service.submitScore2(1200, "best"));
        assertFalse(service.submitScore2(0, "best"));
        assertFalse(service.submitScore2(-5, "best"));
        assertFalse(service.submitScore2(900, ""));
        assertEquals(Long.valueOf(1200), LeaderboardsClient.bestScores.get("best"));
    }

    @Test
    public void onlyOneAchievementsLoadWaitsAtATime() throws Exception {
        signIn();

        assertTrue(service.loadAchievements(7));
        // A second load is refused while the first waits; once "achievements loaded (7)" is
        // logged, a new load is accepted.
        assertFalse(service.loadAchievements(9));
        game.awaitEngineLog("achievements loaded (7)");
        assertTrue(service.loadAchievements(9));
    }

    @Test
    public void gameIsSavedToTheCloudAndLoadedBack() throws Exception {
        signIn();

        // "level 7" is 7 bytes, so the load line shows that length and the text; an empty slot
        // name is refused.
        assertTrue(service.saveSnapshot("level 7".getBytes(), "slot1", 8));
        assertEquals("game slot1 saved (8)", game.awaitEngineLog("game slot1"));
        assertTrue(service.loadSnapshot("slot1", 9));
        assertEquals("game loaded (9): 7 bytes: level 7", game.awaitEngineLog("game loaded"));
        assertFalse(service.loadSnapshot("", 10));
    }

    @Test
    public void reviewFlowAsksThePlayStoreForAReview() throws Exception {
        // No sign-in is needed; the review request only shows up in Robolectric's log, after 20
        // game steps.
        assertTrue(service.requestReview());
        for (int i = 0; i < 20; i++) game.step();

        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("requestInAppReview (heroes.of.war)")));
    }
}
