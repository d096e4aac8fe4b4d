/*
 * Contract for the platform game service that GameCenter forwards to; boolean results come back
 * unchanged to GameCenter's callers, which get false instead when no implementation exists.
 */
package com.evriren.game_center;

import android.content.Intent;

import com.evriren.AMTActivity;

public interface GameCenter_impl_base {
    String getPlayerName();

    String getPlayerId();

    String getPlayerEmail();

    boolean isLoggedIn();

    boolean isSupported();

    boolean isUIVisible();

    boolean loadAchievements(long gcCallback);

    /**
     * Reports the id through the listener instead of a return value; GameCenter calls this only
     * when it has not already answered the listener with an empty string.
     */
    void loadAdvertisingId(GameCenter.AdvertisingIdListener listener);

    boolean loadData(String key, long gcCallback);

    boolean login();

    boolean logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(AMTActivity activity);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    boolean requestFriends(long gcCallback);

    boolean saveData(byte[] data, String key, long gcCallback);

    void setLoggedInStatusCallbackAddress(long gcCallback);

    boolean showAchievementsUI();

    boolean showLeaderboardsUI(String id);

    boolean showReviewUI();

    boolean showSettingsUI();

    boolean silentLogin();

    boolean submitScoreToLeaderboard(long score, String leaderboardId);

    boolean updateAchievementProgress(String id, double percentFrom0To1, long callbackPointer);

}
