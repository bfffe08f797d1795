/*
 * Binds one edit_mates_item tree, a RelativeLayout root with eleven children looked up by id:
 * image views, text views and the layouts that contain them. inflate builds the tree from the
 * layout and gives its root to bind. bind finds all eleven children and passes them with the root
 * to the private constructor. Because the fields are final, one binding maps exactly one inflated
 * tree, and a tree missing any required child cannot be bound at all.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class EditMatesItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; the eleven public fields are views inside it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowDownImageView;

  @NonNull
  public final LinearLayout changeRoleParentView;

  @NonNull
  public final TextView changeRoleTextView;

  @NonNull
  public final ImageView circleMemberColorImageView;

  @NonNull
  public final RelativeLayout circleMemberColorLayout;

  @NonNull
  public final FrameLayout memberImageLayout;

  @NonNull
  public final FrameLayout memberTypeLayout;

  @NonNull
  public final TextView memberTypeTextView;

  @NonNull
  public final TextView removeMemberTextView;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  /**
   * Private, so the only caller is bind, which has already checked every argument non-null.
   */
  private EditMatesItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowDownImageView, @NonNull LinearLayout changeRoleParentView,
      @NonNull TextView changeRoleTextView, @NonNull ImageView circleMemberColorImageView,
      @NonNull RelativeLayout circleMemberColorLayout, @NonNull FrameLayout memberImageLayout,
      @NonNull FrameLayout memberTypeLayout, @NonNull TextView memberTypeTextView,
      @NonNull TextView removeMemberTextView, @NonNull CircleImageView userImageView,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.arrowDownImageView = arrowDownImageView;
    this.changeRoleParentView = changeRoleParentView;
    this.changeRoleTextView = changeRoleTextView;
    this.circleMemberColorImageView = circleMemberColorImageView;
    this.circleMemberColorLayout = circleMemberColorLayout;
    this.memberImageLayout = memberImageLayout;
    this.memberTypeLayout = memberTypeLayout;
    this.memberTypeTextView = memberTypeTextView;
    this.removeMemberTextView = removeMemberTextView;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditMatesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the root gets layout params from parent but is not added to it.
   * With true, addView adds it, and parent must then be non-null.
   */
  @NonNull
  public static EditMatesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_mates_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditMatesItemBinding bind(@NonNull View rootView) {
    // Looks up children in field name order, writing each id here first. A null result breaks out
    // of the labelled block, leaving id at that child and skipping the remaining lookups. For
    // example, if memberTypeLayout is absent, the six lookups before it succeed and the handler
    // reports memberTypeLayout.
    int id;
    missingId: {
      id = R.id.arrowDownImageView;
      ImageView arrowDownImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowDownImageView == null) {
        break missingId;
      }

      id = R.id.changeRoleParentView;
      LinearLayout changeRoleParentView = ViewBindings.findChildViewById(rootView, id);
      if (changeRoleParentView == null) {
        break missingId;
      }

      id = R.id.changeRoleTextView;
      TextView changeRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeRoleTextView == null) {
        break missingId;
      }

      id = R.id.circleMemberColorImageView;
      ImageView circleMemberColorImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberColorImageView == null) {
        break missingId;
      }

      id = R.id.circleMemberColorLayout;
      RelativeLayout circleMemberColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberColorLayout == null) {
        break missingId;
      }

      id = R.id.memberImageLayout;
      FrameLayout memberImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberImageLayout == null) {
        break missingId;
      }

      id = R.id.memberTypeLayout;
      FrameLayout memberTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberTypeLayout == null) {
        break missingId;
      }

      id = R.id.memberTypeTextView;
      TextView memberTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberTypeTextView == null) {
        break missingId;
      }

      id = R.id.removeMemberTextView;
      TextView removeMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberTextView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      // Assigned to CircleImageView, so a view of another class under this id fails with
      // ClassCastException rather than breaking to the missing-id handler.
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      // The root is cast only now, after all eleven lookups, so a root that is not a
      // RelativeLayout fails here with ClassCastException.
      return new EditMatesItemBinding((RelativeLayout) rootView, arrowDownImageView,
          changeRoleParentView, changeRoleTextView, circleMemberColorImageView,
          circleMemberColorLayout, memberImageLayout, memberTypeLayout, memberTypeTextView,
          removeMemberTextView, userImageView, userNameTextView);
    }
    // Reached only through a break; the message is the fixed prefix plus the resource name of the
    // first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
