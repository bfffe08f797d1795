/*
 * Binds the add_place_confirmation layout, whose RelativeLayout root holds a place-name input, a
 * set of ImageViews from cafeIcon to workIcon, a place icon preview and a radius SeekBar with its
 * labels. inflate creates the view tree and calls bind, which looks up each child by ID in
 * alphabetical order of field names, using the root itself for confirmationParentView. The first
 * absent ID ends bind with a NullPointerException naming it; otherwise the private constructor
 * stores every view, so callers can use each field without null checks. The binding only holds
 * references and sets no text, listeners or SeekBar range.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familytracker.R;

public final class AddPlaceConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressDetailsTextView;

  /**
   * One of six ImageViews (cafeIcon, homeIcon, hotelIcon, schoolIcon, storeIcon and workIcon),
   * each bound separately by its own ID; nothing here groups them or marks one as selected.
   */
  @NonNull
  public final ImageView cafeIcon;

  /**
   * The same object as the root: bind assigns it by cast, and getRoot returns it too.
   */
  @NonNull
  public final RelativeLayout confirmationParentView;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final ImageView hotelIcon;

  @NonNull
  public final TextView iconsHintTextView;

  @NonNull
  public final RelativeLayout placeIconContainer;

  /**
   * Distinct from the six icon views above; bind only finds it and copies no drawable between
   * them.
   */
  @NonNull
  public final ImageView placeIconImageView;

  @NonNull
  public final TextView placeIconTextView;

  /**
   * A CardView from the androidx cardview library; bind requires its ID but does not check that
   * the icon views sit inside it.
   */
  @NonNull
  public final CardView placeIconsParent;

  @NonNull
  public final RelativeLayout placeIconsRelativeParent;

  /**
   * The Material edit text and its TextInputLayout are looked up separately; the library expects
   * the edit text to be nested in the layout, but bind checks only that each ID exists under the
   * root.
   */
  @NonNull
  public final TextInputEditText placeNameEditText;

  @NonNull
  public final TextInputLayout placeNameEditTextParent;

  @NonNull
  public final TextView placeNameTextView;

  @NonNull
  public final TextView radiusCurrentValueTextView;

  @NonNull
  public final TextView radiusDetailsTextView;

  @NonNull
  public final TextView radiusInfoTextView;

  /**
   * radiusMinValue and radiusMaxValue are plain TextViews; this class neither reads their text
   * from radiusSeekBar nor writes it there.
   */
  @NonNull
  public final TextView radiusMaxValue;

  @NonNull
  public final TextView radiusMinValue;

  /**
   * Its range and progress come from the layout or from callers; bind does nothing to them.
   */
  @NonNull
  public final SeekBar radiusSeekBar;

  @NonNull
  public final ImageView schoolIcon;

  @NonNull
  public final ImageView storeIcon;

  @NonNull
  public final ImageView workIcon;

  /**
   * Private, with one parameter per field in the same order, so any change to the field list must
   * change both this and the return in bind.
   */
  private AddPlaceConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressDetailsTextView, @NonNull ImageView cafeIcon,
      @NonNull RelativeLayout confirmationParentView, @NonNull ImageView homeIcon,
      @NonNull ImageView hotelIcon, @NonNull TextView iconsHintTextView,
      @NonNull RelativeLayout placeIconContainer, @NonNull ImageView placeIconImageView,
      @NonNull TextView placeIconTextView, @NonNull CardView placeIconsParent,
      @NonNull RelativeLayout placeIconsRelativeParent,
      @NonNull TextInputEditText placeNameEditText,
      @NonNull TextInputLayout placeNameEditTextParent, @NonNull TextView placeNameTextView,
      @NonNull TextView radiusCurrentValueTextView, @NonNull TextView radiusDetailsTextView,
      @NonNull TextView radiusInfoTextView, @NonNull TextView radiusMaxValue,
      @NonNull TextView radiusMinValue, @NonNull SeekBar radiusSeekBar,
      @NonNull ImageView schoolIcon, @NonNull ImageView storeIcon, @NonNull ImageView workIcon) {
    this.rootView = rootView;
    this.addressDetailsTextView = addressDetailsTextView;
    this.cafeIcon = cafeIcon;
    this.confirmationParentView = confirmationParentView;
    this.homeIcon = homeIcon;
    this.hotelIcon = hotelIcon;
    this.iconsHintTextView = iconsHintTextView;
    this.placeIconContainer = placeIconContainer;
    this.placeIconImageView = placeIconImageView;
    this.placeIconTextView = placeIconTextView;
    this.placeIconsParent = placeIconsParent;
    this.placeIconsRelativeParent = placeIconsRelativeParent;
    this.placeNameEditText = placeNameEditText;
    this.placeNameEditTextParent = placeNameEditTextParent;
    this.placeNameTextView = placeNameTextView;
    this.radiusCurrentValueTextView = radiusCurrentValueTextView;
    this.radiusDetailsTextView = radiusDetailsTextView;
    this.radiusInfoTextView = radiusInfoTextView;
    this.radiusMaxValue = radiusMaxValue;
    this.radiusMinValue = radiusMinValue;
    this.radiusSeekBar = radiusSeekBar;
    this.schoolIcon = schoolIcon;
    this.storeIcon = storeIcon;
    this.workIcon = workIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPlaceConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from the inflater, so layout_ attributes
    // on the root element wait until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPlaceConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment, when asked for, happens through addView next, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.add_place_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPlaceConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup break to the single error path below, with id
    // still naming the view that was not found.
    missingId: {
      id = R.id.addressDetailsTextView;
      TextView addressDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressDetailsTextView == null) {
        break missingId;
      }

      id = R.id.cafeIcon;
      ImageView cafeIcon = ViewBindings.findChildViewById(rootView, id);
      if (cafeIcon == null) {
        break missingId;
      }

      // Taken from the root, not by ID, between the cafeIcon and homeIcon lookups to keep field
      // order; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout confirmationParentView = (RelativeLayout) rootView;

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.hotelIcon;
      ImageView hotelIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotelIcon == null) {
        break missingId;
      }

      id = R.id.iconsHintTextView;
      TextView iconsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (iconsHintTextView == null) {
        break missingId;
      }

      id = R.id.placeIconContainer;
      RelativeLayout placeIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeIconContainer == null) {
        break missingId;
      }

      id = R.id.placeIconImageView;
      ImageView placeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconImageView == null) {
        break missingId;
      }

      id = R.id.placeIconTextView;
      TextView placeIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconTextView == null) {
        break missingId;
      }

      id = R.id.placeIconsParent;
      CardView placeIconsParent = ViewBindings.findChildViewById(rootView, id);
      if (placeIconsParent == null) {
        break missingId;
      }

      id = R.id.placeIconsRelativeParent;
      RelativeLayout placeIconsRelativeParent = ViewBindings.findChildViewById(rootView, id);
      if (placeIconsRelativeParent == null) {
        break missingId;
      }

      // Lookups continue in field order, so if both placeNameEditText and radiusSeekBar were
      // absent, only placeNameEditText would be reported.
      id = R.id.placeNameEditText;
      TextInputEditText placeNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (placeNameEditText == null) {
        break missingId;
      }

      id = R.id.placeNameEditTextParent;
      TextInputLayout placeNameEditTextParent = ViewBindings.findChildViewById(rootView, id);
      if (placeNameEditTextParent == null) {
        break missingId;
      }

      id = R.id.placeNameTextView;
      TextView placeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameTextView == null) {
        break missingId;
      }

      id = R.id.radiusCurrentValueTextView;
      TextView radiusCurrentValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (radiusCurrentValueTextView == null) {
        break missingId;
      }

      id = R.id.radiusDetailsTextView;
      TextView radiusDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (radiusDetailsTextView == null) {
        break missingId;
      }

      id = R.id.radiusInfoTextView;
      TextView radiusInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (radiusInfoTextView == null) {
        break missingId;
      }

      id = R.id.radiusMaxValue;
      TextView radiusMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (radiusMaxValue == null) {
        break missingId;
      }

      id = R.id.radiusMinValue;
      TextView radiusMinValue = ViewBindings.findChildViewById(rootView, id);
      if (radiusMinValue == null) {
        break missingId;
      }

      // A plain android.widget.SeekBar; if the layout put a view that is not a SeekBar under this
      // ID, this assignment would fail with ClassCastException.
      id = R.id.radiusSeekBar;
      SeekBar radiusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.schoolIcon;
      ImageView schoolIcon = ViewBindings.findChildViewById(rootView, id);
      if (schoolIcon == null) {
        break missingId;
      }

      id = R.id.storeIcon;
      ImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.workIcon;
      ImageView workIcon = ViewBindings.findChildViewById(rootView, id);
      if (workIcon == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the argument order must match the constructor
      // exactly, since many parameters share the types TextView and ImageView and a swap would
      // still compile.
      return new AddPlaceConfirmationBinding((RelativeLayout) rootView, addressDetailsTextView,
          cafeIcon, confirmationParentView, homeIcon, hotelIcon, iconsHintTextView,
          placeIconContainer, placeIconImageView, placeIconTextView, placeIconsParent,
          placeIconsRelativeParent, placeNameEditText, placeNameEditTextParent, placeNameTextView,
          radiusCurrentValueTextView, radiusDetailsTextView, radiusInfoTextView, radiusMaxValue,
          radiusMinValue, radiusSeekBar, schoolIcon, storeIcon, workIcon);
    }
    // For example, if radiusSeekBar is missing, id holds R.id.radiusSeekBar here and the message
    // ends with :id/radiusSeekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
