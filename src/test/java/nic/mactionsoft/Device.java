/*
 * Plays the phone and its user in Robolectric tests of the app. start grants permissions and sets
 * the IMEI, the GPS position and the network type names. loggedIn, downloaded and savedRecord
 * write the preferences, master data and saved record that login, download and Work Detail would
 * leave. loginOnline, click, pick and await drive the screens and let the main looper and
 * background work run. start belongs before any screen that builds a GPSTracker, because the
 * tracker reads the position when it is created.
 */
package nic.mactionsoft;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import nic.mactionsoft.activities.LoginActivity;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.CustomWebServiceEntity;
import nic.mactionsoft.entities.MPlanUnit;
import nic.mactionsoft.entities.SaveWorkDetailsEntity;
import nic.mactionsoft.utility.Encrypt;

/** Plays the phone and its user in the tests: permissions, IMEI, position, network, camera, taps. */
public final class Device {

    /**
     * Set as the TelephonyManager device id, and stored in encrypted form by loggedIn and
     * savedRecord.
     */
    public static final String IMEI = "356938035643809";

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String text(int id) {
        return app().getString(id);
    }

    /** Grants what a user grants, and gives the phone an IMEI and a position at 18.52 N 73.85 E, 12 m. */
    public static void start() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        LocationManager lm = app().getSystemService(LocationManager.class);
        // Only GPS is enabled, so GPSTracker seeds its position from this fix: 18.52, 73.85, with
        // 12 m accuracy.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        location.setAccuracy(12f);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // a phone names its networks
        for (NetworkInfo info : app().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // The type name is written into the private field through reflection, so getTypeName
            // returns WIFI for Wi-Fi and MOBILE for every other type.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    public static void offline() {
        // With no active network, Drawer.isInternetOn returns false.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The user as LoginActivity leaves them after a login: their encrypted id and IMEI in the preferences. */
    public static void loggedIn(String userId) {
        String key = text(R.string.encryptKey);
        // commit writes synchronously, so the values are in place before the next screen reads
        // them; Crypto is deterministic, so the same id always encrypts to the same value.
        app().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
                .putString("userId", Encrypt.encrypt(key, userId))
                .putString("ImeiNo", Encrypt.encrypt(key, IMEI)).commit();
    }

    /**
     * Master data of plan unit 101 (user 1001) for one year as a download leaves it (the stand-in's
     * seed has the same): work 5001 with a line asset, work 5002 with a point asset.
     */
    public static void downloaded(String year) {
        DataBaseHandler db = new DataBaseHandler(app());
        SQLiteDatabase sql = db.getWritableDatabase();
        // The plan unit's owner is stored encrypted, in the form Encrypt.encrypt gives for user
        // 1001.
        db.addPlanunit(Arrays.asList(new MPlanUnit("101", "Wagholi")),
                Encrypt.encrypt(text(R.string.encryptKey), "1001"), sql);
        // Work 5001 has asset type 1 and work 5002 has type 2; each asset points at its work and
        // each stage at its asset, so the screens can chain from work to asset to stage.
        db.addWorkDtl(Arrays.asList(work(5001, "Village road", 1, year), work(5002, "Hand pump", 2, year)), sql);
        db.addAssetDtl(Arrays.asList(asset(7001, "Road stretch", 5001, 9001, "Main street", year),
                asset(7002, "Pump", 5002, 9002, "School yard", year)), sql);
        db.addWorkStage(Arrays.asList(stage(7001, 31, "Earthwork", year), stage(7002, 41, "Installed", year)), sql);
        sql.close();
    }

    private static CustomWebServiceEntity work(int code, String name, int assetType, String year) {
        CustomWebServiceEntity e = new CustomWebServiceEntity();
        // A work row puts its code in name and its title in value: work(5001, "Village road", 1,
        // year) gives name "5001", value "Village road" and description "Village road works".
        e.setName(String.valueOf(code));
        e.setValue(name);
        e.setDescription(name + " works");
        e.setPlanYear(year);
        e.setPlanUnitCode(101);
        e.setAstUntTyp(assetType);
        return e;
    }

    private static CustomWebServiceEntity asset(int code, String name, int work, int location, String place, String year) {
        CustomWebServiceEntity e = new CustomWebServiceEntity();
        e.setAssetCode(code);
        e.setAssetName(name);
        e.setWorkCode(work);
        // The location code goes in name and the place in value, the same pair shape the work rows
        // use.
        e.setName(String.valueOf(location));
        e.setValue(place);
        e.setPlanUnitCode(101);
        e.setPlanYear(year);
        return e;
    }

    private static CustomWebServiceEntity stage(int asset, int code, String name, String year) {
        CustomWebServiceEntity e = new CustomWebServiceEntity();
        e.setAssetCode(asset);
        // The stage code goes in name and the stage title in value, tied to its asset through
        // assetCode.
        e.setName(String.valueOf(code));
        e.setValue(name);
        e.setPlanUnitCode(101);
        e.setPlanYear(year);
        return e;
    }

    /** Logs in through the login screen with the network on, as a user does, and returns once the home screen opens. */
    public static void loginOnline(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.regName)).setText(name);
        ((EditText) login.findViewById(R.id.regPass)).setText(password);
        // The login goes over the network, so await lets the looper and background threads run
        // until the login screen starts another activity.
        click(login, R.id.regButton);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Taking the started intent off the queue means later checks of peekNextStartedActivity
        // see only what comes after it.
        shadowOf(login).getNextStartedActivity();
    }

    /** A record kept on the phone as Work Detail's Save leaves it. */
    public static void savedRecord(int planUnit, String year, int work, int asset, int location, int stage) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ((Bitmap) photo().getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, png);
        SaveWorkDetailsEntity record = new SaveWorkDetailsEntity();
        record.setPlanunitCode(planUnit);
        record.setPlanYear(year);
        record.setWorkCode(work);
        record.setAssetCode(asset);
        record.setLocationCode(location);
        record.setStageCode(stage);
        record.setImage(png.toByteArray());
        // The geotag matches the position that start gives the phone.
        record.setMulGgeotag("P:18.52-73.85-12.0");
        record.setIpAddress("0.0.0.0");
        record.setImeiNumber(Encrypt.encrypt(text(R.string.encryptKey), IMEI));
        record.setRemark("");
        record.setCaptureTime("17-12-2026 10:15:00");
        record.setUploadOrSyncTime("2026-12-17 10:16:00");
        record.setPhotoLatitude(18.52);
        record.setPhotoLongitude(73.85);
        record.setPhotoAccuracy(12.0);
        DataBaseHandler db = new DataBaseHandler(app());
        SQLiteDatabase sql = db.getWritableDatabase();
        db.saveWorkData(sql, record);
        sql.close();
    }

    public static int savedRecords() {
        DataBaseHandler db = new DataBaseHandler(app());
        SQLiteDatabase sql = db.getReadableDb();
        // Counts the rows that getAllWorkDataToUpload returns.
        int count = db.getAllWorkDataToUpload(sql).size();
        sql.close();
        return count;
    }

    /** What the camera app returns: a small photo in the "data" extra. */
    public static Intent photo() {
        // A 160 by 120 bitmap filled with one solid colour.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 60));
        return new Intent().putExtra("data", bitmap);
    }

    public static void idle() {
        // Runs only the main-looper tasks that are due at the current clock time, without moving
        // the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone run (its clock and the answers of the web service) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Runs at most 1500 rounds. Each round moves the main looper's clock 100 ms and sleeps 20
        // ms of real time so background threads can answer. That is about 150 s of phone time, and
        // at least 30 s of real waiting, before giving up.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more because the loop can stop on its round limit without
        // testing it again.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the phone did not get there in time");
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling lets the work the click posted run before the test looks at the screen.
        idle();
    }

    /** Picks the row of the spinner whose text is the given one, as a user taps it. */
    public static void pick(Activity activity, int id, String text) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Rows are matched by their text as String.valueOf gives it; row 0 of a
            // CustomSpinnerAdapter is its hint.
            rows.add(String.valueOf(spinner.getItemAtPosition(i)));
            if (text.equals(rows.get(i))) {
                spinner.setSelection(i);
                // Idling delivers the new selection to the spinner's listener.
                idle();
                return;
            }
        }
        // Reached only when no row matched, so the message lists every row of the spinner.
        throw new AssertionError(text + " is not among " + rows);
    }
}
