/*
 * A plain holder of a viewer's email and name, both null until set.
 */
package app.model;

/** A viewer of a live video. */
public class ViewerInfo {
    private String email;
    private String name;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
