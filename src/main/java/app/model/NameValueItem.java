package app.model;

/** A named value, one row of an analytics table. */
public class NameValueItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
