/*
 * Runs the supplied action on a view click, then dismisses the given AlertDialog.
 */
package com.qualaro.robin.kotlin.dialogs

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ActionDismissListener(
    private val action: () -> Unit,
    private val dialog: AlertDialog
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        action()
        dialog.dismiss()
    }
}
