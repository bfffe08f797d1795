/*
 * Binds the circle_member_item layout, a RelativeLayout root holding an avatar in an
 * ExpandableImageView, a name text, and a member type text inside its own frame. inflate creates
 * the view tree and always passes its root to bind. bind resolves five children by id in field
 * order and either returns a binding holding all of them or throws a NullPointerException naming
 * the first one absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;

public final class CircleMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout memberImageLayout;

  @NonNull
  public final FrameLayout memberTypeLayout;

  @NonNull
  public final TextView memberTypeTextView;

  @NonNull
  public final ExpandableImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  private CircleMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout memberImageLayout, @NonNull FrameLayout memberTypeLayout,
      @NonNull TextView memberTypeTextView, @NonNull ExpandableImageView userImageView,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.memberImageLayout = memberImageLayout;
    this.memberTypeLayout = memberTypeLayout;
    this.memberTypeTextView = memberTypeTextView;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, which requires parent to be
    // non-null in that case.
    View root = inflater.inflate(R.layout.circle_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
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

      // Order matters only for the error: if memberTypeTextView and userNameTextView are both
      // missing, the block breaks here and userNameTextView is never searched.
      id = R.id.memberTypeTextView;
      TextView memberTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberTypeTextView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      // The result is assigned as ExpandableImageView, so a view of another type with this id
      // fails with ClassCastException rather than returning null.
      ExpandableImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      return new CircleMemberItemBinding((RelativeLayout) rootView, memberImageLayout,
          memberTypeLayout, memberTypeTextView, userImageView, userNameTextView);
    }
    // getResourceName maps the last id tried to its name for the message, and throws
    // Resources.NotFoundException if that id has none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
