// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): the layout of the stream pushed to RTMP.
package io.agora.rtc.live;

import io.agora.rtc.video.AgoraImage;

import java.util.ArrayList;

public class LiveTranscoding {
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1f;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public AgoraImage watermark;
    private final ArrayList<TranscodingUser> users = new ArrayList<>();

    public int addUser(TranscodingUser user) {
        if (user == null) return -2;
        users.add(user);
        return 0;
    }

    public ArrayList<TranscodingUser> getUsers() {
        return users;
    }
}
