/*
 * Connects the delete-account screen to typed references for its toolbar, text, password field,
 * progress bar and inner container. inflate builds the tree from R.layout.activity_delete_account
 * and passes it to bind. bind checks each required child in turn and stops at the first absent one
 * with a NullPointerException that names its ID. The root doubles as deleteAccountRoot, so the
 * layout's root has to be a LinearLayout.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deleteAccountLayout;

  @NonNull
  public final ProgressBar deleteAccountProgressBar;

  /**
   * This is the same object as rootView, because bind casts the root and does not search for it.
   */
  @NonNull
  public final LinearLayout deleteAccountRoot;

  @NonNull
  public final Toolbar deleteAccountToolbar;

  @NonNull
  public final TextView deleteAccountTv;

  @NonNull
  public final EditText verifyPassword;

  private ActivityDeleteAccountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout deleteAccountLayout, @NonNull ProgressBar deleteAccountProgressBar,
      @NonNull LinearLayout deleteAccountRoot, @NonNull Toolbar deleteAccountToolbar,
      @NonNull TextView deleteAccountTv, @NonNull EditText verifyPassword) {
    this.rootView = rootView;
    this.deleteAccountLayout = deleteAccountLayout;
    this.deleteAccountProgressBar = deleteAccountProgressBar;
    this.deleteAccountRoot = deleteAccountRoot;
    this.deleteAccountToolbar = deleteAccountToolbar;
    this.deleteAccountTv = deleteAccountTv;
    this.verifyPassword = verifyPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the result has no parent until the caller adds
    // getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching and only added to the parent afterwards if
    // asked, so the returned root is the inflated layout itself; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its ID in id, so breaking out of the block leaves id set to the
    // view that was not found; the first failing lookup wins.
    missingId: {
      id = R.id.delete_account_layout;
      LinearLayout deleteAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountLayout == null) {
        break missingId;
      }

      id = R.id.delete_account_progressBar;
      ProgressBar deleteAccountProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountProgressBar == null) {
        break missingId;
      }

      // The root cast comes between two lookups; a non-LinearLayout root throws ClassCastException
      // here, after the layout and progress bar checks have passed.
      LinearLayout deleteAccountRoot = (LinearLayout) rootView;

      id = R.id.delete_account_toolbar;
      Toolbar deleteAccountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountToolbar == null) {
        break missingId;
      }

      id = R.id.delete_account_tv;
      TextView deleteAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTv == null) {
        break missingId;
      }

      id = R.id.verify_password;
      EditText verifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (verifyPassword == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, with rootView and
      // deleteAccountRoot being the same view.
      return new ActivityDeleteAccountBinding((LinearLayout) rootView, deleteAccountLayout,
          deleteAccountProgressBar, deleteAccountRoot, deleteAccountToolbar, deleteAccountTv,
          verifyPassword);
    }
    // Only reached through a break; the message carries the full resource name of the first
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
