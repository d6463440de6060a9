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
  public final CustomMaterialButton buyNowButton;

  @NonNull
  public final CustomMaterialButton playButton;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final LottieAnimationView wishlistAnimation;

  @NonNull
  public final CustomTextView discountText;

  @NonNull
  public final CustomTextView retailPriceText;

  @NonNull
  public final CustomTextView productNameText;

  @NonNull
  public final CustomTextView sellingPriceText;

  @Bindable
  protected ReplayProductAdapter mProductCardActions;

  @Bindable
  protected ProductsItem mProductItem;

  protected ProductCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomMaterialButton buyNowButton, CustomMaterialButton playButton,
      AppCompatImageView productImage, LinearLayoutCompat buyNowOrPlayLayout,
      LinearLayoutCompat productCardLayout, LinearLayoutCompat sellingPriceLayout,
      LottieAnimationView wishlistAnimation, RelativeLayout wishlistLayout,
      CustomTextView discountText, CustomTextView retailPriceText, CustomTextView productNameText,
      CustomTextView sellingPriceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyNowButton = buyNowButton;
    this.playButton = playButton;
    this.productImage = productImage;
    this.wishlistAnimation = wishlistAnimation;
    this.discountText = discountText;
    this.retailPriceText = retailPriceText;
    this.productNameText = productNameText;
    this.sellingPriceText = sellingPriceText;
  }

  public abstract void setProductCardActions(@Nullable ReplayProductAdapter productCardActions);

  public abstract void setProductItem(@Nullable ProductsItem productItem);

  @Nullable
  public ProductsItem getProductItem() {
    return mProductItem;
  }
}
