/*
 * Wraps the feature-details layout: a LinearLayoutCompat root with eight children. These are a
 * RelativeLayout container, a Lottie animation view and six text views for titles, subtitle and
 * details. inflate creates the tree and passes it to bind. bind looks up each child in a fixed
 * order and builds the binding only if all eight are found. Otherwise it throws a
 * NullPointerException naming the first id that could not be found.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class FeatureDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RelativeLayout animationRootView;

  @NonNull
  public final TextView details1TextView;

  @NonNull
  public final TextView details2TextView;

  /**
   * findChildViewById has a generic return type, so the view found under this id is cast to
   * LottieAnimationView at the assignment in bind. A view of an unrelated class under that id
   * throws ClassCastException rather than taking the missing-view path.
   */
  @NonNull
  public final LottieAnimationView featureAnimationView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView title1TextView;

  @NonNull
  public final TextView title2TextView;

  @NonNull
  public final TextView titleTextView;

  private FeatureDetailsLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout animationRootView, @NonNull TextView details1TextView,
      @NonNull TextView details2TextView, @NonNull LottieAnimationView featureAnimationView,
      @NonNull TextView subTitleTextView, @NonNull TextView title1TextView,
      @NonNull TextView title2TextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.animationRootView = animationRootView;
    this.details1TextView = details1TextView;
    this.details2TextView = details2TextView;
    this.featureAnimationView = featureAnimationView;
    this.subTitleTextView = subTitleTextView;
    this.title1TextView = title1TextView;
    this.title2TextView = title2TextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The returned root is the layout's
    // LinearLayoutCompat, which bind later casts.
    View root = inflater.inflate(R.layout.feature_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureDetailsLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Lookups run from animationRootView to titleTextView. If only titleTextView is missing, all
    // seven earlier checks pass and the break leaves id set to R.id.titleTextView for the message.
    missingId: {
      id = R.id.animationRootView;
      RelativeLayout animationRootView = ViewBindings.findChildViewById(rootView, id);
      if (animationRootView == null) {
        break missingId;
      }

      id = R.id.details1TextView;
      TextView details1TextView = ViewBindings.findChildViewById(rootView, id);
      if (details1TextView == null) {
        break missingId;
      }

      id = R.id.details2TextView;
      TextView details2TextView = ViewBindings.findChildViewById(rootView, id);
      if (details2TextView == null) {
        break missingId;
      }

      id = R.id.featureAnimationView;
      LottieAnimationView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.title1TextView;
      TextView title1TextView = ViewBindings.findChildViewById(rootView, id);
      if (title1TextView == null) {
        break missingId;
      }

      id = R.id.title2TextView;
      TextView title2TextView = ViewBindings.findChildViewById(rootView, id);
      if (title2TextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All eight children are non-null here. The cast throws ClassCastException if the root is
      // not a LinearLayoutCompat.
      return new FeatureDetailsLayoutBinding((LinearLayoutCompat) rootView, animationRootView,
          details1TextView, details2TextView, featureAnimationView, subTitleTextView, title1TextView,
          title2TextView, titleTextView);
    }
    // Converts id into its resource name so the message identifies the view. This runs only after
    // a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
