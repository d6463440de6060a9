/*
 * Writes the outcome of a zip lookup into a ZapietDeliveryOptions instance: its zipcodeValid and
 * storeList fields and the views passed in. The shared inProgress flag is set back to false once
 * each callback's work is done, so another lookup can start. On success the progress indicator
 * stays up until the follow-up delivery-dates request finishes; on error it is dismissed at once.
 */
package app.storepickup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.model.DeliverySchedule;

import com.jayleighs.R;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.kotlin.strings.CartPageStrings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.AlertDialogHelper;
import com.qualaro.widget.other.FontEditText;

import java.util.concurrent.atomic.AtomicReference;

/** Result of a local-delivery lookup by zip code typed in the Zapiet options (same handling as searchZipcode's own
 *  callback): a served zip shows the date/time picker and loads the delivery dates; an unserved one shows the error. */
public class PincodeCallback implements JsonCallback<PickupApi.PickupData> {
    private final ZapietDeliveryOptions options;
    private final LinearLayout dateTime;
    private final FrameLayout secondDivider;
    private final FontEditText zip;
    private final AtomicReference<Boolean> inProgress;

    public PincodeCallback(ZapietDeliveryOptions options, LinearLayout dateTime, FrameLayout secondDivider, FontEditText zip, AtomicReference<Boolean> inProgress) {
        this.options = options;
        this.dateTime = dateTime;
        this.secondDivider = secondDivider;
        this.zip = zip;
        this.inProgress = inProgress;
    }

    @Override
    public void onSuccess(PickupApi.PickupData result) {
        try {
            // The date/time row appears only when the options enable date and time for local
            // delivery; the divider below is shown either way.
            dateTime.setVisibility(options.dateTimeLocalDelivery ? View.VISIBLE : View.GONE);
            options.zipcodeValid = true;
            // A success dialog is shown only when a non-empty translated message is set; without
            // one the lookup succeeds silently.
            if (Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage()).length() > 0)
                new AlertDialogHelper().show(options.activity, "", Translation.orDefault(CartPageStrings.INSTANCE.getZapietZipcodeValidMessage(), options.context.getString(R.string.zapiet_valid_zipcode_message)));
            secondDivider.setVisibility(View.VISIBLE);
            // The lookup result is kept on the options for later steps, and its locationId selects
            // the dates fetched below.
            options.storeList = result;
            zip.clearFocus();
            inProgress.set(false);
            // AppUtils.applyDeliverySchedule puts the returned schedule into the options' date
            // picker; the progress is dismissed whether the dates arrive or fail.
            PickupApi.fetchLocalDeliveryDates(new JsonCallback<DeliverySchedule>() {
                @Override
                public void onSuccess(DeliverySchedule schedule) {
                    AppUtils.applyDeliverySchedule(options.datePickerDialog, schedule);
                    options.dismissProgress();
                }

                @Override
                public void onError(String msg) {
                    options.dismissProgress();
                }
            }, result.locationId);
        } catch (Exception e) {
            // Any exception from the view updates still dismisses the progress, so the screen is
            // not left blocked.
            options.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        try {
            options.dismissProgress();
            zip.clearFocus();
            options.zipcodeValid = false;
            String custom = Translation.orEmpty(CartPageStrings.INSTANCE.getZapietZipcodeErrorMessage());
            // A non-empty translated error message wins over the server's text; otherwise the
            // marker "generic" is swapped for the bundled long error message, and any other
            // message is shown as given.
            if (custom.length() > 0) msg = custom;
            else if (msg.equals("generic")) msg = options.context.getString(R.string.generic_long_error_message);
            new AlertDialogHelper().show(options.activity, "", msg);
            inProgress.set(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
