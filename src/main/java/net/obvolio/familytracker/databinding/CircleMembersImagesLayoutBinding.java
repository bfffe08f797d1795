/*
 * Binds the circle_members_images_layout layout, a RelativeLayout root with a hint text and a
 * FrameLayout for horizontal images. inflate builds the tree and passes its root to bind. bind
 * resolves the two children by id and returns them in one binding, or throws a
 * NullPointerException naming whichever is found missing first.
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

public final class CircleMembersImagesLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView hintMembersTextView;

  @NonNull
  public final FrameLayout horizontalImagesView;

  private CircleMembersImagesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView hintMembersTextView, @NonNull FrameLayout horizontalImagesView) {
    this.rootView = rootView;
    this.hintMembersTextView = hintMembersTextView;
    this.horizontalImagesView = horizontalImagesView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, as with inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches during inflation; attachToParent true needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.circle_members_images_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.hintMembersTextView;
      TextView hintMembersTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintMembersTextView == null) {
        break missingId;
      }

      id = R.id.horizontalImagesView;
      FrameLayout horizontalImagesView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalImagesView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or ClassCastException is thrown.
      return new CircleMembersImagesLayoutBinding((RelativeLayout) rootView, hintMembersTextView,
          horizontalImagesView);
    }
    // With both children missing, id still holds hintMembersTextView, so only that name appears in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
