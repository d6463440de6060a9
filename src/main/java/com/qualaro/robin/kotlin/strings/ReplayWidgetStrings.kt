package com.qualaro.robin.kotlin.strings

/** Translation keys of the home page's replay videos widget. */
object ReplayWidgetStrings {
    val viewAllText = "view_all_text"
}
