/*
 * Holds one widget's display settings: ids and type, name, a sort key, raw JSON for config, data,
 * title and the view-all link, visibility and animation flags, and start and end times. Values are
 * stored exactly as set. JSON objects and arrays are kept by reference, so edits made to them
 * after setting show through the getters, and the times stay as strings with no parsing here.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetItem implements Comparable<WidgetItem> {
    private JSONObject addOnConfig;
    /**
     * addOnId, addOnType and sort are boxed and null until set, while addOnTypeId is a primitive
     * int that starts at 0.
     */
    private Integer addOnId;
    private Integer addOnType;
    private int addOnTypeId;
    private JSONArray dataJSONArray;
    private String addonName;


    private Integer sort;
    private JSONObject title;
    /**
     * showTitle starts false as a primitive default, and show, viewAll and isShowAnim are also
     * false until their setters are called.
     */
    private boolean showTitle;
    private boolean viewAll = false;
    /**
     * Set separately from viewAll; setting one does not change the other.
     */
    private JSONObject viewAllObject;
    private boolean show = false;
    private String widgetStarttime;
    private String widgetEndtime;
    private boolean isShowAnim = false;  //Used to show widget with or without animation


    public JSONObject getAddOnConfig() {
        return addOnConfig;
    }

    public Integer getAddOnId() {
        return addOnId;
    }

    public Integer getAddOnType() {
        return addOnType;
    }

    public int getAddOnTypeId() {
        return addOnTypeId;
    }

    public String getAddonName() {
        return addonName;
    }

    public JSONArray getDataJSONArray() {
        return dataJSONArray;
    }

    public Integer getSort() {
        return sort;
    }

    public JSONObject getTitle() {
        return title;
    }

    public JSONObject getViewAllObject() {
        return viewAllObject;
    }


    public String getWidgetEndtime() {
        return widgetEndtime;
    }

    public String getWidgetStarttime() {
        return widgetStarttime;
    }


    public boolean isShow() {
        return show;
    }


    public boolean isShowAnim() {
        return isShowAnim;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isViewAll() {
        return viewAll;
    }

    public void setAddOnConfig(JSONObject addOnConfig) {
        this.addOnConfig = addOnConfig;
    }

    public void setAddOnId(Integer addOnId) {
        this.addOnId = addOnId;
    }

    public void setAddOnType(Integer addOnType) {
        this.addOnType = addOnType;
    }

    public void setAddOnTypeId(int addOnTypeId) {
        this.addOnTypeId = addOnTypeId;
    }

    public void setAddonName(String addonName) {
        this.addonName = addonName;
    }

    public void setDataJSONArray(JSONArray dataJSONArray) {
        this.dataJSONArray = dataJSONArray;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setTitle(JSONObject title) {
        this.title = title;
    }

    public void setViewAll(boolean viewAll) {
        this.viewAll = viewAll;
    }

    public void setViewAllObject(JSONObject viewAllObject) {
        this.viewAllObject = viewAllObject;
    }

    public void setWidgetEndtime(String widgetEndtime) {
        this.widgetEndtime = widgetEndtime;
    }

    public void setWidgetStarttime(String widgetStarttime) {
        this.widgetStarttime = widgetStarttime;
    }



    //To sort list by sort values
    @Override
    public int compareTo(WidgetItem o) {
        // Sorts in ascending order by sort; for example, sorts 3 and 1 give a positive result, so
        // 1 comes first. Both items must have sort set, since unboxing a null Integer here throws
        // NullPointerException.
        return sort.compareTo(o.sort);
    }
}
