// The local user's stream stats that the live screens report from the engine's callbacks, by the names they set them with.
package app.core.features.live.stats

class LocalStats : NetworkStats() {
    var lastMileDelay = 0
    var txVideoKbps = 0
    var rxVideoKbps = 0
    var txAudioKbps = 0
    var rxAudioKbps = 0
    var cpuAppUsage = 0.0
    var cpuTotalUsage = 0.0
    var txPacketLossRate = 0
    var rxPacketLossRate = 0

    fun setVideoSendBitrate(value: Int) { txVideoKbps = value }
    fun setVideoRecvBitrate(value: Int) { rxVideoKbps = value }
    fun setAudioSendBitrate(value: Int) { txAudioKbps = value }
    fun setAudioRecvBitrate(value: Int) { rxAudioKbps = value }
    fun setCpuApp(value: Double) { cpuAppUsage = value }
    fun setCpuUsage(value: Double) { cpuTotalUsage = value }
    fun setCpuTotal(value: Double) { cpuTotalUsage = value }
    fun setSendLoss(value: Int) { txPacketLossRate = value }
    fun setRecvLoss(value: Int) { rxPacketLossRate = value }
}
