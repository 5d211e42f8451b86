/*
 * Gives typed access to the one ImageView of the ad_dialog layout, whose root is a
 * ConstraintLayout. Both inflate methods inflate without attaching, add the root to parent if
 * asked, and hand it to bind, which fails at once if the image view is absent.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class AdDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView qrSaveImg;

  private AdDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView qrSaveImg) {
    this.rootView = rootView;
    this.qrSaveImg = qrSaveImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from returning parent as the result, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.ad_dialog, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdDialogBinding bind(@NonNull View rootView) {
    int id = R.id.qr_save_img;
    ImageView qrSaveImg = ViewBindings.findChildViewById(rootView, id);
    if (qrSaveImg == null) {
      // Only one view is required, so the error is thrown in place; the message carries the id's
      // resource name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new AdDialogBinding((ConstraintLayout) rootView, qrSaveImg);
  }
}
