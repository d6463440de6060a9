/*
 * Enforces per-product quantity rules in the cart: a minimum, a maximum, a "multiple" that
 * quantities must divide by, and a "combine" mode in which the limits apply to the summed quantity
 * of all cart lines with the same productID. applyQuantityChange checks one plus or minus step and
 * returns whether it may proceed, while clampQuantity corrects a typed-in quantity. Both choose a
 * branch from which of getMultiple and getCombine is null, write the outcome to the shared static
 * AppConfig.minMaxifyCombineProductValid, and show alerts through AppUtils. The caller's
 * AtomicInteger and AtomicBoolean carry the step count and alert state from one call to the next.
 */
package app.features;

import static app.model.AppConfig.minMaxifyCombineProductMaximumAlertMsg;
import static app.model.AppConfig.minMaxifyCombineProductMinimumAlertMsg;
import static app.model.AppConfig.minMaxifyCombineProductMultipleAlertMsg;
import static app.model.AppConfig.minMaxifyCombineProductValid;

import android.app.Activity;

import app.model.Product;

import com.facebook.FacebookSdk;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.verticallist.cart.CartListView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class QuantityLimits {
    /**
     * Returns true when the change may go ahead and false to stop it. signMethod must equal
     * "minus" or "plus" exactly; any other value falls through the branches. validationFlag
     * records that a rejection has already happened, so in the multiple branch the first rejection
     * shows an alert and later ones call quantityListener.onRejected with previousQuantity.
     * Exceptions, such as a null limit unboxed in a comparison, are printed and give false.
     */
    public boolean applyQuantityChange(Product cartproductObj, int cartPosition, int oldQty, List<Product> cartProductList,
                                       String signMethod, AtomicInteger multipleCount, AtomicBoolean validationFlag,
                                       CartListView.QuantityListener quantityListener, Activity currentActivity) {

        Product productInstance = cartproductObj;
        int previousQuantity = oldQty;

        try {
            // Plain rule: the checks run only when a minimum is set, with the minimum checked on
            // minus and the maximum on plus. Without a minimum, the method falls through to true.
            if (productInstance.getMultiple() == null && productInstance.getCombine() == null) {
                if (productInstance.getMin_inventory_quantity() != null) {
                    if (signMethod.equals("minus")) {
                        if (!CartDatabase.checkMinQuantity(productInstance, validationFlag.get(), currentActivity)) {
                            if (validationFlag.get()) {
                                quantityListener.onRejected(productInstance, previousQuantity);
                            }
                            validationFlag.set(true);
                            return false;
                        }
                    } else if (signMethod.equals("plus")) {
                        return CartDatabase.checkMaxQuantity(productInstance, currentActivity);
                    }
                }
            } else if (productInstance.getMultiple() != null && productInstance.getCombine() == null) {
                // multipleCount tracks how many multiples the quantity holds. When the quantity
                // equals exactly one multiple, the count is stepped from its previous value.
                // Otherwise it is rebuilt by integer division: quantity 12 with multiple 5 gives
                // ratio 2, so minus sets 1 and plus sets 3.
                if (productInstance.getQuantity().equals(productInstance.getMultiple())) {
                    if (signMethod.equals("minus")) multipleCount.getAndDecrement();
                    else if (signMethod.equals("plus")) multipleCount.getAndIncrement();
                } else {
                    int qtyRatio = productInstance.getQuantity() / productInstance.getMultiple();
                    if (signMethod.equals("minus")) multipleCount.getAndSet(qtyRatio - 1);
                    else if (signMethod.equals("plus")) multipleCount.getAndSet(qtyRatio + 1);
                }

                // Target quantity in whole multiples; for example, count 3 with multiple 5 gives
                // 15.
                int adjustedQuantity = multipleCount.get() * productInstance.getMultiple();

                if (signMethod.equals("minus")) {
                    // Minus is allowed while at least one multiple remains, and the stored
                    // quantity is one above the target, so target 10 is stored as 11. Below one
                    // multiple, the step is refused.
                    if (adjustedQuantity >= productInstance.getMultiple()) {
                        productInstance.setQuantity(adjustedQuantity + 1);
                        minMaxifyCombineProductValid = true;
                        validationFlag.set(false);
                        return true;
                    } else {
                        // Undo the earlier decrement so multipleCount again matches the unchanged
                        // quantity.
                        multipleCount.getAndIncrement();
                        if (!validationFlag.get()) {
                            AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productInstance.getName(),
                                    productInstance.getMultiple().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                        } else {
                            quantityListener.onRejected(productInstance, previousQuantity);
                        }
                        validationFlag.set(true);
                        return false;
                    }
                } else if (signMethod.equals("plus")) {
                    // The valid flag is set before the check, so it is true on both outcomes. Plus
                    // stores one below the target (count 3 with multiple 5 stores 14) and is
                    // refused past the maximum, with the count rolled back. A null maximum throws
                    // here, which gives false.
                    minMaxifyCombineProductValid = true;
                    if (adjustedQuantity <= productInstance.getMax_inventory_quantity()) {
                        productInstance.setQuantity(adjustedQuantity - 1);
                        return true;
                    } else {
                        multipleCount.getAndDecrement();
                        AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productInstance.getName(),
                                productInstance.getMultiple().toString(),
                                FacebookSdk.getApplicationContext(), currentActivity);
                        return false;
                    }
                }
            } else if (productInstance.getMultiple() != null && productInstance.getCombine() != null) {
                // Combine with multiple: add up the quantity of every cart line whose productID
                // equals this product's.
                int summedVariantQuantity = 0;
                for (int i = 0; i < cartProductList.size(); i++) {
                    if (cartProductList.get(i).productID.equals(productInstance.productID)) {
                        summedVariantQuantity += cartProductList.get(i).getQuantity();
                    }
                }

                // A line whose quantity is below 1 skips every check and reaches the final return
                // true.
                if (productInstance.getQuantity() >= 1) {
                    // finalQty is the group total after the step. Plus on an empty sum uses the
                    // line's own quantity, so sum 0 and quantity 3 give 3. Otherwise, sum 7 gives
                    // 6 on minus and 8 on plus.
                    int finalQty = summedVariantQuantity;
                    if (signMethod.equals("minus")) finalQty = summedVariantQuantity - 1;
                    else if (signMethod.equals("plus")) {
                        finalQty = (summedVariantQuantity == 0) ? productInstance.getQuantity()
                                : summedVariantQuantity + 1;
                    }

                    // Below the minimum, the step still returns true and only marks the group
                    // invalid. On minus, the alert appears only while this line's quantity is
                    // above 1.
                    if (finalQty < productInstance.getMin_inventory_quantity()) {
                        if (signMethod.equals("minus")) {
                            if (productInstance.getQuantity() > 1)
                                AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productInstance.getName(),
                                        productInstance.getMin_inventory_quantity().toString(),
                                        FacebookSdk.getApplicationContext(), currentActivity);
                        } else if (signMethod.equals("plus")) {
                            AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productInstance.getName(),
                                    productInstance.getMin_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                        }
                        minMaxifyCombineProductValid = false;
                        return true;
                    } else if (finalQty <= productInstance.getMax_inventory_quantity()) {
                        if (finalQty % productInstance.getMultiple() == 0) {
                            minMaxifyCombineProductValid = true;
                        } else {
                            minMaxifyCombineProductValid = false;
                            AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productInstance.getName(),
                                    productInstance.getMultiple().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                        }
                        return true;
                    } else {
                        minMaxifyCombineProductValid = false;
                        // Over the maximum, a line that by itself is at or above the maximum is
                        // refused with false; otherwise the step is allowed with an alert. For
                        // example, maximum 10, line quantity 4 and total 11 return true.
                        if (productInstance.getQuantity() >= productInstance.getMax_inventory_quantity()) {
                            AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productInstance.getName(),
                                    productInstance.getMax_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                            return false;
                        } else {
                            AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productInstance.getName(),
                                    productInstance.getMax_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                            return true;
                        }
                    }
                }
            } else if (productInstance.getMultiple() == null && productInstance.getCombine() != null) {
                // Combine without multiple: the same summing and minimum and maximum checks as
                // above, without the multiple test. Here the over-maximum case with the line below
                // the maximum shows its alert and then reaches the final return true.
                int summedVariantQuantity = 0;
                for (int i = 0; i < cartProductList.size(); i++) {
                    if (cartProductList.get(i).productID.equals(productInstance.productID)) {
                        summedVariantQuantity += cartProductList.get(i).getQuantity();
                    }
                }

                if (productInstance.getQuantity() >= 1) {
                    int finalQty = summedVariantQuantity;
                    if (signMethod.equals("minus")) finalQty = summedVariantQuantity - 1;
                    else if (signMethod.equals("plus")) {
                        finalQty = (summedVariantQuantity == 0) ? productInstance.getQuantity()
                                : summedVariantQuantity + 1;
                    }

                    if (finalQty < productInstance.getMin_inventory_quantity()) {
                        if (signMethod.equals("minus")) {
                            if (productInstance.getQuantity() > 1)
                                AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productInstance.getName(),
                                        productInstance.getMin_inventory_quantity().toString(),
                                        FacebookSdk.getApplicationContext(), currentActivity);
                        } else if (signMethod.equals("plus")) {
                            AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productInstance.getName(),
                                    productInstance.getMin_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                        }
                        minMaxifyCombineProductValid = false;
                        return true;
                    } else if (finalQty <= productInstance.getMax_inventory_quantity()) {
                        minMaxifyCombineProductValid = true;
                        return true;
                    } else {
                        minMaxifyCombineProductValid = false;
                        if (productInstance.getQuantity() >= productInstance.getMax_inventory_quantity()) {
                            AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productInstance.getName(),
                                    productInstance.getMax_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                            return false;
                        } else {
                            AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productInstance.getName(),
                                    productInstance.getMax_inventory_quantity().toString(),
                                    FacebookSdk.getApplicationContext(), currentActivity);
                        }
                    }
                }
            }
            // Reached when no branch returned, for example a plain product with no minimum, a
            // minus that passed the minimum check, or an unrecognised signMethod.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies a quantity the user typed by writing the result into productInstance; it returns
     * nothing, so callers read the product's quantity and minMaxifyCombineProductValid. Limits
     * apply only when both minimum and maximum are set; otherwise only the available quantity and
     * a floor of 1 are enforced.
     */
    public void clampQuantity(Product productInstance, int newQuantity, List<Product> cartProductList,
                              Activity currentActivity) {

        Product productObj = productInstance;
        int enteredQty = newQuantity;

        if (productObj.getMin_inventory_quantity() != null && productObj.getMax_inventory_quantity() != null) {
            if (productObj.getCombine() == null && productObj.getMultiple() == null) {
                // The checks run in order and the first match wins. With minimum 2, maximum 10 and
                // available 5: 1 becomes 2, 12 becomes 10, 7 becomes 5, and 4 stays 4. The below-1
                // test is reached only when the minimum is 0 or less.
                if (enteredQty < productObj.getMin_inventory_quantity()) {
                    productObj.setQuantity(productObj.getMin_inventory_quantity());
                } else if (enteredQty > productObj.getMax_inventory_quantity()) {
                    productObj.setQuantity(productObj.getMax_inventory_quantity());
                } else if (enteredQty > productObj.getAvailableQuantity()) {
                    productObj.setQuantity(productObj.getAvailableQuantity());
                } else if (enteredQty < 1) {
                    productObj.setQuantity(1);
                } else {
                    productObj.setQuantity(enteredQty);
                }
            } else if (productObj.getMultiple() != null && productObj.getCombine() == null) {
                // An off-step, below-minimum or above-maximum value shows the multiple alert and
                // is replaced by AppUtils.roundToValidMultiple using the multiple and both limits;
                // the valid flag stays true in those cases. With multiple 5, minimum 10 and
                // maximum 50: 12 fails the step test first, 5 is on-step but below the minimum, 60
                // is above the maximum, and 20 is kept.
                minMaxifyCombineProductValid = true;
                if (enteredQty % productObj.getMultiple() != 0) {
                    AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productObj.getName(),
                            productObj.getMultiple().toString(), FacebookSdk.getApplicationContext(),
                            currentActivity);
                    productObj.setQuantity(AppUtils.roundToValidMultiple(enteredQty, productObj.getMultiple(),
                            productObj.getMin_inventory_quantity(), productObj.getMax_inventory_quantity()));
                } else if (enteredQty < productObj.getMin_inventory_quantity()) {
                    AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productObj.getName(),
                            productObj.getMultiple().toString(), FacebookSdk.getApplicationContext(),
                            currentActivity);
                    productObj.setQuantity(AppUtils.roundToValidMultiple(enteredQty, productObj.getMultiple(),
                            productObj.getMin_inventory_quantity(), productObj.getMax_inventory_quantity()));
                } else if (enteredQty > productObj.getMax_inventory_quantity()) {
                    AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productObj.getName(),
                            productObj.getMultiple().toString(), FacebookSdk.getApplicationContext(),
                            currentActivity);
                    productObj.setQuantity(AppUtils.roundToValidMultiple(enteredQty, productObj.getMultiple(),
                            productObj.getMin_inventory_quantity(), productObj.getMax_inventory_quantity()));
                } else if (enteredQty < 1) {
                   // Reached only when the minimum is 0 or less; this is the one case in this
                   // branch that marks the product invalid.
                   minMaxifyCombineProductValid = false;
                    productObj.setQuantity(1);
                } else {
                    productObj.setQuantity(enteredQty);
                }

            } else if (productObj.getMultiple() == null && productObj.getCombine() != null) {
                // Combine without multiple: the line takes the typed value, raised to at least 1,
                // and only the group total is judged. The total is flagged and alerted on, never
                // corrected. The sum reads quantities after setQuantity, so if productInstance is
                // in cartProductList, its new value counts.
                if (enteredQty < 1) productObj.setQuantity(1);
                else productObj.setQuantity(enteredQty);

                int cumulativeQty = 0;
                for (int j = 0; j < cartProductList.size(); j++) {
                    if (cartProductList.get(j).productID.equals(productObj.productID)) {
                        cumulativeQty += cartProductList.get(j).getQuantity();
                    }
                }

                // With minimum 6, maximum 12 and lines of 3 and 4, total 7 is valid; a total of 5
                // shows the minimum alert, and 13 shows the maximum alert.
                if (cumulativeQty < productObj.getMin_inventory_quantity()) {
                    AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productObj.getName(),
                            productObj.getMin_inventory_quantity().toString(),
                            FacebookSdk.getApplicationContext(), currentActivity);
                    minMaxifyCombineProductValid = false;
                } else if (cumulativeQty <= productObj.getMax_inventory_quantity()) {
                    minMaxifyCombineProductValid = true;
                } else {
                    minMaxifyCombineProductValid = false;
                    AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productObj.getName(),
                            productObj.getMax_inventory_quantity().toString(),
                            FacebookSdk.getApplicationContext(), currentActivity);
                }
            } else if (productObj.getMultiple() != null && productObj.getCombine() != null) {
                // Same as the combine case above, plus a check that an in-range total is a whole
                // number of multiples.
                if (enteredQty < 1) productObj.setQuantity(1);
                else productObj.setQuantity(enteredQty);

                int cumulativeQty = 0;
                for (int k = 0; k < cartProductList.size(); k++) {
                    if (cartProductList.get(k).productID.equals(productObj.productID)) {
                        cumulativeQty += cartProductList.get(k).getQuantity();
                    }
                }

                if (cumulativeQty < productObj.getMin_inventory_quantity()) {
                    AppUtils.showMinimumAlert(minMaxifyCombineProductMinimumAlertMsg, productObj.getName(),
                            productObj.getMin_inventory_quantity().toString(),
                            FacebookSdk.getApplicationContext(), currentActivity);
                    minMaxifyCombineProductValid = false;
                } else if (cumulativeQty <= productObj.getMax_inventory_quantity()) {
                    // With multiple 4, an in-range total of 8 is valid, while 10 is marked invalid
                    // and shows the multiple alert.
                    if (cumulativeQty % productObj.getMultiple() == 0) {
                        minMaxifyCombineProductValid = true;
                    } else {
                        minMaxifyCombineProductValid = false;
                        AppUtils.showMultipleAlert(minMaxifyCombineProductMultipleAlertMsg, productObj.getName(),
                                productObj.getMultiple().toString(), FacebookSdk.getApplicationContext(),
                                currentActivity);
                    }
                } else {
                    minMaxifyCombineProductValid = false;
                    AppUtils.showMaximumAlert(minMaxifyCombineProductMaximumAlertMsg, productObj.getName(),
                            productObj.getMax_inventory_quantity().toString(),
                            FacebookSdk.getApplicationContext(), currentActivity);
                }
            }
        } else {
            // With available 5: 9 becomes 5, 0 becomes 1, and 3 stays 3.
            if (enteredQty > productObj.getAvailableQuantity()) {
                productObj.setQuantity(productObj.getAvailableQuantity());
            } else if (enteredQty < 1) {
                productObj.setQuantity(1);
            } else {
                productObj.setQuantity(enteredQty);
            }
        }
    }
}
