/*
 * Suspend body that joins the fragment's RTC engine to the channel named by liveVideoId, using a
 * null token and uid 0.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import kotlinx.coroutines.CoroutineScope

internal class JoinChannelCoroutine(
    private val fragment: AudienceLiveVideoFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.rtcEngine!!.joinChannel(null, fragment.liveVideoId, " ", 0)
    }
}
