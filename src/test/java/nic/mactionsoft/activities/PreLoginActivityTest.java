/*
 * Checks that the first screen's two buttons start the login screen and the public report screen.
 * It opens the screen directly, with no Device setup and no Service rule.
 */
package nic.mactionsoft.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nic.mactionsoft.Device;
import nic.mactionsoft.R;

@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {

    @Test
    public void leadsToLoginAndToPublicReport() {
        PreLoginActivity activity = Robolectric.setupActivity(PreLoginActivity.class);
        Device.click(activity, R.id.loginBtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first intent was already taken, so this reads only the one started by the report
        // button.
        Device.click(activity, R.id.publicReportBtn);
        assertEquals(PublicReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
