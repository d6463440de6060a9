// A remote user's stream stats that the live screens report from the engine's callbacks, by the names they set them with.
package app.core.features.live.stats

class RemoteStatsData : NetworkStats() {
    var delay = 0
    var networkTransportDelay = 0
    var jitterBufferDelay = 0
    var audioLossRate = 0
    var quality = ""

    fun setVideoDelay(value: Int) { delay = value }
    fun setAudioNetDelay(value: Int) { networkTransportDelay = value }
    fun setAudioNetJitter(value: Int) { jitterBufferDelay = value }
    fun setAudioLoss(value: Int) { audioLossRate = value }
    fun setAudioQuality(value: String) { quality = value }
}
