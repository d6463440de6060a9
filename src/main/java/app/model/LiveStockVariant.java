/*
 * Holds one product variant's stock and pricing values as plain strings, with no parsing or
 * checks. Id, price and compare-at price start as empty strings, while inventory_quantity stays
 * null until set, so callers reading the quantity must handle null.
 */
package app.model;

public class LiveStockVariant {
    String compare_at_price = "";
    String id = "";
    String inventory_quantity;
    String price = "";

    public String getCompare_at_price() {
        return compare_at_price;
    }

    public String getId() {
        return id;
    }

    public String getInventory_quantity() {
        return inventory_quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setCompare_at_price(String compare_at_price) {
        this.compare_at_price = compare_at_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventory_quantity(String inventory_quantity) {
        this.inventory_quantity = inventory_quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
