/*
 * Supplies empty defaults for the optional lifecycle, user property and init hooks, and
 * requestInviteLink returns false, so subclasses override only what they support.
 */
package app.analytics;

import com.evriren.analytics.IAnalytics;

public abstract class AnalyticsBase implements IAnalytics {

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
    }

    @Override
    public void init() {
    }

    @Override
    public boolean requestInviteLink(String inviteLinkParams, InviteLinkListener listener) {
        return false;
    }
}
