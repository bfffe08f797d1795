/*
 * Binds the starting tutorial layout to typed fields: two arrow images, four text views and two
 * card views under a RelativeLayout root. inflate builds R.layout.starting_tutorial_layout, adds
 * it to parent only when asked, and passes the root to bind. bind can also be called on a tree
 * inflated elsewhere. It checks the eight IDs one by one and returns a binding only when all are
 * found, so callers can use each field without null checks.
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

import net.obvolio.familytracker.R;

public final class StartingTutorialLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowTutorialCircleCreatedImageView;

  @NonNull
  public final ImageView arrowTutorialCircleImageView;

  @NonNull
  public final TextView circleCreatedHintTextView;

  @NonNull
  public final TextView circleCreatedTextView;

  @NonNull
  public final CardView tutorialCardView;

  /**
   * Typed as a CardView: bind assigns the view found under R.id.tutorialCircleCreatedTextView to a
   * CardView variable, so the element with that ID must be one.
   */
  @NonNull
  public final CardView tutorialCircleCreatedTextView;

  @NonNull
  public final TextView tutorialHintTextView;

  @NonNull
  public final TextView tutorialTitleTextView;

  private StartingTutorialLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowTutorialCircleCreatedImageView,
      @NonNull ImageView arrowTutorialCircleImageView, @NonNull TextView circleCreatedHintTextView,
      @NonNull TextView circleCreatedTextView, @NonNull CardView tutorialCardView,
      @NonNull CardView tutorialCircleCreatedTextView, @NonNull TextView tutorialHintTextView,
      @NonNull TextView tutorialTitleTextView) {
    this.rootView = rootView;
    this.arrowTutorialCircleCreatedImageView = arrowTutorialCircleCreatedImageView;
    this.arrowTutorialCircleImageView = arrowTutorialCircleImageView;
    this.circleCreatedHintTextView = circleCreatedHintTextView;
    this.circleCreatedTextView = circleCreatedTextView;
    this.tutorialCardView = tutorialCardView;
    this.tutorialCircleCreatedTextView = tutorialCircleCreatedTextView;
    this.tutorialHintTextView = tutorialHintTextView;
    this.tutorialTitleTextView = tutorialTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartingTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartingTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to give the root matching layout parameters; adding it is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.starting_tutorial_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartingTutorialLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The eight lookups run in field order and any null breaks to the throw. For example, if only
    // tutorialHintTextView is missing, the first six succeed and id holds
    // R.id.tutorialHintTextView when the exception is built.
    missingId: {
      id = R.id.arrowTutorialCircleCreatedImageView;
      // The found view is cast to the declared type on assignment, so an element of another type
      // under this ID raises a ClassCastException here rather than the NullPointerException below.
      ImageView arrowTutorialCircleCreatedImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowTutorialCircleCreatedImageView == null) {
        break missingId;
      }

      id = R.id.arrowTutorialCircleImageView;
      ImageView arrowTutorialCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowTutorialCircleImageView == null) {
        break missingId;
      }

      id = R.id.circleCreatedHintTextView;
      TextView circleCreatedHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleCreatedHintTextView == null) {
        break missingId;
      }

      id = R.id.circleCreatedTextView;
      TextView circleCreatedTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleCreatedTextView == null) {
        break missingId;
      }

      id = R.id.tutorialCardView;
      CardView tutorialCardView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCardView == null) {
        break missingId;
      }

      id = R.id.tutorialCircleCreatedTextView;
      CardView tutorialCircleCreatedTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCircleCreatedTextView == null) {
        break missingId;
      }

      id = R.id.tutorialHintTextView;
      TextView tutorialHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialHintTextView == null) {
        break missingId;
      }

      id = R.id.tutorialTitleTextView;
      TextView tutorialTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitleTextView == null) {
        break missingId;
      }

      // The root cast means this layout's top element must be a RelativeLayout.
      return new StartingTutorialLayoutBinding((RelativeLayout) rootView,
          arrowTutorialCircleCreatedImageView, arrowTutorialCircleImageView,
          circleCreatedHintTextView, circleCreatedTextView, tutorialCardView,
          tutorialCircleCreatedTextView, tutorialHintTextView, tutorialTitleTextView);
    }
    // Reached only by a break. getResourceName turns the integer left in id into a readable
    // resource name, so the message names the missing view and not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
