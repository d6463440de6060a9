/*
 * Holds a titled section of either products or dynamic objects, sortable by a sort order.
 */
package app.model;

import java.util.List;

public class ProductSection implements Comparable<ProductSection> {
    private Integer sortOrder = 0;
    private String title;
    private List<DeepLinkMapping> dynamicObjects;
    private List<Product> products;

    public ProductSection(String title, List<Product> products, Integer sortOrder) {
        this.title = title;
        this.products = products;
        this.sortOrder = sortOrder;
    }

    /**
     * Leaves products null and sortOrder at its default of 0, so these sections sort as order 0
     * alongside any product section given 0.
     */
    public ProductSection(String title, List<DeepLinkMapping> dynamicObjects) {
        this.title = title;
        this.dynamicObjects = dynamicObjects;
    }

    public List<DeepLinkMapping> getDynamicObjects() {
        return dynamicObjects;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getTitle() {
        return title;
    }

    public void setDynamicObjects(List<DeepLinkMapping> dynamicObjects) {
        this.dynamicObjects = dynamicObjects;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    //For sorting
    @Override
    public int compareTo(ProductSection productSection) {
        // Orders sections ascending by sortOrder; for example, orders 2 and 0 sort with 0 first. A
        // null passed to the first constructor or to setSortOrder makes this comparison throw
        // NullPointerException.
        return sortOrder.compareTo(productSection.sortOrder);
    }

}
