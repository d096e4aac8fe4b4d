/*
 * Starts the game and takes the social helper's analytics implementation. Logged events and
 * purchases should appear in AppEventsLogger's queue, and a login result should be posted to the
 * engine, which shows up as a log line under tag "engine" after some frames have been stepped.
 */
package com.evriren.facebook;

import com.facebook.appevents.AppEventsLogger;

import java.util.Collections;

import heroes.of.war.RunningGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * The launcher's social helper runs on the com.facebook backend that MainActivity hands on: its
 * app events reach the SDK's logger (stand-in queue) and its results reach the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
    @Test
    public void launcherHandsOnFacebookBackend() throws Exception {
        try (RunningGame game = new RunningGame()) {
            FacebookManager_impl_analytics impl =
                    (FacebookManager_impl_analytics) game.activity.getSocialHelper().mImpl;

            impl.logEvent("level_up");
            // With a null second argument, the queued purchase entry still carries USD as currency
            // and an empty content id.
            impl.logPurchase(1.99, null);
            assertTrue(AppEventsLogger.queued.contains("level_up"));
            assertTrue(AppEventsLogger.queued.toString(), AppEventsLogger.queued.contains(
                    "fb_mobile_purchase|_valueToSum=1.99,fb_currency=USD,fb_content_id="));

            // A successful result for Action.Login's ordinal should show up as "facebook result 0:
            // ok". Up to 100 game steps are allowed for it to arrive.
            impl.onResult(FacebookManager_impl_analytics.Action.Login.ordinal(), true,
                    Collections.singletonMap("error", "none"));
            for (int i = 0; i < 100 && !engineGot("facebook result 0: ok"); i++) game.step();
            assertTrue(engineGot("facebook result 0: ok"));
        }
    }

    /**
     * Matches on prefix across every log line under "engine", so any earlier line with the same
     * prefix also counts.
     */
    private static boolean engineGot(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
            if (item.msg.startsWith(prefix)) return true;
        return false;
    }
}
