/*
 * Pairs a facet key with its document count, and optionally a label and a handle, each with its
 * own count, as a plain value holder.
 */
package app.model;

public class FacetCount {
    /**
     * Every field starts as "" or 0, so values the short constructor does not take read as empty
     * or zero rather than null.
     */
    String key = "";
    Integer docCount = 0;
    String label = "";
    Integer labelDocCount = 0;
    String handle = "";
    Integer handleDocCount = 0;

    /**
     * Key-and-count form; label, handle and their counts keep the empty and zero defaults.
     */
    public FacetCount(String key, Integer docCount) {
        this.key = key;
        this.docCount = docCount;
    }

    /**
     * A null passed for a count is stored as is and replaces the 0 default.
     */
    public FacetCount(String key, Integer docCount, String label, Integer labelDocCount, String handle, Integer handleDocCount) {
        this.key = key;
        this.docCount = docCount;
        this.label = label;
        this.labelDocCount = labelDocCount;
        this.handle = handle;
        this.handleDocCount = handleDocCount;
    }

    public Integer getDocCount() {
        return docCount;
    }

    public String getHandle() {
        return handle;
    }


    public Integer getHandleDocCount() {
        return handleDocCount;
    }



    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Integer getLabelDocCount() {
        return labelDocCount;
    }

    public void setDocCount(Integer docCount) {
        this.docCount = docCount;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setHandleDocCount(Integer handleDocCount) {
        this.handleDocCount = handleDocCount;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelDocCount(Integer labelDocCount) {
        this.labelDocCount = labelDocCount;
    }


}
