/*
 * Holds typed references to the views of count_down_timer_layout: five MaterialTextViews, one
 * FontFitTextView from the app's customview package, and the root LinearLayout. inflate creates
 * the layout and passes its root to bind. bind checks each required child in order and throws if
 * one is absent, so every field of a constructed instance is non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

public final class CountDownTimerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView hoursTextView;

  @NonNull
  public final MaterialTextView minutesTextView;

  @NonNull
  public final FontFitTextView offerEndTextView;

  /**
   * The root itself, cast in bind, so parentView and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final MaterialTextView points1TextView;

  @NonNull
  public final MaterialTextView points2TextView;

  @NonNull
  public final MaterialTextView secondTextView;

  /**
   * Private; bind is its only caller and checks all arguments beforehand.
   */
  private CountDownTimerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView hoursTextView, @NonNull MaterialTextView minutesTextView,
      @NonNull FontFitTextView offerEndTextView, @NonNull LinearLayout parentView,
      @NonNull MaterialTextView points1TextView, @NonNull MaterialTextView points2TextView,
      @NonNull MaterialTextView secondTextView) {
    this.rootView = rootView;
    this.hoursTextView = hoursTextView;
    this.minutesTextView = minutesTextView;
    this.offerEndTextView = offerEndTextView;
    this.parentView = parentView;
    this.points1TextView = points1TextView;
    this.points2TextView = points2TextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountDownTimerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountDownTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even when attachToParent is false. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.count_down_timer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountDownTimerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.hoursTextView;
      MaterialTextView hoursTextView = ViewBindings.findChildViewById(rootView, id);
      if (hoursTextView == null) {
        break missingId;
      }

      id = R.id.minutesTextView;
      MaterialTextView minutesTextView = ViewBindings.findChildViewById(rootView, id);
      if (minutesTextView == null) {
        break missingId;
      }

      id = R.id.offerEndTextView;
      // The variable's type must match the class used in the layout. A view with this id of
      // another class throws ClassCastException on assignment instead of reaching the missing-view
      // path.
      FontFitTextView offerEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerEndTextView == null) {
        break missingId;
      }

      // The cast comes after three lookups have passed. A root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-id message.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.points1TextView;
      MaterialTextView points1TextView = ViewBindings.findChildViewById(rootView, id);
      if (points1TextView == null) {
        break missingId;
      }

      id = R.id.points2TextView;
      MaterialTextView points2TextView = ViewBindings.findChildViewById(rootView, id);
      if (points2TextView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      return new CountDownTimerLayoutBinding((LinearLayout) rootView, hoursTextView, minutesTextView,
          offerEndTextView, parentView, points1TextView, points2TextView, secondTextView);
    }
    // id still names the lookup that returned null. If hoursTextView and minutesTextView are found
    // but offerEndTextView is not, the message names offerEndTextView, and the later views are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
