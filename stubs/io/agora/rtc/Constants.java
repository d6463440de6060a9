// Stand-in for Agora RTC SDK 3.4.0 (io.agora.rtc:full-sdk; its engine is native code that cannot load here): the constants the app uses.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int QUALITY_DOWN = 6;
}
