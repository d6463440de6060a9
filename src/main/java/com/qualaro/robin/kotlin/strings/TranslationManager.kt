package com.qualaro.robin.kotlin.strings

/** Translation keys of the replay screens and of relative day names. */
object TranslationManager {
    val playKey = "play"
    val buyKey = "buy"

    fun buyKey() = buyKey
    fun replayLabelKey() = "replay_label"
    fun replayUnavailableKey() = "replay_unavailable"
    fun today() = "today"
    fun yesterday() = "yesterday"

    /** Keys of the live video product sheet. */
    object translationKeys {
        fun noVariantsAvailable() = "no_variants_available"
    }
}
