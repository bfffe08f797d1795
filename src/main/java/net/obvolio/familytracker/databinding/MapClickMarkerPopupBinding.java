/*
 * Wraps a popup card layout so callers reach its add-place button, check-in button and separator
 * as typed fields instead of calling findViewById. Either inflate overload builds the view tree
 * and hands it to bind, which finds each required child and only then calls the private
 * constructor. bind can also be called directly on a tree inflated elsewhere.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class MapClickMarkerPopupBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView mapDialogAddPlaceButton;

  @NonNull
  public final TextView mapDialogCheckInButton;

  @NonNull
  public final View mapDialogItemsCheckInSeparator;

  private MapClickMarkerPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView mapDialogAddPlaceButton, @NonNull TextView mapDialogCheckInButton,
      @NonNull View mapDialogItemsCheckInSeparator) {
    this.rootView = rootView;
    this.mapDialogAddPlaceButton = mapDialogAddPlaceButton;
    this.mapDialogCheckInButton = mapDialogCheckInButton;
    this.mapDialogItemsCheckInSeparator = mapDialogItemsCheckInSeparator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapClickMarkerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapClickMarkerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the card root itself rather than the
    // parent, while parent still supplies layout params. Attaching is done by hand afterwards, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.map_click_marker_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapClickMarkerPopupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id still holding that view's id, so only the
    // first missing view in this order is reported.
    missingId: {
      id = R.id.mapDialogAddPlaceButton;
      TextView mapDialogAddPlaceButton = ViewBindings.findChildViewById(rootView, id);
      if (mapDialogAddPlaceButton == null) {
        break missingId;
      }

      id = R.id.mapDialogCheckInButton;
      TextView mapDialogCheckInButton = ViewBindings.findChildViewById(rootView, id);
      if (mapDialogCheckInButton == null) {
        break missingId;
      }

      id = R.id.mapDialogItemsCheckInSeparator;
      View mapDialogItemsCheckInSeparator = ViewBindings.findChildViewById(rootView, id);
      if (mapDialogItemsCheckInSeparator == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a MaterialCardView ends in
      // ClassCastException, not the missing-view message.
      return new MapClickMarkerPopupBinding((MaterialCardView) rootView, mapDialogAddPlaceButton,
          mapDialogCheckInButton, mapDialogItemsCheckInSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
