// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): the event handler the app subclasses; all callbacks are no-ops; the stats carry the fields the app reads.
package io.agora.rtc;

/**
 * Callbacks the app overrides to hear engine events; the nested stats classes hold only the fields
 * shown, fewer than the SDK's, whose RtcStats also carries totals such as call duration and bytes
 * sent.
 */
public abstract class IRtcEngineEventHandler {
    public static class ClientRole {
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    public static class RtcStats {
        public int lastmileDelay;
        public int txVideoKBitRate, rxVideoKBitRate, txAudioKBitRate, rxAudioKBitRate;
        public int txPacketLossRate, rxPacketLossRate;
        public double cpuAppUsage, cpuTotalUsage;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid, delay, width, height, rendererOutputFrameRate;
    }

    public static class RemoteAudioStats {
        public int uid, quality, networkTransportDelay, jitterBufferDelay, audioLossRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onConnectionLost() {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRtcStats(RtcStats stats) {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onLocalVideoStateChanged(int localVideoState, int error) {}
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {}
    public void onStreamInjectedStatus(String url, int uid, int status) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {}
}
