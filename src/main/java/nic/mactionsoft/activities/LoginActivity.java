/*
 * Drives the login screen: it checks the entered name and password and logs the user in either
 * online, through a two-step server exchange, or offline, against users stored in the local SQLite
 * database. The online path runs ValidatAppTask, which fetches a key and then starts ExecuteTask
 * to post the login and cache the user and plan units locally. At start-up a background task reads
 * the store's version text; when it is newer, the update dialog first uploads every saved work
 * record through one ExecuteSyncTask each before sending the user to the store. The activity's
 * fields (user_name, pass_word, Key, counter, size, sqLiteDatabase) are shared between these tasks
 * and dialogs on the main thread.
 */
package nic.mactionsoft.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.entities.SaveWorkDetailsEntity;
import nic.mactionsoft.entities.UserEntity;
import nic.mactionsoft.utility.Drawer;
import nic.mactionsoft.utility.EncodeDecodeImage;
import nic.mactionsoft.utility.Encrypt;
import nic.mactionsoft.utility.Key;
import nic.mactionsoft.utility.RSAGenerator;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoginActivity extends AppCompatActivity {

    /**
     * Name and password fields are read on each login click into user_name and pass_word, which
     * ExecuteTask later reuses for the login post and the local user row.
     */
    EditText password,userName;
    String pass_word,user_name,user_id;
    Button login,close;
    private ProgressDialog progress;
    Dialog dialog;
    private TelephonyManager mTelephonyManager;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    private MassetCustomEntity massetCustomEntity;
    SQLiteDatabase sqLiteDatabase;
    DataBaseHandler db;
    /**
     * Holds the first ten decimal digits of the server's modulus between ValidatAppTask and
     * ExecuteTask, and is the key passed to Encrypt.decrypt for the login reply; it is reset to
     * null after each outcome of ExecuteTask.
     */
    private String Key;
    private String Key2;
    /**
     * Static, so the store version is visible outside the activity; the version task keeps its own
     * field of the same name.
     */
    public static String newVersion;
    public static String oldVersion;
    private String IMEI,deviceName;
    /**
     * Set once in onCreate and used both for the login post and as the fallback address when a
     * saved record carries a zero address.
     */
    public static String ipAddres;
    Boolean dbFlag=false;
    ProgressBar progressBar;
    /**
     * Number of saved work records found when the update dialog's button was pressed; shown in the
     * summary dialog.
     */
    private int size;
    /**
     * Number of sync tasks started in the update loop; compared with size to decide whether the
     * summary dialog appears.
     */
    private int counter;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // The logo is scaled to 115 by 115 pixels and used as the action bar's home icon; tapping
        // it opens imageShowDialog through onOptionsItemSelected.
        Bitmap mBitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.mactionlogo,null)).getBitmap();
        Bitmap scaledLogo= Bitmap.createScaledBitmap(mBitmap,115,115,true);
        Drawable dr = new BitmapDrawable(getResources(),scaledLogo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(dr);
        password=(EditText)findViewById(R.id.regPass);
        userName=(EditText)findViewById(R.id.regName);
        login=(Button)findViewById(R.id.regButton);
        close=(Button)findViewById(R.id.Cancelbtn);// for application exit

        // Read once here, so a later network change is not reflected in logins made from this
        // screen.
        ipAddres= Encrypt.getIpAddress(LoginActivity.this);

        // Space-separated device description, for example manufacturer, model, Android release and
        // the SDK code name from Utility; sent as devicedesc with every login and sync post.
        deviceName= (Build.MANUFACTURER+" " +Build.MODEL+" "+Build.VERSION.RELEASE+" " +Utility.sdkCodeName());


        //For IMEI Number
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // now we have to check if permission to read the phone state is granted:
            if(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {  // permission is not granted, lets request the user:
                // The request is asynchronous; the answer arrives in onRequestPermissionsResult,
                // so IMEI stays unset here until then.
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
            else
            {
                // Permission is already granted, so the device id can be read straight away.
                IMEI=getDeviceImei();
            }
        }
        else
        {  // we are running on SDK lower than 23 so we can directly read the IMEI:
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService((Context.TELEPHONY_SERVICE));
            // Below API 23 the permission is granted at install time, so no runtime check is made.
            IMEI=telephonyManager.getDeviceId();
        }


        //Create instance of Database Handler

        db=new DataBaseHandler(getApplicationContext());
        // Blank name is checked before blank password, so only one error is shown per click; the
        // network is checked only when both are filled in.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_name=userName.getText().toString();
                pass_word=password.getText().toString();
                boolean isInternetOn;
                // Decides between the online two-step login and the offline lookup in the local
                // user table.
                isInternetOn =Drawer.isInternetOn(getApplicationContext(),LoginActivity.this);
                    if (user_name.length() == 0) {

                Toast.makeText(getApplicationContext(),getResources().getString(R.string.username_not_blank_msg), Toast.LENGTH_LONG).show();
                        userName.setError(getResources().getString(R.string.username_not_blank_msg));
                    } else if (pass_word.length() == 0) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.pswd_not_blank_msg), Toast.LENGTH_LONG).show();
                        password.setError(getResources().getString(R.string.pswd_not_blank_msg));

                    }
                    else if(isInternetOn)
                    {
                        ValidatAppTask startValidate = new ValidatAppTask();
                        // The first element selects the server call in PostData; any value other
                        // than the login marker makes PostData request the token, sending only the
                        // encrypted IMEI.
                        startValidate.execute(new String[]{"validate",IMEI});

                    }
                    else
                    {
                        // Offline login against the users stored on the device
                        sqLiteDatabase = db.getReadableDb();
                        // Offline login compares the MD5 of the typed password with the hash
                        // stored when the user last logged in online, so a user who never logged
                        // in online on this device cannot log in offline.
                        String user_id = db.checkuserExist(user_name, Encrypt.convert_Md5(pass_word), sqLiteDatabase);
                        db.closeDb(sqLiteDatabase);
                        // A non-empty user id means the name and hash matched a stored row.
                        if(user_id!=null && user_id!="") {
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE);
                            SharedPreferences.Editor sp = sharedPreferences.edit();
                            // The home page reads this key to know the current user; the online
                            // path stores the encrypted id under the same key.
                            sp.putString("userId", user_id);
                            sp.commit();



                                // The login screen stays on the back stack, so back from the home
                                // page returns here.
                                Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                                startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.ofline_check_user_pswd_msg), Toast.LENGTH_LONG).show();
                        }

                    }



            }
        });

        //For button close on login page
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Confirmation dialog that cannot be dismissed by tapping outside; only Yes or No
                // closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                //Set the Dialog Title
                builder.setTitle(getResources().getString(R.string.close_app_msg));
                //Set the Dialog message and the positive button with yes name
                builder.setMessage(getResources().getString(R.string.yes_to_exit_msg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.yes_msg), new DialogInterface.OnClickListener() {

                 //   Set the positive button with yes name OnClickListener method is use of DialogInterface interface.
                    public void onClick(DialogInterface dialog, int id) {
                    // Closes this activity and every activity below it in the same task.
                    finishAffinity();

                    }
                })

                 //Set the Negative button with No name OnClickListener method is use of Dialoginterface interface
                        .setNegativeButton(getResources().getString(R.string.no_msg), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //dismiss the dialog
                                dialog.cancel();
                            }
                        });
                //Create the Alert dialog
                AlertDialog exDialog = builder.create();
                //Show the Alert Dialog box
                exDialog.show();
            }
        });
       // for check update  version
        new FetchAppVersionFromGooglePlayStore().execute();

    }

    //This callback is invoked when the user allows or denies a permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the phone-state request code is handled; any other code is ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                                             // If request is cancelled, the result arrays are empty (grantResults[0]) 0 -> granted
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {  // permission granted;
                      // Runs only when the first permission in the result was granted; an empty
                      // result array means the request was cancelled.
                      getDeviceImei();
                }
                return;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String getDeviceImei()
    {
        // The telephony manager is cached in the field each time this is called; PostData calls it
        // again before every server post.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both branches read the device id; with the permission missing, the platform may throw,
        // which PostData's catch turns into an empty response.
        if(ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
             return mTelephonyManager.getDeviceId();
        String mImeiNumber=mTelephonyManager.getDeviceId();
        Log.d("msg","DeviceImei " + mImeiNumber);
        return mImeiNumber;
    }

    //Async Task update version check

    class FetchAppVersionFromGooglePlayStore extends AsyncTask<String,Void,String>
    {

        /**
         * Shadows the activity's static newVersion; the store text found here stays inside this
         * task.
         */
        String newVersion="";
        @Override
        protected String doInBackground(String... strings) {
            try {


                // Fetches the store listing page with a 30 s timeout and a desktop browser user
                // agent; any network or parse failure falls to the catch and yields an empty
                // string.
                Document document = Jsoup.connect(Utility.serverUrl("https://play.google.com/store/apps/details?id=nic.mactionsoft&hl=en")).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if(document!=null)
                {
                    // Finds each element whose own text contains "Current Version" and takes the
                    // text of its sibling elements; when several siblings exist, the last one
                    // wins.
                    Elements element=document.getElementsContainingOwnText("Current Version");
                    for(Element ele:element)
                    {
                        if(ele.siblingElements()!=null)
                        {
                            Elements sibElements=ele.siblingElements();
                            for(Element sibElement:sibElements)
                            {
                                newVersion=sibElement.text();
                            }
                        }
                    }
                }
            }catch (Exception e)
            {
                // An empty result tells onPostExecute to skip the comparison.
                return "";
            }
            return newVersion;

        } //doInBackground method end

        @Override
        protected void onPostExecute(String returnedData) {
            // The static field keeps its value; only the task's own field is overwritten here.
            newVersion=returnedData;
            if(newVersion!=null && newVersion!="")
            {
                Float storeVersion;
                try {
                    storeVersion= Float.parseFloat(newVersion);
                } catch (NumberFormatException e) {
                    // a version text that is no plain number, such as 3.8.1, is not compared
                    return;
                }

                // Versions are compared as floats against the built-in 3.8, for example store text
                // "3.9" parses to 3.9, which is greater, so the update dialog opens; "3.8" itself
                // does not.
                if(storeVersion> Float.parseFloat("3.8"))
                {
                    oldVersion="3.8";
                    showUpdateDialog();

                }
                Log.d("new Version",newVersion);
                Log.d("old Version", "3.8");

            }

        } //onPostExecute method end

    } //FetchAppVersionFromGooglePlayStore class end


    //Check Update
    public void showUpdateDialog()
    {
        // Non-cancellable, with only a positive button, so the user can leave it only by syncing
        // and updating.
        AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("A new update is available");
        builder.setMessage("Click the button below to sync any saved data and update your app.");
        builder.setCancelable(false);
       builder.setPositiveButton("Sync and Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context=getApplicationContext();
             DataBaseHandler db=new DataBaseHandler(context);
                // Loads every saved work record before any upload starts, so size reflects the
                // count at the moment of the click.
                sqLiteDatabase=db.getReadableDb();
                List<SaveWorkDetailsEntity> data=db.getAllWorkDataToUpload(sqLiteDatabase);
                db.closeDb(sqLiteDatabase);
                // Example: three stored records give size 3; the summary dialog then shows counter
                // against 3.
                size=data.size();//how much record stored on phone

                if(data.size()>0)
                {  // Upload record stored on phone
                    // counter is raised once per task started, not once per server success;
                    // results arrive later in each ExecuteSyncTask.
                    counter=0;// For counting # of record synced successfully.
                    for(SaveWorkDetailsEntity entity:data)
                    {
                        boolean isInternetOn;
                        // Connectivity is checked per record, so if the connection drops midway
                        // the remaining records are skipped with a toast and counter falls short
                        // of size.
                        isInternetOn =Drawer.isInternetOn(getApplicationContext(),LoginActivity.this);
                        if(isInternetOn)
                        {
                            Integer tableId=entity.getTableID();// Table id synced successfully will be delete from sqlite
                            ExecuteSyncTask task=new ExecuteSyncTask(tableId);
                            // Each record gets its own task carrying the row id, so a success
                            // deletes exactly that row.
                            task.execute(entity);
                            counter++;
                        }
                        else
                        {   // Data not sycn
                            Toast.makeText(getApplicationContext(), R.string.mobile_data_on_msg, Toast.LENGTH_SHORT).show();// It shows pop message mobile data or internet is on
                        }
                    }
                    // The summary dialog appears only when every record's task was started; with
                    // any record skipped, the user stays on the login screen.
                    if(counter==data.size())
                    {
                        dbFlag=true;

                        // Shown before the sync tasks have finished, since they run in the
                        // background.
                        dialogSuccessBox();
                    }
                }
                else
                {
                    dbFlag=true;
                    // With nothing to upload, the store page opens at once without a summary.
                    Uri uri=Uri.parse("market://details?id=nic.mactionsoft");
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                }

                // The update dialog is dismissed in every branch after the button is handled.
                dialog.dismiss();



            }
        });


        // Keeps the shown dialog in the activity's dialog field.
        dialog=builder.show();

    }
   // Click option setting in header drawable menu item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_page, menu);
        // Returning true makes the menu visible; its items drive language switching in
        // onOptionsItemSelected.
        return true;
    }
    //For language choose
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each language item restarts the activity with a new locale; the home item, the scaled
        // logo, shows the logo dialog instead.
        switch(item.getItemId()) {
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
            case android.R.id.home:
                imageShowDialog();
                return true;
            default:
            return super.onOptionsItemSelected(item);
        }
    }

    // For change lanaguage
    public void setLocale(String lang) {
        // Changes the app-wide resource configuration and then recreates this screen so every
        // string is reloaded in the chosen language.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The locale is set only on the in-memory configuration, so it lasts only until the
        // configuration is rebuilt.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Starting a fresh instance and finishing this one redraws the screen with the new
        // strings.
        Intent refresh = new Intent(this, LoginActivity.class);
        startActivity(refresh);
        finish();
    }


    // Post data on the server for user validation
    public String PostData(String[] values)
    {
        // Stays empty when any step throws, since the catch is silent; callers treat an empty
        // result as a failure.
        String responseText="";
        try
        {
            HttpClient client=new DefaultHttpClient();
            // Reads the device id again, so the post carries the current id rather than the IMEI
            // field.
            String imeiNumber=getDeviceImei();

            SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor sp=sharedPreferences.edit();
            // The IMEI is encrypted with the key from the string resources and saved under ImeiNo;
            // it is read back on the next line and sent in that form in both requests.
            sp.putString("ImeiNo",Encrypt.encrypt(getResources().getString(R.string.encryptKey),imeiNumber.toString()));
            sp.commit();
            String encryptImeiNumber=sharedPreferences.getString("ImeiNo","");
           HttpPost httpPost;
            // values[0] chooses the endpoint: the login request, with the user fields
            // RSA-encrypted, or the token request.
            if(values[0]=="login")
            {
                httpPost = new HttpPost(Utility.serverUrl("http://api.example/demo/webservice/workcount/getmobileaseuser"));
                List<NameValuePair> list=new ArrayList<>();


                // values holds, in order, the marker, user name, password, IP address and device
                // description; each is trimmed before encryption.
                list.add(new BasicNameValuePair("username", RSAGenerator.encrypt(values[1].trim()).toString()));
                list.add(new BasicNameValuePair("password", RSAGenerator.encrypt(values[2].trim()).toString()));
                list.add(new BasicNameValuePair("imeino",encryptImeiNumber));
                list.add(new BasicNameValuePair("ipaddress",RSAGenerator.encrypt(values[3].trim()).toString()));
                list.add(new BasicNameValuePair("devicedesc",RSAGenerator.encrypt(values[4].trim()).toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(list));
            }
            else
            {
                // The token request sends only the encrypted IMEI; its reply carries the status
                // and the key that ValidatAppTask splits.
                httpPost = new HttpPost(Utility.serverUrl("http://api.example/demo/webservice/workcount/getToken"));
                List<NameValuePair> list=new ArrayList<>();
                list.add(new BasicNameValuePair("imeino",encryptImeiNumber));
                httpPost.setEntity(new UrlEncodedFormEntity(list));
            }


            // Runs on the background thread of whichever task called this, since it blocks until
            // the server replies.
            HttpResponse response=client.execute(httpPost);
            responseText=readResponse(response);//httpResponse
        }
        catch (Exception e)
        {

        }
        // Example: a timeout or refused connection returns the empty string rather than throwing.
        return responseText;
    }

    // Read the server return data
    public String readResponse(HttpResponse res) {
        InputStream is=null;
        String return_text="";
        try {
            is=res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            // Lines are joined without separators, so a reply of "{a" and "b}" on two lines
            // becomes "{ab}"; this suits single JSON documents.
            StringBuffer sb=new StringBuffer();
            String line="";
            while ((line=bufferedReader.readLine())!=null)
            {
                sb.append(line);
            }
            return_text=sb.toString();
        } catch (Exception e)
        {
            // On failure the text read so far is discarded and the empty string is returned.
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
        }
        return return_text;
    }

    // async class to post data on server
    class ValidatAppTask extends AsyncTask<String,Integer,String> // Async post data for validate user insycn token
    {
        @SuppressLint("ResourceType")
        @Override
        protected void onPreExecute() {
                  try{
                        // The spinner is shown before any network call and is not cancellable;
                        // every branch of this task's onPostExecute dismisses it except the
                        // key-success path, where ExecuteTask dismisses it.
                        progress =new ProgressDialog(LoginActivity.this, R.style.MyAlertDialogStyle);
                        progress.setMessage(getResources().getString(R.string.login_msg));
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();
                        progress.onStart();
                    }
                  catch (Exception e)
                      {
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

                      }



        }

       @Override
        protected String doInBackground(String... strings) {
            // The strings array is passed through unchanged, so its first element picks the token
            // request.
            String data=PostData(strings);// This sends the user data on server

          return data;

        }

        @Override
        protected void onPostExecute(String data) {
            try {
                    Gson gson=new Gson();
                    // An empty reply from PostData means no answer came from the server.
                    if (data != "" && data != null)
                    {
                            // The reply is parsed as plain JSON here; its status is not encrypted,
                            // unlike the login reply ExecuteTask handles.
                            PlanunitEntity planunitsEntity=gson.fromJson(data,PlanunitEntity.class);

                             // Status 01 carries a key, 00 carries a message shown as is, and any
                             // other value gives the generic error.
                             if(planunitsEntity.getStatus()!=null && planunitsEntity.getStatus().equals("01"))
                                  {
                                        String key=planunitsEntity.getEnKey();
                                        // The key comes as two decimal integers joined by a
                                        // hyphen: modulus first, exponent second; a missing hyphen
                                        // throws and lands in the catch.
                                        String[] keyArray = key.split("-");
                                        BigInteger modulus = new BigInteger(keyArray[0]);
                                        BigInteger exponent = new BigInteger(keyArray[1]);
                                        new Key(modulus, exponent);
                                        // Example: a modulus of 123456789012345 yields
                                        // "1234567890"; this prefix becomes the key for decrypting
                                        // the login reply.
                                        String decryptKey = modulus.toString().substring(0, 10);
                                        Key=decryptKey;
                                        ExecuteTask task=new ExecuteTask();
                                        // The login post carries the fields typed at click time
                                        // plus the address and device description gathered in
                                        // onCreate.
                                        task.execute("login",user_name,pass_word,ipAddres,deviceName);
                                  }
                              else if(planunitsEntity.getStatus()!=null && planunitsEntity.getStatus().equals("00"))
                                  {
                                        // Rejected by the server: the message from the reply is
                                        // shown and no login follows.
                                        progress.dismiss();
                                        Toast.makeText(getApplicationContext(),planunitsEntity.getMsg(), Toast.LENGTH_LONG).show();
                                  }
                              else
                                  {
                                        progress.dismiss();
                                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                                  }

                    }
                    else
                      {
                            progress.dismiss();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

                      }
                }
           catch (Exception e)
               {
                  progress.dismiss();
                  Toast.makeText(getApplicationContext(),"Json parsing error: "+ getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
                }

        }
    }


    //Async for validate url and android Device Id. and get  user data of inycn
    class ExecuteTask extends AsyncTask<String,Integer,String>
    {
        @Override
        protected String doInBackground(String... strings) {
            String data=null;
            try {
                data=PostData(strings);
                // The 5 s wait comes after the response is in, so the progress dialog stays up at
                // least that long before the result is handled.
                Thread.sleep(5000);

            } catch (InterruptedException e) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {

            try

                {
                    Gson gson = new Gson();
                    if (data != "" && data != null) {
                        // The spinner from ValidatAppTask is closed here, once a reply exists.
                        progress.dismiss();
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                        // A separate preferences file holds the decryption key under decryptKey.
                        SharedPreferences sharedPreferencesKey = getApplicationContext().getSharedPreferences("key", Context.MODE_PRIVATE);
                        String key = sharedPreferencesKey.getString("decryptKey", "");
                        PlanunitEntity planunitsEntity = gson.fromJson(data, PlanunitEntity.class);

                        // A new key differing from the stored one is saved before the reply is
                        // decrypted; otherwise the field is cleared.
                        if (Key != null && ! Key .equals(key))
                        {
                            SharedPreferences.Editor spKey = sharedPreferencesKey.edit();
                            spKey.putString("decryptKey",  Key);
                            spKey.commit();
                        }
                        else
                        {
                            Key =null;
                        }
                        // Status and message of the login reply are both encrypted with Key; a
                        // decrypt failure falls into the catch below.
                        String decryptStatus = Encrypt.decrypt(Key, planunitsEntity.getStatus());
                        String decryptmsg = Encrypt.decrypt(Key, planunitsEntity.getMsg());

                        // Success needs both the decrypted status 01 and the message Success; a
                        // null plan unit list throws and reaches the catch.
                        if (planunitsEntity.getStatus() != null && decryptStatus.equals("01") && decryptmsg.equals("Success") && planunitsEntity.getmPlanUnits().size() >= 0) {
                            sqLiteDatabase = db.getReadableDb();
                            String userId = Encrypt.decrypt(Key, planunitsEntity.getUserId().toString());

                             // The user id is stored encrypted with the resource key, so the
                             // lookup, delete and insert all use the same encrypted form.
                             boolean isExist = db.checkuserIdExist(Encrypt.encrypt(getResources().getString(R.string.encryptKey), userId), sqLiteDatabase);

                             if (isExist) {
                                 // An older copy of this user is removed so the fresh details and
                                 // plan units replace it rather than sit beside it.
                                 db.deleteUserTable(Encrypt.encrypt(getResources().getString(R.string.encryptKey), userId), sqLiteDatabase);
                               }
                             db.closeDb(sqLiteDatabase);
                              // Reads and the delete above use the readable handle; the inserts
                              // below use a writable one, closed again after both inserts.
                              sqLiteDatabase=db.getWritableDatabase();
                            // The stored password is the MD5 hash, matching what the offline login
                            // in onCreate compares against.
                            db.addUserDetails(new UserEntity(user_name,Encrypt.convert_Md5(pass_word),Encrypt.encrypt(getResources().getString(R.string.encryptKey),userId)),sqLiteDatabase);
                            // Plan units are tied to the encrypted user id, so each user's units
                            // can be found again offline.
                            db.addPlanunit(planunitsEntity.getmPlanUnits(),Encrypt.encrypt(getResources().getString(R.string.encryptKey),userId),sqLiteDatabase);
                            db.closeDb(sqLiteDatabase);
                            SharedPreferences.Editor sp = sharedPreferences.edit();
                            // Overwrites any user id left by an earlier offline login with the
                            // encrypted id from this reply.
                            sp.putString("userId", Encrypt.encrypt(getResources().getString(R.string.encryptKey), userId));
                            sp.commit();
                            SharedPreferences.Editor spKeyDecrypt = sharedPreferencesKey.edit();
                            // The key is saved again here, after the user is stored.
                            spKeyDecrypt.putString("decryptKey",  Key);
                            spKeyDecrypt.commit();


                            // Only this success path leaves the login screen; every other outcome
                            // shows a toast and stays.
                            Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                            startActivity(intent);
                            // Cleared so the next login starts with no key from this one.
                            Key =null;

                        }
                        else if (decryptStatus.equals("00")) {
                            // Decrypted status 00 means the server refused the name or password.
                            Key =null;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.username_pswd_incorrect_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        progress.dismiss();
                        Key =null;
                        // An empty reply after a key was received reaches this branch.
                        Toast.makeText(getApplicationContext(), "Device is not able to get ip address so please cancel and login again.", Toast.LENGTH_LONG).show();
                    }

                }


    catch(Exception e)
    {    Key =null;
        // Any parse, decrypt or database failure ends here: the spinner is closed and the key
        // cleared.
        progress.dismiss();
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();

    }

        }
    }

    // Post one saved work progress record on the server
    public String PostData(SaveWorkDetailsEntity entity)
    {
        String responseText="";
        try
        {
            // The user id saved at login is decrypted with the resource key and then RSA-encrypted
            // for the post.
            String userId=Encrypt.decrypt(getResources().getString(R.string.encryptKey),getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("userId",""));
            HttpClient client=new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Utility.serverUrl("http://api.example/demo/webservice/workcount/saveworkprogress"));
            List<NameValuePair> list=new ArrayList<>();
            // Codes and coordinates are converted to text before RSA encryption; free text such as
            // the geotag, remark and times uses the resource-key encryption instead.
            list.add(new BasicNameValuePair("userId",RSAGenerator.encrypt(userId).toString()));
            list.add(new BasicNameValuePair("wrkcode",RSAGenerator.encrypt(String.valueOf(entity.getWorkCode())).toString()));
            list.add(new BasicNameValuePair("physclprgrssastcd",RSAGenerator.encrypt(String.valueOf(entity.getLocationCode())).toString()));
            list.add(new BasicNameValuePair("stagecode",RSAGenerator.encrypt(String.valueOf(entity.getStageCode())).toString()));
            // The image is sent Base64-encoded without further encryption.
            list.add(new BasicNameValuePair("image",EncodeDecodeImage.encodeToBase64(entity.getImage())));
            list.add(new BasicNameValuePair("mul_geotag",Encrypt.encrypt(getResources().getString(R.string.encryptKey),entity.getMulGgeotag())));
            // A zero address (also in Devanagari digits) is replaced by the current one
            if(!entity.getIpAddress().equals("0.0.0.0") && !entity.getIpAddress().equals("\u0966.\u0966.\u0966.\u0966"))
            {
                list.add(new BasicNameValuePair("ipaddress",RSAGenerator.encrypt(entity.getIpAddress()).toString()));
            }
            else
            {
                list.add(new BasicNameValuePair("ipaddress",RSAGenerator.encrypt(ipAddres).toString()));
            }
            // The IMEI is sent as stored on the record, with no encryption step here.
            list.add(new BasicNameValuePair("imeino",entity.getImeiNumber()));
            if(entity.getRemark()!=null && !entity.getRemark().equals(""))
            {
                list.add(new BasicNameValuePair("remark",Encrypt.encrypt(getResources().getString(R.string.encryptKey),entity.getRemark())));
            }
            else
            {
                // A null or empty remark is sent as the encryption of an empty string, so the
                // field is present in every post.
                list.add(new BasicNameValuePair("remark",Encrypt.encrypt(getResources().getString(R.string.encryptKey),"").toString()));
            }
            list.add(new BasicNameValuePair("photolongitude",RSAGenerator.encrypt(Double.toString(entity.getPhotoLongitude())).toString()));
            list.add(new BasicNameValuePair("photolatitude",RSAGenerator.encrypt(Double.toString(entity.getPhotoLatitude())).toString()));
            list.add(new BasicNameValuePair("photoaccuracy",RSAGenerator.encrypt(Double.toString(entity.getPhotoAccuracy())).toString()));
            list.add(new BasicNameValuePair("capturetime",Encrypt.encrypt(getResources().getString(R.string.encryptKey),entity.getCaptureTime())));
            list.add(new BasicNameValuePair("uploadorsynctime",Encrypt.encrypt(getResources().getString(R.string.encryptKey),entity.getUploadOrSyncTime())));
            // The device description is the one built in onCreate, not one saved with the record.
            list.add(new BasicNameValuePair("devicedesc",RSAGenerator.encrypt(deviceName).toString()));
            httpPost.setEntity(new UrlEncodedFormEntity(list));

            HttpResponse response=client.execute(httpPost);
            // As in the login post, any exception leaves the empty string, which the sync task's
            // parse then treats as a failure.
            responseText=readResponse(response);
        }
        catch (Exception e)
        {

        }
        return responseText;
    }

    // Show the popup(dialog for workProgrss Data synced successfully or not)

    public void dialogSuccessBox()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.data_sync_success_msg));
        // Example: with counter 3 and size 3 the message lists 3 synced and 3 stored, one line
        // each.
        String data=getResources().getString(R.string.totl_rcrd_sync_msg) +counter;// How many record synced successfully
        String title=getResources().getString(R.string.totl_rcrd_avlb_msg)+size;//how many record stored on phone
        builder.setMessage(data+"\n"+title);
        builder.setPositiveButton(getResources().getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            sqLiteDatabase = db.getWritableDatabase();
            // Calls the handler's upgrade from version 3 to 4 directly on a writable handle before
            // the store opens; what it drops or creates is defined in DataBaseHandler.
            db.onUpgrade(sqLiteDatabase,3,4);
            db.closeDb(sqLiteDatabase);

              // Opens the store listing through the market scheme, which needs an app that handles
              // it.
              Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nic.mactionsoft"));
              startActivity(i);

            }
        });
        builder.create().show();

    }
    // Async task for sync by Id
    class ExecuteSyncTask extends AsyncTask<SaveWorkDetailsEntity,Integer,String>
    {

        /**
         * Row id of the saved record this task uploads; a value of 0 skips the delete.
         */
        private Integer rowId;

        public ExecuteSyncTask(Integer rowId)       // Constructor initialization to delete by ID after sync record.
        {
            this.rowId=rowId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(SaveWorkDetailsEntity... saveWorkDetailsEntities) {
            String str=null;
            try {
                str=PostData(saveWorkDetailsEntities[0]);
                // The 2 s wait happens after the post and delays onPostExecute for each record.
                Thread.sleep(2000);


            } catch (InterruptedException e) {
                dbFlag=false;
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            try {
                Gson gson=new Gson();
                // A null or empty reply parses to null, which skips the delete and shows the
                // warning toast.
                massetCustomEntity=gson.fromJson(str,MassetCustomEntity.class);
              // Only a reply whose message equals Success, ignoring case, removes the local row;
              // any other reply keeps it for the Sync Data page.
              if (massetCustomEntity!=null &&massetCustomEntity.getMessage().equalsIgnoreCase("Success")){
                 DataBaseHandler db=new DataBaseHandler(getApplicationContext());
                 sqLiteDatabase=db.getReadableDb();
                  // The row is deleted from the saved work table only when a real id was passed
                  // in.
                  if(rowId!=0)
                   {

                       db.deleteRow(rowId,"workdetailssavetable",sqLiteDatabase);

                   }
                  db.closeDb(sqLiteDatabase);

                }
             else
               {
                 // The record is kept locally, and the text points the user to the in-app sync
                 // page before updating.
                 Toast.makeText(getApplicationContext(),"Sync of saved records could not be completed. To avoid losing data, please login and use the Sync Data page and update app afterwards. ", Toast.LENGTH_LONG).show();
               }
            }
            catch (Exception e)
            {

                // A null message or a database error lands here; the local row is not deleted.
                dbFlag=false;
                Toast.makeText(getApplicationContext(),"Error while saving data in database "+getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }



        }
    }

    public void imageShowDialog()
    {
        // A title-less dialog with a transparent background, so only the logo image shows.
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

         ImageView imageView=new ImageView(this);
        // Loads the logo by resource URI from this app's drawable folder.
        Uri uri=Uri.parse("android.resource://"+getPackageName()+"/drawable/mactionsoft_logo");
        imageView.setImageURI(uri);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Added at its natural size; tapping outside closes the dialog, since it is cancellable by
        // default.
        dialog.addContentView(imageView,layoutParams);
        dialog.show();


    }
}
