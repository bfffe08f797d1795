/*
 * Binds the circle_member_ring_device_item layout, a RelativeLayout row with a member's avatar and
 * name, a hint text and a switch. inflate builds the tree and always hands its root to bind. bind
 * resolves the four children by id in field order and returns them in one binding, or throws a
 * NullPointerException naming the first absent child.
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

public final class CircleMemberRingDeviceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView allowToRingMeHintTextView;

  @NonNull
  public final WaitableSwitchView allowToRingMeSwitchView;

  @NonNull
  public final ExpandableImageView circleMemberAvatarImageView;

  @NonNull
  public final TextView circleMemberNameTextView;

  private CircleMemberRingDeviceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView allowToRingMeHintTextView,
      @NonNull WaitableSwitchView allowToRingMeSwitchView,
      @NonNull ExpandableImageView circleMemberAvatarImageView,
      @NonNull TextView circleMemberNameTextView) {
    this.rootView = rootView;
    this.allowToRingMeHintTextView = allowToRingMeHintTextView;
    this.allowToRingMeSwitchView = allowToRingMeSwitchView;
    this.circleMemberAvatarImageView = circleMemberAvatarImageView;
    this.circleMemberNameTextView = circleMemberNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberRingDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberRingDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; the addView below does it only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.circle_member_ring_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberRingDeviceItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // If the hint text is missing, id stays at this value, the block breaks at once and the
      // exception names allowToRingMeHintTextView.
      id = R.id.allowToRingMeHintTextView;
      TextView allowToRingMeHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (allowToRingMeHintTextView == null) {
        break missingId;
      }

      id = R.id.allowToRingMeSwitchView;
      // The switch must be a WaitableSwitchView or a subclass; a view of another type under this
      // id throws ClassCastException here.
      WaitableSwitchView allowToRingMeSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (allowToRingMeSwitchView == null) {
        break missingId;
      }

      id = R.id.circleMemberAvatarImageView;
      // The avatar likewise must be an ExpandableImageView or a subclass.
      ExpandableImageView circleMemberAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberAvatarImageView == null) {
        break missingId;
      }

      id = R.id.circleMemberNameTextView;
      TextView circleMemberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberNameTextView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, matching the type getRoot() returns.
      return new CircleMemberRingDeviceItemBinding((RelativeLayout) rootView,
          allowToRingMeHintTextView, allowToRingMeSwitchView, circleMemberAvatarImageView,
          circleMemberNameTextView);
    }
    // Names only the first id found missing, e.g.
    // "net.obvolio.familytracker:id/allowToRingMeSwitchView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
