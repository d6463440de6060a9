/*
 * Describes one configurable link entry: a name, type and value plus many optional media, display
 * and sorting attributes. It is filled either through setters or by the constructor that reads an
 * org.json object. That constructor requires name, type and value and copies a few media keys only
 * when present; every other field keeps its declared default. Instances order themselves by the
 * sort value, so each element needs a non-null sort before a collection of them is sorted.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepLinkMapping implements Comparable<DeepLinkMapping> {

    /**
     * Most strings here start as empty text, but appid and the fields on the next line without an
     * initializer start as null; getHtml is the only getter that turns null into empty text.
     */
    private String name = "", type = "", value = "", appid, imageUrl = "", endTime="", videoUrl = "", url="", html="", blog_handle = "";
    private String liveVideoName, viewerCount, startTime, thumbnailImage, replayWidgetType , rule_type = "", display_name="",desc, translateKey ="";
    private JSONObject config;
    private Double aspectRatio;
    private int videoCount;
    private JSONArray overlayString;
    private String sortparam;
    /**
     * Boxed and null until set; compareTo unboxes it through Integer.compareTo, so comparing an
     * entry with no sort throws NullPointerException.
     */
    private Integer sort;
    private WidgetItem widget;
    private String path;

    /**
     * Sets name, type and value to empty text again; the other fields keep their declared
     * defaults.
     */
    public DeepLinkMapping() {
        name = "";
        type = "";
        value = "";
    }

    public String getAppid() {
        return appid;
    }

    public Double getAspectRatio() {
        return aspectRatio;
    }

    public String getBlog_handle() {
        return blog_handle;
    }

    public JSONObject getConfig() {
        return config;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHtml() {
        // Replaces a null html, for example after setHtml(null), and stores the replacement, so
        // both this call and later reads see empty text.
        if(html == null){
            html = "";
        }
        return html;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLiveVideoName() {
        return liveVideoName;
    }

    public String getName() {
        return name;
    }

    public JSONArray getOverlayString() {
        return overlayString;
    }

    public String getPath() {
        return path;
    }

    public String getReplayWidgetType() {
        return replayWidgetType;
    }

    public String getRule_type() {
        return rule_type;
    }

    public Integer getSort() {
        return sort;
    }

    public String getSortparam() {
        return sortparam;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getTranslatekey() {
        return translateKey;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getViewerCount() {
        return viewerCount;
    }

    public WidgetItem getWidget() {
        return widget;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setBlog_handle(String blog_handle) {
        this.blog_handle = blog_handle;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLiveVideoName(String liveVideoName) {
        this.liveVideoName = liveVideoName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayString(JSONArray overlayString) {
        this.overlayString = overlayString;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReplayWidgetType(String replayWidgetType) {
        this.replayWidgetType = replayWidgetType;
    }

    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setSortparam(String sortparam) {
        this.sortparam = sortparam;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTranslateKey(String translateKey) {
        this.translateKey = translateKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewerCount(String viewerCount) {
        this.viewerCount = viewerCount;
    }

    public void setWidget(WidgetItem widget) {
        this.widget = widget;
    }

    /**
     * Sorts ascending by sort: an entry with sort 2 comes before one with sort 5, and equal sorts
     * compare as 0.
     */
    @Override
    public int compareTo(DeepLinkMapping o) {
        return this.sort.compareTo(o.sort);
    }

    /**
     * Field initializers run before this body, so any key left unread keeps its default. getString
     * throws JSONException when name, type or value is missing. The catch below only prints the
     * error, so the object is still returned with whatever was assigned before the failure.
     */
    public DeepLinkMapping(JSONObject config) {
        super();
        try {
            this.name = config.getString("name");
            this.type = config.getString("type");
            this.value = config.getString("value");
            // An empty type becomes "none", so {"type": ""} yields type "none", while a non-empty
            // type is kept unchanged.
            if (this.type.length() == 0) {
                this.type = "none";
            }
            // Three key spellings are tried in this order and only the first one found is used, so
            // if both imageUrl and image are present, image is ignored.
            if (config.has("imageUrl")) {
                this.imageUrl = config.getString("imageUrl");
            } else if (config.has("imageurl")) {
                this.imageUrl = config.getString("imageurl");
            } else if (config.has("image")) {
                this.imageUrl = config.getString("image");
            }
            if (config.has("videoUrl")) {
                this.videoUrl = config.getString("videoUrl");
            }
            // Snake_case JSON keys fill camelCase fields; when these keys are absent, videoUrl
            // stays empty and the other three stay null.
            if (config.has("thumbnail_image")) {
                this.thumbnailImage = config.getString("thumbnail_image");
            }
            if (config.has("start_time")) {
                this.startTime = config.getString("start_time");
            }
            if (config.has("viewer_count")) {
                this.viewerCount = config.getString("viewer_count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
