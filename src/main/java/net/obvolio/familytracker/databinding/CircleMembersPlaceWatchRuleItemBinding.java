/*
 * Binds the circle_members_place_watch_rule_item layout, a LinearLayout row with a place's image,
 * name and address, a line view and a WaitableSwitchPlaceNotificationView. inflate creates the
 * tree and passes its root to bind, which resolves six children by id in field order and returns
 * them with the root in one binding. If any child is absent, bind throws a NullPointerException
 * naming the first one missing instead of returning a partial binding.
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
import net.obvolio.familytracker.view.customview.WaitableSwitchPlaceNotificationView;

public final class CircleMembersPlaceWatchRuleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view type under this id passes the lookup.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final TextView placeAddressTextView;

  @NonNull
  public final ImageView placeImageView;

  @NonNull
  public final RelativeLayout placeNameLayoutParent;

  @NonNull
  public final TextView placeNameWatchRoleTextView;

  @NonNull
  public final WaitableSwitchPlaceNotificationView placeStatusSwitch;

  private CircleMembersPlaceWatchRuleItemBinding(@NonNull LinearLayout rootView,
      @NonNull View lineView, @NonNull TextView placeAddressTextView,
      @NonNull ImageView placeImageView, @NonNull RelativeLayout placeNameLayoutParent,
      @NonNull TextView placeNameWatchRoleTextView,
      @NonNull WaitableSwitchPlaceNotificationView placeStatusSwitch) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.placeAddressTextView = placeAddressTextView;
    this.placeImageView = placeImageView;
    this.placeNameLayoutParent = placeNameLayoutParent;
    this.placeNameWatchRoleTextView = placeNameWatchRoleTextView;
    this.placeStatusSwitch = placeStatusSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMembersPlaceWatchRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the row is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMembersPlaceWatchRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens solely through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.circle_members_place_watch_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMembersPlaceWatchRuleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.placeAddressTextView;
      TextView placeAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeAddressTextView == null) {
        break missingId;
      }

      id = R.id.placeImageView;
      ImageView placeImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeImageView == null) {
        break missingId;
      }

      id = R.id.placeNameLayoutParent;
      RelativeLayout placeNameLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (placeNameLayoutParent == null) {
        break missingId;
      }

      // If the place name text is missing, lookups stop here and placeStatusSwitch is never
      // searched.
      id = R.id.placeNameWatchRoleTextView;
      TextView placeNameWatchRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameWatchRoleTextView == null) {
        break missingId;
      }

      id = R.id.placeStatusSwitch;
      // Assigning to WaitableSwitchPlaceNotificationView makes a view of another type under this
      // id throw ClassCastException rather than break to the error.
      WaitableSwitchPlaceNotificationView placeStatusSwitch = ViewBindings.findChildViewById(rootView, id);
      if (placeStatusSwitch == null) {
        break missingId;
      }

      // This binding's root is a LinearLayout, unlike the RelativeLayout roots of the other row
      // bindings; the cast fails if the layout root changes type.
      return new CircleMembersPlaceWatchRuleItemBinding((LinearLayout) rootView, lineView,
          placeAddressTextView, placeImageView, placeNameLayoutParent, placeNameWatchRoleTextView,
          placeStatusSwitch);
    }
    // The message names the first missing id in field order, e.g.
    // "net.obvolio.familytracker:id/placeStatusSwitch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
