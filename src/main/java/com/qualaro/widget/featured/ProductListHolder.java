/*
 * Keeps the product section list passed to its constructor in a package-visible field; the other
 * constructor arguments are not stored.
 */
package com.qualaro.widget.featured;

import app.model.ProductSection;
import app.model.WidgetItem;

import java.util.List;

public class ProductListHolder {

    public ProductListHolder(List<ProductSection> list,
                       WidgetItem config,
                       int index) {
        this.products = list;

    }

    List<ProductSection> products;

}
