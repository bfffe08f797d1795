/*
 * Binds tutorial_layout, a RelativeLayout with a Lottie animation view, a hint text, and next and
 * previous image views. inflate creates the tree and passes it to bind. bind resolves the four
 * children by ID in order and, only if all exist, builds an instance holding them with the root.
 * Otherwise it throws a NullPointerException naming the first missing ID.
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

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class TutorialLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind only locates this Lottie view; it does not load or play any animation.
   */
  @NonNull
  public final LottieAnimationView subscriptionAnimationView;

  @NonNull
  public final TextView tutorialHintTextView;

  @NonNull
  public final ImageView tutorialNextImageView;

  @NonNull
  public final ImageView tutorialPreviousImageView;

  private TutorialLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView subscriptionAnimationView,
      @NonNull TextView tutorialHintTextView, @NonNull ImageView tutorialNextImageView,
      @NonNull ImageView tutorialPreviousImageView) {
    this.rootView = rootView;
    this.subscriptionAnimationView = subscriptionAnimationView;
    this.tutorialHintTextView = tutorialHintTextView;
    this.tutorialNextImageView = tutorialNextImageView;
    this.tutorialPreviousImageView = tutorialPreviousImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached afterwards by addView when attachToParent is
    // true; a null parent in that case throws.
    View root = inflater.inflate(R.layout.tutorial_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialLayoutBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Order matters only for reporting: with subscriptionAnimationView present but
    // tutorialHintTextView missing, the break leaves id at R.id.tutorialHintTextView and the last
    // two views are never looked up.
    missingId: {
      id = R.id.subscriptionAnimationView;
      LottieAnimationView subscriptionAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionAnimationView == null) {
        break missingId;
      }

      id = R.id.tutorialHintTextView;
      TextView tutorialHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialHintTextView == null) {
        break missingId;
      }

      id = R.id.tutorialNextImageView;
      ImageView tutorialNextImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialNextImageView == null) {
        break missingId;
      }

      id = R.id.tutorialPreviousImageView;
      ImageView tutorialPreviousImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPreviousImageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // RelativeLayout.
      return new TutorialLayoutBinding((RelativeLayout) rootView, subscriptionAnimationView,
          tutorialHintTextView, tutorialNextImageView, tutorialPreviousImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
