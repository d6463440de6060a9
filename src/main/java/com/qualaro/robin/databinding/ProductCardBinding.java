/*
 * Declares the views and two bindable values, a product item and its action handler, for a product
 * card on the replay screen; the concrete subclass attaches click listeners to the buy and play
 * buttons and routes clicks to the handler. The setters are abstract so the subclass can record a
 * dirty bit and request a rebind. Of the views handed to the constructor, eight are kept as public
 * fields, matched to the arguments by position.
 */
package com.qualaro.robin.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.replay.adapter.ReplayProductAdapter;

public abstract class ProductCardBinding extends ViewDataBinding {
  @NonNull
  public final CustomMaterialButton btnReplayBuy;

  @NonNull
  public final CustomMaterialButton btnReplayPlay;

  @NonNull
  public final AppCompatImageView imgReplayProduct;

  @NonNull
  public final LottieAnimationView lottieButtonReplayProductWishlist;

  @NonNull
  public final CustomTextView tvReplayDiscount;

  @NonNull
  public final CustomTextView tvReplayLiveRetailPrice;

  @NonNull
  public final CustomTextView tvReplayProductName;

  @NonNull
  public final CustomTextView tvReplaySellingPrice;

  /**
   * Read only when a button is clicked, not while views are being bound.
   */
  @Bindable
  protected ReplayProductAdapter mProductCardActions;

  @Bindable
  protected ProductsItem mProductItem;

  /**
   * Arguments map to fields by position, not by name: buyNowButton becomes btnReplayBuy,
   * playButton becomes btnReplayPlay, discountText becomes tvReplayDiscount, and so on down the
   * list.
   */
  protected ProductCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomMaterialButton buyNowButton, CustomMaterialButton playButton,
      AppCompatImageView productImage, LinearLayoutCompat buyNowOrPlayLayout,
      LinearLayoutCompat productCardLayout, LinearLayoutCompat sellingPriceLayout,
      LottieAnimationView wishlistAnimation, RelativeLayout wishlistLayout,
      CustomTextView discountText, CustomTextView retailPriceText, CustomTextView productNameText,
      CustomTextView sellingPriceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReplayBuy = buyNowButton;
    this.btnReplayPlay = playButton;
    this.imgReplayProduct = productImage;
    this.lottieButtonReplayProductWishlist = wishlistAnimation;
    this.tvReplayDiscount = discountText;
    this.tvReplayLiveRetailPrice = retailPriceText;
    this.tvReplayProductName = productNameText;
    this.tvReplaySellingPrice = sellingPriceText;
  }

  public abstract void setProductCardActions(@Nullable ReplayProductAdapter productCardActions);

  public abstract void setProductItem(@Nullable ProductsItem productItem);

  /**
   * Returns the item as last set, or null before any set.
   */
  @Nullable
  public ProductsItem getProductItem() {
    return mProductItem;
  }
}
