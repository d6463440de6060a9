/*
 * Callback that accepts two Int values, ignores both and does nothing.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

internal object NoOpIntPairCallback : (Int, Int) -> Unit {
    override fun invoke(first: Int, second: Int) {
        // No-op implementation
    }
}
