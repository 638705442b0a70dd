/*
 * Checks the database helper on one writable handle. The same SQLiteDatabase serves a column
 * check, two row deletes and a query, and a plan unit added under a user is then looked up by its
 * own code.
 */
package nic.mactionsoft.dbconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nic.mactionsoft.Device;
import nic.mactionsoft.entities.MPlanUnit;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    @Test
    public void aHandleServesOnAfterDeletesAndColumnChecks() {
        String year = "2026-2027";
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        Device.savedRecord(101, year, 5002, 7002, 9002, 41);
        DataBaseHandler db = new DataBaseHandler(Device.app());
        SQLiteDatabase sql = db.getWritableDb();
        assertTrue(DataBaseHandler.columnExistsInTable(sql, "workdetailssavetable", "remark"));
        // Deleting ids 1 and 2 is expected to remove both records saved above, which leaves
        // nothing to upload.
        db.deleteRow(1, "workdetailssavetable", sql);
        db.deleteRow(2, "workdetailssavetable", sql);
        assertEquals(0, db.getAllWorkDataToUpload(sql).size());

        // a plan unit is found by its own code, not by the user who holds it
        db.addPlanunit(Arrays.asList(new MPlanUnit("101", "Wagholi")), "user-1001", sql);
        // Code 101 was added and is found, while 102 was never added.
        assertTrue(db.checkPlanUnitCdExist(101, sql));
        assertFalse(db.checkPlanUnitCdExist(102, sql));
        // The handle is closed only at the end, after every call has used it.
        sql.close();
    }
}
