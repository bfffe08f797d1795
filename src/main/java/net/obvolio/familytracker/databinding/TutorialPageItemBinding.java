/*
 * Binds tutorial_page_item, whose RelativeLayout root holds an animation container, a background
 * image, a card with a nested layout, title and hint texts, a Lottie animation and a plain
 * progress View. inflate builds the tree and calls bind, which checks all eight children by ID
 * before constructing an instance. Holders of the binding can therefore read every field without
 * null checks. The three-argument inflate lets a caller give a parent for layout parameters while
 * leaving attachment to it.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class TutorialPageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tutorialAnimationParentView;

  @NonNull
  public final ImageView tutorialBackgroundImageView;

  @NonNull
  public final CardView tutorialCardView;

  @NonNull
  public final RelativeLayout tutorialCardViewChild;

  @NonNull
  public final TextView tutorialHintTextView;

  @NonNull
  public final LottieAnimationView tutorialPagerAnimationView;

  @NonNull
  public final TextView tutorialTitleTextView;

  /**
   * Typed as plain View, so only View methods such as visibility or size changes are available
   * without a cast.
   */
  @NonNull
  public final View viewProgress;

  private TutorialPageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tutorialAnimationParentView,
      @NonNull ImageView tutorialBackgroundImageView, @NonNull CardView tutorialCardView,
      @NonNull RelativeLayout tutorialCardViewChild, @NonNull TextView tutorialHintTextView,
      @NonNull LottieAnimationView tutorialPagerAnimationView,
      @NonNull TextView tutorialTitleTextView, @NonNull View viewProgress) {
    this.rootView = rootView;
    this.tutorialAnimationParentView = tutorialAnimationParentView;
    this.tutorialBackgroundImageView = tutorialBackgroundImageView;
    this.tutorialCardView = tutorialCardView;
    this.tutorialCardViewChild = tutorialCardViewChild;
    this.tutorialHintTextView = tutorialHintTextView;
    this.tutorialPagerAnimationView = tutorialPagerAnimationView;
    this.tutorialTitleTextView = tutorialTitleTextView;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below instead of by the inflater; true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.tutorial_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Eight lookups, each breaking out on null with id left at the failed ID.
    // tutorialCardViewChild is searched from rootView like the others, not from tutorialCardView,
    // so its check only requires it to be somewhere under the root.
    missingId: {
      id = R.id.tutorialAnimationParentView;
      RelativeLayout tutorialAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialAnimationParentView == null) {
        break missingId;
      }

      id = R.id.tutorialBackgroundImageView;
      ImageView tutorialBackgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBackgroundImageView == null) {
        break missingId;
      }

      id = R.id.tutorialCardView;
      CardView tutorialCardView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCardView == null) {
        break missingId;
      }

      id = R.id.tutorialCardViewChild;
      RelativeLayout tutorialCardViewChild = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCardViewChild == null) {
        break missingId;
      }

      id = R.id.tutorialHintTextView;
      TextView tutorialHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialHintTextView == null) {
        break missingId;
      }

      id = R.id.tutorialPagerAnimationView;
      LottieAnimationView tutorialPagerAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPagerAnimationView == null) {
        break missingId;
      }

      id = R.id.tutorialTitleTextView;
      TextView tutorialTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitleTextView == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the cast of rootView throws
      // ClassCastException for a root that is not a RelativeLayout.
      return new TutorialPageItemBinding((RelativeLayout) rootView, tutorialAnimationParentView,
          tutorialBackgroundImageView, tutorialCardView, tutorialCardViewChild, tutorialHintTextView,
          tutorialPagerAnimationView, tutorialTitleTextView, viewProgress);
    }
    // For example, if only viewProgress is absent, seven checks pass, id is R.id.viewProgress, and
    // the message ends with the entry name viewProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
