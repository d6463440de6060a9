/*
 * Bare product entry with public handle, price and title fields.
 */
package app.model;

public class ProductItem {
    public String handle = "";
    public float price = 0f;
    public String title = "";
}
