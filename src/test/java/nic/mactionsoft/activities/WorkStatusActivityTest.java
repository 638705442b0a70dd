/*
 * Follows the work-status screen. The year, plan unit and status spinners are set, and the test
 * waits for the work list to fill. Viewing a work shows its description, approved cost,
 * expenditure and stage. Choosing another status must refill the list and drop the work chosen
 * from the old list.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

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
public class WorkStatusActivityTest {

    @Rule
    public Service service = new Service();

    @Test
    public void showsTheChosenWorksDescriptionCostsAndStage() {
        String year = (String) Utility.yearListForSpinner().get(0);
        Device.start();
        Device.loggedIn("1001");
        Device.downloaded(year);
        WorkStatusActivity activity = Robolectric.setupActivity(WorkStatusActivity.class);
        Device.pick(activity, R.id.planYrSpinner, year);
        Device.pick(activity, R.id.planUnitSpinner, "Wagholi");
        Device.pick(activity, R.id.workStatusSpinner, "On Going");
        Spinner works = (Spinner) activity.findViewById(R.id.workListSpinner);
        Device.await(() -> works.getCount() > 1);
        // Two entries are expected for the on-going status, and the work picked next is among
        // them.
        assertEquals(2, works.getCount());
        Device.pick(activity, R.id.workListSpinner, "Village road");
        Device.click(activity, R.id.viewButton);
        TextView description = (TextView) activity.findViewById(R.id.workDesc);
        // The details appear after the click, so the test waits for a non-empty description.
        Device.await(() -> description.getText().length() > 0);
        assertEquals("Cement concrete road from the bus stand to the market", description.getText().toString());
        // Costs are shown as whole numbers without separators.
        assertEquals("500000", ((TextView) activity.findViewById(R.id.workAprovCost)).getText().toString());
        assertEquals("120000", ((TextView) activity.findViewById(R.id.finProgCost)).getText().toString());
        assertEquals("Earthwork", ((TextView) activity.findViewById(R.id.phyProgStage)).getText().toString());

        // another stage lists its own works, and no work of the old list is viewed
        Device.pick(activity, R.id.workStatusSpinner, "Completed");
        // The wait checks position 1 as well as the count, because the old list also has a count
        // of 2.
        Device.await(() -> works.getCount() == 2 && "Hand pump".equals(String.valueOf(works.getItemAtPosition(1))));
        Device.click(activity, R.id.viewButton);
        // Viewing now warns that no work is selected, so the choice from the old list is not
        // carried over.
        assertEquals("Work Activity is not selected", ShadowToast.getTextOfLatestToast());
    }
}
