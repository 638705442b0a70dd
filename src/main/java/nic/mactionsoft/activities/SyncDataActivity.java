/*
 * Uploads locally saved work-progress records to a server. Pressing the sync button reads every
 * pending record from the local database and starts one AsyncTask per record. Each task posts its
 * record as encrypted form fields through PostData, parses the JSON reply, deletes the row on
 * "Success" and shows a done/total counter, dismissing the progress dialog once all records
 * succeed. The flag field is shared by the sync path, the navigation handlers and the lifecycle
 * callbacks: onPause schedules an eight-minute auto-logout only while flag is false, and
 * onStart/onResume clear it and cancel any pending timer. The device IP and description are
 * computed in onCreate into static fields that PostData reads.
 */
package nic.mactionsoft.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.MassetCustomEntity;
import nic.mactionsoft.entities.SaveWorkDetailsEntity;
import nic.mactionsoft.utility.EncodeDecodeImage;
import nic.mactionsoft.utility.Encrypt;
import nic.mactionsoft.utility.RSAGenerator;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SyncDataActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single instance; getIpAddress leaves it unchanged when neither
     * Wi-Fi nor mobile data is connected.
     */
    static String ipAddres;
    static String deviceName;
    /**
     * Records the server has confirmed in the current sync, compared with size to detect
     * completion.
     */
    int counter;
    /**
     * Number of records read when the sync button was last pressed.
     */
    int size;
    TextView ShowText;

    private ProgressDialog progress;
    SQLiteDatabase sqLiteDatabase;
    private MassetCustomEntity massetCustomEntity;
    /**
     * When true, onPause skips scheduling the auto-logout; sync start and every navigation away
     * set it, and onStart/onResume clear it.
     */
    private boolean flag;
    /**
     * Created in onPause and cancelled and cleared in onStart or onResume.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button button = (Button) findViewById(R.id.syncButton);
        progress = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        ShowText = (TextView) findViewById(R.id.textViewProg);
        counter = 0;

        // getIpAddress also sets flag to true, but onStart runs afterwards and clears it again.
        ipAddres = getIpAddress();

        // The last part is the name of the VERSION_CODES field whose value is SDK_INT.
        deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE
                + " " + Utility.sdkCodeName();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                flag = true;
                DataBaseHandler dataBaseHandler = new DataBaseHandler(getApplicationContext());
                sqLiteDatabase = dataBaseHandler.getReadableDb();
                List<SaveWorkDetailsEntity> list = dataBaseHandler.getAllWorkDataToUpload(sqLiteDatabase);
                // Resetting the counter makes the on-screen "n/total" start over on each press.
                size = list.size();
                counter = 0;
                // The read connection is closed before the uploads start; each task opens its own
                // connection to delete its row.
                dataBaseHandler.closeDb(sqLiteDatabase);
                if (list.size() > 0) {

                    for (SaveWorkDetailsEntity entity : list) {
                        // The table ID travels with the task so onPostExecute can delete exactly
                        // that row after a successful upload.
                        new ExecuteTask(entity.getTableID()).execute(entity);
                    }
                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_not_exist_msg), Toast.LENGTH_LONG).show();

                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set before leaving so the pause caused by this navigation does not schedule the
        // auto-logout.
        flag = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent k = new Intent(SyncDataActivity.this, HomePageActivity.class);
            // CLEAR_TOP returns to an existing HomePageActivity in the task, removing the
            // activities above it.
            k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(k);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu has no items; the Up button comes from
        // setDisplayHomeAsUpEnabled.
        return true;
    }

    /*
    *   Posts one saved work record to the server and returns the response body
    * */
    public String PostData(SaveWorkDetailsEntity entityList) {
        // Any exception below leaves this empty string as the result, which onPostExecute handles
        // as a failed upload.
        String responce = "";
        try {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            String user = preferences.getString("userId", "");
            // The stored user id is kept encrypted with the app key; it is decrypted here and
            // re-encrypted with RSAGenerator before being sent.
            user = Encrypt.decrypt(getResources().getString(R.string.encryptKey), user);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(Utility.serverUrl("https://reporting.example/demo/webservice/workcount/saveworkprogress"));
            List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
            // Identifiers, coordinates, IP and device description go through RSAGenerator; geotag,
            // remark and times use Encrypt with the app key; the image is only Base64-encoded and
            // the IMEI is sent as stored.
            postData.add(new BasicNameValuePair("userId", RSAGenerator.encrypt(user).toString()));
            postData.add(new BasicNameValuePair("wrkcode", RSAGenerator.encrypt(String.valueOf(entityList.getWorkCode())).toString()));
            postData.add(new BasicNameValuePair("physclprgrssastcd", RSAGenerator.encrypt(String.valueOf(entityList.getLocationCode())).toString()));
            postData.add(new BasicNameValuePair("stagecode", RSAGenerator.encrypt(String.valueOf(entityList.getStageCode())).toString()));
            postData.add(new BasicNameValuePair("image", EncodeDecodeImage.encodeToBase64(entityList.getImage())));
            postData.add(new BasicNameValuePair("mul_geotag", Encrypt.encrypt(getResources().getString(R.string.encryptKey), entityList.getMulGgeotag())));

            // A stored address of all zeros, in ASCII or in Devanagari zero digits, is replaced by
            // the device address found in onCreate.
            if (entityList.getIpAddress().equals("0.0.0.0") || entityList.getIpAddress().equals("\u0966.\u0966.\u0966.\u0966")) {
                postData.add(new BasicNameValuePair("ipaddress", RSAGenerator.encrypt(ipAddres).toString()));
            } else {
                String ip = RSAGenerator.encrypt(entityList.getIpAddress()).toString();
                postData.add(new BasicNameValuePair("ipaddress", ip));

            }
            postData.add(new BasicNameValuePair("imeino", entityList.getImeiNumber()));
            // A null or empty remark still sends an encrypted empty string, so the remark field is
            // present in every request.
            if (entityList.getRemark() == null || entityList.getRemark().equals("")) {
                postData.add(new BasicNameValuePair("remark", Encrypt.encrypt(getResources().getString(R.string.encryptKey), "").toString()));
            } else {
                String encryptedString = Encrypt.encrypt(getResources().getString(R.string.encryptKey), entityList.getRemark());
                postData.add(new BasicNameValuePair("remark", encryptedString));
            }
            postData.add(new BasicNameValuePair("photolongitude", RSAGenerator.encrypt(Double.toString(entityList.getPhotoLongitude())).toString()));
            postData.add(new BasicNameValuePair("photolatitude", RSAGenerator.encrypt(Double.toString(entityList.getPhotoLatitude())).toString()));
            postData.add(new BasicNameValuePair("photoaccuracy", RSAGenerator.encrypt(Double.toString(entityList.getPhotoAccuracy())).toString()));
            postData.add(new BasicNameValuePair("capturetime", Encrypt.encrypt(getResources().getString(R.string.encryptKey), entityList.getCaptureTime())));
            postData.add(new BasicNameValuePair("uploadorsynctime", Encrypt.encrypt(getResources().getString(R.string.encryptKey), entityList.getUploadOrSyncTime())));
            postData.add(new BasicNameValuePair("devicedesc", RSAGenerator.encrypt(deviceName).toString()));

            // The fields are sent as a URL-encoded form body.
            post.setEntity(new UrlEncodedFormEntity(postData));
            HttpResponse response = client.execute(post);
            responce = readResponse(response);

        } catch (Exception e) {

        }


        return responce;
    }

    /**
     * Reads the response body line by line and joins the lines with no separator; any exception
     * returns the empty string.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Tasks started with execute() run one after another on AsyncTask's default serial executor,
     * so records upload one at a time.
     */
    class ExecuteTask extends AsyncTask<SaveWorkDetailsEntity, Integer, String> {

        /**
         * Local table ID of the record; 0 skips the delete after success.
         */
        private Integer rowId;

        public ExecuteTask(Integer rowId) {
            this.rowId = rowId;
        }

        @Override
        protected String doInBackground(SaveWorkDetailsEntity... params) {
            String jsonString = null;
            try {
                jsonString = PostData(params[0]);
                // Pauses two seconds after each post; with serial execution, five records take at
                // least ten seconds plus network time.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }

            return jsonString;
        }

        @Override
        protected void onPreExecute() {

            try {
                // Each task raises the flag again, so leaving the screen mid-sync does not
                // schedule the auto-logout.
                flag = true;

                progress.setMessage(getResources().getString(R.string.sync_wrk_msg));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                // All tasks share one dialog, so the repeated show calls display the same spinner.
                progress.show();
                progress.onStart();
            } catch (Exception e) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                Gson gson = new Gson();
                // A null or empty result parses to null and takes the failure branch; malformed
                // JSON throws and lands in the catch block.
                massetCustomEntity = gson.fromJson(result, MassetCustomEntity.class);
                // The server message is compared with "Success" ignoring case.
                if (massetCustomEntity != null && massetCustomEntity.getMessage().equalsIgnoreCase("Success")) {
                    DataBaseHandler databaseHelper = new DataBaseHandler(getApplicationContext());
                    sqLiteDatabase = databaseHelper.getReadableDb();
                    if (rowId != 0) {
                        databaseHelper.deleteRow(rowId, "workdetailssavetable", sqLiteDatabase);
                    }
                    databaseHelper.closeDb(sqLiteDatabase);

                    // With three records the text reads 1/3, 2/3 and then 3/3, at which point the
                    // dialog closes and the sync-complete message is shown.
                    counter = counter + 1;
                    ShowText.setText(counter + "/" + size);
                    ShowText.setTextSize(50);
                    if (counter == size) {
                        flag = false;
                        progress.dismiss();

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_sync_msg), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // One failed record dismisses the shared dialog and clears the flag even if
                    // later tasks are still queued, so counter then never reaches size.
                    flag = false;
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_not_save_msg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                flag = false;
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "error: in saving data in database " + getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Run by the Timer to send the user back to LoginActivity, clearing the activities above it,
     * and close this screen.
     */
    private class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            Intent intent = new Intent(SyncDataActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new Timer is made on every pause; it is only used when the flag is false.
        timer = new Timer();
        Log.i("Main", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        if (!flag) {
            // 480000 ms is eight minutes away from this screen before the auto-logout fires.
            timer.schedule(logoutTimeTask, 480000); //auto logout

        }
    }

    @Override
    protected void onResume() {
        // Clearing the flag on return means a later plain pause will schedule the logout again.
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
        flag = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Marks the flag and picks the address source from the connected network types.
     */
    private String getIpAddress() {
        flag = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean isWiFi = false;
        boolean isMobileData = false;
        for (NetworkInfo info : networkInfo) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected())
                    isWiFi = true;
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected())
                    isMobileData = true;
            }
        }
        if (isWiFi == true) {
            ipAddres = GetDeviceipWiFiData();
        }
        if (isMobileData == true) {
            // Checked after Wi-Fi, so when both are connected the interface-scan result overwrites
            // the Wi-Fi address.
            ipAddres = GetDeviceipMobileData(true);
        }
        return ipAddres;
    }

    /**
     * Scans every interface and returns the first non-loopback IPv4 address when the argument is
     * true, otherwise the first IPv6 address uppercased with any zone after '%' removed, so
     * "fe80::1%wlan0" becomes "FE80::1"; returns "" on no match or on error.
     */
    public static String GetDeviceipMobileData(boolean ipAddress) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInter : interfaces) {
                List<InetAddress> inetAddresses = Collections
                        .list(networkInter.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // An address with no colon is treated as IPv4.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (ipAddress) {
                            if (isIPv4)
                                return hostAddress;
                        } else {
                            if (!isIPv4) {
                                int end = hostAddress.indexOf('%');
                                return end < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, end).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        return "";
    }

    public String GetDeviceipWiFiData() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Converts the integer address reported by WifiManager to dotted form.
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so this navigation does not trigger the auto-logout timer.
        flag = true;
        Intent intent = new Intent(SyncDataActivity.this, HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
