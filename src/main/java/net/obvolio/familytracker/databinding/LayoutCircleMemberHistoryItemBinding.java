/*
 * Binds the layout_circle_member_history_item resource to typed fields. Its RelativeLayout root
 * holds an ExpandableImageView avatar, a name TextView, three ImageButtons, a plain divider View
 * and a LinearLayoutCompat. The inflate overloads build the tree and route it through bind, which
 * fills every field or throws, so a returned binding never holds a null view. The root is exposed
 * twice, as getRoot and as placeItemCardView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;

public final class LayoutCircleMemberHistoryItemBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; placeItemCardView is this same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableImageView circleMemberAvatarImageView;

  @NonNull
  public final ImageButton circleMemberHistoryLockedButton;

  @NonNull
  public final TextView circleMemberNameTextView;

  /**
   * Typed as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final RelativeLayout placeItemCardView;

  @NonNull
  public final ImageButton showCircleMemberHistoryButton;

  @NonNull
  public final LinearLayoutCompat subAdParentView;

  @NonNull
  public final ImageButton watchAdButton;

  private LayoutCircleMemberHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableImageView circleMemberAvatarImageView,
      @NonNull ImageButton circleMemberHistoryLockedButton,
      @NonNull TextView circleMemberNameTextView, @NonNull View lineView,
      @NonNull RelativeLayout placeItemCardView, @NonNull ImageButton showCircleMemberHistoryButton,
      @NonNull LinearLayoutCompat subAdParentView, @NonNull ImageButton watchAdButton) {
    this.rootView = rootView;
    this.circleMemberAvatarImageView = circleMemberAvatarImageView;
    this.circleMemberHistoryLockedButton = circleMemberHistoryLockedButton;
    this.circleMemberNameTextView = circleMemberNameTextView;
    this.lineView = lineView;
    this.placeItemCardView = placeItemCardView;
    this.showCircleMemberHistoryButton = showCircleMemberHistoryButton;
    this.subAdParentView = subAdParentView;
    this.watchAdButton = watchAdButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCircleMemberHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCircleMemberHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater never adds the view itself; the parent, when
    // given, supplies layout params, and attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.layout_circle_member_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCircleMemberHistoryItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    // Each step sets id before searching, so a break leaves id on the view that was not found; the
    // block ends in a return, so the lines after it run only after a break.
    missingId: {
      id = R.id.circleMemberAvatarImageView;
      ExpandableImageView circleMemberAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberAvatarImageView == null) {
        break missingId;
      }

      id = R.id.circleMemberHistoryLockedButton;
      ImageButton circleMemberHistoryLockedButton = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberHistoryLockedButton == null) {
        break missingId;
      }

      id = R.id.circleMemberNameTextView;
      TextView circleMemberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberNameTextView == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // The card is the root, which findChildViewById does not search, so it is taken by cast; id
      // is not changed here and is set again before the next lookup.
      RelativeLayout placeItemCardView = (RelativeLayout) rootView;

      id = R.id.showCircleMemberHistoryButton;
      ImageButton showCircleMemberHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (showCircleMemberHistoryButton == null) {
        break missingId;
      }

      id = R.id.subAdParentView;
      LinearLayoutCompat subAdParentView = ViewBindings.findChildViewById(rootView, id);
      if (subAdParentView == null) {
        break missingId;
      }

      // Lookups run in field-name order, so when several views are absent the error names the
      // first one in this order, for example lineView ahead of watchAdButton.
      id = R.id.watchAdButton;
      ImageButton watchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (watchAdButton == null) {
        break missingId;
      }

      return new LayoutCircleMemberHistoryItemBinding((RelativeLayout) rootView,
          circleMemberAvatarImageView, circleMemberHistoryLockedButton, circleMemberNameTextView,
          lineView, placeItemCardView, showCircleMemberHistoryButton, subAdParentView,
          watchAdButton);
    }
    // getResourceName turns the stored id back into its package:type/entry name, so the message
    // ends in id/watchAdButton when that button was the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
