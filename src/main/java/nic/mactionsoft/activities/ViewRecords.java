/*
 * Lets the user pick a plan unit and a plan year from lists read out of the local SQLite database,
 * then lists the matching work records in a RecyclerView. The adapter holds the field List, so
 * prepareData refills that same list in place and notifies the adapter. The lifecycle methods
 * share timer and flag. onPause arms a delayed logout to LoginActivity unless flag shows the user
 * is leaving on purpose, and onStart and onResume cancel it.
 */
package nic.mactionsoft.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.entities.WorkListEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Encrypt;

public class ViewRecords extends AppCompatActivity {
    private RecyclerView recyclerView;
    private recordsAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing the current rows.
     */
    private List<WorkListEntity> List = new ArrayList<>();

    Button viewRecords,cancel;
    Spinner planYrSpinner,planUnitSpinner;
    String userid,useridEncrypt;
    SQLiteDatabase sqLiteDatabase;
    DataBaseHandler db;
    String plnunitcd;
    String planYr;
/**
 * Logout timer created in onPause; it is cancelled and dropped when the screen comes back.
 */
private Timer timer;
    /**
     * Set to true just before a deliberate move to the home page, so the following onPause does
     * not arm the logout timer; reset to false in onStart and onResume.
     */
    private boolean flag;

    @Override
    public void onBackPressed() {
        // Setting flag before finish stops the onPause that follows from scheduling a logout.
        // CLEAR_TOP brings an existing home page to the front and closes whatever sits above it.
        flag=true;
        Intent intent=new Intent(this,HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_records);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new recordsAdapter(List,getApplicationContext());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        planYrSpinner=(Spinner)findViewById(R.id.planUnitSpinner);
        planUnitSpinner=(Spinner)findViewById(R.id.planYrSpinner);
        viewRecords =(Button)findViewById(R.id.viewRecord);

        db = new DataBaseHandler(getApplicationContext());
        SharedPreferences userDetails = getApplicationContext().getSharedPreferences("userdetails",
                Context.MODE_PRIVATE);
        // The stored id is encrypted. The decrypted form goes to userid, while the plan unit query
        // below is keyed by the encrypted value as stored. A missing preference gives the empty
        // default.
        useridEncrypt = userDetails.getString("userId", "");
        userid= Encrypt.decrypt(getResources().getString(R.string.encryptKey),useridEncrypt);
        // Label entity handed to the adapter with the year list; the click handler treats a
        // selection whose text equals this label as no year chosen.
        PlanunitEntity obj_plnYear = new PlanunitEntity();
        obj_plnYear.setPlanUnitName(getResources().getString(R.string.pln_yr_lbl));
        obj_plnYear.setRetVal(1);

        sqLiteDatabase = db.getReadableDb();
        List year = db.getYearList(sqLiteDatabase);
        CustomSpinnerAdapter year_adp = new CustomSpinnerAdapter(getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, year,obj_plnYear);

        List plnunit = db.getplanUnitList(useridEncrypt, sqLiteDatabase);
        // Both lists are read before the shared connection is closed.
        db.closeDb(sqLiteDatabase);
        PlanunitEntity obj_plnUnt = new PlanunitEntity();
        obj_plnUnt.setPlanUnitName(getResources().getString(R.string.pln_unt_lbl));
        obj_plnUnt.setRetVal(1);


        CustomSpinnerAdapter planunit_adp = new CustomSpinnerAdapter(getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, plnunit,obj_plnUnt);

        planUnitSpinner.setAdapter(planunit_adp);
        planYrSpinner.setAdapter(year_adp);

        viewRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.notifyDataSetChanged();

                // The plan unit is checked before the year, so with neither chosen only the plan
                // unit message appears.
                if(planUnitSpinner.getSelectedItem().toString().trim().equals(getResources().getString(R.string.pln_unt_lbl))) {
                    Toast.makeText(ViewRecords.this, getResources().getString(R.string.slct_plnunit_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(planYrSpinner.getSelectedItem().toString().trim().equals(getResources().getString(R.string.pln_yr_lbl))) {
                    Toast.makeText(ViewRecords.this, getResources().getString(R.string.slct_plnyear_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // Spinner items are PlanunitEntity objects. The plan unit supplies its code
                    // and the year entity its value, and both are turned into strings for
                    // prepareData.
                    PlanunitEntity plnunitobj = (PlanunitEntity) planUnitSpinner.getSelectedItem();
                    PlanunitEntity yearobj = (PlanunitEntity) planYrSpinner.getSelectedItem();

                    if (plnunitobj != null && yearobj != null) {
                        plnunitcd = plnunitobj.getPlanUnitCode().toString();
                        planYr = yearobj.getValue().toString();

                        prepareData(plnunitcd, planYr);
                    } else {
                        Toast.makeText(ViewRecords.this, "something went wrong ", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }
    /**
     * Queries on its own short-lived connection. The list is cleared before the query and the
     * adapter is notified in both branches, so a search with no results also empties the old rows.
     * plnunitcd must be numeric, because it is parsed as an int.
     */
    private void prepareData(String plnunitcd, String planYear) {
        DataBaseHandler db = new DataBaseHandler(getApplicationContext());
        SQLiteDatabase rdb = db.getReadableDb();
        List.clear();
        List<WorkListEntity> workList = db.getWorkObjList(Integer.parseInt(plnunitcd),planYear,rdb);
        db.closeDb(rdb);
        if(workList.size()==0) {
            mAdapter.notifyDataSetChanged();
            Toast.makeText(ViewRecords.this,"no record available",Toast.LENGTH_SHORT).show();
        } else {
            for(WorkListEntity wcode_plnunit : workList) {
                // Each row is copied with planYear and plnunitcd added, so every list item carries
                // the selection it was found under.
                WorkListEntity workcodeic = new WorkListEntity(wcode_plnunit.getWorkCode(), wcode_plnunit.getWorkName(), wcode_plnunit.getWorkPlaceCount(), wcode_plnunit.getImg(),planYear,plnunitcd);
                List.add(workcodeic);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // flag is set for every menu item, not only the up arrow, so any menu action suppresses
        // the logout timer on the next pause.
        flag=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent=new Intent(this,HomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new Timer is created on every pause even when nothing is scheduled; onResume and
        // onStart cancel whichever one is current.
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();

        if(!flag)
            timer.schedule(logoutTimeTask,300000); //auto logout in 5 minutes(3,00,000)
    }

    @Override
    protected void onResume() {
        flag=false;
        super.onResume();
        // Cancelling here stops a pending logout when the user returns before the delay runs out.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        flag=false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread once the delay passes, sending the user to
     * LoginActivity and closing this screen.
     */
    private class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            Intent intent=new Intent(ViewRecords.this,LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
