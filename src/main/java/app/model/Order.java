/*
 * Carries the state of one checkout and the order that results from it. This covers checkout
 * identifiers and URLs, the ordered products, shipping rates and address, separate price
 * components, translation keys for order screens, custom attributes and delivery data. Most fields
 * are public, so callers may read and write them directly as well as through the accessors.
 * calculateCartTotal derives cartTotal from orderedItems, and generateRandomOrderID fills
 * randomOrderID only once.
 */
package app.model;

import com.qualaro.robin.kotlin.checkout.delivery.PrivateDeliveryCheckoutRequest;
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Order {

    public boolean storePickup = false;

    public String shopifyCheckoutURL = "";
    public String checkoutID = "";

    public String orderID = "";
    /**
     * The delivery request starts as a new object, so callers can fill it without first checking
     * for null.
     */
    public PrivateDeliveryCheckoutRequest privateDeliveryCheckoutRequest = new PrivateDeliveryCheckoutRequest();

    public String getCampaignID() {
        return campaignID;
    }

    public String campaignID = "";

    public String appliedGiftCardID = "";
    public String orderNumber = "";
    /**
     * Unlike most string fields here, orderDate and orderStatusUrl start as null, not as empty
     * strings.
     */
    public String orderDate;
    public String orderStatusUrl;
    /**
     * calculateCartTotal reads this list; each item's sellingPrice and quantity feed the total.
     * setOrderedItems stores the caller's list itself, not a copy.
     */
    public List<Product> orderedItems = new ArrayList<>();

    public List<ProductItem> shippingRates = new ArrayList<>();

    public String orderReOrderTranslateKey = "";
    private String orderStatusTranslateKey;
    public String orderDateTranslateKey;
    public String orderTotalTranslateKey;
    public String orderIdTranslateKey;
    public String orderPaymentStatusTranslateKey;

    private String orderStatus;

    public Address shippingAddress;

    public String shopifyWebCheckoutURL = "";

    public String note = "";
    public String randomOrderID = "";
    public String finalOrderId = "";

    /**
     * Starts as an empty JSONObject, so attributes can be put into it directly.
     */
    public JSONObject customAttributes = new JSONObject();
    public Boolean skipShippingAddress = false;


    public CustomDeliveryCheckoutData getCustomDeliveryCheckoutData() {
        return customDeliveryCheckoutData;
    }

    public void setCustomDeliveryCheckoutData(CustomDeliveryCheckoutData customDeliveryCheckoutData) {
        this.customDeliveryCheckoutData = customDeliveryCheckoutData;
    }

    /**
     * Starts as a new object, like privateDeliveryCheckoutRequest, so the getter returns non-null
     * until the setter stores null.
     */
    public CustomDeliveryCheckoutData customDeliveryCheckoutData = new CustomDeliveryCheckoutData();


    /**
     * totalPrice is set from outside; calculateCartTotal does not change it.
     */
    public Float totalPrice = 0.0f;

    public Float cartTotal = 0.0f;
    /**
     * Sums sellingPrice times quantity over orderedItems. For example, 2 × 4.50 plus 1 × 3.00
     * gives 12.00. cartTotal is assigned only after the loop finishes, so an exception on any
     * item, or a null list, leaves the previous total unchanged.
     */
    public void calculateCartTotal() {
        float tcartTotal = 0.0f;
        try {
            for (Product item : orderedItems){
                float itemPrice = item.sellingPrice;
                tcartTotal = tcartTotal + (itemPrice * item.quantity);
            }
            cartTotal = tcartTotal;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Discounts, tax and shipping are kept as separate fields; nothing in this class adds them
     * into cartTotal or totalPrice.
     */
    public Float couponDiscount = 0.0f;
    public Float autoDiscount = 0.0f;
    public Float tax = 0.0f;
    public Float shippingRate = 0.0f;
    public Boolean inclusiveTax = false;

    public PrivateDeliveryCheckoutRequest getPrivateDeliveryCheckoutRequest() {
        return privateDeliveryCheckoutRequest;
    }

    public void setPrivateDeliveryCheckoutRequest(PrivateDeliveryCheckoutRequest privateDeliveryCheckoutRequest) {
        this.privateDeliveryCheckoutRequest = privateDeliveryCheckoutRequest;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderStatusUrl() {
        return orderStatusUrl;
    }


    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderStatusUrl(String orderStatusUrl) {
        this.orderStatusUrl = orderStatusUrl;
    }

    public Float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public List<Product> getOrderedItems() {
        return orderedItems;
    }

    public void setOrderedItems(List<Product> orderedItems) {
        this.orderedItems = orderedItems;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }



    public String getOrderIdTranslateKey() {
        return orderIdTranslateKey;
    }

    public String getOrderDateTranslateKey() {
        return orderDateTranslateKey;
    }

    public String getOrderTotalTranslateKey() {
        return orderTotalTranslateKey;
    }
    public String getOrderStatusTranslateKey() {
        return orderStatusTranslateKey;
    }

    public String getOrderReOrderTranslateKey() {
        return orderReOrderTranslateKey;
    }

    public void setOrderStatusTranslateKey(String orderStatusTranslateKey) {
        this.orderStatusTranslateKey = orderStatusTranslateKey;
    }
    public void setOrderIdTranslateKey(String orderIdTranslateKey) {
        this.orderIdTranslateKey = orderIdTranslateKey;
    }
    public void setOrderDateTranslateKey(String orderDateTranslateKey) {
        this.orderDateTranslateKey = orderDateTranslateKey;
    }
    public void setOrderTotalTranslateKey(String orderTotalTranslateKey) {
        this.orderTotalTranslateKey = orderTotalTranslateKey;
    }

    public void setOrderReOrderTranslateKey(String orderReOrderTranslateKey) {
        this.orderReOrderTranslateKey = orderReOrderTranslateKey;
    }


    public String getOrderPaymentStatusTranslateKey() {
        return orderPaymentStatusTranslateKey;
    }

    public void setOrderPaymentStatusTranslateKey(String orderPaymentStatusTranslateKey) {
        this.orderPaymentStatusTranslateKey = orderPaymentStatusTranslateKey;
    }

    /**
     * Generates a number only while randomOrderID is empty, so repeated calls keep the first
     * value. AppUtils.getRandomNumber receives the bounds 1000 and 20000, and that helper decides
     * whether the upper bound can be returned.
     */
    public void generateRandomOrderID() {
        if(randomOrderID.isEmpty()){
            randomOrderID = String.valueOf(AppUtils.getRandomNumber(1000, 20000));
        }
    }


}
