/*
 * Tests the login screen. Blank fields are refused before any request is sent. A stored user can
 * log in with no network when the hash of the typed password matches. An online login keeps the
 * user, plan units and encrypted user id for later. Wrong passwords and unexpected replies are
 * refused. A newer store version leads through a sync to the store page, the language menu reopens
 * the screen in another language, and cancel asks before closing. Every test starts the device and
 * opens a fresh login screen; the Service rule provides the server.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.Service;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.entities.UserEntity;
import nic.mactionsoft.utility.Encrypt;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public Service service = new Service();

    private LoginActivity activity;

    @Before
    public void openLogin() {
        Device.start();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Fills both fields and taps the login button, so every check starts from the same path a user
     * takes.
     */
    private void type(String name, String password) {
        ((EditText) activity.findViewById(R.id.regName)).setText(name);
        ((EditText) activity.findViewById(R.id.regPass)).setText(password);
        Device.click(activity, R.id.regButton);
    }

    @Test
    public void refusesAnEmptyUserNameAndAnEmptyPassword() {
        type("", "secret");
        assertEquals(Device.text(R.string.username_not_blank_msg), ShadowToast.getTextOfLatestToast());
        // The blank name is also marked on the field itself, using the same message as the toast.
        assertEquals(Device.text(R.string.username_not_blank_msg), ((EditText) activity.findViewById(R.id.regName)).getError().toString());
        type("ramesh", "");
        assertEquals(Device.text(R.string.pswd_not_blank_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logsInOfflineWithTheStoredUserAndRefusesAWrongPassword() {
        // The user id is stored encrypted with the key from the app's resources, and the same
        // encrypted value is expected in the preferences after login.
        String userId = Encrypt.encrypt(Device.text(R.string.encryptKey), "1001");
        DataBaseHandler db = new DataBaseHandler(Device.app());
        SQLiteDatabase sql = db.getWritableDatabase();
        // The password is kept as its MD5 digest, which the offline login compares with the digest
        // of what was typed.
        db.addUserDetails(new UserEntity("ramesh", Encrypt.convert_Md5("ramesh@123"), userId), sql);
        sql.close();
        // Going offline makes the login check only the stored user, not the server.
        Device.offline();

        type("ramesh", "wrong");
        assertEquals(Device.text(R.string.ofline_check_user_pswd_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        type("ramesh", "ramesh@123");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The default "" makes a missing user id fail this check instead of throwing.
        assertEquals(userId, activity.getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("userId", ""));
    }

    @Test
    public void logsInOnlineAndKeepsTheUserForOfflineLogins() {
        type("ramesh", "ramesh@123");
        // The online login finishes off the test thread, so this waits until it starts the home
        // screen.
        Device.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String userId = Encrypt.encrypt(Device.text(R.string.encryptKey), "1001");
        assertEquals(userId, activity.getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("userId", ""));
        DataBaseHandler db = new DataBaseHandler(activity);
        SQLiteDatabase sql = db.getReadableDb();
        // For a matching name and password digest, checkuserExist returns the stored user id,
        // which is what later offline logins rely on.
        assertEquals(userId, db.checkuserExist("ramesh", Encrypt.convert_Md5("ramesh@123"), sql));
        // The plan units from the login reply are stored under the user, in the order the server
        // sent them.
        assertEquals("[Wagholi, Lohegaon]", db.getplanUnitList(userId, sql).toString());
        sql.close();
        // the device description sent with the login ends in the name of the phone's Android level (35)
        assertTrue(ReflectionHelpers.<String>getField(activity, "deviceName").endsWith(" VANILLA_ICE_CREAM"));
    }

    @Test
    public void refusesAWrongPasswordOnline() throws Exception {
        type("ramesh", "ramesh@321");
        String refused = Device.text(R.string.username_pswd_incorrect_msg);
        Device.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After one refusal, a reply with status "02" must give the general error rather than the
        // wrong-password message.
        service.answerEverythingWith("{\"status\":\"02\"}");
        type("ramesh", "ramesh@123");
        String error = Device.text(R.string.some_error_occured_msg);
        Device.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerStoreVersionOffersSyncAndUpdate() {
        // a version text of three parts is no update to offer, and the login goes on
        service.stub.setStoreVersion("3.8.1");
        Device.loginOnline("ramesh", "ramesh@123");
        // Leaves one unsynced record, so the update dialog offers to sync before updating.
        Device.savedRecord(101, (String) Utility.yearListForSpinner().get(0), 5001, 7001, 9001, 31);
        // The store version is raised only after the login, so the next login screen is the first
        // to see it as newer.
        service.stub.setStoreVersion("3.9");

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // The version check finishes off the test thread, so this waits for its dialog.
        Device.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sync and Update", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sync is done once no saved records are left.
        Device.await(() -> Device.savedRecords() == 0);
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // The summary counts the one record synced out of the one available.
        assertEquals("Total records synced: 1\nTotal records available: 1",
                ((TextView) summary.findViewById(android.R.id.message)).getText().toString());
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Confirming the summary opens the app's page in the store through a market link.
        assertEquals("market://details?id=nic.mactionsoft", shadowOf(again).getNextStartedActivity().getData().toString());

        // A fresh login screen with nothing left to sync still offers the update. Since the latest
        // dialog is shared, the wait is for any dialog other than the summary.
        LoginActivity later = Robolectric.setupActivity(LoginActivity.class);
        Device.await(() -> ShadowDialog.getLatestDialog() != summary);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("market://details?id=nic.mactionsoft", shadowOf(later).getNextStartedActivity().getData().toString());
    }

    @Test
    public void languageMenuReopensTheScreenInTheChosenLanguage() {
        // Each row holds a menu item id, the expected button text, the expected name hint and the
        // blank-name toast. English is last, so the loop also shows that switching back from
        // another language works.
        Object[][] languages = {
                {R.id.hindi, "लॉगिन", "उपयोगकर्ता नाम", "उपयोगकर्ता नाम खाली नहीं हो सकता।"},
                {R.id.marathi, "लॉगिन", "वापरकर्त्याचे नाव", "वापरकर्त्याचे नाव रिकामे ठेवता येणार नाही."},
                {R.id.telugu, "లాగిన్", "వినియోగదారు పేరు", "వినియోగదారు పేరు ఖాళీగా ఉండకూడదు."},
                {R.id.english, "Login", "User Name", "User name cannot be blank."}};
        for (Object[] language : languages) {
            shadowOf(activity).clickMenuItem((Integer) language[0]);
            assertTrue(activity.isFinishing());
            // Choosing a language finishes the screen and starts it again; building that started
            // intent is how the new language is seen.
            activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(language[1], ((Button) activity.findViewById(R.id.regButton)).getText().toString());
            assertEquals(language[2], ((EditText) activity.findViewById(R.id.regName)).getHint().toString());
            // Submitting with both fields blank brings up the blank-name toast in the chosen
            // language.
            type("", "");
            assertEquals(language[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancelAsksBeforeClosingTheApp() {
        Device.click(activity, R.id.Cancelbtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer must keep the screen open; only the positive answer finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(!activity.isFinishing());
        Device.click(activity, R.id.Cancelbtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(activity.isFinishing());
    }
}
