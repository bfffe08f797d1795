/*
 * Binds the waitable_switch_place_notification_view layout to typed fields for a progress bar and
 * an image view, with the RelativeLayout root serving as customViewParent. inflate creates the
 * tree, adds it to a parent if asked, and hands it to bind. bind resolves the two children by id
 * and throws with the resource name of the first one absent.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class WaitableSwitchPlaceNotificationViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, with no lookup, so it is never
   * reported missing.
   */
  @NonNull
  public final RelativeLayout customViewParent;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final ImageView switchNotificationView;

  private WaitableSwitchPlaceNotificationViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customViewParent, @NonNull ProgressBar progressBarView,
      @NonNull ImageView switchNotificationView) {
    this.rootView = rootView;
    this.customViewParent = customViewParent;
    this.progressBarView = progressBarView;
    this.switchNotificationView = switchNotificationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitableSwitchPlaceNotificationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitableSwitchPlaceNotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the addView below is
    // the only attach; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.waitable_switch_place_notification_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitableSwitchPlaceNotificationViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The root is taken by cast rather than searched for, so a root that is not a RelativeLayout
      // throws ClassCastException before any child lookup.
      RelativeLayout customViewParent = (RelativeLayout) rootView;

      // Check order decides which id is reported when both children are absent: progressBarView is
      // checked first.
      id = R.id.progressBarView;
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.switchNotificationView;
      ImageView switchNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationView == null) {
        break missingId;
      }

      return new WaitableSwitchPlaceNotificationViewBinding((RelativeLayout) rootView,
          customViewParent, progressBarView, switchNotificationView);
    }
    // Turns the id left by the break into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
