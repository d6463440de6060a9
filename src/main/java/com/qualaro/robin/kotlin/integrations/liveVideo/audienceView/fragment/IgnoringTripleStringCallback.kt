package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

/**
 * No-op three-String callback for callers that need one but ignore all values.
 */
internal object IgnoringTripleStringCallback : (String, String, String) -> Unit {
    override fun invoke(first: String, second: String, third: String) {
        // callback that intentionally ignores the values
    }
}
