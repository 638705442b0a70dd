/*
 * Tests the public report screen without logging in. After a year is picked, the state, district,
 * block and gram panchayat spinners fill one after another from web service replies. Viewing
 * records then shows the total, ongoing and completed counts. Tapping a count lists its works, and
 * a work's buttons open a detail screen with its description, status and cost, or with its stage
 * images. Each step waits for its data, because every list fills asynchronously. One test first
 * syncs a photo from the logged-in app to show that it reaches the public image list.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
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
public class PublicReportActivityTest {

    @Rule
    public Service service = new Service();

    /**
     * The first year offered is used, so the year pick always matches a spinner row.
     */
    private final String year = (String) Utility.yearListForSpinner().get(0);

    @Before
    public void phone() {
        Device.start();
    }

    /** Picks the row once the spinner has been given a list holding it by the web service. */
    private static void pickLoaded(PublicReportActivity activity, int spinner, String row) {
        Spinner list = (Spinner) activity.findViewById(spinner);
        Device.await(() -> {
            // Position 0 is not searched, so the wait ends only when a loaded row after the first
            // one matches.
            for (int i = 1; i < list.getCount(); i++) {
                if (row.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return true;
                }
            }
            return false;
        });
        // The pick waits for the loaded list, because picking earlier would find no row to select.
        Device.pick(activity, spinner, row);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the spinners in order, since each level's list is asked for only after the level above
     * is chosen. It then waits until the total count is shown.
     */
    private PublicReportActivity reportOf(String state, String zila, String block, String gram) {
        PublicReportActivity activity = Robolectric.setupActivity(PublicReportActivity.class);
        Device.pick(activity, R.id.planYrReportSpinner, year);
        pickLoaded(activity, R.id.stateSpinner, state);
        pickLoaded(activity, R.id.districtSpinner, zila);
        // A null block is for states with no block level, where the block spinner is hidden and
        // the gram is picked right after the district.
        if (block != null) {
            pickLoaded(activity, R.id.blockSpinner, block);
        }
        pickLoaded(activity, R.id.gramSpinner, gram);
        Device.click(activity, R.id.viewRecord);
        // The total label stays empty until the count reply arrives, so a non-empty label means
        // the counts are in.
        Device.await(() -> text(activity, R.id.totalLabel).length() > 0);
        return activity;
    }

    private ViewDetailReport open(PublicReportActivity activity, int button) {
        RecyclerView works = (RecyclerView) activity.findViewById(R.id.innerRecycler);
        // the count's reply leaves a row without a work in the (still hidden) list until the work list comes
        Device.await(() -> works.getChildCount() > 0
                && ((TextView) works.getChildAt(0).findViewById(R.id.workCodeReport)).getText().length() > 0);
        // Opens the first work in the list. The detail intent is read from the application, not
        // from the report screen.
        works.getChildAt(0).findViewById(button).performClick();
        Intent detail = shadowOf(Device.app()).getNextStartedActivity();
        return Robolectric.buildActivity(ViewDetailReport.class, detail).setup().get();
    }

    @Test
    public void countsAndListsTheGramPanchayatsWorksAndShowsOne() {
        PublicReportActivity activity = reportOf("Maharashtra", "Pune", "Haveli", "Wagholi");
        // Wagholi has 2 works in all, split into 1 ongoing and 1 completed.
        assertEquals("2", text(activity, R.id.totalLabel));
        assertEquals("1", text(activity, R.id.onGoingLblClick));
        assertEquals("1", text(activity, R.id.completedLblClick));

        // Lists the completed works; the first one is the one whose details are checked below.
        Device.click(activity, R.id.completedLblClick);
        ViewDetailReport detail = open(activity, R.id.viewRecordReport);
        // The detail screen fills from its own reply, so this waits for the description.
        Device.await(() -> text(detail, R.id.activityDescLbl).length() > 0);
        assertEquals("Hand pump for drinking water at the school", text(detail, R.id.activityDescLbl));
        assertEquals("Completed", text(detail, R.id.activityStatusLbl));
        assertEquals("80000", text(detail, R.id.totlAprvdCostLbl));
        assertEquals("Wagholi", text(detail, R.id.gpTitle));
    }

    @Test
    public void whereBlocksAreTheLastLevelTheBlockIsChosenAsTheGram() {
        PublicReportActivity activity = reportOf("Sikkim", "East Sikkim", null, "Rakdong Tintek");
        // Here the block spinner is hidden and the chosen block acts as the gram.
        assertEquals(View.GONE, activity.findViewById(R.id.blockSpinner).getVisibility());
        assertEquals("1", text(activity, R.id.totalLabel));
        assertEquals("1", text(activity, R.id.onGoingLblClick));

        // another state: no gram is chosen until its blocks and grams are, and its blocks show
        Device.pick(activity, R.id.stateSpinner, "Maharashtra");
        pickLoaded(activity, R.id.districtSpinner, "Pune");
        Device.click(activity, R.id.viewRecord);
        // With the new state's block and gram not yet chosen, viewing records is refused with this
        // toast.
        assertEquals("Please select above details", ShadowToast.getTextOfLatestToast());
        pickLoaded(activity, R.id.blockSpinner, "Haveli");
        // Picking from the block spinner makes it visible again for a state that has blocks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blockSpinner).getVisibility());
    }

    @Test
    public void aPhotoSyncedFromTheAppShowsAmongTheStageImages() {
        Device.loginOnline("ramesh", "ramesh@123");
        Device.savedRecord(101, year, 5001, 7001, 9001, 31);
        SyncDataActivity sync = Robolectric.setupActivity(SyncDataActivity.class);
        Device.click(sync, R.id.syncButton);
        // The photo has reached the server once no saved records are left on the phone.
        Device.await(() -> Device.savedRecords() == 0);

        PublicReportActivity activity = reportOf("Maharashtra", "Pune", "Haveli", "Wagholi");
        // The ongoing list is opened because the synced record belongs to an ongoing work.
        Device.click(activity, R.id.onGoingLblClick);
        ViewDetailReport images = open(activity, R.id.viewImgReport);
        RecyclerView list = (RecyclerView) images.findViewById(R.id.recycler_view_img);
        Device.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Exactly one image is expected, the one just synced, under the stage it was taken for.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Earthwork", ((TextView) list.getChildAt(0).findViewById(R.id.stageName)).getText().toString());
        assertEquals("Village road", text(images, R.id.actvtNameTitle));
    }
}
