/*
 * Binds the views of the rate_app_popup_layout layout resource to typed final fields, so callers
 * can reach them without repeated lookups. Both inflate methods end in bind, and a caller that
 * already has an inflated root can pass it straight to bind. bind looks up eight child views in a
 * fixed order and hands them, with the root, to the private constructor. An instance therefore
 * exists only when every required view was found. A missing view aborts with a
 * NullPointerException that names the first absent id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class RateAppPopupLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to RelativeLayout
   * instead of plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final AppCompatImageView ratePopupImageView;

  @NonNull
  public final TextView ratePopupSubTitle;

  @NonNull
  public final TextView ratePopupTitle;

  @NonNull
  public final TextView reviewTextView;

  @NonNull
  public final FrameLayout starAnimationParentView;

  @NonNull
  public final LottieAnimationView starsAnimationView;

  @NonNull
  public final LinearLayout starsParentView;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so every public field
   * stays non-null for the life of the instance.
   */
  private RateAppPopupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull AppCompatImageView ratePopupImageView,
      @NonNull TextView ratePopupSubTitle, @NonNull TextView ratePopupTitle,
      @NonNull TextView reviewTextView, @NonNull FrameLayout starAnimationParentView,
      @NonNull LottieAnimationView starsAnimationView, @NonNull LinearLayout starsParentView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.ratePopupImageView = ratePopupImageView;
    this.ratePopupSubTitle = ratePopupSubTitle;
    this.ratePopupTitle = ratePopupTitle;
    this.reviewTextView = reviewTextView;
    this.starAnimationParentView = starAnimationParentView;
    this.starsAnimationView = starsAnimationView;
    this.starsParentView = starsParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateAppPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateAppPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root, and
    // attaching is left to the next step. When attachToParent is true the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.rate_app_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateAppPopupLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // The lookups run in this order, so the first absent view decides the error. For example, if
      // closeImageView is found but ratePopupImageView is not, id is left at
      // R.id.ratePopupImageView when the block exits.
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.ratePopupImageView;
      AppCompatImageView ratePopupImageView = ViewBindings.findChildViewById(rootView, id);
      if (ratePopupImageView == null) {
        break missingId;
      }

      id = R.id.ratePopupSubTitle;
      TextView ratePopupSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratePopupSubTitle == null) {
        break missingId;
      }

      id = R.id.ratePopupTitle;
      TextView ratePopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratePopupTitle == null) {
        break missingId;
      }

      id = R.id.reviewTextView;
      TextView reviewTextView = ViewBindings.findChildViewById(rootView, id);
      if (reviewTextView == null) {
        break missingId;
      }

      id = R.id.starAnimationParentView;
      FrameLayout starAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (starAnimationParentView == null) {
        break missingId;
      }

      id = R.id.starsAnimationView;
      LottieAnimationView starsAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (starsAnimationView == null) {
        break missingId;
      }

      id = R.id.starsParentView;
      LinearLayout starsParentView = ViewBindings.findChildViewById(rootView, id);
      if (starsParentView == null) {
        break missingId;
      }

      return new RateAppPopupLayoutBinding((RelativeLayout) rootView, closeImageView,
          ratePopupImageView, ratePopupSubTitle, ratePopupTitle, reviewTextView,
          starAnimationParentView, starsAnimationView, starsParentView);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message ends
    // with something like package:id/ratePopupImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
