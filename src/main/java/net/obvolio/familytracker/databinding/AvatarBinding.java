/*
 * Binds the avatar layout to typed fields. inflate builds the view tree and hands its root to
 * bind, which looks up each required child by id and returns an instance holding them, or throws a
 * NullPointerException naming the first id it could not find. The root must be a RelativeLayout,
 * because bind casts it without checking.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class AvatarBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns this same object, so callers add or show it
   * rather than the child fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatarImageView;

  @NonNull
  public final ImageView openCameraImageView;

  private AvatarBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatarImageView, @NonNull ImageView openCameraImageView) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.openCameraImageView = openCameraImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent
    // without adding the view. The add happens below only when requested, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.avatarImageView;
      CircleImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.openCameraImageView;
      ImageView openCameraImageView = ViewBindings.findChildViewById(rootView, id);
      if (openCameraImageView == null) {
        break missingId;
      }

      return new AvatarBinding((RelativeLayout) rootView, avatarImageView, openCameraImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
