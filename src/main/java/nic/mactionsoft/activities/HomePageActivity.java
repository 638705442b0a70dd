/*
 * Runs the home screen after login and logs the user out when it stays in the background too long.
 * Each pause starts a Timer whose task fires five minutes later (300000 ms), opens the login
 * screen and finishes this screen; onStart and onResume cancel it. The flag field tells the two
 * kinds of leaving apart. Drawer navigation, Back and a language change set it, so leaving that
 * way schedules nothing, while any other pause, such as the Home button, arms the logout. The
 * options menu switches the app's language and restarts the screen to show it.
 */
package nic.mactionsoft.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.utility.Drawer;

/**
 * The home screen after login: its drawer leads to every field screen and to Logout.
 */
public class HomePageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Timer timer;
    /**
     * Set just before a leave the user makes within the app; onStart and onResume reset it to
     * false, so the next pause counts again.
     */
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(getResources().getString(R.string.title_activity_home_page));
        setSupportActionBar(toolbar);
        Drawer.drawDrawer(HomePageActivity.this);
        // Checks the drawer item whose screen is this activity's class; Drawer maps no item to the
        // home screen, so none is checked here.
        Drawer.navigationView(HomePageActivity.this, HomePageActivity.this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        flag = true;
        Drawer.displaySelectedScreen(item.getItemId(), HomePageActivity.this);
        return true;
    }

    @Override
    public void onBackPressed() {
        flag = true;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_page, menu);
        return true;
    }

    //For language choose
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.marathi:
                setLocale("mr");
                return true;
            case R.id.hindi:
                setLocale("hi");
                return true;
            case R.id.telugu:
                setLocale("te");
                return true;
            case R.id.english:
                setLocale("en");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Changes the locale of the shared Resources, then restarts this activity so its layout and
     * strings load again in the new language; setting the flag keeps the pause of this finish from
     * arming the logout.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        flag = true;
        Intent refresh = new Intent(this, HomePageActivity.class);
        startActivity(refresh);
        finish();
    }

    private class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread; FLAG_ACTIVITY_CLEAR_TOP drops any screens that sit
            // above an existing login screen in the stack.
            Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            HomePageActivity.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        // A new Timer is made on every pause, but the task is scheduled only when the pause did
        // not come from the app's own navigation.
        if (!flag)
            timer.schedule(logoutTimeTask, 300000);
    }

    @Override
    protected void onResume() {
        flag = false;
        super.onResume();
        // Cancelling also drops the pending logout task, so coming back within the five minutes
        // keeps the session.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        flag = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
