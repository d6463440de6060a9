/*
 * Wraps a lambda as a dialog button listener, ignoring the dialog and button index.
 */
package com.qualaro.robin.kotlin.dialogs

import android.content.DialogInterface

internal class CancelClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        action()
    }
}
