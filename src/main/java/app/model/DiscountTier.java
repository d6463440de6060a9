/*
 * Holds one discount tier, a quantity and its discount price, both boxed and therefore null until
 * set.
 */
package app.model;

public class DiscountTier {
    private Float discountPrice;
    private Integer discountQuantity;

    public DiscountTier() {
    }

    public Float getDiscountPrice() {
        return discountPrice;
    }

    public Integer getDiscountQuantity() {
        return discountQuantity;
    }

    public void setDiscountPrice(Float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountQuantity(Integer discountQuantity) {
        this.discountQuantity = discountQuantity;
    }

    /**
     * Takes the quantity first and the price second, the reverse of the field order.
     */
    public DiscountTier(Integer discountQuantity, Float discountPrice) {
        this.discountPrice = discountPrice;
        this.discountQuantity = discountQuantity;
    }
}
