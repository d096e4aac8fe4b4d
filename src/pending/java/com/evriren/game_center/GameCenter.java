/*
 * Wraps the platform game service implementation that the active activity supplies, forwarding
 * player, achievement, leaderboard, saved data and UI calls to it. When the activity or its
 * implementation is missing, every query returns an empty string or false and lifecycle calls do
 * nothing, so callers need no null checks. The advertising id path adds a gate based on the
 * activity's ignore setting and the analytics consent flags before the implementation is asked.
 */
package com.evriren.game_center;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IConsent;

public class GameCenter {
    public interface AdvertisingIdListener {
        void onGotAdvertisingId(String id);
    }

    /**
     * Null when no activity or implementation was available at construction; it is never
     * reassigned afterwards.
     */
    GameCenter_impl_base mImpl;

    public GameCenter() {
        AMTActivity a = AMTActivity.get();

        if (a != null) {
            mImpl = a.getGameCenterImpl();
        }

        // mImpl is only set when a exists, so a is never null inside this block.
        if (mImpl != null) {
            // Replays lifecycle events the activity has already passed, so an implementation
            // created mid-session sees onStart before onResume as it would from the activity
            // callbacks.
            if (a.isStarted()) {
                mImpl.onStart();
            }

            if (a.isActivated()) {
                mImpl.onResume();
            }
        }
    }

    public String getPlayerName() {
        if (mImpl == null)
            return "";

        return mImpl.getPlayerName();
    }

    public String getPlayerId() {
        if (mImpl == null)
            return "";

        return mImpl.getPlayerId();
    }

    public String getPlayerEmail() {
        if (mImpl == null)
            return "";

        return mImpl.getPlayerEmail();
    }

    public boolean isLoggedIn() {
        if (mImpl == null)
            return false;

        return mImpl.isLoggedIn();
    }

    public boolean isSupported() {
        if (mImpl == null)
            return false;

        return mImpl.isSupported();
    }

    public boolean isUIVisible() {
        if (mImpl == null)
            return false;

        return mImpl.isUIVisible();
    }

    /**
     * The long callback values here and below are passed through unchanged; this class never reads
     * them.
     */
    public boolean loadAchievements(long gcCallback) {
        if (mImpl == null)
            return false;

        return mImpl.loadAchievements(gcCallback);
    }

    public void loadAdvertisingId(AdvertisingIdListener listener) {
        // With an activity, ignoring the id, or having consent required without accepted
        // personalized advertising, forces an empty string. Example: IsConsentRequired true and
        // HasAcceptedPersonalizedAdvertising false gives ""; IsConsentRequired false asks the
        // implementation regardless of the second flag.
        boolean mustReturnEmptyString = false;

        AMTActivity a = AMTActivity.get();
        if (a != null) {
            boolean adIdIgnored = a.isAdvertisingIdIgnored();

            if (!adIdIgnored) {
                // Here we will check if we should return the actual AD Id (or return an empty string, instead)
                // taking into account the advertising system's consent status.
                AnalyticsCenter analyticsCenter = a.getAnalyticsCenter();
                // A missing analytics center leaves the flag false, so the id is then requested
                // from the implementation; flags are looked up by their enum ordinal.
                if (analyticsCenter != null
                        && analyticsCenter.getConsentFlagValue(IConsent.ConsentFlag.IsConsentRequired.ordinal())
                        && !analyticsCenter.getConsentFlagValue(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal())
                )
                    mustReturnEmptyString = true;
            } else {
                // The advertising id is ignored.
                mustReturnEmptyString = true;
            }
        }

        if (mustReturnEmptyString && listener != null) {
            listener.onGotAdvertisingId("");
        } else if (mImpl != null) {
            mImpl.loadAdvertisingId(listener);
        } else {
            // No implementation to ask, so an empty string is reported instead.
            if (listener != null)
                listener.onGotAdvertisingId("");
        }
    }

    public boolean loadData(String key, long gcCallback) {
        if (mImpl == null)
            return false;

        return mImpl.loadData(key, gcCallback);
    }

    public boolean login() {
        if (mImpl == null)
            return false;

        return mImpl.login();
    }

    public boolean logout() {
        if (mImpl == null)
            return false;

        return mImpl.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl != null) {
            mImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy(AMTActivity activity) {
        if (mImpl != null) {
            mImpl.onDestroy(activity);
        }
    }

    public void onPause() {
        if (mImpl != null) {
            mImpl.onPause();
        }
    }

    public void onResume() {
        if (mImpl != null) {
            mImpl.onResume();
        }
    }

    public void onStart() {
        if (mImpl != null) {
            mImpl.onStart();
        }
    }

    public void onStop() {
        if (mImpl != null) {
            mImpl.onStop();
        }
    }

    public boolean requestFriends(long gcCallback) {
        if (mImpl == null)
            return false;

        return mImpl.requestFriends(gcCallback);
    }

    public boolean saveData(byte[] data, String key, long gcCallback) {
        if (mImpl == null)
            return false;

        return mImpl.saveData(data, key, gcCallback);
    }

    public void setLoggedInStatusCallbackAddress(long c) {
        if (mImpl != null) {
            mImpl.setLoggedInStatusCallbackAddress(c);
        }
    }

    public boolean showAchievementsUI() {
        if (mImpl == null)
            return false;

        return mImpl.showAchievementsUI();
    }

    public boolean showLeaderboardsUI(String id) {
        if (mImpl == null)
            return false;

        return mImpl.showLeaderboardsUI(id);
    }

    public boolean showReviewUI() {
        if (mImpl == null)
            return false;

        return mImpl.showReviewUI();
    }

    public boolean showSettingsUI() {
        if (mImpl == null)
            return false;

        return mImpl.showSettingsUI();
    }

    public boolean silentLogin() {
        if (mImpl == null)
            return false;

        return mImpl.silentLogin();
    }

    public boolean submitScoreToLeaderboard(long score, String leaderboardId) {
        if (mImpl == null)
            return false;

        return mImpl.submitScoreToLeaderboard(score, leaderboardId);
    }

    /**
     * The fraction is passed through unchanged; this class applies no range check on it.
     */
    public boolean updateAchievementProgress(String id, double percentFrom0To1, long callbackPointer) {
        if (mImpl == null)
            return false;

        return mImpl.updateAchievementProgress(id, percentFrom0To1, callbackPointer);
    }
}
