/*
 * Provides typed fields for the activity_upay layout: a button, an image view, address, label and
 * countdown texts, a price text and a toolbar under a RelativeLayout root. inflate builds the tree
 * from the resource and hands it to bind. bind resolves seven child IDs in order and fails on the
 * first that has no view. The root is exposed twice, through getRoot and through uPayRoot.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityUpayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCheckPayment;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressLabel;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final RelativeLayout uPayRoot;

  @NonNull
  public final Toolbar uPayToolbar;

  @NonNull
  public final TextView uPrice;

  private ActivityUpayBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCheckPayment,
      @NonNull ImageView ivQrcode, @NonNull TextView tvAddress, @NonNull TextView tvAddressLabel,
      @NonNull TextView tvCountdown, @NonNull RelativeLayout uPayRoot,
      @NonNull Toolbar uPayToolbar, @NonNull TextView uPrice) {
    this.rootView = rootView;
    this.btnCheckPayment = btnCheckPayment;
    this.ivQrcode = ivQrcode;
    this.tvAddress = tvAddress;
    this.tvAddressLabel = tvAddressLabel;
    this.tvCountdown = tvCountdown;
    this.uPayRoot = uPayRoot;
    this.uPayToolbar = uPayToolbar;
    this.uPrice = uPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation; passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_upay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpayBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still identifies the view that was
    // not found.
    missingId: {
      id = R.id.btn_check_payment;
      Button btnCheckPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckPayment == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_address_label;
      TextView tvAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLabel == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      // Set from the root, not looked up; it holds the same object as rootView, and the cast
      // throws if the root is not a RelativeLayout.
      RelativeLayout uPayRoot = (RelativeLayout) rootView;

      id = R.id.uPay_toolbar;
      Toolbar uPayToolbar = ViewBindings.findChildViewById(rootView, id);
      if (uPayToolbar == null) {
        break missingId;
      }

      id = R.id.u_price;
      TextView uPrice = ViewBindings.findChildViewById(rootView, id);
      if (uPrice == null) {
        break missingId;
      }

      return new ActivityUpayBinding((RelativeLayout) rootView, btnCheckPayment, ivQrcode, tvAddress,
          tvAddressLabel, tvCountdown, uPayRoot, uPayToolbar, uPrice);
    }
    // Example: a tree lacking u_price passes the first six lookups and then breaks, so the message
    // names u_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
