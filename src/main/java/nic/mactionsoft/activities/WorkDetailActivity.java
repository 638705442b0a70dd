/*
 * Lets a field user pick a work item and record its progress. The work is chosen either through a
 * cascade of five spinners (plan unit, year, work, asset, location) or by typing a work code. The
 * user then records one geotag point or a line of several, takes a watermarked photo, and stores
 * everything as a row in the local SQLite database. Each spinner listener reads the next level
 * from DataBaseHandler and fills one shared SaveWorkDetailsEntity, which the save button checks
 * through checkValidation before writing. Stored rows are later posted one per ExecuteTask and
 * deleted on a Success reply, with shared counters deciding when to show the summary. The static
 * flag and timer give an idle logout: user actions set flag, onStart and onResume clear it and
 * cancel the timer, and onPause schedules a jump to the login screen when no action came before
 * the pause or the screen is off.
 */
package nic.mactionsoft.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.entities.SaveWorkDetailsEntity;
import nic.mactionsoft.utility.CustomSpinnerAdapter;
import nic.mactionsoft.utility.Drawer;
import nic.mactionsoft.utility.EncodeDecodeImage;
import nic.mactionsoft.utility.Encrypt;
import nic.mactionsoft.utility.GPSTracker;
import nic.mactionsoft.utility.RSAGenerator;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the drawer's item listener so that navigation items picked on this screen reach
 * onNavigationItemSelected; every view, spinner and button is wired once in onCreate.
 */
public class WorkDetailActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * lat and lon only display the latest reading from getGpsLocation; the saved photo coordinates
     * and the geotag string are read from the tracker directly, not from these fields.
     */
    EditText lat, lon, workCodeText;
    /**
     * sp1 to sp5 form the cascade plan unit, year, work, asset, location; each listener fills the
     * spinner after it and clears the levels below when the hint row is picked.
     */
    Spinner sp1, sp2, sp3, sp4, sp5, sp6;
    private  TextView stageText;
    /**
     * plnUntAstType is read for the chosen work and switches the screen to point capture when it
     * is 2 and to line capture otherwise; asstCode keeps the chosen asset so the location listener
     * can query stages for the asset rather than the location.
     */
    private Integer  plnUntAstType, asstCode;
    Button  btnadd_Map, btnCamera, btnundo_Map, btnSaveWorkDtl, btnRefreshLocation, btnUploadData,btnadd_Replace,btnSubmit_Radio;
    private RadioButton radioWorkCode,radioPoint,radioLine,radioHirarchy;
    private static final int PERMISSIONS_REQUEST_READ_CAMERA_STATE = 1,MY_PERMISSION_LOCATION = 1;
    /**
     * Request code for the camera intent; onActivityResult ignores results that do not carry it.
     */
    private static final int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;
    private ImageView mimageView;
    /**
     * mulGgeotag accumulates the geotag text: "L:" followed by lat-lon-accuracy triples joined by
     * "||" for a line, or "P:" and a single triple for a point. ipAddres keeps the last address
     * found by getIpAddress.
     */
    private String userIdEncrypt, userid, mulGgeotag,ipAddres,deviceName;
    /**
     * Upload bookkeeping shared by all ExecuteTask instances of one upload: size is the number of
     * rows sent, counter the Success replies, finished the replies that reached the summary check;
     * the upload click resets all three.
     */
    private Integer size,counter,finished;
    private ProgressDialog progress;
    /**
     * Holds the last parsed server reply; each task's onPostExecute overwrites it before testing
     * the message.
     */
    private MassetCustomEntity massetCustomEntity;
    /**
     * Replaced by a new GPSTracker on every location action; it stays null until getGpsLocation
     * gets past the permission check, and take_image relies on that null to ask for permission
     * again.
     */
    GPSTracker gps;
    SQLiteDatabase sqLiteDatabase;
    /**
     * The one record being built: the spinner listeners, the work-code path, the photo result and
     * the save handler each set their own fields on it before saveWorkData writes it.
     */
    SaveWorkDetailsEntity saveWorkDetailsEntity = null;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Rows waiting for upload, read once in onCreate; the upload button is shown only when this
     * list is non-empty, and an upload sends this snapshot, not a fresh read.
     */
    List<SaveWorkDetailsEntity> workData = null;
    RadioGroup radioMapGroup,radioChioceGroup;
    /**
     * Set to true by each handled user action on this screen and reset to false in onStart and
     * onResume. onPause reads it to tell a pause caused by an in-screen action (camera, dialog,
     * navigation, language change) from one that left the app idle. It is static, so every
     * instance of this activity shares it.
     */
    private static boolean flag ;
    /**
     * Static logout timer: a pause may schedule it and the next onStart or onResume cancels it, so
     * coming back before it fires keeps the session.
     */
    private static Timer timer;
    /**
     * Wires every view and listener in one pass. The plan unit and pending-row queries run here on
     * the main thread, and the first location read happens at the end through getGpsLocation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(getResources().getString(R.string.title_activity_work_detail));
        setSupportActionBar(toolbar);
        // navigation drawer
        Drawer.drawDrawer(this);
        Drawer.navigationView(this, this);
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // One dialog is shared by every upload task: each task's onPreExecute sets it up and shows
        // it, and it is dismissed after all rows succeed or on any failure.
        progress = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        mimageView = (ImageView) findViewById(R.id.image_of_camera);
        // The preview stays hidden until a photo arrives; checkValidation treats an image view
        // without a drawable as no photo taken.
        mimageView.setVisibility(View.GONE);
        saveWorkDetailsEntity = new SaveWorkDetailsEntity();
        lat = (EditText) findViewById(R.id.latitude);
        lon = (EditText) findViewById(R.id.longitude);
        workCodeText = (EditText) findViewById(R.id.workCodeText);
        sp1 = (Spinner) findViewById(R.id.spnPlnUntType);
        sp2 = (Spinner) findViewById(R.id.spnPlnUntType1);
        sp3 = (Spinner) findViewById(R.id.spnPlnUntType2);
        sp4 = (Spinner) findViewById(R.id.spnPlnUntType3);
        sp5 = (Spinner) findViewById(R.id.spnPlnUntType4);
        stageText = (TextView) findViewById(R.id.stageText);
        btnUploadData = (Button) findViewById(R.id.uploadButton);
        btnSaveWorkDtl = (Button) findViewById(R.id.saveWorkDetails);
        btnCamera = (Button) findViewById(R.id.takeImage);
        btnadd_Map = (Button) findViewById(R.id.add_Map);
        btnundo_Map = (Button) findViewById(R.id.undo_Map);
        btnadd_Replace=(Button)findViewById(R.id.add_Replace);
        btnSubmit_Radio=(Button)findViewById(R.id.submit_radio);
        radioPoint=(RadioButton)findViewById(R.id.radio_Point);
        radioLine=(RadioButton)findViewById(R.id.radio_Line);
        radioHirarchy=(RadioButton)findViewById(R.id.radio_Hierarchy);
        // Neither geotag mode is offered until a work is chosen, because the work's plan unit type
        // decides which of the two applies.
        radioLine.setVisibility(View.GONE);
        radioPoint.setVisibility(View.GONE);
        radioMapGroup=(RadioGroup)findViewById(R.id.radioMap);
        radioMapGroup.clearCheck();
        radioChioceGroup=(RadioGroup)findViewById(R.id.radioChoice);
        radioChioceGroup.clearCheck();
        // Hierarchy (spinner) entry is the starting mode; onRadioButtonClicked switches to
        // work-code entry and back.
        radioChioceGroup.check(radioHirarchy.getId());
        // Device description sent with each upload as devicedesc: manufacturer, model, release and
        // Utility.sdkCodeName() joined by single spaces.
        deviceName=Build.MANUFACTURER+" "+Build.MODEL+" "+Build.VERSION.RELEASE+" "+ Utility.sdkCodeName();

        DataBaseHandler databaseHandler=new DataBaseHandler(getApplicationContext());
        // One readable connection serves both the plan unit query and the pending-row query and is
        // closed right after both, before any adapter is built.
        sqLiteDatabase= databaseHandler.getReadableDb();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The stored id stays encrypted for local queries, since getplanUnitList is given it as
        // stored, while userid holds the result of Encrypt.decrypt with the encryptKey resource.
        userIdEncrypt = pref.getString("userId", "");
        // decrypt user id
        userid = Encrypt.decrypt(getResources().getString(R.string.encryptKey), userIdEncrypt);
        // plan unit names for the first spinner
        List<PlanunitEntity> list = databaseHandler.getplanUnitList(userIdEncrypt, sqLiteDatabase);
        // Any row already saved but not yet uploaded makes the upload button visible.
        workData = databaseHandler.getAllWorkDataToUpload(sqLiteDatabase);
        if(workData.size()>0){
            btnUploadData.setVisibility(View.VISIBLE);
        }
        databaseHandler.closeDb(sqLiteDatabase);
        // The hint item sits in the adapter with the real plan units; its label is the same select
        // text that checkValidation compares against to detect an absent choice.
        PlanunitEntity planUnitHint = new PlanunitEntity();
        planUnitHint.setPlanUnitName(getResources().getString(R.string.spn_select_lbl));
        planUnitHint.setRetVal(1);
        ArrayAdapter<PlanunitEntity> dataAdapter = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, list, planUnitHint);
        dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp1.setAdapter(dataAdapter);
        // Picking a real plan unit stores its code on the shared entity and loads the year list
        // into sp2; the hint row empties sp2 instead.
        sp1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                PlanunitEntity planunitEntity = (PlanunitEntity) parentView.getSelectedItem();

                // Zero and null both stand for the hint row, so only a real plan unit reaches the
                // year query.
                if (planunitEntity.getPlanUnitCode() != null && planunitEntity.getPlanUnitCode() != 0) {
                    saveWorkDetailsEntity.setPlanunitCode(planunitEntity.getPlanUnitCode() != null ? planunitEntity.getPlanUnitCode() : 0);
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = db.getReadableDb();
                    List<PlanunitEntity> listYear = db.getYearList(sqLiteDatabase);
                    PlanunitEntity yearHint = new PlanunitEntity();
                    yearHint.setValue(getResources().getString(R.string.spn_select_lbl));
                    yearHint.setRetVal(2);
                    // The list is already in memory, so the connection can be closed before the
                    // adapter is built.
                    db.closeDb(sqLiteDatabase);
                    ArrayAdapter<PlanunitEntity> dataAdapter1 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, listYear, yearHint);
                    sp2.setAdapter(dataAdapter1);
                } else {
                    sp2.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.spn_select_lbl), Toast.LENGTH_LONG).show();
            }

        });
        // Picking a year stores it and loads the works for the stored plan unit and this year into
        // sp3.
        sp2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                PlanunitEntity planunityearEntity = (PlanunitEntity) parentView.getSelectedItem();
                // Both the hint label and the literal text "Null" count as no year; either one
                // empties sp3, sp4 and sp5 and clears the stage text.
                if (!planunityearEntity.getValue().equals(getResources().getString(R.string.spn_select_lbl)) && !planunityearEntity.getValue().equals("Null")) {
                    saveWorkDetailsEntity.setPlanYear(planunityearEntity.getValue() != null ? planunityearEntity.getValue() : "0");
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = db.getReadableDb();
                    // The query reads the plan unit code stored on the shared entity, so the sp1
                    // listener must have run before this one.
                    List<PlanunitEntity> listworActivity = db.getWorkList(saveWorkDetailsEntity.getPlanunitCode(), saveWorkDetailsEntity.getPlanYear(), sqLiteDatabase);
                    PlanunitEntity workHint = new PlanunitEntity();
                    workHint.setValue(getResources().getString(R.string.spn_select_lbl));
                    workHint.setRetVal(2);
                    db.closeDb(sqLiteDatabase);
                    // An empty work list for this unit and year opens dialogBox, which offers to
                    // open the download screen; sp3 is still given an adapter built from the empty
                    // list.
                    if (listworActivity.size() == 0) {
                        dialogBox();
                    }
                    ArrayAdapter<PlanunitEntity> dataAdapter2 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, listworActivity, workHint);
                    dataAdapter2.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                    sp3.setAdapter(dataAdapter2);
                } else {
                    sp3.setAdapter(null);
                    sp4.setAdapter(null);
                    sp5.setAdapter(null);
                    stageText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Picking a work stores its code, decides point or line capture from the plan unit type,
        // and loads the work's assets into sp4.
        sp3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                PlanunitEntity planunitworkActivityEntity = (PlanunitEntity) parentView.getSelectedItem();
                // getName holds the work code in these entries; null means the hint row, which
                // empties sp4 and sp5 and clears the stage text.
                if (planunitworkActivityEntity.getName() != null) {
                    saveWorkDetailsEntity.setWorkCode(planunitworkActivityEntity.getName() != null ? planunitworkActivityEntity.getName() : 0);
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = db.getReadableDb();
                    List<PlanunitEntity> listAstName = db.getAssetList(planunitworkActivityEntity.getName(), sqLiteDatabase);
                    plnUntAstType = db.getPlanUnitType(planunitworkActivityEntity.getName(), sqLiteDatabase);
                    // Type 2 gives point capture: line controls hidden, Point checked and the
                    // replace button shown. Any other type gives line capture with add and undo.
                    if (plnUntAstType.equals(2)) {
                        radioLine.setVisibility(View.GONE);
                        btnadd_Map.setVisibility(View.GONE);
                        btnundo_Map.setVisibility(View.GONE);
                        radioLine.setChecked(false);
                        LinearLayout lLayout = (LinearLayout)findViewById(R.id.linearLayout2);
                        // Shown points are removed in both branches because they were recorded for
                        // the previously selected work.
                        lLayout.removeAllViews();
                        radioPoint.setVisibility(View.VISIBLE);
                        radioPoint.setChecked(true);
                        btnadd_Replace.setVisibility(View.VISIBLE);
                    }
                    else{
                        radioPoint.setVisibility(View.GONE);
                        btnadd_Replace.setVisibility(View.GONE);
                        radioLine.setVisibility(View.VISIBLE);
                        radioPoint.setChecked(false);
                        LinearLayout lLayout = (LinearLayout)findViewById(R.id.linearLayout2);
                        lLayout.removeAllViews();
                        radioLine.setChecked(true);
                        btnadd_Map.setVisibility(View.VISIBLE);
                        btnundo_Map.setVisibility(View.VISIBLE);
                    }
                    PlanunitEntity assetHint = new PlanunitEntity();
                    assetHint.setValue(getResources().getString(R.string.spn_select_lbl));
                    assetHint.setRetVal(2);
                    db.closeDb(sqLiteDatabase);
                    ArrayAdapter<PlanunitEntity> dataAdapter3 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, listAstName, assetHint);
                    dataAdapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                    sp4.setAdapter(dataAdapter3);
                } else {
                    sp4.setAdapter(null);
                    sp5.setAdapter(null);
                    stageText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Picking an asset stores its code and loads its locations into sp5.
        sp4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                PlanunitEntity planunitassetEntity = (PlanunitEntity) parentView.getSelectedItem();
                if (planunitassetEntity.getName() != null) {
                    // Kept in a field because the sp5 listener needs the asset code, not the
                    // location code, to query stages.
                    asstCode = planunitassetEntity.getName();
                    saveWorkDetailsEntity.setAssetCode(planunitassetEntity.getName() != null ? planunitassetEntity.getName() : 0);
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = db.getReadableDb();
                    List<PlanunitEntity> listAstLocation = db.getAssetLocList(asstCode, sqLiteDatabase);
                    PlanunitEntity locationHint = new PlanunitEntity();
                    locationHint.setValue(getResources().getString(R.string.spn_select_lbl));
                    locationHint.setRetVal(2);
                    db.closeDb(sqLiteDatabase);
                    ArrayAdapter<PlanunitEntity> dataAdapter4 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, listAstLocation, locationHint);
                    dataAdapter4.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                    sp5.setAdapter(dataAdapter4);
                } else {
                    sp5.setAdapter(null);
                    stageText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Picking a location stores its code and shows the asset's stage.
        sp5.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                PlanunitEntity planunitassetLocationEntity = (PlanunitEntity) parentView.getSelectedItem();
                if (planunitassetLocationEntity.getName() != null) {
                    saveWorkDetailsEntity.setLocationCode(planunitassetLocationEntity.getName() != null ? planunitassetLocationEntity.getName() : 0);
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = db.getReadableDb();
                    List<PlanunitEntity> listAstStage = db.getStageList(asstCode, sqLiteDatabase);
                    db.closeDb(sqLiteDatabase);
                    // Only the first entry from getStageList is used: its value is shown in
                    // stageText and its name saved as the stage code. An empty list clears only
                    // the text.
                    if (listAstStage.size() > 0) {
                        stageText.setText(listAstStage.get(0).getValue());
                        saveWorkDetailsEntity.setStageCode(listAstStage.get(0).getName());
                    } else {
                        stageText.setText("");
                    }
                } else {
                    stageText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Fills lat and lon once at start; without location permission this instead asks for it,
        // and the fix then arrives through onRequestPermissionsResult.
        getGpsLocation();
        btnRefreshLocation = (Button) findViewById(R.id.refresh_btn);
        btnRefreshLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGpsLocation();
            }
        });

        // Looks up a typed work code and fills the same entity fields the sp1 to sp3 listeners
        // would have set.
        btnSubmit_Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=true;
                radioWorkCode=(RadioButton)findViewById(R.id.radio_Workcode);
                // Acts only when the work-code radio is checked; in hierarchy mode the click does
                // nothing beyond setting flag.
                if(radioChioceGroup.getCheckedRadioButtonId()==radioWorkCode.getId()){
                    // The three text views replace the first three spinners so that the unit, year
                    // and work name fetched for the code are shown read-only.
                    sp1.setVisibility(View.GONE);
                    sp2.setVisibility(View.GONE);
                    sp3.setVisibility(View.GONE);
                    sp4.setAdapter(null);
                    sp5.setAdapter(null);
                    stageText.setText("");
                    final TextView planunitType = (TextView)findViewById(R.id.txtPlnUntType);
                    final TextView planYear = (TextView)findViewById(R.id.txtPlnYear);
                    final TextView workName = (TextView)findViewById(R.id.txtWorkName);
                    planunitType.setVisibility(View.VISIBLE);
                    planYear.setVisibility(View.VISIBLE);
                    workName.setVisibility(View.VISIBLE);
                    String strWorkCode=workCodeText.getText().toString().trim();
                    DataBaseHandler databaseHandler=new DataBaseHandler(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase= databaseHandler.getReadableDb();
                    // An empty code brings the spinners back and hides the text views again,
                    // undoing the switch made just above.
                    if(strWorkCode.equals("") || strWorkCode==null){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.work_code_empty_msg),Toast.LENGTH_SHORT).show();
                        workCodeText.setFocusableInTouchMode(true);
                        workCodeText.requestFocus();
                        sp1.setVisibility(View.VISIBLE);
                        sp2.setVisibility(View.VISIBLE);
                        sp3.setVisibility(View.VISIBLE);
                        planunitType.setVisibility(View.GONE);
                        planYear.setVisibility(View.GONE);
                        workName.setVisibility(View.GONE);
                        databaseHandler.closeDb(sqLiteDatabase);
                    }
                    else {
                        // workObj stays empty when the text is not a valid int, for example "12ab"
                        // or "99999999999", so both of these end in the not-exist alert.
                        ArrayList<String> workObj = new ArrayList<String>();
                        try {
                            workObj = databaseHandler.getWorkObj(Integer.parseInt(strWorkCode), sqLiteDatabase);
                        } catch (NumberFormatException e) {
                            // a code too long for an int is no work's code
                        }
                        // Reaching this branch means parseInt already succeeded once, so the
                        // repeated parses of strWorkCode below cannot throw. workObj is read as
                        // work name at index 0, plan year at 1 and plan unit code at 2.
                        if(workObj.size()!=0){
                            List<PlanunitEntity> listAstName = databaseHandler.getAssetList(Integer.parseInt(strWorkCode), sqLiteDatabase);
                            plnUntAstType = databaseHandler.getPlanUnitType(Integer.parseInt(strWorkCode), sqLiteDatabase);
                            String planUnitName = databaseHandler.getPlanUnitName(workObj.get(2),sqLiteDatabase);
                            PlanunitEntity assetHint = new PlanunitEntity();
                            assetHint.setValue(getResources().getString(R.string.spn_select_lbl));
                            assetHint.setRetVal(2);
                            databaseHandler.closeDb(sqLiteDatabase);
                            ArrayAdapter<PlanunitEntity> dataAdapter3 = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, listAstName, assetHint);
                            dataAdapter3.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            sp4.setAdapter(dataAdapter3);
                            planunitType.setText(planUnitName);
                            saveWorkDetailsEntity.setPlanunitCode(Integer.parseInt(workObj.get(2)));
                            planYear.setText(workObj.get(1));
                            saveWorkDetailsEntity.setPlanYear(workObj.get(1));
                            workName.setText(workObj.get(0));
                            saveWorkDetailsEntity.setWorkCode(Integer.parseInt(strWorkCode));
                            // Same point-or-line switch as in the sp3 listener, driven by the type
                            // read for the typed code.
                            if (plnUntAstType.equals(2)) {
                                radioLine.setVisibility(View.GONE);
                                btnadd_Map.setVisibility(View.GONE);
                                btnundo_Map.setVisibility(View.GONE);
                                radioPoint.setVisibility(View.VISIBLE);
                                radioPoint.setChecked(true);
                                btnadd_Replace.setVisibility(View.VISIBLE);
                            }
                            else{
                                radioPoint.setVisibility(View.GONE);
                                btnadd_Replace.setVisibility(View.GONE);
                                radioLine.setVisibility(View.VISIBLE);
                                radioLine.setChecked(true);
                                btnadd_Map.setVisibility(View.VISIBLE);
                                btnundo_Map.setVisibility(View.VISIBLE);
                            }

                        }
                        else{
                            databaseHandler.closeDb(sqLiteDatabase);
                            // The alert's Ok button restarts this activity, which resets the form.
                            alertBox(getResources().getString(R.string.work_code_not_exist_msg));
                        }
                    }
                }



            }
        });
        // Adds one line point from a fresh GPS reading, both as a numbered row in linearLayout2
        // and in mulGgeotag.
        btnadd_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=true;
                // Each tap builds a new GPSTracker. Readings outside latitude 8 to 38 or longitude
                // 68 to 98 (bounds exclusive) are not added; for example, latitude 40.2 opens the
                // settings alert instead.
                gps = new GPSTracker(WorkDetailActivity.this);
                // check if GPS enabled and the position lies within the accepted range
                if (gps.canGetLocation() && gps.getLatitude() > 8.0 && (gps.getLatitude() < 38.0) && (gps.getLongitude() > 68.0)
                        && (gps.getLongitude() < 98.0)) {

                    LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
                    TextView txtPoint = new TextView(getBaseContext());
                    // The child count both numbers the label and picks the geotag branch: the
                    // first point starts a new "L:" string and later ones append after "||".
                    // Example: two taps give "L:18.52-73.85-12.0||18.53-73.86-9.0", shown as rows
                    // (1) and (2).
                    int count=ll.getChildCount();
                    String text="("+(count+1)+")"+gps.getLatitude()+"-"+gps.getLongitude()+"-"+gps.getAccuracy();
                    txtPoint.setText(text);
                    txtPoint.setTextColor(Color.parseColor("#000000"));
                    ll.addView(txtPoint);
                    if(count==0){
                        mulGgeotag = "L:";
                        mulGgeotag = mulGgeotag+gps.getLatitude()+"-"+gps.getLongitude()+"-"+gps.getAccuracy();
                    }
                    else{
                        mulGgeotag =mulGgeotag+"||"+gps.getLatitude()+"-"+gps.getLongitude()+"-"+gps.getAccuracy();
                    }
                } else {
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();


                }

            }
        });
        // Removes the newest point from both the list and mulGgeotag. With several points it cuts
        // at the last "||", so "L:a||b||c" becomes "L:a||b"; with one point the string becomes
        // empty; with none nothing happens.
        btnundo_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flag=true;
                LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
                int count=ll.getChildCount();
                if(count>1){
                    ll.removeViewAt(count-1);
                    int position=mulGgeotag.lastIndexOf("||");
                    mulGgeotag=mulGgeotag.substring(0,position);
                }
                else if(count==1){
                    ll.removeViewAt(count-1);
                    mulGgeotag="";

                }
            }
        });
        // Point capture keeps exactly one reading, under the same GPS range check as adding a line
        // point.
        btnadd_Replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=true;
                gps = new GPSTracker(WorkDetailActivity.this);
                // check if GPS enabled and the position lies within the accepted range
                if (gps.canGetLocation() && gps.getLatitude() > 8.0 && (gps.getLatitude() < 38.0) && (gps.getLongitude() > 68.0)
                        && (gps.getLongitude() < 98.0)) {

                    LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
                    int count=ll.getChildCount();
                    TextView txtPoint = new TextView(getBaseContext());
                    String text="(1)"+gps.getLatitude()+"-"+gps.getLongitude()+"-"+gps.getAccuracy();
                    txtPoint.setText(text);
                    txtPoint.setTextColor(Color.parseColor("#000000"));
                    // Every tap clears the shown list and restarts mulGgeotag as "P:" plus one
                    // lat-lon-accuracy triple, so the latest reading replaces the earlier one.
                    ll.removeAllViews();
                    ll.invalidate();
                    ll.addView(txtPoint);
                    mulGgeotag = "P:";
                    mulGgeotag =mulGgeotag+gps.getLatitude()+"-"+gps.getLongitude()+"-"+gps.getAccuracy();

                } else {
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();


                }

            }
        });

        // Completes the shared entity with remark, IMEI from preferences, IP and save time, then
        // inserts it unless the record check refuses.
        btnSaveWorkDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=true;
                if (checkValidation()) {
                    EditText remark = (EditText) findViewById(R.id.remarks);
                    // Save time format yyyy-MM-dd HH:mm:ss, sent later as uploadorsynctime; the
                    // photo's capture time uses a different format.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String currentDate = dateFormat.format(date);
                    SharedPreferences pref1 = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                    String imeiNo = pref1.getString("ImeiNo", "");
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    String ip = String.format("%d.%d.%d.%d",
                            (ipAddress & 0xff),
                            (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff),
                            (ipAddress >> 24 & 0xff));

                    saveWorkDetailsEntity.setRemark(remark.getText().toString());
                    saveWorkDetailsEntity.setImeiNumber(imeiNo);
                    saveWorkDetailsEntity.setIpAddress(ip);
                    saveWorkDetailsEntity.setUploadOrSyncTime(currentDate);
                    saveWorkDetailsEntity.setMulGgeotag(mulGgeotag);
                    DataBaseHandler db = new DataBaseHandler(getApplicationContext());
                    // A writable connection is needed because saveWorkData inserts; it is closed
                    // after either branch.
                    sqLiteDatabase = db.getWritableDatabase();
                    // A false result from ExistRecordMoreThenFive blocks the insert and shows the
                    // five-image limit message; only a true result leads to saveWorkData.
                    boolean checkRecord=db.ExistRecordMoreThenFive(sqLiteDatabase,saveWorkDetailsEntity);
                    if(!checkRecord){
                        alertBox("You can't save more than five images for same planunit first you sync your data");
                    }
                    else {
                        long status = db.saveWorkData(sqLiteDatabase, saveWorkDetailsEntity);
                        // saveWorkData returns -1 on failure. On success the activity is started
                        // again so the next entry begins with an empty form and a new entity.
                        if (status != -1) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_save_msg), Toast.LENGTH_LONG).show();
                            Intent myIntent = new Intent(getApplicationContext(), WorkDetailActivity.class);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

                        }
                    }
                    db.closeDb(sqLiteDatabase);
                }

            }
        });


        // Starts one ExecuteTask per pending row, all sharing size, counter and finished. The
        // counters are reset first so that a repeated upload counts from zero; when
        // Drawer.isInternetOn returns false, no task starts.
        btnUploadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag=true;
                size = workData.size();
                counter = 0;
                finished = 0;
                Boolean iscon = Drawer.isInternetOn(getApplicationContext(), WorkDetailActivity.this);
                if (iscon) {

                    if (workData.size() > 0) {
                        for (SaveWorkDetailsEntity u : workData) {
                            // The row's table id goes to the task so that only this row is deleted
                            // once the server accepts it.
                            new ExecuteTask(u.getTableID()).execute(u);
                        }

                    }


                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.mobile_data_on_msg), Toast.LENGTH_LONG).show();

                }

            }
        });

    }


    /**
     * On Marshmallow and later, asks for location permission only when neither coarse nor fine is
     * granted. Otherwise it reads a fix into lat and lon, or opens the settings alert when the
     * tracker cannot get a location.
     */
    private void getGpsLocation() {
        flag=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED && checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_LOCATION);
        } else {
            gps = new GPSTracker(WorkDetailActivity.this);
            if (gps.canGetLocation()) {
                lat.setText(Double.toString(gps.getLatitude()));
                lon.setText(Double.toString(gps.getLongitude()));
            } else {
                gps.showSettingsAlert();
            }
        }
    }
    /**
     * Repeats the location read once the first requested permission, coarse location, is granted;
     * a denial leaves gps as it was, so take_image asks again while it is still null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        flag=true;
        if (requestCode == MY_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gps = new GPSTracker(WorkDetailActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                lat.setText(Double.toString(gps.getLatitude()));
                lon.setText(Double.toString(gps.getLongitude()));
            } else {
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Returns false at the first absent choice after a toast naming it, checked in this order:
     * plan unit, year, work, asset, location, geotag count, photo. Spinners without a selected
     * item are skipped, which covers the emptied first three spinners in work-code mode, but sp4
     * must have a selection or the whole form counts as blank.
     */
    public boolean checkValidation() {
        EditText remark = (EditText) findViewById(R.id.remarks);
        LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
        // count is the number of points shown in linearLayout2 and serves as the geotag count
        // below: a point needs at least 1 and a line at least 2, so a line with a single row
        // fails.
        int count=ll.getChildCount();
        String remarkText = remark.getText().toString();

        // Check validation Plan Unit empty or not
        if (sp1 != null && sp1.getSelectedItem() != null) {

            // The comparison is against the hint label, so the hint row counts as no choice.
            if (this.sp1.getSelectedItem().toString().trim().equals(getResources().getString(R.string.spn_select_lbl))) {
                Toast.makeText(this, getResources().getString(R.string.slct_plnunit_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (sp2 != null && sp2.getSelectedItem() != null) {

            if (this.sp2.getSelectedItem().toString().trim().equals(getResources().getString(R.string.spn_select_lbl))) {
                Toast.makeText(this, getResources().getString(R.string.slct_plnyear_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

//Check validation work activity empty or not
        if (sp3 != null && sp3.getSelectedItem() != null) {

            if (this.sp3.getSelectedItem().toString().trim().equals(getResources().getString(R.string.spn_select_lbl))) {
                Toast.makeText(this, getResources().getString(R.string.slct_workname_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

//Check validation asset name empty or not
        if (sp4 != null && sp4.getSelectedItem() != null) {
            if (sp4 != null && sp4.getSelectedItem() != null) {

                if (this.sp4.getSelectedItem().toString().trim().equals(getResources().getString(R.string.spn_select_lbl))) {
                    Toast.makeText(this, getResources().getString(R.string.slct_astname_msg), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

//Check validation asset location empty or not
            if (sp5 != null && sp5.getSelectedItem() != null) {

                if (this.sp5.getSelectedItem().toString().trim().equals(getResources().getString(R.string.spn_select_lbl))) {
                    Toast.makeText(this, getResources().getString(R.string.slct_location_msg), Toast.LENGTH_SHORT).show();
                    return false;
                }

            }

//Check validation a point needs at least one geo coordinate
            if (radioPoint.isChecked() && count<1
                    ) {
                Toast.makeText(this, getResources().getString(R.string.add_multipl_geocordinate_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
//Check validation a line needs at least two geo coordinates
            if (radioLine.isChecked() && count<2
                    ) {
                Toast.makeText(this, getResources().getString(R.string.add_two_multipl_geocordinate_msg), Toast.LENGTH_SHORT).show();
                return false;
            }

            //Check validation current image is clicked or not
            if (mimageView.getDrawable() == null) {
                Toast.makeText(this, getResources().getString(R.string.take_photo_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.dtls_cannot_blank_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Back always goes to HomePageActivity and finishes this screen. When home is already in the
     * task, CLEAR_TOP also removes the screens stacked above it, including instances started again
     * after a save.
     */
    @Override
    public void onBackPressed() {
        flag=true;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the item to Drawer.displaySelectedScreen; flag is set first, so the pause caused by
     * that navigation does not schedule the logout.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        flag=true;
        // Handle navigation view item clicks here.
        Drawer.displaySelectedScreen(item.getItemId(), WorkDetailActivity.this);
        return true;
    }

    /**
     * A photo is allowed only when the last tracker reports an accuracy above 0 and at most 50;
     * for example 35.0 passes, while 0.0 or 80.0 open the settings alert. On Marshmallow and
     * later, a tap without camera permission only asks for it, because the check right after the
     * request still sees it denied; the camera starts on a later tap.
     */
    public void take_image(View v) {
        if (gps == null) {
            // no tracker until the location permission is granted: ask for it again
            getGpsLocation();
        } else if (gps.getAccuracy() <= 50 && gps.getAccuracy() > 0.0) {
            flag=true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow+
                int permissionLocCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if(permissionLocCheck==PackageManager.PERMISSION_DENIED){
                    requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSIONS_REQUEST_READ_CAMERA_STATE);
                }
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                    startActivityForResult(takePictureIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                }
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                startActivityForResult(takePictureIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
            }
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Handles only the camera request code. The bitmap comes from the "data" extra, so a cancelled
     * capture without extras changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        flag=true;
        if (requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE) {
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = new Date();
            String formattedDate = df.format(date);

            if (data != null && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // With a location, the photo fields and capture time are stored and the bitmap is
                // watermarked. Without one the settings alert opens, but the unmarked bitmap is
                // still compressed and stored below.
                if (gps.canGetLocation()) {

                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    double accuracy = gps.getAccuracy();
                    // Rounds to four decimals before display, for example 12.345678 becomes
                    // 12.3457, which the %.2f format below shows as 12.35; the entity keeps the
                    // unrounded accuracy.
                    double accuracyFormat = Math.round(accuracy * 10000.0) / 10000.0;
                    saveWorkDetailsEntity.setPhotoLongitude(longitude);
                    saveWorkDetailsEntity.setPhotoLatitude(latitude);
                    saveWorkDetailsEntity.setPhotoAccuracy(accuracy);
                    saveWorkDetailsEntity.setCaptureTime(formattedDate);
                    // The first ten characters of the dd-MM-yyyy HH:mm:ss text are its date part,
                    // which becomes the trailing date in the watermark.
                    String captureDay=formattedDate.substring(0,10);
                    String latitudeText=String.format("%.2f",latitude);
                    String longitudeText=String.format("%.2f",longitude);
                    String accuracyText=String.format("%.2f",accuracyFormat);
                    String text = "              Lat:Lon-"+latitudeText+":"+longitudeText+" **   "+"**Acur:"+accuracyText+"  Date:";
                    bitmap = mark(bitmap, text, captureDay);
                } else {
                    gps.showSettingsAlert();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The PNG bytes on the entity are what saveWorkData stores and what PostData later
                // base64-encodes; the preview shows the same, possibly watermarked, bitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                saveWorkDetailsEntity.setImage(byteArray);
                mimageView.setImageBitmap(bitmap);
                mimageView.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * Returns a new bitmap with the size and config of src, src drawn at the origin and the text
     * laid along a rectangular path; src itself is left unchanged. The rectangle starts 200 px
     * above and left of the image and its stroke is transparent, so only the white 13 px text
     * shows, where the path crosses the image.
     */
    public static Bitmap mark(Bitmap src, String watermark, String type) {

        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.TRANSPARENT);
        Path strokePath = new Path();
        RectF strokeRect = new RectF(-200, -200, w, h);
        strokePath.addRect(strokeRect, Path.Direction.CCW);
        strokePaint.setStrokeWidth(25);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(strokePath, strokePaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13);
        // the text follows the outline of the image
        canvas.drawTextOnPath("   "+watermark+" "+type,strokePath,0,0,textPaint);
        return result;
    }
    /**
     * Every mode change first discards the recorded points and mulGgeotag. Work-code mode empties
     * all five spinners and shows the code field and submit button; hierarchy mode hides them and
     * reloads plan units through openSpinner; Point and Line only swap the capture buttons.
     */
    public void onRadioButtonClicked(View view) {
        flag=true;
        LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout2);
        ll.removeAllViews();
        ll.invalidate();
        mulGgeotag="";
        switch (view.getId()) {
            case R.id.radio_Workcode:
                workCodeText.setVisibility(View.VISIBLE);
                workCodeText.setText("");
                sp1.setAdapter(null);
                sp2.setAdapter(null);
                sp3.setAdapter(null);
                sp4.setAdapter(null);
                sp5.setAdapter(null);
                stageText.setText("");
                this.btnSubmit_Radio.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_Hierarchy:
                workCodeText.setVisibility(View.GONE);
                btnSubmit_Radio.setVisibility(View.GONE);
                mimageView.setVisibility(View.GONE);
                openSpinner();
                    break;
            case R.id.radio_Point:
                btnadd_Map.setVisibility(View.GONE);
                btnundo_Map.setVisibility(View.GONE);
                btnadd_Replace.setVisibility(View.VISIBLE);
                    break;
            case R.id.radio_Line:
                btnadd_Replace.setVisibility(View.GONE);
                btnadd_Map.setVisibility(View.VISIBLE);
                btnundo_Map.setVisibility(View.VISIBLE);
                    break;

        }
    }
    /**
     * Restores hierarchy mode. The first three spinners come back, the levels below the plan unit
     * are emptied, sp1 gets a fresh plan unit list with the hint row, and the read-only text views
     * of work-code mode are hidden.
     */
    private void openSpinner(){
        sp1.setVisibility(View.VISIBLE);
        sp2.setVisibility(View.VISIBLE);
        sp3.setVisibility(View.VISIBLE);
        sp3.setAdapter(null);
        sp4.setAdapter(null);
        sp5.setAdapter(null);
        stageText.setText("");
        DataBaseHandler dataBaseHandler = new DataBaseHandler(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dataBaseHandler.getReadableDb();
        List<PlanunitEntity> list = dataBaseHandler.getplanUnitList(userIdEncrypt, sqLiteDatabase);
        dataBaseHandler.closeDb(sqLiteDatabase);
        PlanunitEntity planUnit = new PlanunitEntity();
        planUnit.setPlanUnitName(getResources().getString(R.string.spn_select_lbl));
        planUnit.setRetVal(1);
        ArrayAdapter<PlanunitEntity> dataAdapterLanunit = new CustomSpinnerAdapter<PlanunitEntity>(getApplicationContext(), android.R.layout.select_dialog_singlechoice, list, planUnit);
        dataAdapterLanunit.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp1.setAdapter(dataAdapterLanunit);
        final TextView planunitType = (TextView)findViewById(R.id.txtPlnUntType);
        final TextView planYear = (TextView)findViewById(R.id.txtPlnYear);
        final TextView workName = (TextView)findViewById(R.id.txtWorkName);
        planunitType.setVisibility(View.GONE);
        planYear.setVisibility(View.GONE);
        workName.setVisibility(View.GONE);
    }
    /**
     * Builds a plan unit entry from text; Integer.parseInt throws NumberFormatException for a code
     * that is not numeric.
     */
    private PlanunitEntity addEntity(String planUnitCode, String planUnitName) {
        PlanunitEntity dept = new PlanunitEntity();
        dept.setPlanUnitCode(Integer.parseInt(planUnitCode));
        dept.setPlanUnitName(planUnitName);

        return dept;
    }
    /**
     * Runs on the Timer's background thread; it starts the login screen with CLEAR_TOP and
     * finishes this activity.
     */
    private  class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {

            //redirect user to login screen
            Intent i = new Intent(WorkDetailActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            WorkDetailActivity.this.finish();
        }
    }
    /**
     * A new Timer is made on every pause, but the logout is scheduled only when flag is false (no
     * in-screen action before the pause) or the screen is off. 300000 ms is 5 × 60 × 1000.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();
        if (!flag || !isScreenOn) {
            timer.schedule(logoutTimeTask, 300000); //auto logout in 5 minutes
        }
    }
    /**
     * Clears flag so that only actions after resuming count, and cancels a pending logout before
     * it fires.
     */
    @Override
    protected void onResume() {
        flag=false;
        super.onResume();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }
    /**
     * Runs before onResume on a return from another screen and performs the same reset, so the
     * pending logout is cancelled whichever callback comes first.
     */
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
     * Shown when a unit and year have no works. Yes opens the DownLoadData screen and No only
     * closes; the dialog cannot be dismissed otherwise, so one of the two must be picked.
     */
    public void dialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkDetailActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.data_avlb_selcted_planunit_planyr_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getApplicationContext(), DownLoadData.class);
                startActivity(myIntent);

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Ok restarts this activity, so every message shown through here also resets the form.
     */
    public void alertBox(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkDetailActivity.this);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getApplicationContext(), WorkDetailActivity.class);
                startActivity(myIntent);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One task per stored row: it posts the row in the background and, on the main thread, deletes
     * it on success and updates the shared counters.
     */
    class ExecuteTask extends AsyncTask<SaveWorkDetailsEntity, Integer, String> {
        private Integer rowId;

        public ExecuteTask(Integer id) {

            rowId = id;
        }

        /**
         * Posts one row, then sleeps two seconds before its reply reaches onPostExecute. PostData
         * gives an empty string on any failure, so the result is either that or the server's reply
         * text.
         */
        @Override
        protected String doInBackground(SaveWorkDetailsEntity... saveWorkDetailsEntities) {

            String jsonString = null;
            try
            {
                jsonString = PostData(saveWorkDetailsEntities[0]);
                Thread.sleep(2000);

            } catch (InterruptedException ie) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

            }
            return jsonString;
        }

        /**
         * Runs once per row, each time setting up and showing the shared progress dialog.
         */
        @Override
        protected void onPreExecute() {

            try {
                flag=true;
                progress.setMessage(getResources().getString(R.string.sync_wrk_msg));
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

        /**
         * A reply that does not parse to an entity whose message equals Success in any case leaves
         * the row in the table and closes the dialog; Gson returns null for an empty reply, which
         * takes the same branch. On success the row is deleted and counter advances. The summary
         * opens after the last reply, for example 3 rows with one failure report 2 synced of 3.
         */
        @Override
        protected void onPostExecute(String result) {

            try {
                Gson gson = new Gson();
                massetCustomEntity = gson.fromJson(result, MassetCustomEntity.class);
                if (massetCustomEntity != null && massetCustomEntity.getMessage().equalsIgnoreCase("Success")) {
                    DataBaseHandler dataBaseHandler = new DataBaseHandler(getApplicationContext());
                    sqLiteDatabase = dataBaseHandler.getReadableDb();
                    // An id of 0 skips the delete; any other id removes exactly that row from
                    // workdetailssavetable.
                    if (rowId != 0) {
                        dataBaseHandler.deleteRow(rowId, "workdetailssavetable", sqLiteDatabase);
                    }
                    dataBaseHandler.closeDb(sqLiteDatabase);
                    counter = counter + 1;
                    // Boxed Integers are compared with equals, because == compares identity and
                    // can fail above 127. The dialog closes here only when every row succeeded.
                    if (counter.equals(size)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_sync_msg), Toast.LENGTH_LONG).show();
                        progress.dismiss();

                    }
                } else {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_not_save_msg), Toast.LENGTH_LONG).show();
                }

                // the summary shows once, after the last record's reply
                finished = finished + 1;
                if (finished.equals(size)) {
                    dialogSuccessBox();
                }

            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "error: in saving data in database " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds a URL-encoded form for one stored row and posts it synchronously, so it has to run
     * off the main thread, as ExecuteTask does. Codes, coordinates, IP and device text go through
     * RSAGenerator.encrypt, and the geotag, remark and both times through Encrypt.encrypt with the
     * encryptKey resource. The image is sent as base64 and the IMEI as stored. Any exception
     * yields the empty string, which onPostExecute treats as a failed upload.
     */
    public String PostData(SaveWorkDetailsEntity u) {
        String result = "";
        try {

            SharedPreferences pref = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            String UserIdEncrypt = pref.getString("userId", "");
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.serverUrl("http://service.example/demo/webservice/workcount/saveworkprogress"));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", (RSAGenerator.encrypt(Encrypt.decrypt(getResources().getString(R.string.encryptKey), UserIdEncrypt)).toString())));
            nameValuePairs.add(new BasicNameValuePair("wrkcode", (RSAGenerator.encrypt(String.valueOf(u.getWorkCode())).toString())));
            nameValuePairs.add(new BasicNameValuePair("physclprgrssastcd", (RSAGenerator.encrypt(String.valueOf(u.getLocationCode())).toString())));
            nameValuePairs.add(new BasicNameValuePair("stagecode", (RSAGenerator.encrypt(String.valueOf(u.getStageCode())).toString())));
            nameValuePairs.add(new BasicNameValuePair("image",(EncodeDecodeImage.encodeToBase64(u.getImage()))));
            nameValuePairs.add(new BasicNameValuePair("mul_geotag",(Encrypt.encrypt(getResources().getString(R.string.encryptKey), u.getMulGgeotag()))));
            // an unknown address (also in Devanagari digits) is replaced by the current device address
            if(u.getIpAddress().equals("0.0.0.0") || u.getIpAddress().equals("०.०.०.०")){
                nameValuePairs.add(new BasicNameValuePair("ipaddress", (RSAGenerator.encrypt(getIpAddress()).toString())));
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("ipaddress",(RSAGenerator.encrypt(u.getIpAddress()).toString())));
            }

            nameValuePairs.add(new BasicNameValuePair("imeino", u.getImeiNumber()));
            // A null or empty remark is sent as the encryption of an empty string, so the remark
            // field is always present in the form.
            if(u.getRemark()!=null && !u.getRemark().equals("")){
                nameValuePairs.add(new BasicNameValuePair("remark",(Encrypt.encrypt(getResources().getString(R.string.encryptKey), u.getRemark()))));
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("remark",(Encrypt.encrypt(getResources().getString(R.string.encryptKey), "").toString())));
            }

            nameValuePairs.add(new BasicNameValuePair("photolongitude", (RSAGenerator.encrypt(Double.toString(u.getPhotoLongitude())).toString())));
            nameValuePairs.add(new BasicNameValuePair("photolatitude", (RSAGenerator.encrypt(Double.toString(u.getPhotoLatitude())).toString())));
            nameValuePairs.add(new BasicNameValuePair("photoaccuracy", (RSAGenerator.encrypt(Double.toString(u.getPhotoAccuracy())).toString())));
            nameValuePairs.add(new BasicNameValuePair("capturetime", (Encrypt.encrypt(getResources().getString(R.string.encryptKey), u.getCaptureTime()))));
            nameValuePairs.add(new BasicNameValuePair("uploadorsynctime", (Encrypt.encrypt(getResources().getString(R.string.encryptKey), u.getUploadOrSyncTime()))));
            nameValuePairs.add(new BasicNameValuePair("devicedesc",(RSAGenerator.encrypt(deviceName).toString())));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            result = readResponse(response);

        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Joins the body's lines with no separator between them; on any read error it returns the
     * empty string rather than partial text.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            StringBuffer sb = new StringBuffer();
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Scans every network entry. When both Wi-Fi and mobile are connected, the mobile address wins
     * because it is assigned last. With neither connected it returns whatever ipAddres already
     * held, null on first use.
     */
    private String getIpAddress() {

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean isWiFiConnected = false;
        boolean isMobileConnected = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWiFiConnected = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobileConnected = true;
        }
        if(isWiFiConnected ==true) {
            ipAddres = GetDeviceipWiFiData();

        }
        if(isMobileConnected == true) {

            ipAddres =SyncDataActivity.GetDeviceipMobileData(true);


        }
        return ipAddres;
    }
    /**
     * Formatter.formatIpAddress turns the packed int into dotted text, with the same byte order as
     * the save handler's manual formatting.
     */
    public String GetDeviceipWiFiData()
    {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Shows the successful rows (counter) against the rows attempted (size). Ok restarts the
     * activity, which reads the pending rows again, so the upload button reflects the rows still
     * left.
     */
    public void dialogSuccessBox() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(WorkDetailActivity.this);
        builder1.setCancelable(false);
        builder1.setTitle(getResources().getString(R.string.data_sync_success_msg));
        String msg = getResources().getString(R.string.totl_rcrd_sync_msg) + counter;
        String msg1 = getResources().getString(R.string.totl_rcrd_avlb_msg) + size;
        builder1.setMessage(msg + "\n" + msg1);
        builder1.setPositiveButton(getResources().getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getApplicationContext(), WorkDetailActivity.class);
                startActivity(myIntent);

            }
        });

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

    /**
     * Inflates the home page menu, which supplies the language items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_page, menu);

        return true;
    }

    /**
     * Only the four language items are handled here, each through setLocale; any other item falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        flag=true;
        // language selection
        int id = item.getItemId();

        switch (id) {
            case R.id.english:
                setLocale("en");
                return true;

            case R.id.hindi:
                setLocale("hi");
                return true;
            case R.id.marathi:
                setLocale("mr");
                return true;

            case R.id.telugu:
                setLocale("te");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the shared Resources configuration and then restarts this activity, since views
     * already created keep their old strings; what was entered on the form is not carried over.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent intent = new Intent(this, WorkDetailActivity.class);
        startActivity(intent);
        finish();
    }
}
