/*
 * Lets a logged-in user pick a plan year, plan unit and work stage from cascading spinners,
 * fetches the matching works from a web service, and then shows the chosen work's description,
 * approved cost, financial progress and physical stage. Year and plan unit lists come from the
 * local database, with the plan units filtered by the user id kept in shared preferences. The work
 * list and the work details come from form-encoded HTTP POSTs that run on AsyncTask worker threads
 * through PostData and readResponse. The current choice lives in plnYear, plnUntCode,
 * selectedItemText and workCode, and each higher spinner resets the ones below it so a work code
 * from an earlier choice is cleared. Pausing the screen arms a five-minute timer that opens the
 * login screen, unless the pause came from leaving through up navigation or back.
 */
package nic.mactionsoft.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.CustomWebServiceEntity;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WorkStatusActivity extends AppCompatActivity {
    /**
     * Readable database taken in onCreate and used there to load the year and plan unit lists.
     */
    SQLiteDatabase sqLiteDatabase;
    Spinner sp1, sp2, sp3, sp4;
    /**
     * Current choices: plnYear holds the year text, plnUntCode the unit code as a string and
     * selectedItemText the stage label; null for year or unit means nothing is chosen.
     */
    private String plnYear, plnUntCode, userid, selectedItemText;
    /**
     * Code of the chosen work, where 0 means none; the view button uses this to decide between
     * fetching details and showing a prompt.
     */
    private int workCode;
    private TextView workDescrip, workAprovCost, finProgCost, phyProgStage;
    /**
     * Last parsed web-service reply, overwritten by both the work-list task and the work-detail
     * task.
     */
    private MassetCustomEntity massetCustomEntity;
    Button veiwReport;
    private Timer timer;
    /**
     * Set when the user leaves through up navigation or back, so that the pause that follows does
     * not arm the logout timer; cleared on every resume.
     */
    private boolean flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_status);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        //findViewById
        sp1 = (Spinner) findViewById(R.id.planYrSpinner);
        sp2 = (Spinner) findViewById(R.id.planUnitSpinner);
        sp4 = (Spinner) findViewById(R.id.workListSpinner);
        sp3 = (Spinner) findViewById(R.id.workStatusSpinner);
        workDescrip = (TextView) findViewById(R.id.workDesc);
        workAprovCost = (TextView) findViewById(R.id.workAprovCost);
        finProgCost = (TextView) findViewById(R.id.finProgCost);
        phyProgStage = (TextView) findViewById(R.id.phyProgStage);
        veiwReport = (Button) findViewById(R.id.viewButton);
        workDescrip.setMovementMethod(new ScrollingMovementMethod());

        // The user id defaults to an empty string when absent, and that value is what filters the
        // plan unit list.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        userid = pref.getString("userId", "");

        DataBaseHandler dataBaseHandler = new DataBaseHandler(getApplicationContext());
        sqLiteDatabase = dataBaseHandler.getReadableDb();
        List<PlanunitEntity> planUnitlist = dataBaseHandler.getplanUnitList(userid,sqLiteDatabase);
        List<PlanunitEntity> yearList = dataBaseHandler.getYearList(sqLiteDatabase);

        // Placeholder passed to the adapter with the year list; the year listener compares
        // getValue against the same "Select Year" text, so both strings must stay identical.
        PlanunitEntity planunitEntity = new PlanunitEntity();
        planunitEntity.setValue("Select Year");
        planunitEntity.setRetVal(2);
        CustomSpinnerAdapter<PlanunitEntity> adapter = new CustomSpinnerAdapter<>(getApplicationContext(), android.R.layout.select_dialog_singlechoice,yearList,planunitEntity);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp1.setAdapter(adapter);

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real year is stored, the plan unit and stage spinners go back to their first
                // position and the work spinner is emptied, because works fetched for another year
                // no longer match; the placeholder does the same but clears plnYear.
                PlanunitEntity planunit  = (PlanunitEntity) parent.getSelectedItem();
                if (planunit.getValue() != null && ! planunit.getValue().equals("Select Year")) {
                    plnYear = String.valueOf(planunit.getValue());
                    sp2.setSelection(0);
                    sp3.setSelection(0);
                    sp4.setAdapter(null);
                    workCode = 0;
                } else {
                    plnYear = null;
                    sp2.setSelection(0);
                    sp3.setSelection(0);
                    sp4.setAdapter(null);
                    workCode = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Placeholder for the plan unit spinner; its listener matches on getPlanUnitName, so the
        // text must stay "Select Plan Unit".
        PlanunitEntity planunitEntity1 = new PlanunitEntity();
        planunitEntity1.setPlanUnitName("Select Plan Unit");
        planunitEntity1.setRetVal(1);

        CustomSpinnerAdapter<PlanunitEntity> adapter1 = new CustomSpinnerAdapter<>(getApplicationContext(), android.R.layout.select_dialog_singlechoice,planUnitlist,planunitEntity1);
        adapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp2.setAdapter(adapter1);

        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real unit stores its numeric code as text, so code 12 becomes "12", then
                // resets the stage spinner and empties the work spinner so no earlier work stays
                // selected.
                PlanunitEntity planunit  = (PlanunitEntity) parent.getSelectedItem();
                if (planunit.getPlanUnitName() != null && ! planunit.getPlanUnitName().equals("Select Plan Unit")) {
                    plnUntCode = String.valueOf(planunit.getPlanUnitCode());
                    sp3.setSelection(0);
                    sp4.setAdapter(null);
                    workCode = 0;
                } else {
                    plnUntCode = null;
                    sp3.setSelection(0);
                    sp4.setAdapter(null);
                    workCode = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        PlanunitEntity planunitEntity2 = new PlanunitEntity();
        planunitEntity2.setPlanUnitName("Select Work Stage");
        planunitEntity1.setRetVal(1);

        // Stage labels for the third spinner; the stage listener below decides which of them start
        // a work-list request.
        List<String> workStages = Arrays.asList("On Going", "Completed", "Abandoned");
        CustomSpinnerAdapter adapter2 = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice,workStages,planunitEntity2);
        sp3.setAdapter(adapter2);

        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                // Choosing a stage is what starts the work-list request, and only once both year
                // and unit are set. Only the part of the year before the first hyphen is sent, and
                // a year with no hyphen is sent whole. "On Going" sends status "176", "Completed"
                // sends "178" and a label "ALL" sends "0"; any other label starts no request.
                selectedItemText = parent.getItemAtPosition(position).toString();
                if (selectedItemText.equals("ALL")) {
                    if (plnUntCode != null && plnUntCode != "" && plnYear != null && plnYear != "") {
                        String year = plnYear.split("-")[0];
                        new ExecuteWorkList().execute("workList",plnUntCode,year, "0");
                    }
                } else if (selectedItemText.equals("On Going") || selectedItemText.equals("Completed")) {
                    if (plnUntCode != null && plnUntCode != "" && plnYear != null && plnYear != "") {
                        String year = plnYear.split("-")[0];
                        new ExecuteWorkList().execute("workList",plnUntCode,year, selectedItemText.equals("On Going") ? "176" : "178");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                // ExecuteWorkList stores each work's code in the planUnitCode field, so that field
                // becomes workCode; an entry with no code resets it to 0.
                PlanunitEntity planunit  = (PlanunitEntity) parent.getSelectedItem();
                if (planunit.getPlanUnitCode() != null) {
                    workCode = planunit.getPlanUnitCode();
                } else {
                    workCode = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        veiwReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a work chosen its details are fetched; otherwise only the first missing
                // choice is reported, checked in the order year, unit, stage, then work.
                if (workCode != 0) {
                    new ExecuteWorkDesc().execute("workDesc",String.valueOf(workCode));
                } else {
                    if (plnYear  == null || plnYear.equals("Select Year")) {
                        Toast.makeText(WorkStatusActivity.this, "Plan Year is not selected", Toast.LENGTH_SHORT).show();
                    } else if (plnUntCode  == null || plnUntCode.equals("Select Plan Unit")) {
                        Toast.makeText(WorkStatusActivity.this, "Plan Unit is not selected", Toast.LENGTH_SHORT).show();
                    } else if (selectedItemText  == null || selectedItemText.equals("Select Work Stage")) {
                        Toast.makeText(WorkStatusActivity.this, "Work Stage is not selected", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WorkStatusActivity.this, "Work Activity is not selected", Toast.LENGTH_SHORT).show();
                        sp4.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Setting flag before finish keeps the onPause that follows from arming the logout timer.
        flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating items leaves the options menu empty; the up arrow is
        // still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Goes back to the home screen, clearing activities above it, and sets flag so that this
        // pause does not start the logout timer.
        flag = true;
        Intent intent = new Intent(WorkStatusActivity.this, HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new Timer is made on every pause, but the task is scheduled only when flag is false;
        // 5*60*1000 is 300000 ms, which is five minutes. onResume cancels whichever timer this
        // field holds.
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        if (!flag)
            timer.schedule(logoutTimeTask, 5*60*1000);
    }

    @Override
    protected void onResume() {
        // Cleared first so that a later pause, such as moving the app to the background, arms the
        // timer again.
        flag = false;
        super.onResume();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread once five minutes pass without a resume, then opens the login
     * screen and finishes this activity.
     */
    private class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            Intent intent = new Intent(WorkStatusActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads the works for the chosen unit, year and stage; its parameters go straight to PostData
     * as "workList", unit code, year and status code.
     */
    class ExecuteWorkList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostData(params);
        }
        /**
         * Runs on the UI thread. When PostData fails it returns its initial empty string, and
         * nothing changes. Status "01" counts as success: each reply entry becomes a spinner item
         * named by the entry's value, with its code parsed from the entry's name, so a non-numeric
         * name throws and ends in the parsing-error toast. Any other status clears the work
         * spinner.
         */
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                if (result !="" && result != null) {
                    massetCustomEntity = gson.fromJson(result, MassetCustomEntity.class);
                    if(massetCustomEntity!= null && massetCustomEntity.getStatus().equals("01")) {
                        List<PlanunitEntity> wrkList = new ArrayList<>();

                        for (CustomWebServiceEntity wrkLst : massetCustomEntity.getCustomeResponseTage()) {
                            PlanunitEntity workEntity = new PlanunitEntity();
                            workEntity.setPlanUnitName(wrkLst.getValue());
                            workEntity.setPlanUnitCode(Integer.parseInt(wrkLst.getName()));
                            wrkList.add(workEntity);
                        }
                        PlanunitEntity planunitEntity1 = new PlanunitEntity();
                        planunitEntity1.setPlanUnitName("Select Work");
                        planunitEntity1.setRetVal(1);

                        CustomSpinnerAdapter<PlanunitEntity> adapter1 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice,wrkList,planunitEntity1);
                        sp4.setAdapter(adapter1);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Activity Is Found", Toast.LENGTH_SHORT).show();
                        sp4.setAdapter(null);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Json parsing error: " , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the details of one work; its parameters are "workDesc" and the work code.
     */
    class ExecuteWorkDesc extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return PostData(params);
        }
        /**
         * Only the first reply entry is shown. An empty entry list throws on get(0), and a null
         * cost or stage throws on toString; both end in the parsing-error toast. On any status
         * other than "01" the work spinner is cleared.
         */
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();
                if (result !="" && result != null) {
                    massetCustomEntity = gson.fromJson(result, MassetCustomEntity.class);
                    if(massetCustomEntity!= null && massetCustomEntity.getStatus().equals("01")) {
                        workDescrip.setText(massetCustomEntity.getCustomeResponseTage().get(0).getWrkDesc());
                        workAprovCost.setText(massetCustomEntity.getCustomeResponseTage().get(0).getApprovedCost().toString());
                        finProgCost.setText(massetCustomEntity.getCustomeResponseTage().get(0).getFinProgExp().toString());
                        phyProgStage.setText(massetCustomEntity.getCustomeResponseTage().get(0).getPhyProgStageNm().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Activity status is not found", Toast.LENGTH_SHORT).show();
                        sp4.setAdapter(null);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Json parsing error: " , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread. value[0] picks the endpoint: "workList" posts
     * planunitcode, planyear and wrkstatus from value[1] to value[3], and "workDesc" posts workcd
     * from value[1], each value trimmed. The URL goes through Utility.serverUrl before use. Any
     * exception, such as a failed connection, is swallowed and the empty string is returned, which
     * the callers treat as no reply.
     */
    public String PostData(String[] value) {
        String responseStr = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = null;
            SharedPreferences pref = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            String IMEINo = pref.getString("ImeiNo", "");

            if (value[0] == "workList") {
                String url = "http://203.0.113.10/actionsoft/webservice/workcount/worklist";
                httpPost = new HttpPost(Utility.serverUrl(url));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("planunitcode", value[1].trim()));
                nameValuePairs.add(new BasicNameValuePair("planyear", value[2].trim()));
                nameValuePairs.add(new BasicNameValuePair("wrkstatus", value[3].trim()));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } else if (value[0] == "workDesc") {
                String url = "http://203.0.113.10/actionsoft/webservice/workcount/workdetails";
                httpPost = new HttpPost(Utility.serverUrl(url));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("workcd", value[1].trim()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            HttpResponse response = httpClient.execute(httpPost);
            responseStr = readResponse(response);
        } catch (Exception e) {
        }
        return responseStr;
    }


    /**
     * Reads the whole body line by line and joins the lines with no separator, so the line breaks
     * in a JSON reply are dropped without changing its meaning; on a read error the empty string
     * is returned.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
        }
        return return_text;
    }
}
