/*
 * Wraps the views of the subscription_circle_menu_layout resource so callers reach them through
 * typed final fields instead of repeated lookups. Either inflate overload builds the view tree and
 * hands its root to bind, which resolves each required child by id and passes them all to the
 * private constructor. bind can also be called directly on a tree inflated elsewhere. The root
 * CardView appears twice, once through getRoot() and once as circlesDropDownMenuCardView. Every
 * field is final and set once, so a binding stays tied to the single tree it was built from.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.CustomScrollView;

public final class SubscriptionCircleMenuLayoutBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot(); bind stores the same object in
   * circlesDropDownMenuCardView as well.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView circleNameSelectedTextView;

  /**
   * Not looked up by id: bind fills it by casting the root view, so it is always the same instance
   * that getRoot() returns.
   */
  @NonNull
  public final CardView circlesDropDownMenuCardView;

  @NonNull
  public final LinearLayout circlesDropDownMenuLinearLayout;

  @NonNull
  public final LinearLayout circlesDropDownMenuParentLayout;

  @NonNull
  public final RelativeLayout circlesLayoutParent;

  @NonNull
  public final ImageView createCircleImageView;

  @NonNull
  public final LinearLayout createCircleLinerLayout;

  @NonNull
  public final LinearLayout createOrJoinCircleParentView;

  @NonNull
  public final RelativeLayout currentCircleRelativeLayout;

  @NonNull
  public final ImageView currentCircleSubscriptionImageView;

  @NonNull
  public final ImageView joinCircleImageView;

  @NonNull
  public final LinearLayout joinCircleLinerLayout;

  /**
   * Declared as a plain View, so bind accepts whatever view class carries the lineView id.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView openCirclesMenuImageView;

  @NonNull
  public final LinearLayout subscriptionCirclesLayoutParent;

  @NonNull
  public final TextView subscriptionCreateCircleTextView;

  @NonNull
  public final CustomScrollView subscriptionDropDownMenuScrollView;

  @NonNull
  public final TextView subscriptionJoinCircleTextView;

  /**
   * Private, so bind is the only way to create a binding; it runs only after every lookup has
   * returned a non-null view, which is what lets each field be marked NonNull.
   */
  private SubscriptionCircleMenuLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView circleNameSelectedTextView, @NonNull CardView circlesDropDownMenuCardView,
      @NonNull LinearLayout circlesDropDownMenuLinearLayout,
      @NonNull LinearLayout circlesDropDownMenuParentLayout,
      @NonNull RelativeLayout circlesLayoutParent, @NonNull ImageView createCircleImageView,
      @NonNull LinearLayout createCircleLinerLayout,
      @NonNull LinearLayout createOrJoinCircleParentView,
      @NonNull RelativeLayout currentCircleRelativeLayout,
      @NonNull ImageView currentCircleSubscriptionImageView, @NonNull ImageView joinCircleImageView,
      @NonNull LinearLayout joinCircleLinerLayout, @NonNull View lineView,
      @NonNull ImageView openCirclesMenuImageView,
      @NonNull LinearLayout subscriptionCirclesLayoutParent,
      @NonNull TextView subscriptionCreateCircleTextView,
      @NonNull CustomScrollView subscriptionDropDownMenuScrollView,
      @NonNull TextView subscriptionJoinCircleTextView) {
    this.rootView = rootView;
    this.circleNameSelectedTextView = circleNameSelectedTextView;
    this.circlesDropDownMenuCardView = circlesDropDownMenuCardView;
    this.circlesDropDownMenuLinearLayout = circlesDropDownMenuLinearLayout;
    this.circlesDropDownMenuParentLayout = circlesDropDownMenuParentLayout;
    this.circlesLayoutParent = circlesLayoutParent;
    this.createCircleImageView = createCircleImageView;
    this.createCircleLinerLayout = createCircleLinerLayout;
    this.createOrJoinCircleParentView = createOrJoinCircleParentView;
    this.currentCircleRelativeLayout = currentCircleRelativeLayout;
    this.currentCircleSubscriptionImageView = currentCircleSubscriptionImageView;
    this.joinCircleImageView = joinCircleImageView;
    this.joinCircleLinerLayout = joinCircleLinerLayout;
    this.lineView = lineView;
    this.openCirclesMenuImageView = openCirclesMenuImageView;
    this.subscriptionCirclesLayoutParent = subscriptionCirclesLayoutParent;
    this.subscriptionCreateCircleTextView = subscriptionCreateCircleTextView;
    this.subscriptionDropDownMenuScrollView = subscriptionDropDownMenuScrollView;
    this.subscriptionJoinCircleTextView = subscriptionJoinCircleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container from which to build layout params for
   * the root, and the root is left unattached.
   */
  @NonNull
  public static SubscriptionCircleMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static SubscriptionCircleMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is what bind needs; parent still supplies the layout params, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.subscription_circle_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionCircleMenuLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and falling through to the
    // exception below; lookups run in a fixed order, so when several views are missing only the
    // first in that order is reported.
    missingId: {
      id = R.id.circleNameSelectedTextView;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none of them carries the id.
      TextView circleNameSelectedTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNameSelectedTextView == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for; if the root is not a CardView, this
      // cast throws ClassCastException before any later id is checked.
      CardView circlesDropDownMenuCardView = (CardView) rootView;

      id = R.id.circlesDropDownMenuLinearLayout;
      LinearLayout circlesDropDownMenuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (circlesDropDownMenuLinearLayout == null) {
        break missingId;
      }

      id = R.id.circlesDropDownMenuParentLayout;
      LinearLayout circlesDropDownMenuParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (circlesDropDownMenuParentLayout == null) {
        break missingId;
      }

      id = R.id.circlesLayoutParent;
      RelativeLayout circlesLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (circlesLayoutParent == null) {
        break missingId;
      }

      id = R.id.createCircleImageView;
      ImageView createCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleImageView == null) {
        break missingId;
      }

      id = R.id.createCircleLinerLayout;
      LinearLayout createCircleLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (createCircleLinerLayout == null) {
        break missingId;
      }

      id = R.id.createOrJoinCircleParentView;
      LinearLayout createOrJoinCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (createOrJoinCircleParentView == null) {
        break missingId;
      }

      id = R.id.currentCircleRelativeLayout;
      RelativeLayout currentCircleRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentCircleRelativeLayout == null) {
        break missingId;
      }

      id = R.id.currentCircleSubscriptionImageView;
      ImageView currentCircleSubscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (currentCircleSubscriptionImageView == null) {
        break missingId;
      }

      id = R.id.joinCircleImageView;
      ImageView joinCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleImageView == null) {
        break missingId;
      }

      id = R.id.joinCircleLinerLayout;
      LinearLayout joinCircleLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleLinerLayout == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.openCirclesMenuImageView;
      ImageView openCirclesMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (openCirclesMenuImageView == null) {
        break missingId;
      }

      id = R.id.subscriptionCirclesLayoutParent;
      LinearLayout subscriptionCirclesLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCirclesLayoutParent == null) {
        break missingId;
      }

      id = R.id.subscriptionCreateCircleTextView;
      TextView subscriptionCreateCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCreateCircleTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionDropDownMenuScrollView;
      // The result is cast to the declared type on assignment, so a view that has this id but is
      // not a CustomScrollView raises ClassCastException instead of being reported as missing.
      CustomScrollView subscriptionDropDownMenuScrollView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDropDownMenuScrollView == null) {
        break missingId;
      }

      id = R.id.subscriptionJoinCircleTextView;
      TextView subscriptionJoinCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionJoinCircleTextView == null) {
        break missingId;
      }

      // This cast of rootView cannot fail here, since the same cast already succeeded at the
      // circlesDropDownMenuCardView step; the root is passed both as the root and as that field.
      return new SubscriptionCircleMenuLayoutBinding((CardView) rootView, circleNameSelectedTextView,
          circlesDropDownMenuCardView, circlesDropDownMenuLinearLayout,
          circlesDropDownMenuParentLayout, circlesLayoutParent, createCircleImageView,
          createCircleLinerLayout, createOrJoinCircleParentView, currentCircleRelativeLayout,
          currentCircleSubscriptionImageView, joinCircleImageView, joinCircleLinerLayout, lineView,
          openCirclesMenuImageView, subscriptionCirclesLayoutParent, subscriptionCreateCircleTextView,
          subscriptionDropDownMenuScrollView, subscriptionJoinCircleTextView);
    }
    // Reached only through a break. Example: if circleNameSelectedTextView and the next lookups
    // succeed but createCircleImageView returns null, id still equals R.id.createCircleImageView,
    // and getResourceName turns it into a name of the form package:id/createCircleImageView for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore see a missing required view as a NullPointerException, with the resource
    // name in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
