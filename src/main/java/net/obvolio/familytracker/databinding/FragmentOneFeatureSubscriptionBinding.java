/*
 * Gives typed access to the one-feature subscription screen. inflate loads
 * R.layout.fragment_one_feature_subscription and passes the root to bind, which finds the close
 * image and the OneFeatureSubscribeView by id. Both views are required: the first one not found
 * stops bind with a NullPointerException naming its id. Otherwise bind returns a holder whose root
 * is a RelativeLayout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.OneFeatureSubscribeView;

public final class FragmentOneFeatureSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final OneFeatureSubscribeView oneFeatureSubscriptionView;

  private FragmentOneFeatureSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView,
      @NonNull OneFeatureSubscribeView oneFeatureSubscriptionView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.oneFeatureSubscriptionView = oneFeatureSubscriptionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root rather than parent; when
    // attaching is requested it is done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_one_feature_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup breaks out to the throw after this block. closeImageView is checked first, so
    // when both views are absent the message names R.id.closeImageView.
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.oneFeatureSubscriptionView;
      OneFeatureSubscribeView oneFeatureSubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (oneFeatureSubscriptionView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after both
      // children were already found.
      return new FragmentOneFeatureSubscriptionBinding((RelativeLayout) rootView, closeImageView,
          oneFeatureSubscriptionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
