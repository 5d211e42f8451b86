/*
 * Holds typed references to the views of the fragment_main layout, so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or calls bind directly on a root that is already
 * inflated. bind searches below the root for each required id, builds a nested DrawerLayoutBinding
 * for the drawer_fragment subtree, and passes every result to the private constructor. The
 * returned object keeps those references in final fields that never change afterwards, and getRoot
 * exposes the LinearLayout that all of them sit under.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renlebex.network.R;
import com.renlebex.network.ui.CircularRingView;

/**
 * Every public view field is assigned once in the constructor and is non-null whenever an instance
 * exists, because bind is the only route to the constructor and it stops at the first missing
 * view.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Holds the same object as fragmentLayoutRootView; it is kept privately so getRoot can return it
   * typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomAdImage;

  @NonNull
  public final LinearLayout bottomAdLayout;

  @NonNull
  public final LinearLayout btnLinkErrorFaq;

  /**
   * A nested binding rather than a view: its own fields reach the children inside the
   * drawer_fragment subtree, and its root is the view found under that id.
   */
  @NonNull
  public final DrawerLayoutBinding drawerFragment;

  @NonNull
  public final TextView eventTv;

  @NonNull
  public final DrawerLayout fragDrawerLayout;

  @NonNull
  public final TextView fragUserTime;

  @NonNull
  public final LinearLayout fragmentBottomNavLayout;

  @NonNull
  public final RelativeLayout fragmentDrRe;

  /**
   * Not found by id: bind stores the root itself here, because the child search used for every
   * other field never matches the root view.
   */
  @NonNull
  public final LinearLayout fragmentLayoutRootView;

  @NonNull
  public final Toolbar fragmentToolbar;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RelativeLayout mainRel;

  @NonNull
  public final CardView mainTopEventLayout;

  @NonNull
  public final LinearLayout memberInfo;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final LinearLayout mode;

  @NonNull
  public final LinearLayout routingMode;

  @NonNull
  public final TextView routingModeTv;

  @NonNull
  public final LinearLayout selectServerLayout;

  @NonNull
  public final CircularRingView serverAnim;

  @NonNull
  public final ImageView serverStatusImg;

  @NonNull
  public final TextView serverStatusTv;

  @NonNull
  public final LinearLayout signInLayout;

  @NonNull
  public final TextView signInState;

  @NonNull
  public final RelativeLayout startServerLayout;

  @NonNull
  public final ViewPager2 topAdBanner;

  @NonNull
  public final CardView topAdCard;

  @NonNull
  public final LinearLayout topAdIndicator;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final LinearLayout userCenter;

  @NonNull
  public final LinearLayout userRecommend;

  @NonNull
  public final LinearLayout userVip;

  @NonNull
  public final TextView vipTimeTip;

  /**
   * Called only from bind after every lookup has succeeded, so none of the arguments are null and
   * they arrive in the same order as the fields.
   */
  private FragmentMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView bottomAdImage,
      @NonNull LinearLayout bottomAdLayout, @NonNull LinearLayout btnLinkErrorFaq,
      @NonNull DrawerLayoutBinding drawerFragment, @NonNull TextView eventTv,
      @NonNull DrawerLayout fragDrawerLayout, @NonNull TextView fragUserTime,
      @NonNull LinearLayout fragmentBottomNavLayout, @NonNull RelativeLayout fragmentDrRe,
      @NonNull LinearLayout fragmentLayoutRootView, @NonNull Toolbar fragmentToolbar,
      @NonNull ImageView img, @NonNull RelativeLayout mainRel,
      @NonNull CardView mainTopEventLayout, @NonNull LinearLayout memberInfo,
      @NonNull ImageView menuIcon, @NonNull LinearLayout mode, @NonNull LinearLayout routingMode,
      @NonNull TextView routingModeTv, @NonNull LinearLayout selectServerLayout,
      @NonNull CircularRingView serverAnim, @NonNull ImageView serverStatusImg,
      @NonNull TextView serverStatusTv, @NonNull LinearLayout signInLayout,
      @NonNull TextView signInState, @NonNull RelativeLayout startServerLayout,
      @NonNull ViewPager2 topAdBanner, @NonNull CardView topAdCard,
      @NonNull LinearLayout topAdIndicator, @NonNull TextView tvRegion,
      @NonNull LinearLayout userCenter, @NonNull LinearLayout userRecommend,
      @NonNull LinearLayout userVip, @NonNull TextView vipTimeTip) {
    this.rootView = rootView;
    this.bottomAdImage = bottomAdImage;
    this.bottomAdLayout = bottomAdLayout;
    this.btnLinkErrorFaq = btnLinkErrorFaq;
    this.drawerFragment = drawerFragment;
    this.eventTv = eventTv;
    this.fragDrawerLayout = fragDrawerLayout;
    this.fragUserTime = fragUserTime;
    this.fragmentBottomNavLayout = fragmentBottomNavLayout;
    this.fragmentDrRe = fragmentDrRe;
    this.fragmentLayoutRootView = fragmentLayoutRootView;
    this.fragmentToolbar = fragmentToolbar;
    this.img = img;
    this.mainRel = mainRel;
    this.mainTopEventLayout = mainTopEventLayout;
    this.memberInfo = memberInfo;
    this.menuIcon = menuIcon;
    this.mode = mode;
    this.routingMode = routingMode;
    this.routingModeTv = routingModeTv;
    this.selectServerLayout = selectServerLayout;
    this.serverAnim = serverAnim;
    this.serverStatusImg = serverStatusImg;
    this.serverStatusTv = serverStatusTv;
    this.signInLayout = signInLayout;
    this.signInState = signInState;
    this.startServerLayout = startServerLayout;
    this.topAdBanner = topAdBanner;
    this.topAdCard = topAdCard;
    this.topAdIndicator = topAdIndicator;
    this.tvRegion = tvRegion;
    this.userCenter = userCenter;
    this.userRecommend = userRecommend;
    this.userVip = userVip;
    this.vipTimeTip = vipTimeTip;
  }

  /**
   * Returns the view given to bind; for a binding made by inflate this is the newly inflated root,
   * which is in parent only when attachToParent was true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container and the view stays detached; the caller has to add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater lets the root's layout parameters be built for that parent
   * type, while the false flag stops the inflater from attaching it; attaching is done by addView
   * below instead.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // attachToParent set to true with a null parent throws a NullPointerException at addView, so
    // that combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a LinearLayout; a root of another type fails the casts
   * with ClassCastException, and a missing child id fails with the NullPointerException at the
   * end.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the id that was not
    // found; for example, if bottom_ad_layout is absent, id equals R.id.bottom_ad_layout when
    // control reaches the throw, and the later lookups never run.
    missingId: {
      id = R.id.bottom_ad_image;
      // findChildViewById searches only the children of rootView and their subtrees. Its return
      // type is inferred from the variable, so a view with this id but a different class throws
      // ClassCastException at this assignment.
      ImageView bottomAdImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdImage == null) {
        break missingId;
      }

      id = R.id.bottom_ad_layout;
      LinearLayout bottomAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdLayout == null) {
        break missingId;
      }

      id = R.id.btn_link_error_faq;
      LinearLayout btnLinkErrorFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkErrorFaq == null) {
        break missingId;
      }

      id = R.id.drawer_fragment;
      // Looked up as a plain View and null-checked first, so a missing drawer_fragment is reported
      // with this id rather than from inside the nested bind.
      View drawerFragment = ViewBindings.findChildViewById(rootView, id);
      if (drawerFragment == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups run, so an exception from it
      // surfaces before any later id in this method is checked.
      DrawerLayoutBinding binding_drawerFragment = DrawerLayoutBinding.bind(drawerFragment);

      id = R.id.event_tv;
      TextView eventTv = ViewBindings.findChildViewById(rootView, id);
      if (eventTv == null) {
        break missingId;
      }

      id = R.id.frag_drawer_layout;
      DrawerLayout fragDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragDrawerLayout == null) {
        break missingId;
      }

      id = R.id.frag_user_time;
      TextView fragUserTime = ViewBindings.findChildViewById(rootView, id);
      if (fragUserTime == null) {
        break missingId;
      }

      id = R.id.fragment_bottom_nav_layout;
      LinearLayout fragmentBottomNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomNavLayout == null) {
        break missingId;
      }

      id = R.id.fragment_dr_re;
      RelativeLayout fragmentDrRe = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDrRe == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since the child search never returns rootView
      // itself; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout fragmentLayoutRootView = (LinearLayout) rootView;

      id = R.id.fragment_toolbar;
      Toolbar fragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentToolbar == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.main_rel;
      RelativeLayout mainRel = ViewBindings.findChildViewById(rootView, id);
      if (mainRel == null) {
        break missingId;
      }

      id = R.id.main_top_event_layout;
      CardView mainTopEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTopEventLayout == null) {
        break missingId;
      }

      id = R.id.member_info;
      LinearLayout memberInfo = ViewBindings.findChildViewById(rootView, id);
      if (memberInfo == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.mode;
      LinearLayout mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.routing_mode;
      LinearLayout routingMode = ViewBindings.findChildViewById(rootView, id);
      if (routingMode == null) {
        break missingId;
      }

      id = R.id.routing_mode_tv;
      TextView routingModeTv = ViewBindings.findChildViewById(rootView, id);
      if (routingModeTv == null) {
        break missingId;
      }

      id = R.id.select_server_layout;
      LinearLayout selectServerLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectServerLayout == null) {
        break missingId;
      }

      id = R.id.server_anim;
      CircularRingView serverAnim = ViewBindings.findChildViewById(rootView, id);
      if (serverAnim == null) {
        break missingId;
      }

      id = R.id.server_status_img;
      ImageView serverStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusImg == null) {
        break missingId;
      }

      id = R.id.server_status_tv;
      TextView serverStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (serverStatusTv == null) {
        break missingId;
      }

      id = R.id.sign_in_layout;
      LinearLayout signInLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_state;
      TextView signInState = ViewBindings.findChildViewById(rootView, id);
      if (signInState == null) {
        break missingId;
      }

      id = R.id.start_server_layout;
      RelativeLayout startServerLayout = ViewBindings.findChildViewById(rootView, id);
      if (startServerLayout == null) {
        break missingId;
      }

      id = R.id.top_ad_banner;
      ViewPager2 topAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (topAdBanner == null) {
        break missingId;
      }

      id = R.id.top_ad_card;
      CardView topAdCard = ViewBindings.findChildViewById(rootView, id);
      if (topAdCard == null) {
        break missingId;
      }

      id = R.id.top_ad_indicator;
      LinearLayout topAdIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topAdIndicator == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.user_center;
      LinearLayout userCenter = ViewBindings.findChildViewById(rootView, id);
      if (userCenter == null) {
        break missingId;
      }

      id = R.id.user_recommend;
      LinearLayout userRecommend = ViewBindings.findChildViewById(rootView, id);
      if (userRecommend == null) {
        break missingId;
      }

      id = R.id.user_vip;
      LinearLayout userVip = ViewBindings.findChildViewById(rootView, id);
      if (userVip == null) {
        break missingId;
      }

      // This is the last required lookup, so reaching the return below means every id was found.
      id = R.id.vip_time_tip;
      TextView vipTimeTip = ViewBindings.findChildViewById(rootView, id);
      if (vipTimeTip == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field, so the root field and
      // fragmentLayoutRootView end up holding the same object.
      return new FragmentMainBinding((LinearLayout) rootView, bottomAdImage, bottomAdLayout,
          btnLinkErrorFaq, binding_drawerFragment, eventTv, fragDrawerLayout, fragUserTime,
          fragmentBottomNavLayout, fragmentDrRe, fragmentLayoutRootView, fragmentToolbar, img,
          mainRel, mainTopEventLayout, memberInfo, menuIcon, mode, routingMode, routingModeTv,
          selectServerLayout, serverAnim, serverStatusImg, serverStatusTv, signInLayout, signInState,
          startServerLayout, topAdBanner, topAdCard, topAdIndicator, tvRegion, userCenter,
          userRecommend, userVip, vipTimeTip);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the message identifies the missing view, and it throws
    // Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
