/*
 * Binds the dialog_input_recommend_id layout: a LinearLayout root and one EditText found by id.
 * inflate builds the view tree without attaching it, attaches it to parent only on request, and
 * passes the root to bind. bind throws a NullPointerException naming the id when the EditText is
 * not found.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class DialogInputRecommendIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etRecommendId;

  private DialogInputRecommendIdBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etRecommendId) {
    this.rootView = rootView;
    this.etRecommendId = etRecommendId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's own layout_ attributes are not applied as LayoutParams.
   */
  @NonNull
  public static DialogInputRecommendIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputRecommendIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_recommend_id, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputRecommendIdBinding bind(@NonNull View rootView) {
    int id = R.id.et_recommend_id;
    EditText etRecommendId = ViewBindings.findChildViewById(rootView, id);
    if (etRecommendId == null) {
      // getResourceName turns the integer id into its full resource name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root must be a LinearLayout, else ClassCastException.
    return new DialogInputRecommendIdBinding((LinearLayout) rootView, etRecommendId);
  }
}
