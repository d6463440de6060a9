/*
 * Describes one product filter by alias, title and type, carrying either a list of selectable
 * values with counts or a numeric range with chosen bounds, each with its own selection flag.
 * Which of the two a filter uses is not decided here. Type starts as "" while the list and range
 * start null, so callers must check them. The nested classes are static and hold no link back to
 * the outer filter.
 */
package app.model;

import java.util.List;

//Holds one product filter
public class ProductFilter {
    private String filterAlias;
    private String filterTitle;
    private String type = "";
    /**
     * Stored by reference, so changes made to the list after setFilterValues are seen through
     * getFilterValues.
     */
    private List<FilterValue> filterValues;
    private RangeFilter range;
    private boolean isSelected;

    public String getFilterAlias() {
        return filterAlias;
    }

    public String getFilterTitle() {
        return filterTitle;
    }

    public List<FilterValue> getFilterValues() {
        return filterValues;
    }

    public RangeFilter getRange() {
        return range;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFilterAlias(String filterAlias) {
        this.filterAlias = filterAlias;
    }


    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public void setFilterValues(List<FilterValue> filterValues) {
        this.filterValues = filterValues;
    }

    public void setRange(RangeFilter range) {
        this.range = range;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }


    //Holds one list item
    public static class FilterValue {
        private String alias;
        private String name;
        /**
         * Starts at 0, and selected starts false. The setter stores any int as given, negative
         * values included.
         */
        private int count;
        private boolean selected = false;

        public String getAlias() {
            return alias;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setCount(int count) {
            this.count = count;
        }


        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    //Holds range values
    public static class RangeFilter {
        /**
         * All four bounds start at 0.0 and the setters store values as given, so keeping min <=
         * selectedMin <= selectedMax <= max is up to callers, for example min 10 and max 500 with
         * a chosen 50 to 200.
         */
        private double max;
        private double min;
        private double selectedMax;
        private double selectedMin;
        private boolean rangeSelected = false;

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }


        public double getSelectedMax() {
            return selectedMax;
        }

        public double getSelectedMin() {
            return selectedMin;
        }


        /**
         * This flag is separate from the bounds, so setting selectedMin or selectedMax does not
         * change it.
         */
        public boolean isRangeSelected() {
            return rangeSelected;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public void setRangeSelected(boolean rangeSelected) {
            this.rangeSelected = rangeSelected;
        }

        public void setSelectedMax(double selectedMax) {
            this.selectedMax = selectedMax;
        }

        public void setSelectedMin(double selectedMin) {
            this.selectedMin = selectedMin;
        }
    }
}
