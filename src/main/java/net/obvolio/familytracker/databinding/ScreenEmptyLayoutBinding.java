/*
 * Binds the views of the screen_empty_layout layout to typed final fields: one image, three text
 * views and three linear layouts, under a RelativeLayout root. Both inflate methods end in bind.
 * bind checks each view in a fixed order and builds an instance only when all seven are present.
 * The first view that cannot be found ends the sequence with a NullPointerException that names its
 * id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ScreenEmptyLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout; it is the view callers add to or remove from a
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final TextView emptyScreenHint2NoPlacesTextView;

  @NonNull
  public final TextView emptyScreenHintNoPlacesTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final LinearLayout messagingLayout;

  @NonNull
  public final LinearLayout pressOnMapLayout;

  @NonNull
  public final LinearLayout shrugLayout;

  /**
   * Private, so instances come only from bind, and each argument has already passed a null check
   * there.
   */
  private ScreenEmptyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull TextView emptyScreenHint2NoPlacesTextView,
      @NonNull TextView emptyScreenHintNoPlacesTextView, @NonNull TextView hintTextView,
      @NonNull LinearLayout messagingLayout, @NonNull LinearLayout pressOnMapLayout,
      @NonNull LinearLayout shrugLayout) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.emptyScreenHint2NoPlacesTextView = emptyScreenHint2NoPlacesTextView;
    this.emptyScreenHintNoPlacesTextView = emptyScreenHintNoPlacesTextView;
    this.hintTextView = hintTextView;
    this.messagingLayout = messagingLayout;
    this.pressOnMapLayout = pressOnMapLayout;
    this.shrugLayout = shrugLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout parameters without attaching it. Attaching happens only
    // when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.screen_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenEmptyLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // Seven lookups follow in this order. For example, if arrowImageView is found but
      // emptyScreenHint2NoPlacesTextView is not, id keeps R.id.emptyScreenHint2NoPlacesTextView
      // and the remaining five are never checked.
      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      // The view with 2 in its id is looked up before emptyScreenHintNoPlacesTextView, so when
      // both are absent the error names this one.
      id = R.id.emptyScreenHint2NoPlacesTextView;
      TextView emptyScreenHint2NoPlacesTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenHint2NoPlacesTextView == null) {
        break missingId;
      }

      id = R.id.emptyScreenHintNoPlacesTextView;
      TextView emptyScreenHintNoPlacesTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenHintNoPlacesTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.messagingLayout;
      LinearLayout messagingLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagingLayout == null) {
        break missingId;
      }

      id = R.id.pressOnMapLayout;
      LinearLayout pressOnMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (pressOnMapLayout == null) {
        break missingId;
      }

      id = R.id.shrugLayout;
      LinearLayout shrugLayout = ViewBindings.findChildViewById(rootView, id);
      if (shrugLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; only the root cast can still fail at
      // this point.
      return new ScreenEmptyLayoutBinding((RelativeLayout) rootView, arrowImageView,
          emptyScreenHint2NoPlacesTextView, emptyScreenHintNoPlacesTextView, hintTextView,
          messagingLayout, pressOnMapLayout, shrugLayout);
    }
    // Maps the id from the failed step to its resource name, giving a message like Missing
    // required view with ID: package:id/shrugLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
