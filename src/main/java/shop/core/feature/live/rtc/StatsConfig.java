// The broadcaster's saved call settings (Agora OpenLive sample's EngineConfig): video profile index and stats on/off.
package shop.core.feature.live.rtc;

public class StatsConfig {
    private int profileIndex;
    private boolean statsEnabled;

    public int getProfileIndex() {
        return profileIndex;
    }

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }
}
