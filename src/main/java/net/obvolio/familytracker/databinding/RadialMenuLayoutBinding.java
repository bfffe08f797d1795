/*
 * Binds the radial_menu_layout layout, whose ConstraintLayout root is exposed twice, as getRoot
 * and as radialMenuMainView. Besides the root there are five sets of an item RelativeLayout, an
 * image view and a text view, plus a background layout, a close button and the close button's
 * parent, eighteen children in all. inflate builds the tree and hands it to bind, which looks the
 * children up in a fixed order and throws a NullPointerException naming the first one missing; the
 * private constructor only stores what bind found.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class RadialMenuLayoutBinding implements ViewBinding {
  /**
   * Same object as radialMenuMainView; both come from casting the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addPlaceImageView;

  @NonNull
  public final RelativeLayout addPlaceRadialMenuItem;

  @NonNull
  public final TextView addPlaceTextView;

  @NonNull
  public final ImageView checkInImageView;

  @NonNull
  public final RelativeLayout checkInRadialMenuItem;

  @NonNull
  public final TextView checkInTextView;

  /**
   * Declared as AppCompatImageView while the other icons are plain ImageView, so the view under
   * this id must be an AppCompatImageView or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView emergencyButtonImageView;

  /**
   * Bound from the underscore-named id emergency_button_radial_menu_item, unlike the camelCase ids
   * of the other items; that underscore name is what an error message would show.
   */
  @NonNull
  public final RelativeLayout emergencyButtonRadialMenuItem;

  @NonNull
  public final TextView emergencyButtonTextView;

  @NonNull
  public final ImageView inviteImageView;

  @NonNull
  public final RelativeLayout inviteRadialMenuItem;

  @NonNull
  public final TextView inviteTextView;

  @NonNull
  public final ImageView joinCircleImageView;

  @NonNull
  public final RelativeLayout joinCircleRadialMenuItem;

  @NonNull
  public final TextView joinCircleTextView;

  @NonNull
  public final RelativeLayout radialMenuBackground;

  @NonNull
  public final ImageView radialMenuCloseButton;

  @NonNull
  public final RelativeLayout radialMenuCloseButtonParent;

  /**
   * Not a child: bind stores the root itself here, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout radialMenuMainView;

  /**
   * Takes every view already resolved by bind and does no lookups or checks of its own.
   */
  private RadialMenuLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addPlaceImageView, @NonNull RelativeLayout addPlaceRadialMenuItem,
      @NonNull TextView addPlaceTextView, @NonNull ImageView checkInImageView,
      @NonNull RelativeLayout checkInRadialMenuItem, @NonNull TextView checkInTextView,
      @NonNull AppCompatImageView emergencyButtonImageView,
      @NonNull RelativeLayout emergencyButtonRadialMenuItem,
      @NonNull TextView emergencyButtonTextView, @NonNull ImageView inviteImageView,
      @NonNull RelativeLayout inviteRadialMenuItem, @NonNull TextView inviteTextView,
      @NonNull ImageView joinCircleImageView, @NonNull RelativeLayout joinCircleRadialMenuItem,
      @NonNull TextView joinCircleTextView, @NonNull RelativeLayout radialMenuBackground,
      @NonNull ImageView radialMenuCloseButton, @NonNull RelativeLayout radialMenuCloseButtonParent,
      @NonNull ConstraintLayout radialMenuMainView) {
    this.rootView = rootView;
    this.addPlaceImageView = addPlaceImageView;
    this.addPlaceRadialMenuItem = addPlaceRadialMenuItem;
    this.addPlaceTextView = addPlaceTextView;
    this.checkInImageView = checkInImageView;
    this.checkInRadialMenuItem = checkInRadialMenuItem;
    this.checkInTextView = checkInTextView;
    this.emergencyButtonImageView = emergencyButtonImageView;
    this.emergencyButtonRadialMenuItem = emergencyButtonRadialMenuItem;
    this.emergencyButtonTextView = emergencyButtonTextView;
    this.inviteImageView = inviteImageView;
    this.inviteRadialMenuItem = inviteRadialMenuItem;
    this.inviteTextView = inviteTextView;
    this.joinCircleImageView = joinCircleImageView;
    this.joinCircleRadialMenuItem = joinCircleRadialMenuItem;
    this.joinCircleTextView = joinCircleTextView;
    this.radialMenuBackground = radialMenuBackground;
    this.radialMenuCloseButton = radialMenuCloseButton;
    this.radialMenuCloseButtonParent = radialMenuCloseButtonParent;
    this.radialMenuMainView = radialMenuMainView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadialMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadialMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only lends layout parameters; the addView below attaches, and a true
    // flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.radial_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadialMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With eighteen lookups the reported id depends on order: if checkInTextView and
    // inviteImageView are both absent, the break after checkInTextView fires and only that id
    // appears in the message.
    missingId: {
      id = R.id.addPlaceImageView;
      // findChildViewById returns null for an id it cannot find, and each null check turns that
      // into a break out of the block.
      ImageView addPlaceImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceImageView == null) {
        break missingId;
      }

      id = R.id.addPlaceRadialMenuItem;
      RelativeLayout addPlaceRadialMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceRadialMenuItem == null) {
        break missingId;
      }

      id = R.id.addPlaceTextView;
      TextView addPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceTextView == null) {
        break missingId;
      }

      id = R.id.checkInImageView;
      ImageView checkInImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkInImageView == null) {
        break missingId;
      }

      id = R.id.checkInRadialMenuItem;
      RelativeLayout checkInRadialMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (checkInRadialMenuItem == null) {
        break missingId;
      }

      id = R.id.checkInTextView;
      TextView checkInTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInTextView == null) {
        break missingId;
      }

      // The three emergency views are found by underscore ids while their fields use camelCase, so
      // renaming a field does not change which id is looked up.
      id = R.id.emergency_button_image_view;
      AppCompatImageView emergencyButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyButtonImageView == null) {
        break missingId;
      }

      id = R.id.emergency_button_radial_menu_item;
      RelativeLayout emergencyButtonRadialMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (emergencyButtonRadialMenuItem == null) {
        break missingId;
      }

      id = R.id.emergency_button_text_view;
      TextView emergencyButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyButtonTextView == null) {
        break missingId;
      }

      id = R.id.inviteImageView;
      ImageView inviteImageView = ViewBindings.findChildViewById(rootView, id);
      if (inviteImageView == null) {
        break missingId;
      }

      id = R.id.inviteRadialMenuItem;
      RelativeLayout inviteRadialMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (inviteRadialMenuItem == null) {
        break missingId;
      }

      id = R.id.inviteTextView;
      TextView inviteTextView = ViewBindings.findChildViewById(rootView, id);
      if (inviteTextView == null) {
        break missingId;
      }

      id = R.id.joinCircleImageView;
      ImageView joinCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleImageView == null) {
        break missingId;
      }

      id = R.id.joinCircleRadialMenuItem;
      RelativeLayout joinCircleRadialMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleRadialMenuItem == null) {
        break missingId;
      }

      id = R.id.joinCircleTextView;
      TextView joinCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleTextView == null) {
        break missingId;
      }

      // The background and close-button views follow the five item sets; a failure here means all
      // fifteen item lookups already passed.
      id = R.id.radialMenuBackground;
      RelativeLayout radialMenuBackground = ViewBindings.findChildViewById(rootView, id);
      if (radialMenuBackground == null) {
        break missingId;
      }

      id = R.id.radialMenuCloseButton;
      ImageView radialMenuCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (radialMenuCloseButton == null) {
        break missingId;
      }

      id = R.id.radialMenuCloseButtonParent;
      RelativeLayout radialMenuCloseButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (radialMenuCloseButtonParent == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, after all eighteen lookups have passed; a root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout radialMenuMainView = (ConstraintLayout) rootView;

      // The root is passed twice, once as rootView and once as radialMenuMainView, so both fields
      // refer to one object.
      return new RadialMenuLayoutBinding((ConstraintLayout) rootView, addPlaceImageView,
          addPlaceRadialMenuItem, addPlaceTextView, checkInImageView, checkInRadialMenuItem,
          checkInTextView, emergencyButtonImageView, emergencyButtonRadialMenuItem,
          emergencyButtonTextView, inviteImageView, inviteRadialMenuItem, inviteTextView,
          joinCircleImageView, joinCircleRadialMenuItem, joinCircleTextView, radialMenuBackground,
          radialMenuCloseButton, radialMenuCloseButtonParent, radialMenuMainView);
    }
    // id still holds the value from the step that broke out, and getResourceName gives its name,
    // for example emergency_button_text_view when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
