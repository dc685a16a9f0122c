/*
 * Checks LoadingActivity's splash timing under Robolectric by advancing the main looper by hand.
 * At 1400 ms nothing has started and the splash is still open; 200 ms later it has started
 * MenuActivity and is finishing.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Test
    public void splashOpensTheMenuAfterOneAndAHalfSeconds() {
        LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
        // Advances simulated time, so only tasks posted for 1400 ms or less run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Brings the total to 1600 ms, just past the 1.5 seconds in the test name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
