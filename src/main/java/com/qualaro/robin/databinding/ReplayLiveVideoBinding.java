/*
 * Declares the replay video screen's binding: a fragment variable and three public views, the back
 * image and the next and previous product rows, which the subclass makes clickable. The
 * constructor receives every id'd view of the screen, from the player view to the count texts, and
 * keeps those three as fields. The fragment setter is abstract so the subclass can mark it dirty
 * and request a rebind.
 */
package com.qualaro.robin.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;

public abstract class ReplayLiveVideoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgBackReplay;

  @NonNull
  public final LinearLayoutCompat llReplayNextProduct;

  @NonNull
  public final LinearLayoutCompat llReplayPreviousProduct;

  /**
   * Read when one of the three views is clicked, to open the matching dialog or bottom sheet.
   */
  @Bindable
  protected ReplayLiveVideoFragment mFragment;

  /**
   * Arguments are matched by position: imgBackReplay is the fifth view, llReplayNextProduct the
   * ninth and llReplayPreviousProduct the thirteenth.
   */
  protected ReplayLiveVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomMaterialButton btnPlayerBuy, AppCompatImageButton btnPlayerClose,
      MotionLayout clCustomPlayerButton, ConstraintLayout clProductCardView,
      AppCompatImageView imgBackReplay, AppCompatImageView imgCartBagReplay,
      AppCompatImageView imgPlayerProduct, AppCompatImageView imgProductBagReplay,
      LinearLayoutCompat llReplayNextProduct, LinearLayoutCompat llPlayerBuyNow,
      LinearLayoutCompat llPlayerSellingPrice, LinearLayoutCompat llProductCardView,
      LinearLayoutCompat llReplayPreviousProduct, LinearLayoutCompat llReplayCountTime,
      PlayerView playerView, RelativeLayout rlBackBtnCount, RelativeLayout rlPlayerClose,
      CustomTextView tvPlayerDiscount, CustomTextView tvPlayerProductName,
      CustomTextView tvPlayerRetailPrice, CustomTextView tvPlayerSellingPrice,
      CustomTextView tvReplayLabel, CustomTextView tvReplayLiveVideoCartCount,
      CustomTextView tvReplayLiveVideoProductCount, CustomTextView tvViewerCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBackReplay = imgBackReplay;
    this.llReplayNextProduct = llReplayNextProduct;
    this.llReplayPreviousProduct = llReplayPreviousProduct;
  }

  public abstract void setFragment(@Nullable ReplayLiveVideoFragment fragment);

  /**
   * Returns the fragment as last set, or null before any set.
   */
  @Nullable
  public ReplayLiveVideoFragment getFragment() {
    return mFragment;
  }
}
