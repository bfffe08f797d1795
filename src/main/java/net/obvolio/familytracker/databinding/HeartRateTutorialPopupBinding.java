/*
 * Inflates R.layout.heart_rate_tutorial_popup, whose root is a NestedScrollView, and binds five
 * children found by id beneath it: an image view, two plain text views, an AppCompat text view and
 * a material button. The one-argument inflate delegates to the three-argument one, which always
 * hands the new tree to bind. bind is also the entry point for a tree inflated elsewhere. Callers
 * reach the views through the public final fields and the root through getRoot.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class HeartRateTutorialPopupBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final MaterialButton gotItButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final AppCompatTextView tutorialTextView;

  private HeartRateTutorialPopupBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull TextView detailsTextView,
      @NonNull MaterialButton gotItButton, @NonNull TextView titleTextView,
      @NonNull AppCompatTextView tutorialTextView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.detailsTextView = detailsTextView;
    this.gotItButton = gotItButton;
    this.titleTextView = titleTextView;
    this.tutorialTextView = tutorialTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeartRateTutorialPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment. The caller adds getRoot to a
    // container later if it needs to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeartRateTutorialPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.heart_rate_tutorial_popup, parent, false);
    // Attaching after inflation, not through the inflater, keeps the local root pointing at the
    // popup's own root, which is what bind must receive.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeartRateTutorialPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.closeImageView;
      // Each lookup searches beneath rootView. The order of these blocks decides which id appears
      // in the exception when several are missing.
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.gotItButton;
      MaterialButton gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tutorialTextView;
      AppCompatTextView tutorialTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTextView == null) {
        break missingId;
      }

      // rootView must be a NestedScrollView. The binding is built only here, after every lookup
      // succeeded, so a partially bound instance never exists.
      return new HeartRateTutorialPopupBinding((NestedScrollView) rootView, closeImageView,
          detailsTextView, gotItButton, titleTextView, tutorialTextView);
    }
    // Resolves the integer id to its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
