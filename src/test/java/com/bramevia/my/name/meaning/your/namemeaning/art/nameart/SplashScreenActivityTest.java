/*
 * Robolectric tests of the splash screen. It counts its progress to "100 %", starts FrontActivity
 * once and finishes. A home-key or recent-apps broadcast during the count ends the app through
 * System.exit, which trappingExit turns into a thrown ExitCalled. The same broadcast after the
 * count must do nothing.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.awaitStarted;
import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void countsToHundredThenOpensFrontScreenOnce() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Waits up to ten seconds of real time, running the looper, until the splash starts an
        // activity.
        Intent next = awaitStarted(splash);

        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.progress_status)).getText().toString());
        assertTrue(splash.isFinishing());
        idle(300);
        // Further idling must start nothing, so the front screen opens only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeOrRecentAppsKeyWhileCountingEndsTheApp() {
        for (String reason : new String[]{"homekey", "recentapps"}) {
            final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // ACTION_CLOSE_SYSTEM_DIALOGS with this "reason" extra is the broadcast that comes
            // with the home and recent-apps keys.
            final Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason);
            TestSupport.trappingExit(new Runnable() {
                @Override
                public void run() {
                    splash.sendBroadcast(closeDialogs);
                    try {
                        idle(100);
                        // fail throws an AssertionError, which the catch below does not take, so
                        // the test fails if the exit never came.
                        fail("the app did not end on " + closeDialogs.getStringExtra("reason"));
                    } catch (TestSupport.ExitCalled expected) {
                    }
                }
            });
            // Lets this splash's count run out before the next reason builds a new one.
            awaitStarted(splash);
        }
    }

    @Test
    public void keysAfterTheCountDoNothing() {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        awaitStarted(splash);
        TestSupport.trappingExit(new Runnable() {
            @Override
            public void run() {
                // If this still ended the app, ExitCalled would escape and fail the test.
                splash.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                idle(100);
            }
        });
    }
}
