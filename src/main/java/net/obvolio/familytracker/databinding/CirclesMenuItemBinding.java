/*
 * Gives typed access to the five child views of one circles menu item, whose root is a
 * RelativeLayout. inflate builds R.layout.circles_menu_item, attaches it by hand when asked and
 * hands the root to bind. bind looks up each child by id in a fixed order, throws naming the first
 * one missing, and otherwise builds the instance through the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class CirclesMenuItemBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to RelativeLayout only when constructing,
   * so a root of another type fails with ClassCastException after all five lookups pass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView circleItemSubscriptionImageView;

  @NonNull
  public final View circleLineView;

  @NonNull
  public final LinearLayout circleNameLayout;

  @NonNull
  public final TextView circleNameTextView;

  @NonNull
  public final TextView circleStateTextView;

  private CirclesMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView circleItemSubscriptionImageView, @NonNull View circleLineView,
      @NonNull LinearLayout circleNameLayout, @NonNull TextView circleNameTextView,
      @NonNull TextView circleStateTextView) {
    this.rootView = rootView;
    this.circleItemSubscriptionImageView = circleItemSubscriptionImageView;
    this.circleLineView = circleLineView;
    this.circleNameLayout = circleNameLayout;
    this.circleNameTextView = circleNameTextView;
    this.circleStateTextView = circleStateTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CirclesMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CirclesMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; attaching happens on the next lines, and a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.circles_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CirclesMenuItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves id at the first child not found: if circleNameTextView were missing, id would
    // hold R.id.circleNameTextView and circleStateTextView would never be looked up.
    missingId: {
      id = R.id.circleItemSubscriptionImageView;
      ImageView circleItemSubscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleItemSubscriptionImageView == null) {
        break missingId;
      }

      id = R.id.circleLineView;
      View circleLineView = ViewBindings.findChildViewById(rootView, id);
      if (circleLineView == null) {
        break missingId;
      }

      id = R.id.circleNameLayout;
      LinearLayout circleNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleNameLayout == null) {
        break missingId;
      }

      id = R.id.circleNameTextView;
      TextView circleNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNameTextView == null) {
        break missingId;
      }

      id = R.id.circleStateTextView;
      TextView circleStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleStateTextView == null) {
        break missingId;
      }

      return new CirclesMenuItemBinding((RelativeLayout) rootView, circleItemSubscriptionImageView,
          circleLineView, circleNameLayout, circleNameTextView, circleStateTextView);
    }
    // Converts the int id into its package:id/name resource name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
