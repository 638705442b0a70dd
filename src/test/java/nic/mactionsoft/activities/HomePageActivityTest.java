/*
 * Taps each item of the home screen's navigation drawer in turn and checks which screen it starts.
 * It then builds that screen from the same intent to show that it opens. The logout item must also
 * set the flag that clears the task, so going back cannot return to the logged-in screens.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.Service;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Rule
    public Service service = new Service();

    @Test
    public void drawerOpensEachScreenAndLogsOut() {
        Device.start();
        Device.loggedIn("1001");
        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) home.findViewById(R.id.nav_view);
        // items and screens are paired by position, so items[i] must open screens.get(i); a new
        // drawer entry needs a matching entry at the same index in both lists.
        int[] items = {R.id.nav_download, R.id.nav_work_detail, R.id.nav_sync, R.id.nav_view_records,
                R.id.nav_work_status, R.id.nav_clear_data, R.id.nav_logout};
        List<Class<? extends Activity>> screens = Arrays.asList(DownLoadData.class, WorkDetailActivity.class, SyncDataActivity.class, ViewRecords.class,
                WorkStatusActivity.class, ClearMasterData.class, LoginActivity.class);
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation, so its menu is ready for the tap at once.
            drawer.openDrawer(GravityCompat.START, false);
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Device.idle();
            // getNextStartedActivity removes the intent it returns, so each pass only sees the
            // intent from its own tap.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // each screen opens on the phone as it would after this tap
            Robolectric.buildActivity(screens.get(i), started).setup();
            if (items[i] == R.id.nav_logout) {
                // FLAG_ACTIVITY_CLEAR_TASK is checked only for logout, because only that item has
                // to drop the screens behind it.
                assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            }
        }
    }
}
