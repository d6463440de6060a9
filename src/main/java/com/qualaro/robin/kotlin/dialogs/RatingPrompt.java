/*
 * Shows an app rating dialog and records the user's answer in AppPreferences. checkAndShowRating
 * returns early while dontshowagain is true and the stored version is "4", and both Yes and No set
 * those values. Otherwise it shows the dialog right away or, when counting launches, from the
 * second counted launch on.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.prefs.AppPreferences;
import com.qualaro.robin.kotlin.strings.RatingStrings;
import com.qualaro.utils.Translation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RatingPrompt {

    private String ratingMessage = "";

    /**
     * Builds and shows the three-button rating dialog. Any exception while building or showing it
     * is printed and swallowed.
     */
    private final void showRatingDialog(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String APP_RATING_MSG = RatingStrings.INSTANCE.getRatingMessage();
            String translatedMessage = Translation.fetchTranslation(APP_RATING_MSG);
            Intrinsics.checkNotNullExpressionValue(translatedMessage, "Translation.fetchTransla\u2026tingAlert.APP_RATING_MSG)");
            this.ratingMessage = translatedMessage;
            // An empty translation falls back to two string resources placed around the app name.
            // Otherwise, every "{{APP_NAME}}" in the translation, matched with exact case, is
            // replaced with the app name.
            if (translatedMessage.length() == 0) {
                this.ratingMessage = context.getString(R.string.label_rate_msg_1) + ' ' + appName + ' ' + context.getString(R.string.label_rate_msg_2);
            } else {
                String str = this.ratingMessage;
                String APP_TITLE = appName;
                Intrinsics.checkNotNullExpressionValue(APP_TITLE, "APP_TITLE");
                this.ratingMessage = StringsKt.replace(str, "{{APP_NAME}}", APP_TITLE, false);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.label_rate));
            sb.append(' ');
            String APP_TITLE2 = appName;
            sb.append(APP_TITLE2);
            String fl_dl_title = sb.toString();
            String APP_RATING_TITLE = RatingStrings.INSTANCE.getTitle();
            builder.setTitle(Translation.getTranslation(APP_RATING_TITLE, fl_dl_title));
            builder.setMessage(this.ratingMessage);
            builder.setIcon(R.mipmap.ic_launcher);
            String APP_RATING_POSITIVE_BUTTON = RatingStrings.INSTANCE.getPositiveButton();
            String fl_dl_str = context.getString(R.string.alert_positive_yes);
            builder.setPositiveButton(Translation.getTranslation(APP_RATING_POSITIVE_BUTTON, fl_dl_str), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Yes marks the prompt as answered for version "4" and opens the store app's
                    // page for this package. It falls back to the web store page when no activity
                    // handles the market link.
                    AppPreferences.INSTANCE.put("dontshowagain", Boolean.TRUE);
                    AppPreferences.INSTANCE.put("rating_completed", Boolean.TRUE);
                    AppPreferences.INSTANCE.put("APP VERSION", "4");
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppConfig.PACKAGE_NAME)));
                    } catch (ActivityNotFoundException unused) {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.PACKAGE_NAME)));
                    }
                }
            });
            String APP_RATING_NEGATIVE_BUTTON = RatingStrings.INSTANCE.getNegativeButton();
            String fl_dl_str2 = context.getString(R.string.alert_no_thanks);
            builder.setNegativeButton(Translation.getTranslation(APP_RATING_NEGATIVE_BUTTON, fl_dl_str2), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // No thanks stores the same three values as Yes without opening anything, so
                    // the next check also returns early.
                    AppPreferences.INSTANCE.put("rating_completed", Boolean.TRUE);
                    AppPreferences.INSTANCE.put("dontshowagain", Boolean.TRUE);
                    AppPreferences.INSTANCE.put("APP VERSION", "4");
                }
            });
            String APP_RATING_NEUTRAL_BUTTON = RatingStrings.INSTANCE.getNeutralButton();
            String fl_dl_str3 = context.getString(R.string.alert_remind_later);
            builder.setNeutralButton(Translation.getTranslation(APP_RATING_NEUTRAL_BUTTON, fl_dl_str3), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Remind later clears dontshowagain but still records version "4", so the
                    // early-return test fails and the prompt can appear again.
                    AppPreferences.INSTANCE.put("dontshowagain", Boolean.FALSE);
                    AppPreferences.INSTANCE.put("APP VERSION", "4");
                }
            });
            AlertDialog create = builder.create();
            Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
            // The dialog is not cancelable, so back presses or outside touches cannot close it; it
            // ends only through a button that writes preferences.
            create.setCancelable(false);
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without countLaunches, the dialog shows at once. With it, each call adds one to the stored
     * launch count: for example, stored 0 becomes 1 with no dialog, then 2 shows the dialog, and
     * every later call shows it too.
     */
    public final void checkAndShowRating(boolean countLaunches, Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        try {
            // Both conditions must hold. A remind-later answer leaves the version stored but
            // dontshowagain false, so the prompt is not suppressed.
            if (Boolean.parseBoolean(AppPreferences.INSTANCE.get("dontshowagain", Boolean.FALSE).toString()) && isCurrentVersionRated()) {
                return;
            }
            if (!countLaunches) {
                showRatingDialog(mContext);
                return;
            }
            // A stored value that does not parse as a long throws NumberFormatException, which is
            // printed and ends the check without a dialog.
            long parseLong = Long.parseLong(AppPreferences.INSTANCE.get("launch_count", Integer.valueOf(0)).toString()) + 1;
            AppPreferences.INSTANCE.put("launch_count", Long.valueOf(parseLong));
            // The first-launch time is written only while the stored value is still 0.
            if (Long.parseLong(AppPreferences.INSTANCE.get("date_firstlaunch", Integer.valueOf(0)).toString()) == 0) {
                AppPreferences.INSTANCE.put("date_firstlaunch", Long.valueOf(System.currentTimeMillis()));
            }
            if (parseLong >= 2) {
                showRatingDialog(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored version string is exactly "4"; an unset value reads as the empty
     * default.
     */
    public final boolean isCurrentVersionRated() {
        return AppPreferences.INSTANCE.get("APP VERSION", "").toString().equals("4");
    }

    private static String appName = AppConfig.APP_NAME;

    static {
        String packageName = AppConfig.PACKAGE_NAME;
    }
}
