/*
 * Wires the replay video screen so the back image opens the fragment's exit dialog and the next
 * and previous product rows open its cart and product bottom sheets. Setting the fragment records
 * a dirty bit and requests a rebind, but the rebind pass only attaches the three listeners, and
 * only on a full rebind. Each listener reads the fragment when clicked and does nothing while it
 * is null, so the fragment may be set before or after the first pass.
 */
package com.qualaro.robin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jayleighs.R;
import com.qualaro.robin.click.PositionClickListener;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;

public class ReplayLiveVideoBindingImpl extends ReplayLiveVideoBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 4 to 25; slots 0 to 3, the root, the back image and the two product rows,
        // come from layout tags, giving 26 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playerView, 4);
        sViewsWithIds.put(R.id.rlBackBtnCount, 5);
        sViewsWithIds.put(R.id.llReplayCountTime, 6);
        sViewsWithIds.put(R.id.tvViewerCount, 7);
        sViewsWithIds.put(R.id.tvReplayLabel, 8);
        sViewsWithIds.put(R.id.clProductCardView, 9);
        sViewsWithIds.put(R.id.llProductCardView, 10);
        sViewsWithIds.put(R.id.imgPlayerProduct, 11);
        sViewsWithIds.put(R.id.rlPlayerClose, 12);
        sViewsWithIds.put(R.id.tvPlayerProductName, 13);
        sViewsWithIds.put(R.id.btnPlayerClose, 14);
        sViewsWithIds.put(R.id.llPlayerSellingPrice, 15);
        sViewsWithIds.put(R.id.tvPlayerSellingPrice, 16);
        sViewsWithIds.put(R.id.tvPlayerRetailPrice, 17);
        sViewsWithIds.put(R.id.tvPlayerDiscount, 18);
        sViewsWithIds.put(R.id.llPlayerBuyNow, 19);
        sViewsWithIds.put(R.id.btnPlayerBuy, 20);
        sViewsWithIds.put(R.id.clCustomPlayerButton, 21);
        sViewsWithIds.put(R.id.imgCartBagReplay, 22);
        sViewsWithIds.put(R.id.tvReplayLiveVideoCartCount, 23);
        sViewsWithIds.put(R.id.imgProductBagReplay, 24);
        sViewsWithIds.put(R.id.tvReplayLiveVideoProductCount, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // dirty flags: 0x1 fragment, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ReplayLiveVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ReplayLiveVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the back image, slot 2 the next product row and slot 3 the previous product
        // row; the other slots follow the id map.
        super(bindingComponent, root, 0
            , (com.qualaro.robin.kotlin.customWidget.CustomMaterialButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[19]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[18]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[13]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[17]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[16]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[8]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[23]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[25]
            , (com.qualaro.robin.kotlin.customWidget.CustomTextView) bindings[7]
            );
        // Clears the markers the layout put on the tag-bound views before the root records this
        // binding.
        this.imgBackReplay.setTag(null);
        this.llReplayNextProduct.setTag(null);
        this.llReplayPreviousProduct.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new PositionClickListener(this, 2);
        mCallback8 = new PositionClickListener(this, 3);
        mCallback7 = new PositionClickListener(this, 1);
        // Leaves only the full-rebind bit, 0x2, so the first pass attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With the single variable at 0x1, the full-rebind bit here is 0x2, not the 0x4
                // used by the two card bindings.
                mDirtyFlags = 0x2L;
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
        // Id 4 is the only variable this binding accepts; any other id returns false.
        if (4 == variableId) {
            setFragment((com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ReplayLiveVideoFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // executeBindings never tests 0x1, so a new fragment changes no view; clicks simply
            // start using it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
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
        synchronized(this) {
            // Clearing inside the same lock keeps a bit set concurrently for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setFragment alone the flags are 0x1, 0x1 & 0x2 = 0, and nothing is
        // rebound.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imgBackReplay.setOnClickListener(mCallback7);
            this.llReplayNextProduct.setOnClickListener(mCallback6);
            this.llReplayPreviousProduct.setOnClickListener(mCallback8);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mFragment once into a local and calls it only when non-null, so clicks
        // before the fragment is set are ignored.
        switch(sourceId) {
            case (2): {
                // localize variables for thread safety
                // fragment
                ReplayLiveVideoFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    // Clicks on the next product row (id 2) open the cart bottom sheet.
                    fragment.showCartBottomSheet();
                }
                break;
            }
            case (3): {
                // fragment
                ReplayLiveVideoFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    // Clicks on the previous product row (id 3) open the product bottom sheet.
                    fragment.showProductBottomSheet();
                }
                break;
            }
            case (1): {
                // fragment
                ReplayLiveVideoFragment fragment = mFragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    // Clicks on the back image (id 1) open the exit dialog.
                    fragment.showExitDialog();
                }
                break;
            }
        }
    }
}
