/*
 * Drives the sync screen with the Service rule active. Records are saved on the device, the sync
 * button is pressed, and the test waits for the closing toast before it reads the progress label
 * and the number of records left on the device. A second sync on the same screen must count only
 * its own records, and a record that the upload refuses must stay stored.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.Service;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class SyncDataActivityTest {

    @Rule
    public Service service = new Service();

    /**
     * This is the first entry of the app's year list, which UtilityTest shows is the current
     * financial year.
     */
    private final String year = (String) Utility.yearListForSpinner().get(0);

    @Before
    public void login() {
        // Before each test the device is started afresh and a user logs in online, before any
        // record is saved.
        Device.start();
        Device.loginOnline("ramesh", "ramesh@123");
    }

    @Test
    public void sendsEverySavedRecordAndCountsThem() {
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        Device.savedRecord(101, year, 5002, 7002, 9002, 41);
        SyncDataActivity activity = Robolectric.setupActivity(SyncDataActivity.class);
        Device.click(activity, R.id.syncButton);
        String done = Device.text(R.string.data_sync_msg);
        // The test waits for the completion toast instead of asserting right after the click.
        Device.await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The progress label reads sent/total, so two saved records that are both sent give 2/2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.textViewProg)).getText().toString());
        assertEquals(0, Device.savedRecords());

        // a second sync on the same screen counts afresh
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        // Clearing the toast keeps the await below from matching the message left by the first
        // sync.
        ShadowToast.reset();
        Device.click(activity, R.id.syncButton);
        Device.await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The label must read 1/1, not 3/3 or 2/3, so the counters restart for each sync.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.textViewProg)).getText().toString());
    }

    @Test
    public void aRefusedUploadKeepsItsRecord() {
        // work 5101 belongs to another user's plan unit
        Device.savedRecord(201, year, 5101, 7101, 9101, 61);
        SyncDataActivity activity = Robolectric.setupActivity(SyncDataActivity.class);
        Device.click(activity, R.id.syncButton);
        String refused = Device.text(R.string.data_not_save_msg);
        Device.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast the refused record is still stored.
        assertEquals(1, Device.savedRecords());
    }
}
