package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

/**
 * No-op (String) -> Unit for callers that need a callback but ignore its value.
 */
internal object IgnoringStringCallback : (String) -> Unit {
    override fun invoke(value: String) {
        // callback that intentionally ignores the value
    }
}
