/*
 * Fills an order list item from an Order and turns clicks on the card and on the reorder text into
 * calls on the action handler. Setters record a dirty bit under the object's lock and request a
 * rebind, and executeBindings later takes and clears those bits and updates only the views they
 * cover. Order fields are first copied into locals, so a null order leaves every text null and
 * hides the tax-dependent views. Click handlers read the current order and handler when the click
 * arrives, so they are attached only once, on a full rebind.
 */
package com.qualaro.robin.databinding;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.Order;

import com.jayleighs.R;
import com.qualaro.robin.click.PositionClickListener;
import com.qualaro.robin.kotlin.orders.adapter.OrderStatusAdapter;

public class OrderItemBindingImpl extends OrderItemBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the one view that has an id but no binding expression to slot 12; slots 0 to 11 are
        // filled from views tagged in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 12);
    }
    // views
    @NonNull
    private final com.qualaro.robin.kotlin.customWidget.CustomTextView mboundView1;
    @NonNull
    private final com.qualaro.robin.kotlin.customWidget.CustomTextView mboundView3;
    @NonNull
    private final com.qualaro.robin.kotlin.customWidget.CustomTextView mboundView5;
    @NonNull
    private final com.qualaro.robin.kotlin.customWidget.CustomTextView mboundView7;
    @NonNull
    private final com.qualaro.robin.kotlin.customWidget.CustomTextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags: 0x1 order, 0x2 actions, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public OrderItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks the base class to walk the root and collect 13 views into an array, indexed by
        // layout tag or by the id map above, before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OrderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root FrameLayout, used as cardContainer; slots 1, 3, 5, 7 and 9 hold the
        // label texts that are kept in the private fields below.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.FrameLayout) bindings[0]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[11]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[4]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[2]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[6]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[8]
            , (android.view.View) bindings[10]
            );
        this.mboundView1 = (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[1];
        // Clearing each tag removes the marker the layout used to find the view for binding, so
        // the view's tag is free afterwards.
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[9];
        this.mboundView9.setTag(null);
        this.cardContainer.setTag(null);
        this.reorderText.setTag(null);
        this.orderDateText.setTag(null);
        this.orderNumberText.setTag(null);
        this.orderStatusText.setTag(null);
        this.noteText.setTag(null);
        this.footer.setTag(null);
        // Records this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        // Leaves only the full-rebind bit set, so the first pass attaches the listeners and,
        // because 0x4 is inside the 0x5 mask, also fills every text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than adding to them; 0x4 alone still covers the order
                // block, because both checks in executeBindings include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x2 alone, even though the next pass
            // updates no view for it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 selects the order and id 1 the action handler; any other id leaves both untouched
        // and returns false.
        if (2 == variableId) {
            setOrder((Order) variable);
        }
        else if (1 == variableId) {
            setOrderActions((OrderStatusAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderActions(@Nullable OrderStatusAdapter OrderActions) {
        this.mOrderActions = OrderActions;
        synchronized(this) {
            // Bit 0x2 alone triggers no view update, because the handler is only read on click;
            // for example flags 0x2 give 0x2 & 0x5 = 0 and 0x2 & 0x4 = 0.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that property 1 changed, then schedules the pass that
        // runs executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setOrder(@Nullable Order Order) {
        this.mOrder = Order;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 mask, so the next pass rewrites every text, the status
            // colour and both visibilities from the new order.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this reports no change for any field.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a setter running meanwhile either lands in
        // this pass or leaves its bit for the next one, so no change is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Order order = mOrder;
        java.lang.String orderReOrderTranslateKey = null;
        java.lang.String orderDateTranslateKey = null;
        boolean inclusiveTax = false;
        int inclusiveTaxVisibility = 0;
        java.lang.String orderTotalTranslateKey = null;
        java.lang.String orderDate = null;
        int orderStatusColor = 0;
        java.lang.String orderIdTranslateKey = null;
        java.lang.String orderNumber = null;
        java.lang.String randomOrderID = null;
        java.lang.String note = null;
        java.lang.String orderStatusTranslateKey = null;
        java.lang.Boolean orderInclusiveTax = null;
        java.lang.String orderStatus = null;
        java.lang.String shopifyWebCheckoutURL = null;

        // 0x5 is the order bit plus the full-rebind bit, so either a new order or invalidateAll
        // reloads the order's values.
        long dirtyFlags_0 = dirtyFlags & 0x5L;
        if (dirtyFlags_0 != 0) {


            // With a null order all strings stay null and the tax flag stays false, which blanks
            // the texts and hides the tax-dependent views.
            if (order != null) {
                // read order.orderDate
                orderDate = order.getOrderDate();
                // read order.orderNumber
                orderNumber = order.getOrderNumber();
                // read order.randomOrderID
                randomOrderID = order.randomOrderID;
                // read order.orderStatusTranslateKey
                orderStatusTranslateKey = order.getOrderStatusTranslateKey();
                // read order.note
                note = order.note;
                // read order.shopifyWebCheckoutURL
                shopifyWebCheckoutURL = order.shopifyWebCheckoutURL;
                // read order.inclusiveTax
                orderInclusiveTax = order.inclusiveTax;
                // read order.orderStatus
                orderStatus = order.getOrderStatus();
                // read order.orderDateTranslateKey
                orderDateTranslateKey = order.getOrderDateTranslateKey();
                // read order.orderTotalTranslateKey
                orderTotalTranslateKey = order.getOrderTotalTranslateKey();
                // read order.orderIdTranslateKey
                orderIdTranslateKey = order.getOrderIdTranslateKey();
                // read order.orderReOrderTranslateKey
                orderReOrderTranslateKey = order.getOrderReOrderTranslateKey();
            }


            // the status text is tinted with the colour string held in randomOrderID
            orderStatusColor = this.orderStatusText.getCurrentTextColor();
            // The fallback is the colour the view shows now, so after one successful parse a later
            // unparsable value keeps the earlier tint; a value such as #FF0000 parses to opaque
            // red.
            if (randomOrderID != null) {
                try {
                    orderStatusColor = Color.parseColor(randomOrderID);
                } catch (IllegalArgumentException e) {
                    // not a colour string: keep the current text colour
                }
            }
            // safeUnbox turns a null Boolean into false, so a missing tax flag hides the views.
            inclusiveTax = ViewDataBinding.safeUnbox(orderInclusiveTax);
            if((dirtyFlags_0) != 0) {
                if(inclusiveTax) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // inclusiveTax ? View.VISIBLE : View.GONE
            inclusiveTaxVisibility = inclusiveTax ? (0) : (8);
        }
        // Same mask as the block above; every value written here is one of the locals, still null
        // or zero when the order was null.
        if ((dirtyFlags & 0x5L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView1, orderIdTranslateKey);
                TextViewBindingAdapter.setText(this.mboundView3, orderDateTranslateKey);
                TextViewBindingAdapter.setText(this.mboundView5, orderStatusTranslateKey);
                TextViewBindingAdapter.setText(this.mboundView7, orderTotalTranslateKey);
                TextViewBindingAdapter.setText(this.mboundView9, shopifyWebCheckoutURL);
                TextViewBindingAdapter.setText(this.reorderText, orderReOrderTranslateKey);
                // The reorder text and the footer share one visibility: shown (0) when
                // inclusiveTax is true, gone (8) otherwise.
                this.reorderText.setVisibility(inclusiveTaxVisibility);
                TextViewBindingAdapter.setText(this.orderDateText, orderDate);
                TextViewBindingAdapter.setText(this.orderNumberText, orderNumber);
                TextViewBindingAdapter.setText(this.orderStatusText, orderStatus);
                // Applied on every order rebind, so the colour chosen above replaces any earlier
                // tint.
                this.orderStatusText.setTextColor(orderStatusColor);
                TextViewBindingAdapter.setText(this.noteText, note);
                this.footer.setVisibility(inclusiveTaxVisibility);
        }
        // Listeners are attached only on a full rebind; they read the current order and handler at
        // click time, so setting either later needs no reattach.
        if ((dirtyFlags & 0x4L) != 0) {

                this.cardContainer.setOnClickListener(mCallback1);
                this.reorderText.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the fixed id given to each PositionClickListener in the constructor.
        switch(sourceId) {
            case (2): {
                // localize variables for thread safety
                // order
                Order order = mOrder;
                // orderActions != null
                boolean orderActionsJavaLangObjectNull = false;
                // orderActions
                OrderStatusAdapter orderActions = mOrderActions;
                // order != null
                boolean orderJavaLangObjectNull = false;

                // Reorder runs only when both the handler and the order are set; otherwise the
                // click does nothing.
                orderActionsJavaLangObjectNull = (orderActions) != (null);
                if (orderActionsJavaLangObjectNull) {
                    orderJavaLangObjectNull = (order) != (null);
                    if (orderJavaLangObjectNull) {
                        orderActions.reorder(order.getOrderID());
                    }
                }
                break;
            }
            case (1): {
                // order
                Order order = mOrder;
                // orderActions
                OrderStatusAdapter orderActions = mOrderActions;
                // orderActions != null
                boolean orderActionsJavaLangObjectNull = false;

                // Only the handler is checked here, so trackOrder receives the order as it stands,
                // null when no order has been set.
                orderActionsJavaLangObjectNull = (orderActions) != (null);
                if (orderActionsJavaLangObjectNull) {
                    orderActions.trackOrder(order);
                }
                break;
            }
        }
    }
}
