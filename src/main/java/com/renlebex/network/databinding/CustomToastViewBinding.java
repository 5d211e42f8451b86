/*
 * Binds the custom_toast_view layout, whose top view is a CardView holding one required TextView.
 * Inflation ends in bind, which exposes the root twice: as the private root that getRoot returns
 * and as the public cardView field.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class CustomToastViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; it is set by casting, not by an id lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView messageTextView;

  private CustomToastViewBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_toast_view, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView throws
      // ClassCastException even when the text view is present.
      CardView cardView = (CardView) rootView;

      id = R.id.message_text_view;
      // The only id check; if it fails, id still holds message_text_view for the error message.
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new CustomToastViewBinding((CardView) rootView, cardView, messageTextView);
    }
    // Reached only through the break above, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
