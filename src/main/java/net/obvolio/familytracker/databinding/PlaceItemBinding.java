/*
 * Holds typed references to the views of the place_item layout so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and hands it to bind, which
 * resolves each required child by id and passes them all to the private constructor; getRoot then
 * returns the top RelativeLayout.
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

public final class PlaceItemBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts the same root for placeItemCardView,
   * so both fields hold one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView editPlaceButton;

  @NonNull
  public final TextView placeAddressTextView;

  @NonNull
  public final ImageView placeIconImageView;

  @NonNull
  public final RelativeLayout placeItemCardView;

  @NonNull
  public final TextView placeNameTextView;

  @NonNull
  public final View placesSeparator;

  private PlaceItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView editPlaceButton,
      @NonNull TextView placeAddressTextView, @NonNull ImageView placeIconImageView,
      @NonNull RelativeLayout placeItemCardView, @NonNull TextView placeNameTextView,
      @NonNull View placesSeparator) {
    this.rootView = rootView;
    this.editPlaceButton = editPlaceButton;
    this.placeAddressTextView = placeAddressTextView;
    this.placeIconImageView = placeIconImageView;
    this.placeItemCardView = placeItemCardView;
    this.placeNameTextView = placeNameTextView;
    this.placesSeparator = placesSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here because attachToParent is passed as false;
    // the explicit addView below does any attaching, so bind always receives the inflated root
    // rather than the parent. A true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the lookup that
    // failed; if only placeNameTextView is absent, the first three lookups succeed and the message
    // names that id.
    missingId: {
      id = R.id.editPlaceButton;
      ImageView editPlaceButton = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceButton == null) {
        break missingId;
      }

      id = R.id.placeAddressTextView;
      TextView placeAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeAddressTextView == null) {
        break missingId;
      }

      id = R.id.placeIconImageView;
      ImageView placeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconImageView == null) {
        break missingId;
      }

      // The card is the root itself, so no lookup is needed; a root that is not a RelativeLayout
      // throws ClassCastException here, but only after the three earlier lookups have passed.
      RelativeLayout placeItemCardView = (RelativeLayout) rootView;

      id = R.id.placeNameTextView;
      TextView placeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameTextView == null) {
        break missingId;
      }

      id = R.id.placesSeparator;
      View placesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (placesSeparator == null) {
        break missingId;
      }

      return new PlaceItemBinding((RelativeLayout) rootView, editPlaceButton, placeAddressTextView,
          placeIconImageView, placeItemCardView, placeNameTextView, placesSeparator);
    }
    // Converts the numeric id left by the failed step into its resource name, so the message reads
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
