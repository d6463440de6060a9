// Stats of a remote user's stream in the live video call (Agora OpenLive sample's RemoteStatsData).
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

    override fun toString() =
        "${width}x$height ${frameRate}fps\nvideo delay: ${delay}ms\naudio net delay/jitter: ${networkTransportDelay}ms/${jitterBufferDelay}ms\n" +
            "audio loss: $audioLossRate% quality: $quality\nquality tx/rx: $txQuality/$rxQuality"
}
