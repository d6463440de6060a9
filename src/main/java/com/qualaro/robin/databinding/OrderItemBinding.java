/*
 * Declares the view references and the two bindable values, an order and its action handler, for
 * one order list item; the concrete subclass fills the views from the order and routes clicks to
 * the handler. The setters are abstract so the subclass can mark what changed and request a
 * rebind, while the getters here just return the stored values.
 */
package com.qualaro.robin.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.Order;

import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.orders.adapter.OrderStatusAdapter;

public abstract class OrderItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cardContainer;

  @NonNull
  public final CustomTextView reorderText;

  @NonNull
  public final CustomTextView orderDateText;

  @NonNull
  public final CustomTextView orderNumberText;

  @NonNull
  public final CustomTextView orderStatusText;

  @NonNull
  public final CustomTextView noteText;

  @NonNull
  public final View footer;

  /**
   * Read by the subclass only when a click arrives, not while views are being filled.
   */
  @Bindable
  protected OrderStatusAdapter mOrderActions;

  @Bindable
  protected Order mOrder;

  /**
   * Stores each view handed over by the subclass; the first three arguments go to the base binding
   * unchanged.
   */
  protected OrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FrameLayout cardContainer, CustomTextView reorderText,
      CustomTextView orderDateText, CustomTextView orderNumberText, CustomTextView orderStatusText,
      CustomTextView noteText, View footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.reorderText = reorderText;
    this.orderDateText = orderDateText;
    this.orderNumberText = orderNumberText;
    this.orderStatusText = orderStatusText;
    this.noteText = noteText;
    this.footer = footer;
  }

  public abstract void setOrderActions(@Nullable OrderStatusAdapter orderActions);

  public abstract void setOrder(@Nullable Order order);

  @Nullable
  public OrderStatusAdapter getOrderActions() {
    return mOrderActions;
  }

  @Nullable
  public Order getOrder() {
    return mOrder;
  }
}
