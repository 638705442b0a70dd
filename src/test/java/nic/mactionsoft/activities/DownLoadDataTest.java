/*
 * Tests the download of a plan unit's works, assets, locations and stages for a year from the web
 * service into the local database. The Service rule starts the HTTP server for each test and
 * points the app at it. Each test logs in online, opens the download screen, picks a plan unit and
 * year and taps download. It then waits, because the request does not finish on the test thread.
 * The tests cover a full download, a plan unit with no works, a reply with an unexpected status,
 * and the server going away partway through.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;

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
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class DownLoadDataTest {

    @Rule
    public Service service = new Service();

    /**
     * The first year offered is used, so the picks match the list the year spinner is filled from.
     */
    private final String year = (String) Utility.yearListForSpinner().get(0);
    private DownLoadData activity;

    @Before
    public void loginAndOpen() {
        Device.start();
        Device.loginOnline("ramesh", "ramesh@123");
        activity = Robolectric.setupActivity(DownLoadData.class);
    }

    @Test
    public void downloadsWorksAssetsAndStagesOfThePlanUnitsYear() {
        Device.pick(activity, R.id.plnunitspn, "Wagholi");
        Device.pick(activity, R.id.yearspn, year);
        Device.click(activity, R.id.downloaddata);
        // Waiting with peek leaves the started intent in place, so the next line can still take
        // it.
        Device.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Device.text(R.string.data_down_save_msg), ShadowToast.getTextOfLatestToast());

        DataBaseHandler db = new DataBaseHandler(activity);
        SQLiteDatabase sql = db.getReadableDb();
        // Both works of plan unit 101 for the year are stored, in the order shown.
        assertEquals("[Village road, Hand pump]", db.getWorkList(101, year, sql).toString());
        assertEquals("[Road stretch]", db.getAssetList(5001, sql).toString());
        assertEquals("[Main street]", db.getAssetLocList(7001, sql).toString());
        assertEquals("[Earthwork]", db.getStageList(7001, sql).toString());
        assertEquals(Integer.valueOf(2), db.getPlanUnitType(5002, sql));
        sql.close();
    }

    @Test
    public void aPlanUnitWithNoWorksThatYearIsReported() {
        Device.pick(activity, R.id.plnunitspn, "Lohegaon");
        Device.pick(activity, R.id.yearspn, year);
        Device.click(activity, R.id.downloaddata);
        String none = Device.text(R.string.activity_not_created_msg);
        Device.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyOfAnotherStatusIsReported() throws Exception {
        // Every request now gets status "02". The screen reports this as a general error, not as a
        // plan unit with no works.
        service.answerEverythingWith("{\"status\":\"02\"}");
        Device.pick(activity, R.id.plnunitspn, "Wagholi");
        Device.pick(activity, R.id.yearspn, year);
        Device.click(activity, R.id.downloaddata);
        String error = Device.text(R.string.some_error_occured_msg);
        Device.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedAssetStepLeavesNoWorksAndTheDatabaseFree() {
        Device.pick(activity, R.id.plnunitspn, "Wagholi");
        Device.pick(activity, R.id.yearspn, year);
        Device.click(activity, R.id.downloaddata);
        // the works are in; the server goes away before the assets are asked for
        Device.await(() -> activity.sqLiteDatabase.isOpen() && activity.sqLiteDatabase.inTransaction());
        // Stopping the server while the works' transaction is still open makes the asset request
        // fail partway through the download.
        service.stub.stop();
        String error = Device.text(R.string.some_error_occured_msg);
        Device.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // Saving a record needs the database for writing, so this only works if the failed
        // download did not leave its transaction open.
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        DataBaseHandler db = new DataBaseHandler(Device.app());
        SQLiteDatabase sql = db.getReadableDb();
        // The works written before the failure were rolled back, so none remain for the plan unit
        // and year.
        assertEquals(0, db.getWorkList(101, year, sql).size());
        // The one record saved above is ready to upload, which shows that the write went through.
        assertEquals(1, db.getAllWorkDataToUpload(sql).size());
        sql.close();
    }
}
