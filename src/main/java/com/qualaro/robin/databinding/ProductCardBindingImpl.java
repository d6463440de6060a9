/*
 * Wires a replay product card so the buy and play buttons call the card's action handler with the
 * current product item. Setting the item or the handler only records a dirty bit and requests a
 * rebind; the rebind pass itself attaches the two listeners on a full rebind and fills no view
 * content from the item. The listeners read the item and the handler when a click arrives, which
 * is why they need attaching only once.
 */
package com.qualaro.robin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jayleighs.R;
import com.qualaro.robin.click.PositionClickListener;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.replay.adapter.ReplayProductAdapter;

public class ProductCardBindingImpl extends ProductCardBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids fill slots 3 to 12; slots 0 to 2, the root and the two buttons, come from
        // layout tags, making 13 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llReplayProductCardView, 3);
        sViewsWithIds.put(R.id.imgReplayProduct, 4);
        sViewsWithIds.put(R.id.rlReplayWishList, 5);
        sViewsWithIds.put(R.id.tvReplayProductName, 6);
        sViewsWithIds.put(R.id.lottieButtonReplayProductWishlist, 7);
        sViewsWithIds.put(R.id.llReplaySellingPrice, 8);
        sViewsWithIds.put(R.id.tvReplaySellingPrice, 9);
        sViewsWithIds.put(R.id.tvReplayLiveRetailPrice, 10);
        sViewsWithIds.put(R.id.tvReplayDiscount, 11);
        sViewsWithIds.put(R.id.llReplayBuyNowOrPlay, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    // dirty flags: 0x1 actions, 0x2 item, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ProductCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ProductCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the buy button and slot 1 the play button, matching the first two constructor
        // arguments.
        super(bindingComponent, root, 0
            , (com.qualaro.robin.kotlin.customWidget.CustomMaterialButton) bindings[2]
            , (com.qualaro.robin.kotlin.customWidget.CustomMaterialButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[11]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[10]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[6]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[9]
            );
        this.btnReplayBuy.setTag(null);
        this.btnReplayPlay.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new PositionClickListener(this, 2);
        mCallback9 = new PositionClickListener(this, 1);
        // Leaves only the full-rebind bit set, so the first pass attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 5 selects the handler and id 3 the product item; any other id returns false and
        // changes nothing.
        if (5 == variableId) {
            setProductCardActions((ReplayProductAdapter) variable);
        }
        else if (3 == variableId) {
            setProductItem((ProductsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductCardActions(@Nullable ReplayProductAdapter ProductCardActions) {
        this.mProductCardActions = ProductCardActions;
        synchronized(this) {
            // Bit 0x1 is not tested by executeBindings, so a new handler changes no view; it takes
            // effect on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setProductItem(@Nullable ProductsItem ProductItem) {
        this.mProductItem = ProductItem;
        synchronized(this) {
            // Bit 0x2 likewise leaves the views as they are; for example flags 0x2 give 0x2 & 0x4
            // = 0, and the pass ends without work.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock keeps a concurrently set bit for the
            // following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only 0x4, set by invalidateAll, attaches the listeners.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnReplayBuy.setOnClickListener(mCallback10);
            this.btnReplayPlay.setOnClickListener(mCallback9);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case (2): {
                // localize variables for thread safety
                // productItem
                ProductsItem productItem = mProductItem;
                // productCardActions
                ReplayProductAdapter productCardActions = mProductCardActions;
                // productItem != null
                boolean productItemJavaLangObjectNull = false;
                // productCardActions != null
                boolean productCardActionsJavaLangObjectNull = false;

                // Buy fires only with both handler and item set, and passes the item's adapter
                // position rather than the item itself.
                productCardActionsJavaLangObjectNull = (productCardActions) != (null);
                if (productCardActionsJavaLangObjectNull) {
                    productItemJavaLangObjectNull = (productItem) != (null);
                    if (productItemJavaLangObjectNull) {
                        productCardActions.onBuyClicked(productItem.getAdapterPosition());
                    }
                }
                break;
            }
            case (1): {
                // productItem
                ProductsItem productItem = mProductItem;
                // productCardActions
                ReplayProductAdapter productCardActions = mProductCardActions;
                // productCardActions != null
                boolean productCardActionsJavaLangObjectNull = false;

                // Play checks only the handler, so publishStartTime gets the item as it stands,
                // null if none was set.
                productCardActionsJavaLangObjectNull = (productCardActions) != (null);
                if (productCardActionsJavaLangObjectNull) {
                    productCardActions.publishStartTime(productItem);
                }
                break;
            }
        }
    }
}
