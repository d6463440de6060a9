// Hides the soft keyboard of a screen (the live video chat input).
package com.qualaro.robin.kotlin.dialogs

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.findViewById(android.R.id.content)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
