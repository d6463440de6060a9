// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): an image (watermark) placed on the transcoded stream.
package io.agora.rtc.video;

public class AgoraImage {
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
}
