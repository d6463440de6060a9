// The live video call's stats per user, kept while stats are enabled: uid 0 is the local user.
package app.core.features.live.stats

/**
 * uids and data always change together in add, remove and clear, so a uid is listed exactly when
 * it has a map entry, and getStatsData checks the list before reading the map.
 */
class RtcStatsRegistry {
    private val uids = ArrayList<Int>()
    private val data = HashMap<Int, NetworkStats>()
    var isEnabled = false
        private set

    fun addUserStats(uid: Int, isLocal: Boolean) {
        // A second add for the same uid is ignored, so the existing entry and the stats already in
        // it are kept rather than replaced by a fresh object.
        if (uids.contains(uid)) return
        uids.add(uid)
        data[uid] = if (isLocal) LocalStats() else RemoteStatsData()
    }

    fun removeUserStats(uid: Int) {
        uids.remove(uid)
        data.remove(uid)
    }

    fun getStatsData(uid: Int): NetworkStats? = if (uids.contains(uid)) data[uid] else null

    fun getRemoteStats(uid: Int): NetworkStats? = getStatsData(uid)

    /**
     * Turns the engine's numeric quality 1 to 6 into a label, e.g. 3 gives "Poor"; 0 or any value
     * outside that range gives "Unknown".
     */
    fun getQualityName(quality: Int): String = when (quality) {
        1 -> "Excellent"
        2 -> "Good"
        3 -> "Poor"
        4 -> "Bad"
        5 -> "Very Bad"
        6 -> "Down"
        else -> "Unknown"
    }

    fun convertQuality(quality: Int): String = getQualityName(quality)

    /**
     * Only records the flag; no entries are added or dropped here, so callers check isEnabled
     * themselves.
     */
    fun enableStats(enabled: Boolean) { isEnabled = enabled }

    fun clearAllData() {
        uids.clear()
        data.clear()
    }
}
