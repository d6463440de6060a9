/*
 * Callback that accepts an RtcStats report from the RTC engine and ignores it.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import io.agora.rtc.IRtcEngineEventHandler

internal object NoOpRtcStatsCallback : (IRtcEngineEventHandler.RtcStats) -> Unit {
    override fun invoke(stats: IRtcEngineEventHandler.RtcStats) {
        // No-op implementation
    }
}
