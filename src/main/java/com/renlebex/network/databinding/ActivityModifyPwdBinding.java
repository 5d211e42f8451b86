/*
 * Connects the change-password layout to typed references for its toolbar, new-password field,
 * progress bar and inner container. inflate builds the tree from R.layout.activity_modify_pwd and
 * passes it to bind. bind looks up the four required children and stops with a
 * NullPointerException that names the first one missing. The root is reused as modifyPwdRoot, so
 * the layout's root must be a LinearLayout.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityModifyPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout modifyPwdLayout;

  @NonNull
  public final ProgressBar modifyPwdProgressBar;

  /**
   * This is the same view as rootView, obtained by casting the root.
   */
  @NonNull
  public final LinearLayout modifyPwdRoot;

  @NonNull
  public final Toolbar modifyPwdToolbar;

  @NonNull
  public final EditText tieNewPassword;

  private ActivityModifyPwdBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout modifyPwdLayout, @NonNull ProgressBar modifyPwdProgressBar,
      @NonNull LinearLayout modifyPwdRoot, @NonNull Toolbar modifyPwdToolbar,
      @NonNull EditText tieNewPassword) {
    this.rootView = rootView;
    this.modifyPwdLayout = modifyPwdLayout;
    this.modifyPwdProgressBar = modifyPwdProgressBar;
    this.modifyPwdRoot = modifyPwdRoot;
    this.modifyPwdToolbar = modifyPwdToolbar;
    this.tieNewPassword = tieNewPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent and does not attach, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that the returned root is the layout's own root;
    // if attachToParent is true, it is added to the parent afterwards, and a null parent then
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_modify_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPwdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so a break leaves it pointing at the absent view;
    // checks run layout, progress bar, toolbar, then field, and the first failure is the one
    // reported.
    missingId: {
      id = R.id.modify_pwd_layout;
      LinearLayout modifyPwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (modifyPwdLayout == null) {
        break missingId;
      }

      id = R.id.modify_pwd_progressBar;
      ProgressBar modifyPwdProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (modifyPwdProgressBar == null) {
        break missingId;
      }

      // The root takes no lookup; a root that is not a LinearLayout throws ClassCastException at
      // this point.
      LinearLayout modifyPwdRoot = (LinearLayout) rootView;

      id = R.id.modify_pwd_toolbar;
      Toolbar modifyPwdToolbar = ViewBindings.findChildViewById(rootView, id);
      if (modifyPwdToolbar == null) {
        break missingId;
      }

      id = R.id.tie_new_password;
      EditText tieNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (tieNewPassword == null) {
        break missingId;
      }

      return new ActivityModifyPwdBinding((LinearLayout) rootView, modifyPwdLayout,
          modifyPwdProgressBar, modifyPwdRoot, modifyPwdToolbar, tieNewPassword);
    }
    // Reached only through a break; the full resource name of id makes the error name the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
