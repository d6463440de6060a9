// Stand-in for Agora RTC SDK 3.4.0 (io.agora.rtc:full-sdk): the real engine is native code (UnsatisfiedLinkError here).
// One engine per process as in the SDK (a second create takes the newer handler); it keeps the state the app sets and,
// like the real engine, answers joinChannel with the handler's onJoinChannelSuccess (posted to the main thread) and
// leaveChannel with onLeaveChannel. No media is sent or received; renderer views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RtcEngine {
    private static RtcEngine instance;

    public IRtcEngineEventHandler handler;
    public String appId;
    public String channel;
    public int uid;
    public int channelProfile;
    public int clientRole;
    public boolean videoEnabled;
    public boolean audioEnabled = true;
    public boolean localAudioMuted;
    public boolean previewing;
    public boolean frontCamera = true;
    public boolean beautyEnabled;
    public BeautyOptions beautyOptions;
    public VideoEncoderConfiguration videoConfig;
    public VideoCanvas localCanvas;
    public final List<VideoCanvas> remoteCanvases = new ArrayList<>();
    public LiveTranscoding transcoding;
    public final List<String> publishUrls = new ArrayList<>();
    public String logFile;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        if (instance == null) instance = new RtcEngine();
        instance.appId = appId;
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.main.removeCallbacksAndMessages(null);
        instance = null;
    }

    /** The engine create() handed out, or null after destroy(). */
    public static synchronized RtcEngine current() {
        return instance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        final IRtcEngineEventHandler h = handler;
        final int joinedUid = uid;
        main.post(() -> { if (h != null) h.onJoinChannelSuccess(channelName, joinedUid, 0); });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        final IRtcEngineEventHandler h = handler;
        main.post(() -> { if (h != null) h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()); });
        return 0;
    }

    public int enableVideo() { videoEnabled = true; return 0; }
    public int enableAudio() { audioEnabled = true; return 0; }
    public int disableAudio() { audioEnabled = false; return 0; }
    public int setChannelProfile(int profile) { channelProfile = profile; return 0; }
    public int setClientRole(int role) { clientRole = role; return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { videoConfig = config; return 0; }

    public int setupLocalVideo(VideoCanvas canvas) { localCanvas = canvas; return 0; }

    public int setupRemoteVideo(VideoCanvas canvas) {
        for (int i = remoteCanvases.size() - 1; i >= 0; i--) {
            if (remoteCanvases.get(i).uid == canvas.uid) remoteCanvases.remove(i);
        }
        if (canvas.view != null) remoteCanvases.add(canvas);
        return 0;
    }

    public int switchCamera() { frontCamera = !frontCamera; return 0; }
    public int muteLocalAudioStream(boolean muted) { localAudioMuted = muted; return 0; }
    public int startPreview() { previewing = true; return 0; }
    public int stopPreview() { previewing = false; return 0; }
    public int setLogFile(String filePath) { logFile = filePath; return 0; }
    public int setLiveTranscoding(LiveTranscoding t) { transcoding = t; return 0; }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || !url.startsWith("rtmp")) return -2;
        if (!publishUrls.contains(url)) publishUrls.add(url);
        return 0;
    }

    public int removePublishStreamUrl(String url) { publishUrls.remove(url); return 0; }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }
}
