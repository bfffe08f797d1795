/*
 * Binds the circle_member_place_watch_rule_item layout, one row with a member's avatar and name
 * plus an arrives switch and a leaves switch, each paired with a text view and a plain hid view.
 * inflate creates the view tree and passes its root to bind, which resolves twelve children by id
 * in the order of the fields and passes them, with the RelativeLayout root, to the private
 * constructor. The binding only holds references and sets no text, state or listeners. A missing
 * child stops binding with a NullPointerException that names it.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

public final class CircleMemberPlaceWatchRuleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout arrivesLayout;

  @NonNull
  public final WaitableSwitchView arrivesSwitch;

  @NonNull
  public final TextView arrivesTextView;

  /**
   * Typed as plain View, so whatever view carries this id satisfies the lookup; only its absence
   * can fail bind.
   */
  @NonNull
  public final View hidArrivesSwitch;

  @NonNull
  public final View hidLeavesSwitch;

  @NonNull
  public final RelativeLayout leavesPlaceParentLayout;

  @NonNull
  public final WaitableSwitchView leavesSwitch;

  @NonNull
  public final TextView leavesTextView;

  @NonNull
  public final RelativeLayout switchLayout;

  @NonNull
  public final ExpandableImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final RelativeLayout userProfileParentView;

  private CircleMemberPlaceWatchRuleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout arrivesLayout, @NonNull WaitableSwitchView arrivesSwitch,
      @NonNull TextView arrivesTextView, @NonNull View hidArrivesSwitch,
      @NonNull View hidLeavesSwitch, @NonNull RelativeLayout leavesPlaceParentLayout,
      @NonNull WaitableSwitchView leavesSwitch, @NonNull TextView leavesTextView,
      @NonNull RelativeLayout switchLayout, @NonNull ExpandableImageView userImageView,
      @NonNull TextView userNameTextView, @NonNull RelativeLayout userProfileParentView) {
    this.rootView = rootView;
    this.arrivesLayout = arrivesLayout;
    this.arrivesSwitch = arrivesSwitch;
    this.arrivesTextView = arrivesTextView;
    this.hidArrivesSwitch = hidArrivesSwitch;
    this.hidLeavesSwitch = hidLeavesSwitch;
    this.leavesPlaceParentLayout = leavesPlaceParentLayout;
    this.leavesSwitch = leavesSwitch;
    this.leavesTextView = leavesTextView;
    this.switchLayout = switchLayout;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.userProfileParentView = userProfileParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberPlaceWatchRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the row detached until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberPlaceWatchRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always inflating detached lets the row get layout params from parent
    // without being added twice. When attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.circle_member_place_watch_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberPlaceWatchRuleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // All twelve lookups follow one shape: set id, find the child, break on null. With
      // arrivesLayout missing, no other view is looked up and the message names arrivesLayout.
      id = R.id.arrivesLayout;
      RelativeLayout arrivesLayout = ViewBindings.findChildViewById(rootView, id);
      if (arrivesLayout == null) {
        break missingId;
      }

      id = R.id.arrivesSwitch;
      // Assigning to WaitableSwitchView makes a view of another type under this id fail with
      // ClassCastException, not with a null break.
      WaitableSwitchView arrivesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (arrivesSwitch == null) {
        break missingId;
      }

      id = R.id.arrivesTextView;
      TextView arrivesTextView = ViewBindings.findChildViewById(rootView, id);
      if (arrivesTextView == null) {
        break missingId;
      }

      id = R.id.hidArrivesSwitch;
      View hidArrivesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hidArrivesSwitch == null) {
        break missingId;
      }

      id = R.id.hidLeavesSwitch;
      View hidLeavesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hidLeavesSwitch == null) {
        break missingId;
      }

      id = R.id.leavesPlaceParentLayout;
      RelativeLayout leavesPlaceParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (leavesPlaceParentLayout == null) {
        break missingId;
      }

      id = R.id.leavesSwitch;
      WaitableSwitchView leavesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (leavesSwitch == null) {
        break missingId;
      }

      id = R.id.leavesTextView;
      TextView leavesTextView = ViewBindings.findChildViewById(rootView, id);
      if (leavesTextView == null) {
        break missingId;
      }

      id = R.id.switchLayout;
      RelativeLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      // userImageView and userNameTextView use the same ids as in other row bindings; lookups
      // search only under this rootView, so separate rows do not collide.
      id = R.id.userImageView;
      ExpandableImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userProfileParentView;
      RelativeLayout userProfileParentView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileParentView == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException before a binding exists.
      return new CircleMemberPlaceWatchRuleItemBinding((RelativeLayout) rootView, arrivesLayout,
          arrivesSwitch, arrivesTextView, hidArrivesSwitch, hidLeavesSwitch,
          leavesPlaceParentLayout, leavesSwitch, leavesTextView, switchLayout, userImageView,
          userNameTextView, userProfileParentView);
    }
    // getResourceName yields package:type/entry, e.g.
    // "net.obvolio.familytracker:id/leavesSwitch", which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
