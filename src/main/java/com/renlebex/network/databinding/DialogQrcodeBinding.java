/*
 * Binds the dialog_qrcode layout: a FrameLayout root with two required ImageViews, ivFullQrcode
 * and tvClose. inflate leads into bind, which looks the views up in that order and builds the
 * binding only after both are found. Any gap ends in one shared NullPointerException naming the
 * missing id.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class DialogQrcodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFullQrcode;

  @NonNull
  public final ImageView tvClose;

  private DialogQrcodeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFullQrcode,
      @NonNull ImageView tvClose) {
    this.rootView = rootView;
    this.ivFullQrcode = ivFullQrcode;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_qrcode, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrcodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the error below.
    int id;
    // Each failed lookup breaks out with id still holding that view's id, so one throw serves
    // both; with both views absent, iv_full_qrcode is the one reported.
    missingId: {
      id = R.id.iv_full_qrcode;
      ImageView ivFullQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivFullQrcode == null) {
        break missingId;
      }

      id = R.id.tv_close;
      ImageView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed, so a missing view is
      // reported before a wrong root type.
      return new DialogQrcodeBinding((FrameLayout) rootView, ivFullQrcode, tvClose);
    }
    // Runs only after a break, so id is never unset here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
