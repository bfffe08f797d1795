/*
 * Binds the watch_rewarded_ad_button_layout resource to typed fields: an image view, an inner
 * RelativeLayout, and the root itself under a second name. inflate builds the tree, optionally
 * adds it to a parent, then calls bind. bind finds the two children by id and throws naming the
 * first one missing. It only then casts the root into both root fields.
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

import net.obvolio.familytracker.R;

public final class WatchRewardedAdButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView watchAdImageView;

  @NonNull
  public final RelativeLayout watchAdParentView;

  /**
   * Same object as rootView, filled by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout watchAdRootView;

  private WatchRewardedAdButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView watchAdImageView, @NonNull RelativeLayout watchAdParentView,
      @NonNull RelativeLayout watchAdRootView) {
    this.rootView = rootView;
    this.watchAdImageView = watchAdImageView;
    this.watchAdParentView = watchAdParentView;
    this.watchAdRootView = watchAdRootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchRewardedAdButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchRewardedAdButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params while attachToRoot stays false, so addView below is the only
    // attach; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.watch_rewarded_ad_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchRewardedAdButtonLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // watchAdImageView is checked before watchAdParentView, so it is the one named when both are
      // absent.
      id = R.id.watchAdImageView;
      ImageView watchAdImageView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdImageView == null) {
        break missingId;
      }

      id = R.id.watchAdParentView;
      RelativeLayout watchAdParentView = ViewBindings.findChildViewById(rootView, id);
      if (watchAdParentView == null) {
        break missingId;
      }

      // The root cast comes after the child lookups, so a missing child is reported before a root
      // of the wrong type throws ClassCastException.
      RelativeLayout watchAdRootView = (RelativeLayout) rootView;

      return new WatchRewardedAdButtonLayoutBinding((RelativeLayout) rootView, watchAdImageView,
          watchAdParentView, watchAdRootView);
    }
    // The full resource name of the id left by the break goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
