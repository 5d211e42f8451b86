/*
 * Gives typed access to the check box, image and text view inside the line_item layout, whose root
 * must be a LinearLayout. inflate creates the tree and attaches it to parent if asked, then calls
 * bind. bind finds each child by id in a fixed order and constructs the binding only when all
 * three exist.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class LineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox lineCheck;

  @NonNull
  public final ImageView lineImg;

  @NonNull
  public final TextView lineName;

  private LineItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox lineCheck,
      @NonNull ImageView lineImg, @NonNull TextView lineName) {
    this.rootView = rootView;
    this.lineCheck = lineCheck;
    this.lineImg = lineImg;
    this.lineName = lineName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can build layout parameters; attaching is left to
    // addView, so the view is added at most once.
    View root = inflater.inflate(R.layout.line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // After a break, id still names the lookup that failed: if line_img is absent, the message
    // reports line_img and line_name is never searched.
    missingId: {
      id = R.id.line_check;
      CheckBox lineCheck = ViewBindings.findChildViewById(rootView, id);
      if (lineCheck == null) {
        break missingId;
      }

      id = R.id.line_img;
      ImageView lineImg = ViewBindings.findChildViewById(rootView, id);
      if (lineImg == null) {
        break missingId;
      }

      id = R.id.line_name;
      TextView lineName = ViewBindings.findChildViewById(rootView, id);
      if (lineName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException only after all three children have been found.
      return new LineItemBinding((LinearLayout) rootView, lineCheck, lineImg, lineName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
