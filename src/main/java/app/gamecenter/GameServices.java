/*
 * Declares the game services backend contract. The activity hands the backend itself through init
 * and forwards its lifecycle and activity results. Callers then ask about sign-in and the player,
 * open the platform's screens, and work with achievements, scores, saved games and reviews.
 */
package app.gamecenter;

import android.content.Intent;

import com.evriren.AMTActivity;

/**
 * Game services backend (sign-in, achievements, leaderboards, saved games, review) returned by the
 * activity's getAccountProvider(); Callbacks hands it the activity's lifecycle.
 */
public interface GameServices
{
    /**
     * Takes the activity that the lifecycle and result callbacks below refer to.
     */
    void init(AMTActivity activity);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    /**
     * Passes on the activity's result arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getStoreId();
    boolean isSupported();
    boolean isSignedIn();
    boolean signIn();
    boolean checkAuthenticated();
    boolean syncState();
    String getPlayerName();
    String getPlayerId();
    void setCallbackToken(long token);

    boolean isUiShown();
    boolean showAchievements();
    boolean showLeaderboards(String leaderboardId);
    boolean showSettings();
    boolean loadAchievements(long callbackId);
    boolean updateAchievement(String achievementId, double percent, long callbackId);
    boolean submitScore2(long score, String leaderboardId);
    boolean saveSnapshot(byte[] bytes, String name, long token);
    boolean loadSnapshot(String name, long token);
    boolean requestReview();
    boolean checkLimit(long time);

    void fetchAdvertisingId(Callbacks.AdIdListener callback);
}
