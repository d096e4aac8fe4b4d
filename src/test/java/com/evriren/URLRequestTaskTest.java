package com.evriren;

import android.content.Intent;

import heroes.of.war.RunningGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The engine's "open URL" opens the address in the browser from the running launcher. */
@RunWith(RobolectricTestRunner.class)
public class URLRequestTaskTest {
    @Test
    public void opensUrlInBrowser() throws Exception {
        try (RunningGame game = new RunningGame()) {
            // get() waits for the task to finish, so the intent it started is already recorded
            // when the shadow activity is read below.
            new URLRequestTask().execute("example.com/news").get();

            Intent browser = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://example.com/news", browser.getDataString());
        }
    }
}
