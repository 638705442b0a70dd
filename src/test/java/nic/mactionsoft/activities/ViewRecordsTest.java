/*
 * Walks the saved-records screen from end to end. The view button first refuses because nothing is
 * chosen. After the two spinners are set, the single saved record is listed, its photo is shown in
 * the row, and the record is deleted, after which the screen is started again.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;
import nic.mactionsoft.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class ViewRecordsTest {

    @Test
    public void listsShowsAndDeletesASavedRecord() {
        String year = (String) Utility.yearListForSpinner().get(0);
        Device.start();
        Device.loggedIn("1001");
        Device.downloaded(year);
        Device.savedRecord(101, year, 5002, 7002, 9002, 41);

        ViewRecords activity = Robolectric.setupActivity(ViewRecords.class);
        Device.click(activity, R.id.viewRecord);
        // Pressing view before any choice gives the select-plan-unit toast.
        assertEquals(Device.text(R.string.slct_plnunit_msg), ShadowToast.getTextOfLatestToast());
        // the first spinner of the screen (id planYrSpinner) holds the plan units
        Device.pick(activity, R.id.planYrSpinner, "Wagholi");
        // The second spinner, whose id is planUnitSpinner, takes the year.
        Device.pick(activity, R.id.planUnitSpinner, year);
        Device.click(activity, R.id.viewRecord);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Exactly one row is expected, for work 5002 saved above.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Hand pump", ((TextView) row.findViewById(R.id.workName)).getText().toString());
        assertEquals("5002", ((TextView) row.findViewById(R.id.workCode)).getText().toString());

        row.findViewById(R.id.viewRecord).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getBitmap();
        // After the row's view click, its image view holds a bitmap 160 pixels wide.
        assertEquals(160, shown.getWidth());

        row.findViewById(R.id.delete).performClick();
        Device.idle();
        // The toast and the count are read only after Device.idle, so the work queued by the
        // delete click has run.
        assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Device.savedRecords());
        // The screen is started again through the application context, so the started activity is
        // read from the app's shadow and not from the activity's.
        assertEquals(ViewRecords.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
