/*
 * Checks that a screen left in the background arms a logout after a set number of minutes, and
 * that running that logout sends the user to the login screen and finishes the screen. Each test
 * opens a screen as a logged-in user and pauses it. It then reads the pending task out of the
 * screen's timer by reflection, checks the task's delay, and runs the task by hand instead of
 * waiting for it.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.time.Instant;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import nic.mactionsoft.Device;

@RunWith(RobolectricTestRunner.class)
public class AutoLogoutTest {

    @Before
    public void loggedIn() {
        // Each test needs a started device with user 1001 logged in, since the screens are opened
        // as a logged-in user.
        Device.start();
        Device.loggedIn("1001");
    }

    /** The task that the screen's logout timer holds, with its delay checked; the timer itself is cancelled. */
    private static TimerTask armedLogout(Activity screen, long minutes) {
        // The field is read by its name, so renaming the screen's timer field breaks every test
        // here.
        Timer timer = ReflectionHelpers.getField(screen, "timer");
        // Reads the array that java.util.Timer keeps its pending tasks in, through the timer's own
        // queue field.
        TimerTask[] tasks = ReflectionHelpers.getField(ReflectionHelpers.getField(timer, "queue"), "queue");
        // The timer's queue is a heap that starts at index 1, so slot 1 holds the task due
        // soonest, which is the logout.
        TimerTask logout = tasks[1];
        // nextExecutionTime is an epoch time in milliseconds, so this is how many milliseconds are
        // left before the task would run.
        long delay = ReflectionHelpers.<Long>getField(logout, "nextExecutionTime") - Instant.now().toEpochMilli();
        // Cancelling stops the timer's thread from firing the task during the test; the test runs
        // the task itself instead.
        timer.cancel();
        // This allows 30 seconds either side of the expected delay. For 5 minutes, 300000 ms is
        // expected, so any delay from 270001 to 329999 passes.
        assertTrue("delay " + delay, Math.abs(delay - minutes * 60_000) < 30_000);
        return logout;
    }

    private static void assertLoggedOut(Activity screen, TimerTask logout) {
        logout.run();
        Device.idle();
        // The logout has to start the login screen and finish the screen that armed it.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFieldScreenInTheBackgroundLogsOutAfterFiveMinutes() {
        // Each of these screens is checked the same way and is expected to use a five-minute
        // delay.
        for (Class<? extends Activity> type : Arrays.asList(ViewRecords.class, WorkStatusActivity.class,
                ClearMasterData.class, WorkDetailActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            screen.pause();
            assertLoggedOut(screen.get(), armedLogout(screen.get(), 5));
        }
    }

    @Test
    public void theHomeScreenInTheBackgroundLogsOutAfterFiveMinutes() {
        ActivityController<HomePageActivity> screen = Robolectric.buildActivity(HomePageActivity.class).setup();
        screen.pause();
        assertLoggedOut(screen.get(), armedLogout(screen.get(), 5));
    }

    @Test
    public void syncDataInTheBackgroundLogsOutAfterEightMinutes() {
        ActivityController<SyncDataActivity> screen = Robolectric.buildActivity(SyncDataActivity.class).setup();
        screen.pause();
        // The sync screen alone is expected to arm an eight-minute delay.
        assertLoggedOut(screen.get(), armedLogout(screen.get(), 8));
    }

    @Test
    public void leavingByBackArmsNoLogout() {
        ActivityController<ViewRecords> screen = Robolectric.buildActivity(ViewRecords.class).setup();
        // Leaving by back before the pause means no logout should be armed.
        screen.get().onBackPressed();
        screen.pause();
        Timer timer = ReflectionHelpers.getField(screen.get(), "timer");
        // A queue size of 0 shows the pause scheduled no task at all.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(timer, "queue"), "size"));
        timer.cancel();
    }
}
