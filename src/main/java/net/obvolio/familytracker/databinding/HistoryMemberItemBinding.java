/*
 * Inflates R.layout.history_member_item and binds its RelativeLayout root plus four children found
 * by id. familyMemberContainer is not searched for: it is the root view itself, so it and getRoot
 * refer to the same object. inflate always ends in bind, which either returns a fully populated
 * binding or throws naming the first id it could not find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class HistoryMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same instance as rootView, so changing its visibility, click handling or layout affects the
   * whole item.
   */
  @NonNull
  public final RelativeLayout familyMemberContainer;

  @NonNull
  public final AppCompatImageView lockImageView;

  @NonNull
  public final CircleImageView memberImageView;

  @NonNull
  public final TextView memberNameTextView;

  @NonNull
  public final FrameLayout userImageParentView;

  private HistoryMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout familyMemberContainer, @NonNull AppCompatImageView lockImageView,
      @NonNull CircleImageView memberImageView, @NonNull TextView memberNameTextView,
      @NonNull FrameLayout userImageParentView) {
    this.rootView = rootView;
    this.familyMemberContainer = familyMemberContainer;
    this.lockImageView = lockImageView;
    this.memberImageView = memberImageView;
    this.memberNameTextView = memberNameTextView;
    this.userImageParentView = userImageParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the local root is the item's own root, which is what bind
    // receives.
    View root = inflater.inflate(R.layout.history_member_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMemberItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taken straight from rootView without a lookup, so it can never be missing. The cast throws
      // ClassCastException before any lookup if the root is not a RelativeLayout.
      RelativeLayout familyMemberContainer = (RelativeLayout) rootView;

      // The four remaining lookups run in this order, and the first null ends the block with id
      // set to that view's id.
      id = R.id.lockImageView;
      AppCompatImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      id = R.id.memberImageView;
      CircleImageView memberImageView = ViewBindings.findChildViewById(rootView, id);
      if (memberImageView == null) {
        break missingId;
      }

      id = R.id.memberNameTextView;
      TextView memberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberNameTextView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      // rootView is cast a second time here for the root field. This yields the same object as
      // familyMemberContainer.
      return new HistoryMemberItemBinding((RelativeLayout) rootView, familyMemberContainer,
          lockImageView, memberImageView, memberNameTextView, userImageParentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
