// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): the layout of the stream pushed to RTMP.
package io.agora.rtc.live;

import io.agora.rtc.video.AgoraImage;

public class LiveTranscoding {
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public AgoraImage watermark;

    public int addUser(TranscodingUser user) {
        return user == null ? -2 : 0;
    }
}
