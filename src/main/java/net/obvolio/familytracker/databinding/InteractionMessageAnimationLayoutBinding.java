/*
 * Binds the views of the interaction_message_animation_layout resource to typed fields: a
 * RelativeLayout root holding a LottieAnimationView and an AppCompatTextView. inflate builds the
 * tree and passes it to bind. bind either fills every field or throws, so a returned binding holds
 * no null view.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

public final class InteractionMessageAnimationLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this, and parentView is the same RelativeLayout object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private InteractionMessageAnimationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull RelativeLayout parentView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.parentView = parentView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractionMessageAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteractionMessageAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so here the parent only supplies layout params, and it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.interaction_message_animation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractionMessageAnimationLayoutBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // The root is not among the children that findChildViewById searches, so parentView is the
      // root cast; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new InteractionMessageAnimationLayoutBinding((RelativeLayout) rootView, animationView,
          parentView, titleTextView);
    }
    // Reached only by a break, with id set to the first lookup that failed: if animationView is
    // found but titleTextView is not, the message names titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
