/*
 * Drives a public report screen where the user narrows a location step by step (plan year, state,
 * zila panchayat, block panchayat, gram panchayat) and then views activity counts and a list of
 * works for the chosen place. Each spinner selection starts an ExecuteTask, which posts through
 * PostData, parses the JSON reply with Gson and fills the next spinner down. The View Report
 * button and the two count labels start an ExecuteActivityCountTask, which updates the counts and
 * refills the horizontal work list through prepareData. plnYear, gpCode and statCode are shared
 * between the listeners, the tasks and PostData, so the spinners must be chosen in order before a
 * report request makes sense.
 */
package nic.mactionsoft.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import nic.mactionsoft.R;
import nic.mactionsoft.entities.MActionReportDetails;
import nic.mactionsoft.entities.ParentReportDetailEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.entities.ReportDetailsEntity;
import nic.mactionsoft.entities.WorkListEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PublicReportActivity extends AppCompatActivity {
    /**
     * The completed and on-going labels both show counts and act as buttons; their text, set from
     * the last count reply, decides whether a click fetches a work list.
     */
    TextView completedLblClick, onGoingLblClick, activityStatusLbl, totalLabel, nameLbl, yearLbl;
    Spinner sp1, sp2, sp3, sp4, sp5;
    /**
     * plnYear is set by the year spinner and gpCode by the last spinner in the chain; both are
     * sent with every request after the state list, and View Report refuses to run while either is
     * null.
     */
    String plnYear, gpCode;
    /**
     * Stored when a state is picked; its value later decides whether the block level is shown or
     * skipped when the block list arrives.
     */
    Integer statCode;
    /**
     * Overwritten by whichever task finishes last, since both task types parse into this one
     * field.
     */
    private ParentReportDetailEntity reportDataList;
    LinearLayout outerHeading, innerFram;
    Button viewReport, closeBtnFirst, closeBtnSecond;
    FrameLayout outerFrame;
    /**
     * Backing list for the work recycler; prepareData clears and refills this same instance rather
     * than assigning a new one.
     */
    private List<WorkListEntity> List = new ArrayList<>();
    private RecyclerView recyclerView;
    private recordsReportAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_report);

        // The up arrow this enables is handled in onOptionsItemSelected, which closes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        completedLblClick = (TextView) findViewById(R.id.completedLblClick);
        onGoingLblClick = (TextView) findViewById(R.id.onGoingLblClick);
        activityStatusLbl = (TextView) findViewById(R.id.activityStatusLbl);
        totalLabel = (TextView) findViewById(R.id.totalLabel);
        nameLbl = (TextView) findViewById(R.id.nameLbl);
        yearLbl = (TextView) findViewById(R.id.yearLbl);
        viewReport = (Button) findViewById(R.id.viewRecord);

        outerHeading = (LinearLayout) findViewById(R.id.outerHeading);
        outerFrame = (FrameLayout) findViewById(R.id.outerFrame);
        innerFram = (LinearLayout) findViewById(R.id.innerFram);
        closeBtnFirst = (Button) findViewById(R.id.closeBtnFirst);
        closeBtnSecond = (Button) findViewById(R.id.closeBtnSecond);

        sp1 = (Spinner) findViewById(R.id.planYrReportSpinner);
        sp2 = (Spinner) findViewById(R.id.stateSpinner);
        sp3 = (Spinner) findViewById(R.id.districtSpinner);
        sp4 = (Spinner) findViewById(R.id.blockSpinner);
        sp5 = (Spinner) findViewById(R.id.gramSpinner);

        recyclerView = (RecyclerView) findViewById(R.id.innerRecycler);
        mAdapter = new recordsReportAdapter(List, getApplicationContext());
        // Horizontal orientation, so the works returned for a status scroll sideways in the inner
        // frame.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        //Fill Year in Spinner
        ArrayList<PlanunitEntity> planYrDt;
        planYrDt = Utility.yearListForSpinner();
        // The header row shows the plan-year prompt text; the year listener compares against that
        // same string resource to tell the header from a real year.
        PlanunitEntity header = new PlanunitEntity();
        header.setPlanUnitName(getResources().getString(R.string.pln_yr_lbl));
        header.setRetVal(1);
        CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, planYrDt, header);
        sp1.setAdapter(customCodeSpnAdapter);

        //Plan year select on click
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String planName = sp1.getSelectedItem().toString();
                // Picking the header row clears the state spinner and the year, so View Report
                // refuses until a year is chosen again.
                if (planName != null && !planName.equals(getResources().getString(R.string.pln_yr_lbl))) {
                    // Stored before the request because PostData reads this field, not its
                    // arguments, for the year in every later request.
                    plnYear = planName;
                    new ExecuteTask().execute("stateList", planName);
                } else {
                    //Empty Other Spinner
                    sp2.setAdapter(null);
                    plnYear = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //State Select on click
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ReportDetailsEntity selectObj = (ReportDetailsEntity) parent.getSelectedItem();
                // The header is recognised only by its text, which must stay identical to the
                // "State Name *" header built in ExecuteTask.onPostExecute.
                if (selectObj != null && !selectObj.getStateName().equals("State Name *")) {
                    // Kept for the block-level decision in ExecuteTask, which runs when the block
                    // list comes back after the zila step.
                    statCode = selectObj.getStateCode();
                    new ExecuteTask().execute("zpList", String.valueOf(selectObj.getStateCode()));
                } else {
                    //Empty Other Spinner
                    sp3.setAdapter(null);
                    sp4.setAdapter(null);
                    sp5.setAdapter(null);
                    // Clearing gpCode and hiding the panels makes sure a report for a previous
                    // place is neither shown nor requested again after a higher level changes.
                    allLayoutGone();
                    gpCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Zila Panchayat on click
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ReportDetailsEntity selectObj = (ReportDetailsEntity) parent.getSelectedItem();
                // The null name check matters because the selected item may come from a different
                // level's adapter; the header is matched against the "Zila Panchayat *" text set
                // in ExecuteTask.
                if (selectObj != null && selectObj.getZpName() != null && !selectObj.getZpName().equals("Zila Panchayat *")) {
                    new ExecuteTask().execute("bpList", String.valueOf(selectObj.getZpCode()));
                } else {
                    //Empty Other Spinner
                    sp4.setAdapter(null);
                    sp5.setAdapter(null);
                    allLayoutGone();
                    gpCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //Block Panchayat on click
        sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ReportDetailsEntity selectObj = (ReportDetailsEntity) parent.getSelectedItem();
                // Matches the "Block Panchayat *" header text; when the block level is skipped
                // this spinner is hidden and its listener is not what feeds sp5.
                if (selectObj != null && selectObj.getBpName() != null && !selectObj.getBpName().equals("Block Panchayat *")) {
                    new ExecuteTask().execute("gpList", String.valueOf(selectObj.getBpCode()));
                } else {
                    //Empty Other Spinner
                    sp5.setAdapter(null);
                    allLayoutGone();
                    gpCode = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Gram Panchayat on click
        sp5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ReportDetailsEntity selectObj = (ReportDetailsEntity) parent.getSelectedItem();
                // When the block level is skipped, sp5 holds block rows carrying a bpCode, so a
                // positive bpCode replaces the gram code; for example a row with gpCode 0 and
                // bpCode 42 gives gpCode "42". Gram rows use getGpCode as is.
                if (selectObj != null && selectObj.getGpCode() >= 0) {
                    gpCode = String.valueOf(selectObj.getGpCode());
                    if (selectObj.getBpCode() > 0) {
                        gpCode = String.valueOf(selectObj.getBpCode());
                    }
                } else {
                    gpCode = null;
                }
                // Any change of place hides the report panels so the shown counts never belong to
                // a different place than the one selected.
                allLayoutGone();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        viewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A gpCode of "0" is refused as well as null, so a selection that yields code 0
                // cannot start a report.
                if (gpCode != null && !"0".equals(gpCode) && plnYear != null) {
                    // Slot 1 carries the year but PostData reads the plnYear field instead; slot 2
                    // is sent as gpCode.
                    new ExecuteActivityCountTask().execute("activityCountList", plnYear, gpCode);
                    // The label shows whatever the selected row's toString returns, which is what
                    // CustomSpinnerAdapter displays.
                    String str = sp5.getSelectedItem().toString();
                    nameLbl.setText(str);
                    yearLbl.setText(plnYear);
                    // Shows the summary panel with the first close button, and hides the work-list
                    // frame until a count label is clicked.
                    outerHeading.setVisibility(View.VISIBLE);
                    outerFrame.setVisibility(View.VISIBLE);
                    closeBtnFirst.setVisibility(View.VISIBLE);
                    innerFram.setVisibility(View.GONE);
                    closeBtnSecond.setVisibility(View.GONE);
                    activityStatusLbl.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select above details", Toast.LENGTH_SHORT).show();
                }
            }
        });

        completedLblClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of "0" from the last reply means there is nothing to list, so no request
                // is made.
                if (completedLblClick.getText().toString().equals("0") || completedLblClick.getText().toString() == null) {
                    Toast.makeText(getApplicationContext(), "Activity is not Completed yet.", Toast.LENGTH_SHORT).show();
                } else {
                    // The fourth argument sends PostData down its last branch, where it goes out
                    // as wrkStatusCd; this code selects completed works.
                    new ExecuteActivityCountTask().execute("workList", plnYear, gpCode, "178");
                    activityStatusLbl.setText("Completed Activities");
                    activityStatusLbl.setVisibility(View.VISIBLE);
                    // The work-list frame replaces the summary close button with the second one,
                    // so each panel has its own close control.
                    innerFram.setVisibility(View.VISIBLE);
                    closeBtnFirst.setVisibility(View.GONE);
                    closeBtnSecond.setVisibility(View.VISIBLE);
                }
            }
        });

        onGoingLblClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoingLblClick.getText().toString().equals("0") || onGoingLblClick.getText().toString() == null) {
                    Toast.makeText(getApplicationContext(), "Activity is not On-Going yet.", Toast.LENGTH_SHORT).show();
                } else {
                    // Same flow as the completed label, but with the status code for on-going
                    // works.
                    new ExecuteActivityCountTask().execute("workList", plnYear, gpCode, "176");
                    activityStatusLbl.setText("On-Going Activities");
                    activityStatusLbl.setVisibility(View.VISIBLE);
                    innerFram.setVisibility(View.VISIBLE);
                    closeBtnFirst.setVisibility(View.GONE);
                    closeBtnSecond.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the place list for one level and fills the matching spinner; which spinner is filled
     * depends on the reply's contents, not on the request that was sent.
     */
    class ExecuteTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            // Runs the network post off the main thread; the argument array is handed to PostData
            // unchanged.
            return PostData(arg0);
        }

        protected void onPostExecute(String result) {
            try {
                Gson g = new Gson();

                // PostData returns an empty string on failure, in which case no spinner changes
                // and no message is shown.
                if (result != "" && result != null) {
                    reportDataList = g.fromJson(result, ParentReportDetailEntity.class);
                    ArrayList<ReportDetailsEntity> places = new ArrayList<>();
                    // The level is inferred from which name field the first entry has: state, then
                    // zila, then block, otherwise gram. An empty list makes get(0) throw, which
                    // the catch below turns into the parsing-error toast.
                    if (reportDataList.getReportDetailsList().get(0).getStateName() != null)        //state list
                    {

                        for (ReportDetailsEntity entity : reportDataList.getReportDetailsList()) {
                            ReportDetailsEntity place = new ReportDetailsEntity();
                            place.setStateName(entity.getStateName());
                            place.setStateCode(entity.getStateCode());
                            // retVal is set to the level number on each row and on the header: 1
                            // state, 2 zila, 3 block, 4 gram.
                            place.setRetVal(1);
                            places.add(place);
                        }
                        ReportDetailsEntity header = new ReportDetailsEntity();
                        header.setStateName("State Name *");
                        header.setRetVal(1);
                        CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, places, header);
                        sp2.setAdapter(customCodeSpnAdapter);
                    } else if (reportDataList.getReportDetailsList().get(0).getZpName() != null) {
                        for (ReportDetailsEntity entity : reportDataList.getReportDetailsList()) {
                            ReportDetailsEntity place = new ReportDetailsEntity();
                            place.setZpName(entity.getZpName());
                            place.setZpCode(entity.getZpCode());
                            place.setRetVal(2);
                            places.add(place);
                        }
                        ReportDetailsEntity header = new ReportDetailsEntity();
                        header.setZpName("Zila Panchayat *");
                        header.setRetVal(2);
                        CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, places, header);
                        sp3.setAdapter(customCodeSpnAdapter);
                    } else if (reportDataList.getReportDetailsList().get(0).getBpName() != null) {
                        for (ReportDetailsEntity entity : reportDataList.getReportDetailsList()) {
                            ReportDetailsEntity place = new ReportDetailsEntity();
                            place.setBpName(entity.getBpName());
                            place.setBpCode(entity.getBpCode());
                            place.setRetVal(3);
                            places.add(place);
                        }
                        ReportDetailsEntity header = new ReportDetailsEntity();
                        // For these state codes the block list is put into the gram spinner under
                        // a "Gram Panchayat *" header and sp4 is hidden, so the user picks from
                        // block rows directly in sp5. The gram listener then sends the row's
                        // bpCode as gpCode.
                        if (statCode == 11 || statCode == 14 || statCode == 25 || statCode == 26 || statCode == 30 || statCode == 31 || statCode == 34) {
                            header.setBpName("Gram Panchayat *");
                            header.setRetVal(3);
                            CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, places, header);
                            sp5.setAdapter(customCodeSpnAdapter);
                            sp4.setVisibility(View.GONE);

                        } else {
                            header.setBpName("Block Panchayat *");
                            header.setRetVal(3);
                            CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, places, header);
                            sp4.setAdapter(customCodeSpnAdapter);
                            // Other states use the full chain, so sp4 is made visible again in
                            // case an earlier state had hidden it.
                            sp4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Rows with no state, zila or block name are treated as gram panchayats.
                        for (ReportDetailsEntity entity : reportDataList.getReportDetailsList()) {
                            ReportDetailsEntity place = new ReportDetailsEntity();
                            place.setGpName(entity.getGpName());
                            place.setGpCode(entity.getGpCode());
                            place.setRetVal(4);
                            places.add(place);
                        }
                        ReportDetailsEntity header = new ReportDetailsEntity();
                        header.setGpName("Gram Panchayat *");
                        header.setRetVal(4);
                        CustomSpinnerAdapter customCodeSpnAdapter = new CustomSpinnerAdapter(getApplicationContext(), android.R.layout.select_dialog_singlechoice, places, header);
                        sp5.setAdapter(customCodeSpnAdapter);
                    }
                }
            } catch (Exception e) {
                // Covers malformed JSON as well as a reply whose list is missing or empty.
                Toast.makeText(getApplicationContext(), "Json parsing error" + ": " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Handles both the activity-count reply and the work-list reply: counts are refreshed when
     * present and the work list is rebuilt when the list is non-null.
     */
    class ExecuteActivityCountTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            return PostData(arg0);
        }

        protected void onPostExecute(String result) {
            try {
                Gson g = new Gson();

                if (result != "" && result != null) {
                    reportDataList = g.fromJson(result, ParentReportDetailEntity.class);

                    List<MActionReportDetails> rDataList = reportDataList.getmActionReportDetailsList();
                    // The first entry carries the totals; when its total is null, as in a
                    // work-list reply without counts, the labels keep their previous values.
                    if (reportDataList.getmActionReportDetailsList().get(0).getTotakActvtyCount() == null) {
                    } else {
                        // These texts feed the click checks on the count labels, which refuse to
                        // fetch when a label reads "0".
                        totalLabel.setText(reportDataList.getmActionReportDetailsList().get(0).getTotakActvtyCount());
                        onGoingLblClick.setText(reportDataList.getmActionReportDetailsList().get(0).getOngoingActvtyCount());
                        completedLblClick.setText(reportDataList.getmActionReportDetailsList().get(0).getCmpltActvtycount());
                    }
                    // Both reply types pass through here, so a count reply also rebuilds the
                    // recycler from its own entries.
                    if (rDataList != null) {
                        prepareData(rDataList);
                    }
                } else {
                    // Unlike ExecuteTask, an empty reply here shows a message asking the user to
                    // contact the administrator.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.aplc_not_respond_contact_admin_msg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Json parsing error" + ": " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hides every report panel; the spinner listeners call it so the panels disappear whenever the
     * selected place changes.
     */
    private void allLayoutGone() {
        outerHeading.setVisibility(View.GONE);
        outerFrame.setVisibility(View.GONE);
        closeBtnFirst.setVisibility(View.GONE);
        closeBtnSecond.setVisibility(View.GONE);
        activityStatusLbl.setVisibility(View.GONE);
        innerFram.setVisibility(View.GONE);
    }

    /**
     * Builds a form-encoded POST for the request named in the first slot, sends it and returns the
     * body as text. Any exception is swallowed and an empty string is returned, which the callers
     * read as failure.
     */
    public String PostData(String[] valueJson) {
        String Content = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = null;
            // Each branch reads different slots: the list requests use slot 1 as the parent code,
            // the count and work requests use slot 2 for gpCode and slot 3 for the status.
            if (valueJson[0] == "stateList") {
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactionstatelist"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                listPost.add(new BasicNameValuePair("fYear", valueJson[1].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            } else if (valueJson[0] == "zpList") {
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactionzplist"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                // The year comes from the plnYear field, so it must already be set by the year
                // spinner when this runs.
                listPost.add(new BasicNameValuePair("fYear", plnYear));
                listPost.add(new BasicNameValuePair("stCode", valueJson[1].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            } else if (valueJson[0] == "bpList") {
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactionbplist"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                listPost.add(new BasicNameValuePair("fYear", plnYear));
                listPost.add(new BasicNameValuePair("zpCode", valueJson[1].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            } else if (valueJson[0] == "gpList") {
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactiongplist"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                listPost.add(new BasicNameValuePair("fYear", plnYear));
                listPost.add(new BasicNameValuePair("bpCode", valueJson[1].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            } else if (valueJson[0] == "activityCountList") {
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactionactivitycount"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                listPost.add(new BasicNameValuePair("fYear", plnYear));
                // Slot 1 is not read here; the field plnYear is sent instead.
                listPost.add(new BasicNameValuePair("gpCode", valueJson[2].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            } else {
                // Any name not matched above, in practice "workList", lands here and needs all
                // four slots.
                httpPost = new HttpPost(Utility.serverUrl("http://reports.example/demo/webservice/workcount/mactionongoingcmpltwrkdtls"));
                List<NameValuePair> listPost = new ArrayList<NameValuePair>();
                listPost.add(new BasicNameValuePair("fYear", plnYear));
                listPost.add(new BasicNameValuePair("gpCode", valueJson[2].toString()));
                listPost.add(new BasicNameValuePair("wrkStatusCd", valueJson[3].toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(listPost));
            }

            HttpResponse response = httpClient.execute(httpPost);
            // The reply is read as text before the method returns; parsing is left to the caller's
            // onPostExecute.
            Content = readResponse(response);

        } catch (Exception ex) {

        }
        return Content;
    }

    /**
     * Reads the whole response body into one string. On an exception it returns what was collected
     * before the failure as an empty string and shows an error toast.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are appended without separators, which is harmless for JSON but drops line
            // breaks from any other body.
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
        }
        return return_text;
    }

    /**
     * Starts the pre-login screen with NEW_TASK and CLEAR_TASK, which discards the current task's
     * activities, this one included, so back does not return here.
     */
    public void onClickCancelBtn(View view) {
        Intent backPage = new Intent(this, PreLoginActivity.class);
        backPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(backPage);
    }

    /**
     * Rebuilds the recycler's list from a reply: one WorkListEntity per entry, tagged with the
     * current plnYear and gpCode.
     */
    private void prepareData(List<MActionReportDetails> rDataList) {
        List.clear();
        for (MActionReportDetails entityObj : rDataList) {
            // Year and gp code are read from the fields when the reply arrives, so a selection
            // change during the request tags the rows with the new values.
            WorkListEntity work = new WorkListEntity(entityObj.getWrdCode(), entityObj.getActvtyName(), entityObj.getWrkStatusCd(), null, plnYear, gpCode);
            List.add(work);
        }

        // Required because the list was changed in place; without it the recycler would keep
        // drawing the old rows.
        mAdapter.notifyDataSetChanged();
    }
}
