/*
 * Takes the clear-data screen through its checks. Picking a plan unit without a year is refused
 * with a toast, and picking both clears that year's works, assets and stages from the local
 * database. Clearing a second time reports that there is no data.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.dbconnection.DataBaseHandler;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class ClearMasterDataTest {

    @Test
    public void clearsThePlanUnitsYear() {
        // The first year in the list is used both for seeding the download and for clearing, so
        // the cleared rows are the seeded ones.
        String year = (String) Utility.yearListForSpinner().get(0);
        Device.start();
        Device.loggedIn("1001");
        Device.downloaded(year);
        ClearMasterData activity = Robolectric.setupActivity(ClearMasterData.class);
        Device.pick(activity, R.id.clearDataSpn, "Wagholi");
        Device.click(activity, R.id.ClearDataBtn);
        // With only the plan unit picked, the screen asks for a plan year and clears nothing.
        assertEquals(Device.text(R.string.slct_plnyear_msg), ShadowToast.getTextOfLatestToast());
        Device.pick(activity, R.id.clearYearSpn, year);
        Device.click(activity, R.id.ClearDataBtn);
        assertEquals(Device.text(R.string.data_clr_msg), ShadowToast.getTextOfLatestToast());

        DataBaseHandler db = new DataBaseHandler(activity);
        SQLiteDatabase sql = db.getReadableDb();
        // The plan unit, work and asset codes checked here are the ones the download tests read
        // back after a download.
        assertFalse(db.checkPlanunitCdInWorkTable(101, year, sql));
        assertTrue(db.getAssetList(5001, sql).isEmpty());
        assertTrue(db.getStageList(7001, sql).isEmpty());
        sql.close();
        // The spinners keep their picks, so a second clear of the same plan unit and year finds
        // nothing left to clear.
        Device.click(activity, R.id.ClearDataBtn);
        assertEquals(Device.text(R.string.select_value_no_data_avlb_msg), ShadowToast.getTextOfLatestToast());
    }
}
