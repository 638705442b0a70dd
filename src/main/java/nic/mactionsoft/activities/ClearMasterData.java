/*
 * Android screen that deletes locally stored data for one plan unit and plan year chosen from two
 * spinners, each headed by a hint entry. onCreate fills the unit spinner from the database for the
 * user id kept in the "userdetails" preferences, and fills the year spinner from Utility. The
 * button handler rejects hint selections, asks DataBaseHandler whether the pair may be cleared,
 * clears it and reopens this screen. Back and the up arrow return to HomePageActivity. The
 * lifecycle methods share timer and flag: onPause schedules a five-minute switch to LoginActivity,
 * and onStart and onResume cancel it.
 */
package nic.mactionsoft.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Utility;

public class ClearMasterData extends AppCompatActivity {

    /**
     * Open only while onCreate reads the plan-unit list; the click handler opens its own
     * connection.
     */
    SQLiteDatabase sqLiteDatabase;
    private String userid;
    private MassetCustomEntity massetCustomEntity;
    /**
     * A new Timer is created on each onPause and is cancelled and cleared in onStart and onResume,
     * so coming back within five minutes stops the logout.
     */
    private Timer timer;
    /**
     * Set true when the user leaves through back or up, so onPause schedules the logout only if
     * the screen is off; reset to false in onStart and onResume.
     */
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_master_data);
        this.setTitle("Clear Master Data");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Spinner sp1 = findViewById(R.id.clearDataSpn);
        final Spinner sp2 = findViewById(R.id.clearYearSpn);
        Button ClearDataBtn = findViewById(R.id.ClearDataBtn);

        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE);
        // Falls back to an empty string when no user id is stored, and that value is passed as-is
        // to the plan-unit query.
        userid = prefs.getString("userId", "");

        DataBaseHandler dataBaseHandler = new DataBaseHandler(this.getApplicationContext());
        sqLiteDatabase = dataBaseHandler.getReadableDb();
        List<PlanunitEntity> planunitEntityList = dataBaseHandler.getplanUnitList(userid, sqLiteDatabase);
        dataBaseHandler.closeDb(sqLiteDatabase);

        // The hint entity's name is the label that the click handler later compares against to
        // detect that no real unit was chosen.
        PlanunitEntity planunitEntity = new PlanunitEntity();  //for populating the HINT planUnit
        planunitEntity.setPlanUnitName(this.getResources().getString(R.string.pln_unt_lbl));
        planunitEntity.setRetVal(1);

        PlanunitEntity planunitEntity2 = new PlanunitEntity();  //for populating the HINT planyear
        planunitEntity2.setPlanUnitName(this.getResources().getString(R.string.pln_yr_lbl));
        planunitEntity2.setRetVal(1);

        ArrayList<String> yearDataAPI = Utility.yearListForSpinner();

        CustomSpinnerAdapter<PlanunitEntity> customSpinnerPlnUnit = new CustomSpinnerAdapter<PlanunitEntity>(this.getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, planunitEntityList, planunitEntity);
        // The year adapter also takes a PlanunitEntity as its hint entry even though its items are
        // strings.
        CustomSpinnerAdapter<String> customSpinnerPlnyear = new CustomSpinnerAdapter<String>(this.getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, yearDataAPI, planunitEntity2);

        sp1.setAdapter(customSpinnerPlnUnit);
        sp2.setAdapter(customSpinnerPlnyear);

        ClearDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBaseHandler dataBaseHandler = new DataBaseHandler(ClearMasterData.this.getApplicationContext());
                // Opened on every click and closed on every exit path: both early returns and the
                // end of the handler.
                SQLiteDatabase sqLiteDatabase = dataBaseHandler.getReadableDatabase();
                // The hint entry is also a PlanunitEntity, so this cast holds before the hint
                // check runs.
                PlanunitEntity planunitEntity = (PlanunitEntity) sp1.getSelectedItem();
                String planYear = String.valueOf(sp2.getSelectedItem());
                // A selection is treated as missing when its trimmed string form equals the hint
                // label text.
                if (sp1.getSelectedItem().toString().trim().equals(ClearMasterData.this.getResources().getString(R.string.pln_unt_lbl))) {
                    Toast.makeText(ClearMasterData.this, ClearMasterData.this.getResources().getString(R.string.slct_plnunit_msg), Toast.LENGTH_SHORT).show();
                    dataBaseHandler.closeDb(sqLiteDatabase);
                    return;
                }
                if (sp2.getSelectedItem().toString().trim().equals(ClearMasterData.this.getResources().getString(R.string.pln_yr_lbl))) {
                    Toast.makeText(ClearMasterData.this, ClearMasterData.this.getResources().getString(R.string.slct_plnyear_msg), Toast.LENGTH_SHORT).show();
                    dataBaseHandler.closeDb(sqLiteDatabase);
                    return;
                }
                // A hint or unit with a null code, or a code of zero or less, skips the delete and
                // closes the database without any message.
                if (planunitEntity.getPlanUnitCode() != null && planunitEntity.getPlanUnitCode() > 0 && planYear != null) {

                    // Only a true result leads to the delete; false shows the no-data message.
                    boolean canBeDeleted = dataBaseHandler.checkPlanunitCdInWorkTable(planunitEntity.getPlanUnitCode(), planYear, sqLiteDatabase);
                    if (canBeDeleted) {
                        boolean cleared = dataBaseHandler.clearRecord(planunitEntity.getPlanUnitCode().toString(), planYear, sqLiteDatabase);
                        if (cleared) {
                            Toast.makeText(getApplicationContext(), ClearMasterData.this.getResources().getString(R.string.data_clr_msg), Toast.LENGTH_LONG).show();
                            // Starting this activity again reloads both spinners from the updated
                            // data; the current instance is not finished, so it stays on the back
                            // stack.
                            Intent i = new Intent(ClearMasterData.this.getApplicationContext(), ClearMasterData.class);
                            ClearMasterData.this.startActivity(i);
                        } else {
                            Toast.makeText(getApplicationContext(), ClearMasterData.this.getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), ClearMasterData.this.getResources().getString(R.string.select_value_no_data_avlb_msg), Toast.LENGTH_LONG).show();
                    }
                }
                dataBaseHandler.closeDb(sqLiteDatabase);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Set before leaving so that the onPause which follows schedules a logout only if the
        // screen is already off.
        flag = true;
        Intent myIntent = new Intent(this, HomePageActivity.class);
        // CLEAR_TOP brings an existing HomePageActivity forward and drops activities above it;
        // finish then removes this screen.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        flag = true;
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives with this id; every other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            Intent myIntent = new Intent(this, HomePageActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this screen adds no menu items of its own.
        return true;
    }

    /**
     * Runs on the Timer's own thread when the delay expires: opens LoginActivity with CLEAR_TOP
     * and finishes this screen.
     */
    private class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            //redirect user to login screen
            Intent i = new Intent(ClearMasterData.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            ClearMasterData.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive is false when the screen is off.
        Boolean screenOn = pm.isInteractive();
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        // After back or up (flag true) with the screen on, no timer is set; when the app goes to
        // the background any other way (flag false), the timer is always set.
        if (flag) {
            if (!screenOn) {
                // 300000 ms is five minutes.
                timer.schedule(logoutTimeTask, 300000);
            }
        } else {
            timer.schedule(logoutTimeTask, 300000);
        }

    }

    @Override
    protected void onResume() {
        flag = false;
        // The timer is cancelled here as well as in onStart, so either return path stops a pending
        // logout.
        super.onResume();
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
