package app.model;

/** A named value, one row of an analytics table. */
public class NameValueItem {
    private final String name;
    private final String value;

    public NameValueItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
