// Stand-in for Agora RTC SDK 3.4.0 (native engine, cannot load here): beauty filter settings.
package io.agora.rtc.video;

public class BeautyOptions {
    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
    }
}
