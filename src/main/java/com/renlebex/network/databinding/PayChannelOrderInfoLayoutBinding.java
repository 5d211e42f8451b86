/*
 * Binds the text_pay_price and text_pay_type TextViews found under the LinearLayout root of
 * pay_channel_order_info_layout. inflate builds the tree and optionally attaches it, and bind then
 * finds both views and throws if either id is absent.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class PayChannelOrderInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPayPrice;

  @NonNull
  public final TextView textPayType;

  private PayChannelOrderInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textPayPrice, @NonNull TextView textPayType) {
    this.rootView = rootView;
    this.textPayPrice = textPayPrice;
    this.textPayType = textPayType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayChannelOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayChannelOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the binding, not the inflater, decides whether to
    // attach; the returned view is therefore the layout root, not parent.
    View root = inflater.inflate(R.layout.pay_channel_order_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayChannelOrderInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // If text_pay_price is absent, the second lookup never runs and the message names
    // text_pay_price even when text_pay_type is also missing.
    missingId: {
      id = R.id.text_pay_price;
      TextView textPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPayPrice == null) {
        break missingId;
      }

      id = R.id.text_pay_type;
      TextView textPayType = ViewBindings.findChildViewById(rootView, id);
      if (textPayType == null) {
        break missingId;
      }

      // The cast of rootView comes last, so a root that is not a LinearLayout fails here with
      // ClassCastException even when both TextViews are present.
      return new PayChannelOrderInfoLayoutBinding((LinearLayout) rootView, textPayPrice,
          textPayType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
