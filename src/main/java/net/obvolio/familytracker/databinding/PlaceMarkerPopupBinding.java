/*
 * Gives typed access to the seven required children of the place_marker_popup layout, whose root
 * is a MaterialCardView. The inflate overloads create the view tree and delegate to bind, which
 * looks up every child by id in a fixed order, throws a NullPointerException naming the first id
 * it cannot find, and otherwise builds the binding.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class PlaceMarkerPopupBinding implements ViewBinding {
  /**
   * Top card of the layout, returned by getRoot; unlike the children it is not looked up but cast
   * from the view given to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView editNotificationPlaceTextView;

  @NonNull
  public final View mapDialogItemsSeparator;

  @NonNull
  public final TextView placeDialogCheckInButton;

  @NonNull
  public final TextView placeDialogEditButton;

  @NonNull
  public final ImageView placeIconImageView;

  @NonNull
  public final LinearLayout placeNameLayout;

  @NonNull
  public final TextView placeNameTextView;

  private PlaceMarkerPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView editNotificationPlaceTextView, @NonNull View mapDialogItemsSeparator,
      @NonNull TextView placeDialogCheckInButton, @NonNull TextView placeDialogEditButton,
      @NonNull ImageView placeIconImageView, @NonNull LinearLayout placeNameLayout,
      @NonNull TextView placeNameTextView) {
    this.rootView = rootView;
    this.editNotificationPlaceTextView = editNotificationPlaceTextView;
    this.mapDialogItemsSeparator = mapDialogItemsSeparator;
    this.placeDialogCheckInButton = placeDialogCheckInButton;
    this.placeDialogEditButton = placeDialogEditButton;
    this.placeIconImageView = placeIconImageView;
    this.placeNameLayout = placeNameLayout;
    this.placeNameTextView = placeNameTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceMarkerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and gets no
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceMarkerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent to supplying layout parameters, so bind gets the inflated
    // root; the attaching happens in the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.place_marker_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceMarkerPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set;
    // since lookups run in field order, when both placeDialogEditButton and placeNameTextView are
    // absent the message names placeDialogEditButton.
    missingId: {
      id = R.id.editNotificationPlaceTextView;
      // findChildViewById returns null when no view with this id is found, which the check below
      // turns into a break; a view of another class fails with ClassCastException at the
      // assignment instead.
      TextView editNotificationPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (editNotificationPlaceTextView == null) {
        break missingId;
      }

      id = R.id.mapDialogItemsSeparator;
      View mapDialogItemsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (mapDialogItemsSeparator == null) {
        break missingId;
      }

      id = R.id.placeDialogCheckInButton;
      TextView placeDialogCheckInButton = ViewBindings.findChildViewById(rootView, id);
      if (placeDialogCheckInButton == null) {
        break missingId;
      }

      id = R.id.placeDialogEditButton;
      TextView placeDialogEditButton = ViewBindings.findChildViewById(rootView, id);
      if (placeDialogEditButton == null) {
        break missingId;
      }

      id = R.id.placeIconImageView;
      ImageView placeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconImageView == null) {
        break missingId;
      }

      id = R.id.placeNameLayout;
      // The same id name refers to a RelativeLayout in places_wach_rule_item, so the declared
      // LinearLayout type here applies to this layout only.
      LinearLayout placeNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeNameLayout == null) {
        break missingId;
      }

      id = R.id.placeNameTextView;
      TextView placeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameTextView == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a layout missing a child reports
      // the missing id before any ClassCastException from a root that is not a MaterialCardView.
      return new PlaceMarkerPopupBinding((MaterialCardView) rootView, editNotificationPlaceTextView,
          mapDialogItemsSeparator, placeDialogCheckInButton, placeDialogEditButton,
          placeIconImageView, placeNameLayout, placeNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
