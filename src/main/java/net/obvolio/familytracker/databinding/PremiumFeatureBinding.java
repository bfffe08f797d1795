/*
 * Binds the premium_feature layout: a RelativeLayout root holding a Lottie animation view and a
 * details text view. inflate builds the tree and bind resolves both children by id, throwing a
 * NullPointerException that names the first one missing.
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

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class PremiumFeatureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by R.id.featureAnimationView; a view there that is not a LottieAnimationView fails
   * with ClassCastException in bind.
   */
  @NonNull
  public final LottieAnimationView featureAnimationView;

  @NonNull
  public final TextView featureDetailsTextView;

  private PremiumFeatureBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView featureAnimationView,
      @NonNull TextView featureDetailsTextView) {
    this.rootView = rootView;
    this.featureAnimationView = featureAnimationView;
    this.featureDetailsTextView = featureDetailsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters; the explicit addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.premium_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumFeatureBinding bind(@NonNull View rootView) {
    int id;
    // With two lookups, a layout missing both views reports featureAnimationView, since it is
    // checked first and id keeps its value across the break.
    missingId: {
      id = R.id.featureAnimationView;
      LottieAnimationView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.featureDetailsTextView;
      TextView featureDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureDetailsTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both children are found.
      return new PremiumFeatureBinding((RelativeLayout) rootView, featureAnimationView,
          featureDetailsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
