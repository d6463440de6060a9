package com.qualaro.widget.verticallist.cart;

import app.model.Product;

/** The cart list's holder of QuantityListener, which QuantityLimits tells when a quantity change is refused. */
public class CartListView {
    /**
     * The test supplies this as a lambda, so it has to stay an interface with one abstract method.
     */
    public interface QuantityListener {
        /** The change for product was refused; its quantity goes back to previousQuantity. */
        void onRejected(Product product, int previousQuantity);
    }
}
