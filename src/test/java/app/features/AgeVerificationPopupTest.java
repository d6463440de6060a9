/*
 * Robolectric tests for the age gate on HomeActivity. Each test puts an age_popup into
 * AppConfig.addonConfigJson, launches the home screen and drives the latest dialog. tearDown
 * clears the config and resets the "age_validation_flag" preference, so a pass recorded in one
 * test does not skip the gate in the next.
 */
package app.features;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.cart.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The age gate the home screen shows when the store's add-on config has an age_popup. */
@RunWith(RobolectricTestRunner.class)
public class AgeVerificationPopupTest {

    @After
    public void tearDown() {
        AppConfig.addonConfigJson = null;
        PrefsHelper.putBoolean("age_validation_flag", false);
    }

    /**
     * Opens the date picker from the gate, sets the date to today's month and day the given number
     * of years back, and confirms it. It then idles the main looper so the posted callbacks run
     * before the test asserts anything.
     */
    private static void pickBirthYearsAgo(Dialog gate, int years) {
        gate.findViewById(R.id.popup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        picker.updateDate(c.get(Calendar.YEAR) - years, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ageGateOnHomeLetsInOnlyFromTheMinimumAgeAndRemembersIt() throws Exception {
        AppConfig.addonConfigJson = new JSONObject("{age_popup:{image_height:0,title:'Are you 21?',message:'Enter your birthday',image:'',"
                + "minimum_age:21,error_message:'Too young',old_date_picker:false}}");
        assertTrue(AgeVerificationPopup.needsAgeVerification());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Are you 21?", ((TextView) gate.findViewById(R.id.popup_title)).getText().toString());

        // A birth date 20 years ago is below minimum_age 21, so the error toast appears, the gate
        // stays open and verification is still needed.
        pickBirthYearsAgo(gate, 20);
        gate.findViewById(R.id.enter_button).performClick();
        assertEquals("Too young", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());
        assertTrue(AgeVerificationPopup.needsAgeVerification());

        // Exactly 21 years ago today is accepted, which shows the minimum age is inclusive.
        pickBirthYearsAgo(gate, 21);
        gate.findViewById(R.id.enter_button).performClick();
        assertFalse(gate.isShowing());
        assertFalse(AgeVerificationPopup.needsAgeVerification());
        assertFalse(home.isFinishing());

        // After the reset, getLatestDialog stays null unless the second home screen shows a new
        // dialog, so this confirms the stored flag skips the gate.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull("verified once, not asked again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void ageGateExitLeavesTheHomeScreen() throws Exception {
        // This config uses the old date picker and empty texts; the exit path never picks a date.
        AppConfig.addonConfigJson = new JSONObject("{age_popup:{image_height:0,title:'',message:'',image:'',minimum_age:18,error_message:'',old_date_picker:true}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(home.isFinishing());
        // Exiting finishes the screen without recording verification, so the gate would appear
        // again.
        assertTrue(AgeVerificationPopup.needsAgeVerification());
    }
}
