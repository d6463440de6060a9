/*
 * Pairs a search keyword with a list of recent product ids; the constructor creates the list
 * empty.
 */
package app.model;

import java.util.ArrayList;

public class SearchHistory {
    String keyword = "";
    ArrayList<String> recentProductId;

    public SearchHistory() {
        this.recentProductId = new ArrayList<>();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<String> getRecentProductId() {
        return recentProductId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRecentProductId(ArrayList<String> recentProductId) {
        this.recentProductId = recentProductId;
    }


}
