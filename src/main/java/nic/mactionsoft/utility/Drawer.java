/*
 * Wires the shared navigation drawer of the field screens and maps each drawer item to the
 * activity it opens. drawDrawer links the toolbar's toggle to drawer_layout. navigationView checks
 * the item whose mapped screen is the running activity, and displaySelectedScreen starts that
 * screen and closes the drawer. All three look their views up in the given activity, so its layout
 * must contain drawer_layout, toolbar and nav_view. screenOf is the single mapping that both the
 * check and the navigation use.
 */
package nic.mactionsoft.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import nic.mactionsoft.R;
import nic.mactionsoft.activities.ClearMasterData;
import nic.mactionsoft.activities.DownLoadData;
import nic.mactionsoft.activities.LoginActivity;
import nic.mactionsoft.activities.SyncDataActivity;
import nic.mactionsoft.activities.ViewRecords;
import nic.mactionsoft.activities.WorkDetailActivity;
import nic.mactionsoft.activities.WorkStatusActivity;

/**
 * The navigation drawer of the field screens (drawer_layout, toolbar, nav_view) and the network
 * check that the screens make before they call the web service.
 */
public class Drawer {

    /** Joins the drawer and the toolbar with a drawer toggle. */
    public static void drawDrawer(Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle's icon match whether the drawer is open right now.
        toggle.syncState();
    }

    /** Marks the drawer item of the screen that is open. */
    public static void navigationView(Context context, Activity activity) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Compares classes exactly, so a subclass of a mapped screen would not be checked; a
            // screen with no item, such as the home screen, leaves every item unchecked.
            if (activity.getClass().equals(screenOf(menu.getItem(i).getItemId()))) {
                navigationView.setCheckedItem(menu.getItem(i).getItemId());
            }
        }
    }

    /** Opens the screen of the drawer item (Logout: the login screen, clearing the task) and closes the drawer. */
    public static void displaySelectedScreen(int itemId, Activity activity) {
        Class<?> screen = screenOf(itemId);
        if (screen != null) {
            Intent intent = new Intent(activity, screen);
            // Logout starts the login screen in a fresh task, so Back from it can't reach the
            // screens left behind.
            if (itemId == R.id.nav_logout) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            activity.startActivity(intent);
        }
        // The drawer closes even for an item that has no screen.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /** True when the active network is connected. */
    public static boolean isInternetOn(Context context, Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    private static Class<?> screenOf(int itemId) {
        if (itemId == R.id.nav_download) {
            return DownLoadData.class;
        } else if (itemId == R.id.nav_work_detail) {
            return WorkDetailActivity.class;
        } else if (itemId == R.id.nav_sync) {
            return SyncDataActivity.class;
        } else if (itemId == R.id.nav_view_records) {
            return ViewRecords.class;
        } else if (itemId == R.id.nav_work_status) {
            return WorkStatusActivity.class;
        } else if (itemId == R.id.nav_clear_data) {
            return ClearMasterData.class;
        } else if (itemId == R.id.nav_logout) {
            return LoginActivity.class;
        }
        // Any other item, and any id not handled above, maps to no screen, so
        // displaySelectedScreen only closes the drawer.
        return null;
    }
}
