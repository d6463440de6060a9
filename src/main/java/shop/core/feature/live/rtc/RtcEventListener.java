// The handler the broadcaster first creates the engine with (Agora OpenLive sample's AgoraEventHandler); it logs the
// engine's events, the screen's own handler takes over when the engine is created again.
package shop.core.feature.live.rtc;

import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

public class RtcEventListener extends IRtcEngineEventHandler {
    private static final String TAG = "RtcEventListener";

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d(TAG, "joined " + channel + " as " + uid);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        Log.d(TAG, "left channel");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.d(TAG, "user " + uid + " offline: " + reason);
    }
}
