/*
 * Describes one product attribute: a name, a boxed position, variation and visibility flags, a
 * single value and a list of options.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ProductAttribute {
    private String name;
    /**
     * position is a boxed Integer and stays null until set, so unboxing it before then throws.
     */
    private Integer position;
    private boolean variation;
    private boolean visible;
    /**
     * Creates the options list on first use, so adding works from the default null state. After
     * setOptions, additions go into the caller's list, which must therefore support add.
     */
    public void addOption(String option) {
        if (this.options == null) {
            this.options = new ArrayList<>();
        }
        this.options.add(option);
    }

    private String value;


    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Starts null; getOptions returns null until addOption or setOptions runs.
     */
    private List<String> options;

    public ProductAttribute() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public String getName() {
        return name;
    }

    public Integer getPosition() {
        return position;
    }

    public boolean isVariation() {
        return variation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setVariation(boolean variation) {
        this.variation = variation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


}
