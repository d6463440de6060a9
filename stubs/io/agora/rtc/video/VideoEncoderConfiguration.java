// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): video encoder settings.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static class VideoDimensions {
        public int width;
        public int height;
        public VideoDimensions(int width, int height) { this.width = width; this.height = height; }
    }

    /**
     * Only 30 fps is declared here; the SDK's FRAME_RATE also lists lower and higher rates.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_30(30);
        private final int value;
        FRAME_RATE(int v) { value = v; }
        public int getValue() { return value; }
    }

    /**
     * The SDK also has adaptive and fixed-landscape modes.
     */
    public enum ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);
    public static final VideoDimensions VD_480x360 = new VideoDimensions(480, 360);
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);
    public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);
    public static final VideoDimensions VD_1280x720 = new VideoDimensions(1280, 720);

    public VideoDimensions dimensions;
    public int frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate.getValue();
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
