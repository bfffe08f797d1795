/*
 * Binds the views of the activity_check_in layout into one object of typed, non-null fields for
 * the check-in screen's search and results views. The views are created by inflate or taken from
 * an existing tree by bind, and both paths end in bind. bind looks up each required view in field
 * order. It builds the binding only when every view is present and otherwise throws an exception
 * that names the first missing id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

/**
 * Instances exist only through bind. Its fields are final and fixed to the views found at bind
 * time.
 */
public final class ActivityCheckInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The capitalized name matches the view id in the layout, and bind looks it up by that id.
   */
  @NonNull
  public final RelativeLayout CheckInDialogParentView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView checkInActivityTitleTextView;

  @NonNull
  public final ImageView checkInShadowImageView;

  @NonNull
  public final Toolbar checkInToolbar;

  /**
   * Filled by casting the root view in bind, not by an id lookup, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final TextView nearbyPlaceTextView;

  @NonNull
  public final LinearLayout nearbyPlacesContent;

  @NonNull
  public final RecyclerView nearbyPlacesRecyclerView;

  @NonNull
  public final TextView noResultsMessageTextView;

  @NonNull
  public final RelativeLayout ringDeviceDialogCheckInParentView;

  @NonNull
  public final AppCompatEditText searchEditText;

  @NonNull
  public final ProgressBar searchingProgressBar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private ActivityCheckInBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout CheckInDialogParentView, @NonNull ImageView backButton,
      @NonNull TextView checkInActivityTitleTextView, @NonNull ImageView checkInShadowImageView,
      @NonNull Toolbar checkInToolbar, @NonNull RelativeLayout layoutParent,
      @NonNull TextView nearbyPlaceTextView, @NonNull LinearLayout nearbyPlacesContent,
      @NonNull RecyclerView nearbyPlacesRecyclerView, @NonNull TextView noResultsMessageTextView,
      @NonNull RelativeLayout ringDeviceDialogCheckInParentView,
      @NonNull AppCompatEditText searchEditText, @NonNull ProgressBar searchingProgressBar,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.CheckInDialogParentView = CheckInDialogParentView;
    this.backButton = backButton;
    this.checkInActivityTitleTextView = checkInActivityTitleTextView;
    this.checkInShadowImageView = checkInShadowImageView;
    this.checkInToolbar = checkInToolbar;
    this.layoutParent = layoutParent;
    this.nearbyPlaceTextView = nearbyPlaceTextView;
    this.nearbyPlacesContent = nearbyPlacesContent;
    this.nearbyPlacesRecyclerView = nearbyPlacesRecyclerView;
    this.noResultsMessageTextView = noResultsMessageTextView;
    this.ringDeviceDialogCheckInParentView = ringDeviceDialogCheckInParentView;
    this.searchEditText = searchEditText;
    this.searchingProgressBar = searchingProgressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, because attaching would make LayoutInflater return the
    // parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_check_in, parent, false);
    // Manual attachment: when attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckInBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The success path returns from inside this block. A break skips to the exception with id
    // still set to the lookup that failed, so only the first missing view in field order is
    // reported.
    missingId: {
      id = R.id.CheckInDialogParentView;
      RelativeLayout CheckInDialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (CheckInDialogParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.checkInActivityTitleTextView;
      TextView checkInActivityTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInActivityTitleTextView == null) {
        break missingId;
      }

      id = R.id.checkInShadowImageView;
      ImageView checkInShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkInShadowImageView == null) {
        break missingId;
      }

      id = R.id.checkInToolbar;
      Toolbar checkInToolbar = ViewBindings.findChildViewById(rootView, id);
      if (checkInToolbar == null) {
        break missingId;
      }

      // The root view stands in for this field directly, without a lookup and without changing id.
      // A root that is not a RelativeLayout fails here with a ClassCastException.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      id = R.id.nearbyPlaceTextView;
      TextView nearbyPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlaceTextView == null) {
        break missingId;
      }

      id = R.id.nearbyPlacesContent;
      LinearLayout nearbyPlacesContent = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlacesContent == null) {
        break missingId;
      }

      id = R.id.nearbyPlacesRecyclerView;
      RecyclerView nearbyPlacesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlacesRecyclerView == null) {
        break missingId;
      }

      id = R.id.noResultsMessageTextView;
      TextView noResultsMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsMessageTextView == null) {
        break missingId;
      }

      id = R.id.ringDeviceDialogCheckInParentView;
      RelativeLayout ringDeviceDialogCheckInParentView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceDialogCheckInParentView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchingProgressBar;
      ProgressBar searchingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (searchingProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is passed for both the private root and layoutParent, so the two refer to one
      // object.
      return new ActivityCheckInBinding((RelativeLayout) rootView, CheckInDialogParentView,
          backButton, checkInActivityTitleTextView, checkInShadowImageView, checkInToolbar,
          layoutParent, nearbyPlaceTextView, nearbyPlacesContent, nearbyPlacesRecyclerView,
          noResultsMessageTextView, ringDeviceDialogCheckInParentView, searchEditText,
          searchingProgressBar, toolbarLayout);
    }
    // For example, a layout without searchEditText would yield "Missing required view with ID:
    // net.obvolio.familytracker:id/searchEditText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
