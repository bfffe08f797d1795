/*
 * Binds the subscription_feature_pager_item layout to typed fields. The inflate overloads create
 * the tree and pass its root to bind, which finds each required child by id and feeds them to the
 * private constructor. The root RelativeLayout is exposed both through getRoot() and as
 * premiumFeatureParentView, and the two hold the same object. A missing child stops binding with a
 * NullPointerException that names its id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class SubscriptionFeaturePagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView featureAnimationView;

  @NonNull
  public final MaterialCardView featureCardView;

  @NonNull
  public final TextView featureDetailsTextView;

  @NonNull
  public final TextView featureTitleTextView;

  @NonNull
  public final AppCompatImageView moreDetailsImageView;

  /**
   * Same instance as the root; bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout premiumFeatureParentView;

  private SubscriptionFeaturePagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView featureAnimationView,
      @NonNull MaterialCardView featureCardView, @NonNull TextView featureDetailsTextView,
      @NonNull TextView featureTitleTextView, @NonNull AppCompatImageView moreDetailsImageView,
      @NonNull RelativeLayout premiumFeatureParentView) {
    this.rootView = rootView;
    this.featureAnimationView = featureAnimationView;
    this.featureCardView = featureCardView;
    this.featureDetailsTextView = featureDetailsTextView;
    this.featureTitleTextView = featureTitleTextView;
    this.moreDetailsImageView = moreDetailsImageView;
    this.premiumFeatureParentView = premiumFeatureParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's root; parent, when given, only
    // supplies layout params, and attaching happens in the next step, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.subscription_feature_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out here with id still set to the failed id; views are checked in
    // field order, so the first missing one is the one reported.
    missingId: {
      id = R.id.featureAnimationView;
      AppCompatImageView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.featureCardView;
      // A view with this id that is not a MaterialCardView fails with ClassCastException on
      // assignment, not with the missing-view error.
      MaterialCardView featureCardView = ViewBindings.findChildViewById(rootView, id);
      if (featureCardView == null) {
        break missingId;
      }

      id = R.id.featureDetailsTextView;
      TextView featureDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureDetailsTextView == null) {
        break missingId;
      }

      id = R.id.featureTitleTextView;
      TextView featureTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureTitleTextView == null) {
        break missingId;
      }

      id = R.id.moreDetailsImageView;
      AppCompatImageView moreDetailsImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsImageView == null) {
        break missingId;
      }

      // This cast comes after all lookups, so a root that is not a RelativeLayout fails here with
      // ClassCastException only once every child has been found.
      RelativeLayout premiumFeatureParentView = (RelativeLayout) rootView;

      return new SubscriptionFeaturePagerItemBinding((RelativeLayout) rootView, featureAnimationView,
          featureCardView, featureDetailsTextView, featureTitleTextView, moreDetailsImageView,
          premiumFeatureParentView);
    }
    // Example: if moreDetailsImageView is absent, the break leaves id at
    // R.id.moreDetailsImageView, and getResourceName turns it into a name of the form
    // package:id/moreDetailsImageView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
