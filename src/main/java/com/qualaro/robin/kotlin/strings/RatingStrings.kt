/*
 * Holds the rate-the-app prompt's keys: a title, a message and three button labels.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the rate-the-app prompt. */
object RatingStrings {
    val title = "app_rating_title"
    val ratingMessage = "app_rating_msg"
    val positiveButton = "app_rating_positive_button"
    val negativeButton = "app_rating_negative_button"
    val neutralButton = "app_rating_neutral_button"
}
