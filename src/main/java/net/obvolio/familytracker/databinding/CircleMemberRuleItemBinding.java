/*
 * Binds the circle_member_rule_item layout, a row with a member's avatar, name and a
 * WaitableSwitchView. inflate builds the tree and hands its root to bind, which finds three
 * children by id and reuses the root itself as watchRuleMemberItemParentView. bind then returns
 * all of them in one binding, or throws a NullPointerException naming the first missing child.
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

public final class CircleMemberRuleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WaitableSwitchView circleMemberRuleSwitch;

  @NonNull
  public final ExpandableImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  /**
   * Always the same object as rootView, since bind fills it from the root rather than by lookup.
   */
  @NonNull
  public final RelativeLayout watchRuleMemberItemParentView;

  private CircleMemberRuleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull WaitableSwitchView circleMemberRuleSwitch,
      @NonNull ExpandableImageView userImageView, @NonNull TextView userNameTextView,
      @NonNull RelativeLayout watchRuleMemberItemParentView) {
    this.rootView = rootView;
    this.circleMemberRuleSwitch = circleMemberRuleSwitch;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.watchRuleMemberItemParentView = watchRuleMemberItemParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView does it when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.circle_member_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberRuleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.circleMemberRuleSwitch;
      WaitableSwitchView circleMemberRuleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberRuleSwitch == null) {
        break missingId;
      }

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

      // This view is the root, not a child, so it is taken by cast with no lookup and no null
      // check; it can never cause the missing-view exception.
      RelativeLayout watchRuleMemberItemParentView = (RelativeLayout) rootView;

      return new CircleMemberRuleItemBinding((RelativeLayout) rootView, circleMemberRuleSwitch,
          userImageView, userNameTextView, watchRuleMemberItemParentView);
    }
    // Only the three looked-up ids can reach this line; for example, a missing
    // circleMemberRuleSwitch puts that id's name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
