// Per-user stats of the live video call, which the live screens fill when stats are enabled.
package app.core.features.live.stats

open class NetworkStats {
    var width = 0
    var height = 0
    var frameRate = 0
    var txQuality = ""
    var rxQuality = ""

    fun setFramerate(value: Int) { frameRate = value }
    fun setSendQuality(value: String) { txQuality = value }
    fun setRecvQuality(value: String) { rxQuality = value }
}
