package com.qualaro.widget.other;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/** Shows the app's plain message alerts and its one blocking progress dialog. */
public class AlertDialogHelper {

    private static AlertDialog progressDialog;

    /** Shows a non-cancelable spinner over the screen until hideProgress() is called. */
    public static void showProgress(Context context) {
        hideProgress();
        ProgressBar spinner = new ProgressBar(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        progressDialog = new AlertDialog.Builder(context).setView(spinner).setCancelable(false).create();
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** Shows the message with an OK button; an empty title shows none. */
    public void show(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public void showAlert(Activity activity, String title, String message) {
        show(activity, title, message);
    }
}
