// The broadcaster's video sizes to choose from (Agora OpenLive sample's Constants.VIDEO_DIMENSIONS); the saved profile index picks one.
package shop.core.feature.live;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoProfiles {
    public static final VideoEncoderConfiguration.VideoDimensions[] DIMENSIONS = {
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            new VideoEncoderConfiguration.VideoDimensions(960, 540),
            VideoEncoderConfiguration.VD_1280x720
    };
}
