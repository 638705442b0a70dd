/*
 * Lets a user pick a plan unit and plan year, then downloads that unit's work, asset and stage
 * details from a web service into the local SQLite database. The download button checks both
 * spinners and looks for unsynced local work. It then starts a chain of three AsyncTasks: work,
 * then asset, then stage. Each one posts through PostData and parses the JSON reply with Gson. The
 * chain shares one writable database and one open transaction, begun in the work step and
 * committed only in the stage step. A timer armed on pause sends the user back to login after five
 * idle minutes.
 */
package nic.mactionsoft.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Drawer;
import nic.mactionsoft.utility.Encrypt;
import nic.mactionsoft.utility.RSAGenerator;
import nic.mactionsoft.utility.Session;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DownLoadData extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the pending logout timer between onPause and the next onStart or onResume, which
     * cancel it.
     */
    private Timer timer;
    Spinner sp1, sp2;
    Button download;
    DataBaseHandler db;
    /**
     * Used by onCreate for a short read, then reassigned by ExecuteWorkTask to the writable handle
     * whose transaction the asset and stage tasks continue.
     */
    SQLiteDatabase sqLiteDatabase;
    /**
     * userid is the decrypted user id sent to the server; plnunitcd and planYr hold the current
     * selection and are read again by each later task in the chain.
     */
    String userid, plnunitcd, planYr;
    /**
     * One dialog shared by all three tasks; each onPreExecute replaces it, so the previous step
     * dismisses its own dialog first, as the delayed runnables do.
     */
    private ProgressDialog progress;
    /**
     * Set when the user leaves through back press or the drawer so onPause does not arm the logout
     * timer; cleared again on start and resume.
     */
    private boolean flag;

    /**
     * Holds the last parsed reply; every task overwrites it in its onPostExecute.
     */
    private MassetCustomEntity massetCustomEntity;
    private Session session;

    /**
     * The user id as stored in preferences; used as is for the local plan unit query and decrypted
     * into userid for server requests.
     */
    String useridEncrypt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawer.drawDrawer(DownLoadData.this);
        Drawer.navigationView(DownLoadData.this, DownLoadData.this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sp1 = (Spinner) findViewById(R.id.plnunitspn);
        sp2 = (Spinner) findViewById(R.id.yearspn);
        download = (Button) findViewById(R.id.downloaddata);

        ArrayList planList = Utility.yearListForSpinner();
        db = new DataBaseHandler(getApplicationContext());

        useridEncrypt = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("userId", "");
        userid = Encrypt.decrypt(getResources().getString(R.string.encryptKey), useridEncrypt);

        // Placeholder shown first in the year spinner; the click handler compares against its
        // label to detect that no year was picked.
        PlanunitEntity planunitEntity2 = new PlanunitEntity();
        planunitEntity2.setPlanUnitName(getResources().getString(R.string.pln_yr_lbl));
        planunitEntity2.setRetVal(1);

        CustomSpinnerAdapter spinnerArrayAdapter = new CustomSpinnerAdapter(getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, planList, planunitEntity2);

        // The handle is closed right after the query, so sqLiteDatabase does not stay open from
        // here.
        sqLiteDatabase = db.getReadableDb();
        List<PlanunitEntity> wrkList = db.getplanUnitList(useridEncrypt, sqLiteDatabase);
        db.closeDb(sqLiteDatabase);

        // Placeholder for the plan unit spinner, detected the same way by its label.
        PlanunitEntity planunitEntity1 = new PlanunitEntity();
        planunitEntity1.setPlanUnitName(getResources().getString(R.string.pln_unt_lbl));
        planunitEntity1.setRetVal(1);

        CustomSpinnerAdapter dataAdapter1 = new CustomSpinnerAdapter(getApplicationContext(),
                android.R.layout.select_dialog_singlechoice, wrkList, planunitEntity1);
        sp1.setAdapter(dataAdapter1);
        sp2.setAdapter(spinnerArrayAdapter);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each check compares the selected item's text with the placeholder label, so
                // changing either string resource alone would let the placeholder pass as a real
                // choice.
                if (sp1.getSelectedItem().toString().trim().equals(getResources().getString(R.string.pln_unt_lbl))) {
                    Toast.makeText(DownLoadData.this, getResources().getString(R.string.slct_plnunit_msg), Toast.LENGTH_SHORT).show();
                } else if (sp2.getSelectedItem().toString().trim().equals(getResources().getString(R.string.pln_yr_lbl))) {
                    Toast.makeText(DownLoadData.this, getResources().getString(R.string.slct_plnyear_msg), Toast.LENGTH_SHORT).show();
                } else {
                    PlanunitEntity planunitEntity = (PlanunitEntity) sp1.getSelectedItem();
                    // Reaching here means a real plan unit is selected, so the item is a
                    // PlanunitEntity carrying a code.
                    plnunitcd = planunitEntity.getPlanUnitCode().toString();
                    // The year spinner holds plain strings, unlike the plan unit spinner.
                    planYr = (String) sp2.getSelectedItem();

                    SQLiteDatabase sqlDb = db.getReadableDatabase();
                    // True means local work data still awaits sync. Downloading clears the stored
                    // records for the chosen unit and year in the work step, so the user is
                    // offered the sync screen first.
                    boolean countFlag = db.checkWorkExistForSync(sqlDb);
                    sqlDb.close();

                    //check for local work data not yet synced
                    if (countFlag) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(DownLoadData.this);
                        builder1.setTitle(getResources().getString(R.string.data_exist_msg));
                        builder1.setMessage(getResources().getString(R.string.sync_your_old_data_msg))
                                .setCancelable(false)
                                .setPositiveButton("yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                Intent intent = new Intent(getApplicationContext(), SyncDataActivity.class);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Choosing No starts the download at once, without the
                                        // internet check done in the other branch.
                                        ExecuteWorkTask getDwnLdWorkTask = new ExecuteWorkTask();
                                        getDwnLdWorkTask.execute("work", userid, plnunitcd, planYr);
                                    }
                                });
                        AlertDialog dlg1 = builder1.create();
                        dlg1.show();
                    } else {
                        //internet check

                        boolean isInternet = Drawer.isInternetOn(getApplicationContext(), DownLoadData.this);

                        // Without a connection nothing is started and the user is asked to turn on
                        // mobile data.
                        if (!isInternet) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.mobile_data_on_msg), Toast.LENGTH_LONG).show();
                        } else {
                            ExecuteWorkTask getDwnLdWorkTask = new ExecuteWorkTask();
                            // The name "work" selects the work endpoint in PostData; the other
                            // three values become the posted form fields.
                            getDwnLdWorkTask.execute("work", userid, plnunitcd, planYr);
                        }
                    }
                }
            }
        });
    }


    /**
     * Last step of the chain. It receives the database with the open transaction from the asset
     * step and stores the stage details. It then marks the transaction successful and, in every
     * outcome, ends it and closes the database. Work, asset and stage rows are therefore committed
     * together or discarded together.
     */
    class ExecuteStageDtlTask extends AsyncTask<String, Integer, String> {
        private SQLiteDatabase sqLiteDatabase;

        public ExecuteStageDtlTask(SQLiteDatabase sqLiteDatabase) {

            this.sqLiteDatabase = sqLiteDatabase;
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; PostData returns an empty string if the request throws.
            String result = PostData(params);
            return result;
        }

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(DownLoadData.this, R.style.MyAlertDialogStyle);
                progress.setMessage(getResources().getString(R.string.downloading_stg_dtls_msg));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                progress.onStart();
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();
                massetCustomEntity = gson.fromJson(s, MassetCustomEntity.class);

                // Success needs a non-null reply, a non-empty response list and status "01";
                // anything else is shown as an error.
                if (massetCustomEntity != null && massetCustomEntity.getCustomeResponseTage() != null && massetCustomEntity.getCustomeResponseTage().size() > 0
                        && massetCustomEntity.getStatus().equals("01")) {
                    db.addWorkStage(massetCustomEntity.getCustomeResponseTage(), sqLiteDatabase);
                    // Only this call marks the transaction successful; without it, endTransaction
                    // below rolls back everything written since the work step began it.
                    sqLiteDatabase.setTransactionSuccessful();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_down_save_msg), Toast.LENGTH_SHORT).show();
                    // The 2000 ms delay lets the saved toast show before the dialog closes and the
                    // home page opens.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    progress.dismiss();
                                    Intent intent = new Intent(DownLoadData.this, HomePageActivity.class);
                                    startActivity(intent);
                                }
                            }, 2000);
                } else {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            } finally {
                // In finally so the transaction is ended and the connection closed on success,
                // failure and exception alike.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Middle step. It stores asset details into the transaction opened by the work step and, on
     * success, hands the same database to the stage step after a delay. On failure it ends the
     * transaction without marking it, which also discards the work rows, and closes the database.
     */
    class ExecuteAsstDtlTask extends AsyncTask<String, Integer, String> {
        private SQLiteDatabase sqLiteDatabase;

        public ExecuteAsstDtlTask(SQLiteDatabase sqLiteDatabase) {
            this.sqLiteDatabase=sqLiteDatabase;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = PostData(params);
            return result;
        }

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(DownLoadData.this, R.style.MyAlertDialogStyle);
                progress.setMessage(getResources().getString(R.string.downloading_ast_dtls_msg));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                progress.onStart();
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();
                massetCustomEntity = gson.fromJson(s, MassetCustomEntity.class);

                if (massetCustomEntity != null && massetCustomEntity.getCustomeResponseTage() != null && massetCustomEntity.getCustomeResponseTage().size() > 0
                        && massetCustomEntity.getStatus().equals("01")) {
                    // No setTransactionSuccessful here; the commit is left to the stage step.
                    db.addAssetDtl(massetCustomEntity.getCustomeResponseTage(), sqLiteDatabase);
                    // After 2000 ms the dialog is dismissed before the stage task's onPreExecute
                    // replaces the shared progress field.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    progress.dismiss();
                                    //download stage
                                    ExecuteStageDtlTask getDwnLdStageDtlTask = new ExecuteStageDtlTask(sqLiteDatabase);
                                    getDwnLdStageDtlTask.execute("stage", userid, plnunitcd, planYr);
                                }
                            }, 2000);
                } else {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                    // Ending without marking success rolls back the cleared and inserted work rows
                    // together with this step's asset rows.
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                }
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Json parsing error: " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * First step, started from the download button; it opens the writable database and the
     * transaction that the asset and stage steps continue.
     */
    class ExecuteWorkTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            String result = PostData(params);
            return result;
        }

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(DownLoadData.this, R.style.MyAlertDialogStyle);
                progress.setMessage(getResources().getString(R.string.downloading_wrk_dtls_msg));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                progress.onStart();
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();
                // A null or empty reply shows the not-responding message instead of being parsed.
                if (s != "" && s != null) {
                    massetCustomEntity = gson.fromJson(s, MassetCustomEntity.class);

                    if (massetCustomEntity != null && massetCustomEntity.getCustomeResponseTage() != null && massetCustomEntity.getCustomeResponseTage().size() > 0
                            && massetCustomEntity.getStatus().equals("01")) {

                        // Assigns the activity's field, since this class has no database field of
                        // its own; the same handle is passed on to the asset step.
                        sqLiteDatabase=db.getWritableDatabase();
                        sqLiteDatabase.beginTransaction();

                        // Records for this plan unit and year are removed inside the transaction,
                        // so they come back if a later step fails and the transaction ends
                        // unmarked.
                        db.clearExistRecord(plnunitcd,planYr,sqLiteDatabase);
                        db.addWorkDtl(massetCustomEntity.getCustomeResponseTage(),sqLiteDatabase);
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        progress.dismiss();
                                        //download asset
                                        ExecuteAsstDtlTask getDwnLdAsstDtlTask = new ExecuteAsstDtlTask(sqLiteDatabase);
                                        getDwnLdAsstDtlTask.execute("asset", userid, plnunitcd, planYr);
                                    }
                                }, 2000);
                    } else if (massetCustomEntity.getStatus().equals("00")) {
                        // Reached when status is "00", which gets its own message; any other reply
                        // falls through to the generic error below.
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_not_created_msg), Toast.LENGTH_LONG).show();
                    } else {
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.aplc_not_respond_contact_admin_msg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Json parsing error: " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Builds a form POST to one of three endpoints chosen by parms[0]: "work", "asset", or stage
     * for anything else. It returns the response body as text. parms[1] to parms[3] are the user
     * id, plan unit code and plan year; each is trimmed and RSA-encrypted, while the IMEI from
     * preferences is sent as stored. Any exception leaves the result as the empty string.
     */
    public String PostData(String[] parms) {
        String responseTextStr = "";

        try {


            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = null;
            HttpResponse httpResponse;

            // Empty string when no IMEI has been saved.
            String imei=getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("ImeiNo", "");

            List<NameValuePair> nameValuePairs = null;

            if (parms[0]=="work") {

                httpPost = new HttpPost(Utility.serverUrl("http://mis-portal.example/demo/webservice/workcount/workdetailoffline"));
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", RSAGenerator.encrypt(parms[1].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planunitcode",  RSAGenerator.encrypt(parms[2].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planyear",  RSAGenerator.encrypt(parms[3].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("imeino",  imei.toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            }
           else if (parms[0]=="asset") {

                httpPost = new HttpPost(Utility.serverUrl("http://mis-portal.example/demo/webservice/workcount/assetdetailoffline"));
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", RSAGenerator.encrypt(parms[1].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planunitcode",  RSAGenerator.encrypt(parms[2].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planyear",  RSAGenerator.encrypt(parms[3].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("imeino",  imei.toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            }

           else {

                //stage

                httpPost = new HttpPost(Utility.serverUrl("http://mis-portal.example/demo/webservice/workcount/stagedetailoffline"));
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", RSAGenerator.encrypt(parms[1].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planunitcode",  RSAGenerator.encrypt(parms[2].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("planyear",  RSAGenerator.encrypt(parms[3].trim()).toString()));
                nameValuePairs.add(new BasicNameValuePair("imeino",  imei.toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            }




            // Execute HTTP Post Request

            httpResponse = httpclient.execute(httpPost);


            // On a successful call the body text replaces the empty default.
            responseTextStr = readResponse(httpResponse);


        } catch (Exception e2) {


        }

        return responseTextStr;
    }

    /**
     * Reads the entity stream line by line and joins the lines with no separator, so line breaks
     * in the body are dropped while a JSON reply still parses. Returns the empty string if reading
     * fails.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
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

    @Override
    public void onBackPressed() {
        // Marks a deliberate exit so the following onPause does not arm the logout timer.
        flag = true;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(DownLoadData.this, HomePageActivity.class);
            // CLEAR_TOP with NEW_TASK brings the home page forward and removes the activities
            // above it, and finish removes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Same reason as in onBackPressed; Drawer performs the actual navigation for the chosen
        // item.
        flag = true;
        final int id = item.getItemId();

        Drawer.displaySelectedScreen(id, DownLoadData.this);
        return true;
    }

    /**
     * Builds a plan unit entity from a code and a name.
     */
    private PlanunitEntity addAssetDetailEntity(int planUnitCode, String planUnitName) {
        final PlanunitEntity planunitEntity = new PlanunitEntity();
        planunitEntity.setPlanUnitCode(planUnitCode);
        planunitEntity.setPlanUnitName(planUnitName);
        return planunitEntity;
    }


    /**
     * Fired by the timer armed in onPause; clears back to the login screen and finishes this
     * activity.
     */
    private class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            Intent intent = new Intent(DownLoadData.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            DownLoadData.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new Timer is created on every pause, but the task is only scheduled when flag is
        // false, after 300000 ms, which is five minutes.
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        if (!flag)
            timer.schedule(logoutTimeTask, 300000);
    }

    @Override
    protected void onResume() {
        // Clearing flag and cancelling the timer here means returning within five minutes keeps
        // the user logged in.
        flag = false;
        super.onResume();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same reset as onResume, so a restart without a resume also cancels a pending logout.
        flag = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
