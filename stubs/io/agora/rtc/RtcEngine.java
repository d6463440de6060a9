// Stand-in for Agora RTC SDK 3.4.0 (io.agora.rtc:full-sdk): the real engine is native code (UnsatisfiedLinkError here).
// No media is sent or received: renderer views are plain SurfaceViews and the media settings have no effect. What the
// engine reports comes back to the handler on the main thread as the SDK documents it: joinChannel -> onJoinChannelSuccess,
// leaveChannel -> onLeaveChannel, startPreview with a local view -> onLocalVideoStateChanged (capturing),
// addPublishStreamUrl -> onRtmpStreamingStateChanged (connecting, then running; failure for a URL that is not rtmp(s)
// or a transcoded push before setLiveTranscoding). One engine per process as in the SDK: a second create takes the
// newer handler, which gets the events from then on; destroy drops the events not yet delivered.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.function.Consumer;

public class RtcEngine {
    private static RtcEngine instance;

    private IRtcEngineEventHandler handler;
    private String channel;
    private View localView;
    private LiveTranscoding transcoding;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        if (instance == null) instance = new RtcEngine();
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.main.removeCallbacksAndMessages(null);
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void callBack(Consumer<IRtcEngineEventHandler> event) {
        main.post(() -> event.accept(instance.handler));
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        channel = channelName;
        int uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        callBack(h -> h.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        callBack(h -> h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int enableVideo() { return 0; }
    public int enableAudio() { return 0; }
    public int disableAudio() { return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setupLocalVideo(VideoCanvas canvas) { localView = canvas.view; return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    public int switchCamera() { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int stopPreview() { return 0; }
    public int setLogFile(String filePath) { return 0; }
    public int removePublishStreamUrl(String url) { return 0; }
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return 0; }

    /** LOCAL_VIDEO_STREAM_STATE_CAPTURING (1), LOCAL_VIDEO_STREAM_ERROR_OK (0). */
    public int startPreview() {
        if (localView != null) callBack(h -> h.onLocalVideoStateChanged(1, 0));
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding t) { transcoding = t; return 0; }

    /** States CONNECTING (1), then RUNNING (2), or FAILURE (4) for a url that is not rtmp(s) or a missing transcoding. */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) return -2;
        boolean running = (url.startsWith("rtmp://") || url.startsWith("rtmps://")) && !(transcodingEnabled && transcoding == null);
        callBack(h -> h.onRtmpStreamingStateChanged(url, 1, 0));
        callBack(h -> h.onRtmpStreamingStateChanged(url, running ? 2 : 4, 0));
        return 0;
    }
}
