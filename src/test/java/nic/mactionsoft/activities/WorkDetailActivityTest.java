/*
 * Exercises the work-detail screen, where a five-spinner cascade picks the plan unit, year, work,
 * asset and location. For the chosen work, geotag points are added, undone or replaced, a camera
 * photo is attached, and the record is either saved on the device or uploaded. Each test starts
 * logged in, with the current year's data downloaded and a fresh screen, and the screen is
 * expected to show the position 18.52, 73.85. The tests also cover the refusals: missing choices,
 * too few points, a missing photo, a sixth record for one work and an unknown work code.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.Service;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

    @Rule
    public Service service = new Service();

    /**
     * This is the current financial year, the first entry of the app's year list.
     */
    private final String year = (String) Utility.yearListForSpinner().get(0);
    private WorkDetailActivity activity;

    @Before
    public void openWorkDetail() {
        Device.start();
        Device.loggedIn("1001");
        Device.downloaded(year);
        activity = Robolectric.setupActivity(WorkDetailActivity.class);
    }

    /**
     * Sets the five spinners from the top down, which is the order the cascade follows.
     */
    private void choose(String work, String asset, String location) {
        Device.pick(activity, R.id.spnPlnUntType, "Wagholi");
        Device.pick(activity, R.id.spnPlnUntType1, year);
        Device.pick(activity, R.id.spnPlnUntType2, work);
        Device.pick(activity, R.id.spnPlnUntType3, asset);
        Device.pick(activity, R.id.spnPlnUntType4, location);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private LinearLayout points() {
        return (LinearLayout) activity.findViewById(R.id.linearLayout2);
    }

    /**
     * Presses the camera button and checks that it asks for an image capture for a result. It then
     * returns a photo with RESULT_OK and idles so that the screen handles the result before the
     * caller asserts.
     */
    private void takePhoto() {
        Device.click(activity, R.id.takeImage);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Device.photo());
        Device.idle();
    }

    @Test
    public void cascadeLeadsFromPlanUnitToStageAndShowsThePosition() {
        assertEquals("18.52", text(R.id.latitude));
        assertEquals("73.85", text(R.id.longitude));
        choose("Village road", "Road stretch", "Main street");
        // For this work the stage comes from the downloaded data, and only the line option is
        // visible.
        assertEquals("Earthwork", text(R.id.stageText));
        assertEquals(View.VISIBLE, visibility(R.id.radio_Line));
        assertEquals(View.GONE, visibility(R.id.radio_Point));

        // an asset whose stage the server did not send shows none
        SQLiteDatabase sql = new DataBaseHandler(Device.app()).getWritableDb();
        // Deleting the stage rows of asset 7002 means the next choice finds no stage. That must
        // show as an empty text, not as the road's stage left over from before.
        sql.delete("workstagetable", "assetcode = ?", new String[] {"7002"});
        sql.close();
        choose("Hand pump", "Pump", "School yard");
        assertEquals("", text(R.id.stageText));
    }

    @Test
    public void linePointsAreAddedAndUndone() {
        choose("Village road", "Road stretch", "Main street");
        Device.click(activity, R.id.add_Map);
        Device.click(activity, R.id.add_Map);
        // Two presses of add give two rows.
        assertEquals(2, points().getChildCount());
        // Each row is numbered from 1 in brackets, followed by the position values joined by
        // dashes.
        assertEquals("(2)18.52-73.85-12.0", ((TextView) points().getChildAt(1)).getText().toString());
        Device.click(activity, R.id.undo_Map);
        // Undo removes only the last point.
        assertEquals(1, points().getChildCount());
    }

    @Test
    public void aPointIsReplacedNotAdded() {
        choose("Hand pump", "Pump", "School yard");
        // For this work the replace button shows and the add button is hidden.
        assertEquals(View.VISIBLE, visibility(R.id.add_Replace));
        assertEquals(View.GONE, visibility(R.id.add_Map));
        Device.click(activity, R.id.add_Replace);
        Device.click(activity, R.id.add_Replace);
        // Two replaces still leave a single row, numbered (1).
        assertEquals(1, points().getChildCount());
        assertEquals("(1)18.52-73.85-12.0", ((TextView) points().getChildAt(0)).getText().toString());
    }

    @Test
    public void cameraPhotoIsShown() {
        // The photo view stays hidden until a photo has come back.
        assertEquals(View.GONE, visibility(R.id.image_of_camera));
        takePhoto();
        assertEquals(View.VISIBLE, visibility(R.id.image_of_camera));
        assertNotNull(((ImageView) activity.findViewById(R.id.image_of_camera)).getDrawable());

        // with the location refused, the camera button asks for the location again
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new screen is built after the denial, so it starts without the location grant.
        WorkDetailActivity refused = Robolectric.setupActivity(WorkDetailActivity.class);
        // Clearing the starts queued during setup means the null check below concerns only the
        // camera press.
        shadowOf(refused).clearNextStartedActivities();
        Device.click(refused, R.id.takeImage);
        // Instead of opening the camera, the press requests location permission, with coarse
        // location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // No camera intent is started.
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
    }

    @Test
    public void saveNamesWhatIsMissing() {
        // With nothing chosen, save names the first missing step, and each fix moves the toast on
        // to the next one.
        Device.click(activity, R.id.saveWorkDetails);
        assertEquals(Device.text(R.string.slct_plnunit_msg), ShadowToast.getTextOfLatestToast());
        Device.pick(activity, R.id.spnPlnUntType, "Wagholi");
        Device.pick(activity, R.id.spnPlnUntType1, year);
        Device.click(activity, R.id.saveWorkDetails);
        assertEquals(Device.text(R.string.slct_workname_msg), ShadowToast.getTextOfLatestToast());
        Device.pick(activity, R.id.spnPlnUntType2, "Village road");
        Device.click(activity, R.id.saveWorkDetails);
        assertEquals(Device.text(R.string.slct_astname_msg), ShadowToast.getTextOfLatestToast());
        Device.pick(activity, R.id.spnPlnUntType3, "Road stretch");
        Device.pick(activity, R.id.spnPlnUntType4, "Main street");
        Device.click(activity, R.id.add_Map);
        Device.click(activity, R.id.saveWorkDetails);
        // One point is refused, and the message asks for two or more coordinates.
        assertEquals(Device.text(R.string.add_two_multipl_geocordinate_msg), ShadowToast.getTextOfLatestToast());
        Device.click(activity, R.id.add_Map);
        Device.click(activity, R.id.saveWorkDetails);
        // With two points but no photo, save asks for the photo.
        assertEquals(Device.text(R.string.take_photo_msg), ShadowToast.getTextOfLatestToast());
        // None of the refusals stored anything.
        assertEquals(0, Device.savedRecords());
    }

    @Test
    public void saveKeepsTheRecordOnThePhone() {
        choose("Hand pump", "Pump", "School yard");
        Device.click(activity, R.id.add_Replace);
        takePhoto();
        ((EditText) activity.findViewById(R.id.remarks)).setText("pump fitted");
        // A complete save with remarks gives the saved toast, stores one record and starts this
        // screen again.
        Device.click(activity, R.id.saveWorkDetails);
        assertEquals(Device.text(R.string.data_save_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.savedRecords());
        assertEquals(WorkDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSixthRecordOfAWorkIsRefused() {
        // Five stored records for work 5002 fill the limit for that work.
        for (int i = 0; i < 5; i++) {
            Device.savedRecord(101, year, 5002, 7002, 9002, 41);
        }
        choose("Hand pump", "Pump", "School yard");
        Device.click(activity, R.id.add_Replace);
        takePhoto();
        Device.click(activity, R.id.saveWorkDetails);
        // The sixth save is refused with a dialog, not a toast.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can't save more than five images for same planunit first you sync your data",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // The count stays at five.
        assertEquals(5, Device.savedRecords());
    }

    @Test
    public void uploadSendsTheSavedRecordsAndSumsUp() {
        choose("Hand pump", "Pump", "School yard");
        Device.click(activity, R.id.add_Replace);
        takePhoto();
        Device.click(activity, R.id.saveWorkDetails);
        // A second record, for work 5001, is stored directly so that the upload has two records to
        // send.
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        Device.loginOnline("ramesh", "ramesh@123");
        // The fresh screen is built after the online login, and on that screen the upload button
        // is expected to be visible.
        WorkDetailActivity next = Robolectric.setupActivity(WorkDetailActivity.class);
        assertEquals(View.VISIBLE, next.findViewById(R.id.uploadButton).getVisibility());
        Device.click(next, R.id.uploadButton);
        // The upload ends after the click returns, so the test waits until the latest dialog is an
        // alert.
        Device.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The expected message is the synced-records label plus 2, a newline, then the
        // available-records label plus 2.
        TextView summary = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // one summary, once both replies are in
        assertEquals(Device.text(R.string.totl_rcrd_sync_msg) + 2 + "\n" + Device.text(R.string.totl_rcrd_avlb_msg) + 2,
                summary.getText().toString());
        // Both uploaded records are gone from the device.
        assertEquals(0, Device.savedRecords());
        // Only one alert is shown in all, not one for each upload reply.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog).count());
    }

    @Test
    public void workCodeSearchFillsTheWork() {
        // Choosing the work-code radio shows the code field.
        Device.click(activity, R.id.radio_Workcode);
        assertEquals(View.VISIBLE, visibility(R.id.workCodeText));
        Device.click(activity, R.id.submit_radio);
        // Submitting an empty code gives the empty-code toast.
        assertEquals(Device.text(R.string.work_code_empty_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.workCodeText)).setText("5002");
        // Code 5002 fills the plan unit, year and work texts from the downloaded data and shows
        // replace, so only the asset and location are left to pick.
        Device.click(activity, R.id.submit_radio);
        assertEquals("Wagholi", text(R.id.txtPlnUntType));
        assertEquals(year, text(R.id.txtPlnYear));
        assertEquals("Hand pump", text(R.id.txtWorkName));
        assertEquals(View.VISIBLE, visibility(R.id.add_Replace));
        Device.pick(activity, R.id.spnPlnUntType3, "Pump");
        Device.pick(activity, R.id.spnPlnUntType4, "School yard");
        // The stage then follows the location choice, as in the cascade.
        assertEquals("Installed", text(R.id.stageText));
        ((EditText) activity.findViewById(R.id.workCodeText)).setText("4040");
        // Code 4040 is not in the data, so a not-exist dialog is shown.
        Device.click(activity, R.id.submit_radio);
        AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Device.text(R.string.work_code_not_exist_msg),
                ((TextView) notFound.findViewById(android.R.id.message)).getText().toString());
        // nor is a code too long for a number
        ((EditText) activity.findViewById(R.id.workCodeText)).setText("12345678901");
        // 12345678901 is larger than 2147483647, the largest int, yet it must give the same
        // dialog.
        Device.click(activity, R.id.submit_radio);
        AlertDialog tooLong = (AlertDialog) ShadowDialog.getLatestDialog();
        // assertNotSame shows that this press opened a new dialog rather than leaving the previous
        // one as the latest.
        assertNotSame(notFound, tooLong);
        assertEquals(Device.text(R.string.work_code_not_exist_msg),
                ((TextView) tooLong.findViewById(android.R.id.message)).getText().toString());
    }
}
