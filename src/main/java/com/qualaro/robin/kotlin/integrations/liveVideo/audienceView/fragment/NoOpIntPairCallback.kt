package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

internal object NoOpIntPairCallback : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        // No-op implementation
    }
}
