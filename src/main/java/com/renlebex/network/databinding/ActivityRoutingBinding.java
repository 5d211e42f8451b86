/*
 * Holds typed references to the views of the activity_routing layout: a list, a toolbar, and an
 * error area with a progress bar and a text. inflate builds the tree from the layout and passes it
 * to bind. bind looks up each child by ID and either returns a fully populated binding or throws,
 * naming the first ID it could not find.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityRoutingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView lineRecyclerView;

  @NonNull
  public final LinearLayout routingLayout;

  @NonNull
  public final Toolbar routingToolbar;

  @NonNull
  public final LinearLayout serverErrorLayout;

  @NonNull
  public final ProgressBar serverErrorProgress;

  @NonNull
  public final TextView serverErrorText;

  private ActivityRoutingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lineRecyclerView, @NonNull LinearLayout routingLayout,
      @NonNull Toolbar routingToolbar, @NonNull LinearLayout serverErrorLayout,
      @NonNull ProgressBar serverErrorProgress, @NonNull TextView serverErrorText) {
    this.rootView = rootView;
    this.lineRecyclerView = lineRecyclerView;
    this.routingLayout = routingLayout;
    this.routingToolbar = routingToolbar;
    this.serverErrorLayout = serverErrorLayout;
    this.serverErrorProgress = serverErrorProgress;
    this.serverErrorText = serverErrorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation rather than by the inflater; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_routing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that after a break it names the view that was missing.
    missingId: {
      id = R.id.line_recyclerView;
      RecyclerView lineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lineRecyclerView == null) {
        break missingId;
      }

      // No lookup: this field is the root itself, and the cast fails with ClassCastException if
      // the root view is not a LinearLayout.
      LinearLayout routingLayout = (LinearLayout) rootView;

      id = R.id.routing_toolbar;
      Toolbar routingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (routingToolbar == null) {
        break missingId;
      }

      id = R.id.server_error_layout;
      LinearLayout serverErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorLayout == null) {
        break missingId;
      }

      id = R.id.server_error_progress;
      ProgressBar serverErrorProgress = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorProgress == null) {
        break missingId;
      }

      id = R.id.server_error_text;
      TextView serverErrorText = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorText == null) {
        break missingId;
      }

      return new ActivityRoutingBinding((LinearLayout) rootView, lineRecyclerView, routingLayout,
          routingToolbar, serverErrorLayout, serverErrorProgress, serverErrorText);
    }
    // Only reached through a break; getResourceName turns the numeric ID into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
