/*
 * Wraps a feature-explanation card: a MaterialCardView root holding a RelativeLayout, an ImageView
 * and two text views for a feature's name and explanation. Both inflate overloads hand the new
 * tree to bind. bind resolves the four children in order and builds the binding only when every
 * one is present. If one is absent, the exception names the first missing id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FeatureExplanationItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as ImageView, unlike the LottieAnimationView held under the same field name in
   * FeatureDetailsLayoutBinding. Each binding reads the type from its own layout, so code written
   * for one does not carry over to the other.
   */
  @NonNull
  public final ImageView featureAnimationView;

  @NonNull
  public final TextView featureExplanationTextView;

  @NonNull
  public final TextView featureNameTextView;

  /**
   * Found by id among the children, unlike roundedButtonParentView in FabLikeButtonBinding, which
   * is the root card itself. A missing view with this id therefore fails binding.
   */
  @NonNull
  public final RelativeLayout featureParentView;

  private FeatureExplanationItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView featureAnimationView, @NonNull TextView featureExplanationTextView,
      @NonNull TextView featureNameTextView, @NonNull RelativeLayout featureParentView) {
    this.rootView = rootView;
    this.featureAnimationView = featureAnimationView;
    this.featureExplanationTextView = featureExplanationTextView;
    this.featureNameTextView = featureNameTextView;
    this.featureParentView = featureParentView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureExplanationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureExplanationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the card layout params from that parent.
    // addView then runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.feature_explanation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureExplanationItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // For example, if featureAnimationView and featureExplanationTextView are found but
    // featureNameTextView is not, the break leaves id equal to R.id.featureNameTextView.
    // featureParentView is then never looked up.
    missingId: {
      id = R.id.featureAnimationView;
      ImageView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.featureExplanationTextView;
      TextView featureExplanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureExplanationTextView == null) {
        break missingId;
      }

      id = R.id.featureNameTextView;
      TextView featureNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureNameTextView == null) {
        break missingId;
      }

      id = R.id.featureParentView;
      RelativeLayout featureParentView = ViewBindings.findChildViewById(rootView, id);
      if (featureParentView == null) {
        break missingId;
      }

      return new FeatureExplanationItemBinding((MaterialCardView) rootView, featureAnimationView,
          featureExplanationTextView, featureNameTextView, featureParentView);
    }
    // getResourceName resolves id to its package:type/entry name for the message. The exception
    // type is NullPointerException, so callers catching that type see missing views here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
