/*
 * Shows a blocking date-of-birth dialog and records a passed check in preferences. Its texts,
 * logo, minimum age and picker style come from the "age_popup" entry of the add-on config. A
 * caller gets an instance from create, attaches a listener with setListener, then calls
 * checkAndShow, which loads the config into fields before showDialog reads them. The picked birth
 * date becomes a whole-year age kept in enteredAge, and the enter button compares that age with
 * minimumAge. A pass sets the stored flag that needsAgeVerification reads, so later launches can
 * skip the dialog.
 */
package app.features;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.cart.PrefsHelper;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AgeVerificationPopup {
    private AlertDialog dialog;
    private Activity activity;
    private Context context;
    private Calendar calendar;
    private String title = "";
    private String message = "";
    private String errorMessage = "";
    private String imageUrl = "";
    /**
     * Chooses between the themed picker dialog and the default one in showDatePicker.
     */
    private boolean oldDatePicker = false;
    /**
     * Logo height in dp. -1, or any value not above zero, leaves the layout's own height.
     */
    private float imageHeight = -1;
    /**
     * Age from the last picked date. It starts at 0, so pressing enter before picking a date fails
     * whenever minimumAge is above 0.
     */
    private int enteredAge = 0;
    /**
     * 18 holds only until checkAndShow overwrites it from the config.
     */
    private int minimumAge = 18;

    private AgeVerificationListener listener;

    public interface AgeVerificationListener {
        void onVerified();

        void onDeclined();
    }

    /**
     * Private, so instances come only from create.
     */
    private AgeVerificationPopup(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    private void showDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.template_age_popup, null, false);
            TextView title = (FontTextView) viewLayout.findViewById(R.id.popup_title);
            TextView message = (FontTextView) viewLayout.findViewById(R.id.popup_message);
            FontTextView dateView = viewLayout.findViewById(R.id.popup_date);
            FrameLayout enterBtn = viewLayout.findViewById(R.id.enter_button);
            FrameLayout exitBtn = viewLayout.findViewById(R.id.exit_button);
            ImageView logo = viewLayout.findViewById(R.id.logo_imageview);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setView(viewLayout);
            // Not cancelable: back presses and outside taps don't close it, so only the enter and
            // exit buttons end the dialog.
            builder.setCancelable(false);
            title.setText(this.title);
            message.setText(this.message);
            enterBtn.setOnClickListener(v -> {
                onEnterClicked(v);
            });
            exitBtn.setOnClickListener(v -> {
                onExitClicked(v);
            });
            // Runs when the user confirms a date. The month arrives zero-based, the same as
            // Calendar.MONTH, so it is stored without adjustment.
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int day) {
                    // The picked date is kept in the calendar field so that reopening the picker
                    // starts from it.
                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                    dateView.setText(format.format(calendar.getTime()));

                    //Calculate age
                    Calendar dateOfBirth = calendar;
                    Calendar today = Calendar.getInstance();
                    // Year difference, minus one when the birthday has not yet come this year.
                    // Example: someone born on the 11th of the current month 18 years ago, checked
                    // on the 10th, gets 18, and the day test drops it to 17.
                    int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
                    if (dateOfBirth.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                            (dateOfBirth.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                                    && dateOfBirth.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
                        age--;
                    }
                    enteredAge = age;
                }
            };
            dateView.setOnClickListener(v -> {
                showDatePicker(dateListener, v);
            });

            // Empty config texts leave the "" values in place, so the views are hidden rather than
            // left as blank space.
            if (this.title.length() == 0) {
                title.setVisibility(View.GONE);
            }
            if (this.message.length() == 0) {
                message.setVisibility(View.GONE);
            }
            title.setText(this.title);
            message.setText(this.message);

            // The date view starts with today's date for display only; enteredAge stays unchanged
            // until a date is actually set.
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            dateView.setText(format.format(c.getTime()));

            // Logo failures are caught here so that a bad image URL or layout still lets the
            // dialog show.
            try {
                if (imageUrl.length() > 0) {
                    ImageLoader.with(context)
                            .load(imageUrl)
                            .placeholder(R.color.p_transparent)
                            .into(logo);
                }
                if (imageHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
                    // Converts the configured dp height to pixels; requestLayout makes the view
                    // apply the new height.
                    layoutParams.height = AppUtils.dpToPx(imageHeight);
                    logo.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kept in a field so the button handlers can dismiss it.
            this.dialog = builder.create();
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static AgeVerificationPopup create(Activity activity, Context context) {
        AgeVerificationPopup instance = new AgeVerificationPopup(activity, context);
        return instance;
    }

    private void onEnterClicked(View v) {
        try {
            // The flag is written before the dialog closes and the listener runs, so
            // needsAgeVerification already returns false inside onVerified.
            if (enteredAge >= minimumAge) {
                PrefsHelper.putBoolean("age_validation_flag", Boolean.TRUE);
                AppCompatDialog dialog = this.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onVerified();
                }
            } else {
                //Entered age is below the minimum age
                AppUtils.showToast(activity.getBaseContext(), errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declining stores nothing, so needsAgeVerification still returns true on the next check.
     */
    private void onExitClicked(View v) {
        try {
            AppCompatDialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onDeclined();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        try {
            DatePickerDialog dpd;
            Calendar c = Calendar.getInstance();
            if (oldDatePicker) {
                // Both variants open at today's date; setMaxDate below blocks picking a future
                // date.
                dpd = new DatePickerDialog(context, R.style.AgeDatePickerDialog, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            } else {
                dpd = new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            Calendar maxDate = Calendar.getInstance();
            dpd.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dpd.getDatePicker().setSpinnersShown(true);
            // Reopens at the last chosen date instead of today.
            if (calendar != null) {
                dpd.getDatePicker().updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
            }
            dpd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True while the age has not been validated yet
    public static boolean needsAgeVerification() {
        return !PrefsHelper.getBoolean("age_validation_flag");
    }

    public AgeVerificationPopup setListener(AgeVerificationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing, and calls no listener, when the config has no "age_popup" entry. Every key is
     * read with a throwing getter, so one missing or mistyped key skips the dialog and calls
     * onVerified instead. That fallback fires only if the listener was set beforehand. Errors
     * inside showDialog are caught there and never reach this fallback.
     */
    public void checkAndShow() {
        try {
            if (AppConfig.addonConfigJson.has("age_popup")) {
                JSONObject config = AppConfig.addonConfigJson.getJSONObject("age_popup");
                // The int result widens into the float field.
                imageHeight = config.getInt("image_height");
                title = config.getString("title");
                message = config.getString("message");
                imageUrl = config.getString("image");
                minimumAge = config.getInt("minimum_age");
                errorMessage = config.getString("error_message");
                oldDatePicker = config.getBoolean("old_date_picker");
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onVerified();
            }
        }
    }
}
