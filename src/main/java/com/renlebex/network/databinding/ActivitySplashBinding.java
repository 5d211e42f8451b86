/*
 * Wraps the views of the activity_splash layout, whose root is a RelativeLayout, exposing a
 * progress bar, an update area and a tip text. inflate creates the tree and passes it to bind,
 * which looks up the three children by ID and throws, naming the first one it cannot find.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressRegister;

  @NonNull
  public final LinearLayout splashUpdateLayout;

  @NonNull
  public final TextView tvRegisterProgressTip;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressRegister, @NonNull LinearLayout splashUpdateLayout,
      @NonNull TextView tvRegisterProgressTip) {
    this.rootView = rootView;
    this.progressRegister = progressRegister;
    this.splashUpdateLayout = splashUpdateLayout;
    this.tvRegisterProgressTip = tvRegisterProgressTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent adds the view afterwards and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.progress_register;
      ProgressBar progressRegister = ViewBindings.findChildViewById(rootView, id);
      if (progressRegister == null) {
        break missingId;
      }

      id = R.id.splash_update_layout;
      LinearLayout splashUpdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashUpdateLayout == null) {
        break missingId;
      }

      id = R.id.tv_register_progress_tip;
      TextView tvRegisterProgressTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterProgressTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivitySplashBinding((RelativeLayout) rootView, progressRegister,
          splashUpdateLayout, tvRegisterProgressTip);
    }
    // getResourceName converts the stored ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
