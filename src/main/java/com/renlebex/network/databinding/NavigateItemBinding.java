/*
 * Binds the navigate_item layout: an image, two LinearLayouts and a TextView are found under a
 * LinearLayout root and stored in final fields. Both inflate overloads lead into bind, which
 * checks the four ids in declaration order and throws at the first missing one instead of
 * returning a partial result.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class NavigateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appImg;

  /**
   * Shares its id name with the field of the same name in FragmentMainBinding; each binding
   * searches only below its own root, so neither one picks up the other's view.
   */
  @NonNull
  public final LinearLayout btnLinkErrorFaq;

  @NonNull
  public final TextView changeCountry;

  @NonNull
  public final LinearLayout linearRouting;

  private NavigateItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView appImg,
      @NonNull LinearLayout btnLinkErrorFaq, @NonNull TextView changeCountry,
      @NonNull LinearLayout linearRouting) {
    this.rootView = rootView;
    this.appImg = appImg;
    this.btnLinkErrorFaq = btnLinkErrorFaq;
    this.changeCountry = changeCountry;
    this.linearRouting = linearRouting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigate_item, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigateItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is reassigned before each search, so after a break it identifies the absent view; if only
    // change_country is missing, the message names change_country.
    missingId: {
      id = R.id.app_img;
      ImageView appImg = ViewBindings.findChildViewById(rootView, id);
      if (appImg == null) {
        break missingId;
      }

      id = R.id.btn_link_error_faq;
      LinearLayout btnLinkErrorFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkErrorFaq == null) {
        break missingId;
      }

      id = R.id.change_country;
      TextView changeCountry = ViewBindings.findChildViewById(rootView, id);
      if (changeCountry == null) {
        break missingId;
      }

      id = R.id.linear_routing;
      LinearLayout linearRouting = ViewBindings.findChildViewById(rootView, id);
      if (linearRouting == null) {
        break missingId;
      }

      // The root cast comes after the four lookups, so a wrong root type shows up as
      // ClassCastException only when every child exists.
      return new NavigateItemBinding((LinearLayout) rootView, appImg, btnLinkErrorFaq, changeCountry,
          linearRouting);
    }
    // getResourceName produces the full package:type/entry form of the failing id for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
