/*
 * Gives the circle definition screen typed references to six views of its layout, rooted in a
 * RelativeLayout. inflate creates the layout and passes its root to bind. bind looks up each view
 * by id and builds the holder only if none is missing; otherwise it throws with the missing view's
 * resource name.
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

import net.obvolio.familytracker.R;

public final class FragmentDefinitionCircleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final RelativeLayout continueButtonParentView;

  @NonNull
  public final RelativeLayout continueRelative;

  @NonNull
  public final TextView continueTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Reached only from bind once all six lookups have returned non-null views.
   */
  private FragmentDefinitionCircleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bgImageView, @NonNull RelativeLayout continueButtonParentView,
      @NonNull RelativeLayout continueRelative, @NonNull TextView continueTextView,
      @NonNull TextView hintTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bgImageView = bgImageView;
    this.continueButtonParentView = continueButtonParentView;
    this.continueRelative = continueRelative;
    this.continueTextView = continueTextView;
    this.hintTextView = hintTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the root as RelativeLayout rather than plain View, sparing callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefinitionCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefinitionCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is the layout's own and not the parent; attaching,
    // when asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_definition_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefinitionCircleBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here to the error path. Because checks run top to bottom, bgImageView
    // is reported first if it and titleTextView are both missing.
    missingId: {
      id = R.id.bgImageView;
      ImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.continueButtonParentView;
      RelativeLayout continueButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonParentView == null) {
        break missingId;
      }

      id = R.id.continueRelative;
      RelativeLayout continueRelative = ViewBindings.findChildViewById(rootView, id);
      if (continueRelative == null) {
        break missingId;
      }

      id = R.id.continueTextView;
      TextView continueTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Requires the root given to bind to be a RelativeLayout, or the cast fails after every
      // lookup has succeeded.
      return new FragmentDefinitionCircleBinding((RelativeLayout) rootView, bgImageView,
          continueButtonParentView, continueRelative, continueTextView, hintTextView, titleTextView);
    }
    // Uses the last id tried, which is the missing one, to build a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
