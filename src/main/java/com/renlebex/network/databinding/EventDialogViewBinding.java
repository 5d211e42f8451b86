/*
 * Binds the event_dialog_view layout, a LinearLayout with two buttons, a checkbox and two text
 * views, to public fields. It uses the same ids btn_left, btn_right, content and title as the
 * dialog_view binding, plus cb_no_more_today, but resolves them within its own inflated tree.
 * inflate passes false to the inflater and attaches by hand, so bind always receives the layout
 * root. bind checks the five ids in a fixed order and builds the binding only once all are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class EventDialogViewBinding implements ViewBinding {
  /**
   * The top LinearLayout that getRoot returns; all five bound views are looked up beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final CheckBox cbNoMoreToday;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  private EventDialogViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnLeft,
      @NonNull Button btnRight, @NonNull CheckBox cbNoMoreToday, @NonNull TextView content,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.cbNoMoreToday = cbNoMoreToday;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root rather than parent, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.event_dialog_view, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDialogViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the error below.
    int id;
    // id is reassigned before every lookup, so a break leaves it pointing at the failed view; a
    // missing checkbox gives a message ending in id/cb_no_more_today.
    missingId: {
      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.cb_no_more_today;
      CheckBox cbNoMoreToday = ViewBindings.findChildViewById(rootView, id);
      if (cbNoMoreToday == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a wrong root type surfaces as
      // ClassCastException only when every view exists.
      return new EventDialogViewBinding((LinearLayout) rootView, btnLeft, btnRight, cbNoMoreToday,
          content, title);
    }
    // Reached only by a break, turning the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
