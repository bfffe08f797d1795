/*
 * Binds the views of the contact info layout into typed, final fields, including a
 * CountryCodePicker from the hbb20 library. Both inflate methods end in bind, which may also be
 * called directly on an existing root. bind performs eleven child lookups in a fixed order and
 * takes one further field from the root itself. It constructs the object only once every lookup
 * has succeeded; otherwise it reports the first missing id by its resource name. Beyond these
 * references, the object keeps no state.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;

import net.obvolio.familytracker.R;

public final class FragmentContactInfoBinding implements ViewBinding {
  /**
   * This is the inflated root, exposed through getRoot. It is the same object stored in
   * contactInfoParentView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView checkContactInfoTextView;

  /**
   * bind does not look this field up by id; it is filled with the root view, so it always equals
   * getRoot().
   */
  @NonNull
  public final RelativeLayout contactInfoParentView;

  @NonNull
  public final EditText contactNameEditText;

  @NonNull
  public final LinearLayout contactPhoneNumberLayout;

  /**
   * This is a third-party view. bind only requires that the view under this id be a
   * CountryCodePicker, and it does not touch the picker's state.
   */
  @NonNull
  public final CountryCodePicker countryPickerContact;

  @NonNull
  public final LinearLayout flagLinearLayout;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final RelativeLayout phoneRelativeLayout;

  @NonNull
  public final RelativeLayout sendPhoneParentView;

  @NonNull
  public final TextView sendPhoneTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * The constructor is private, so instances come only from bind, with every view already found.
   * It performs no validation itself.
   */
  private FragmentContactInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull TextView checkContactInfoTextView,
      @NonNull RelativeLayout contactInfoParentView, @NonNull EditText contactNameEditText,
      @NonNull LinearLayout contactPhoneNumberLayout,
      @NonNull CountryCodePicker countryPickerContact, @NonNull LinearLayout flagLinearLayout,
      @NonNull EditText phoneNumberEditText, @NonNull RelativeLayout phoneRelativeLayout,
      @NonNull RelativeLayout sendPhoneParentView, @NonNull TextView sendPhoneTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.checkContactInfoTextView = checkContactInfoTextView;
    this.contactInfoParentView = contactInfoParentView;
    this.contactNameEditText = contactNameEditText;
    this.contactPhoneNumberLayout = contactPhoneNumberLayout;
    this.countryPickerContact = countryPickerContact;
    this.flagLinearLayout = flagLinearLayout;
    this.phoneNumberEditText = phoneNumberEditText;
    this.phoneRelativeLayout = phoneRelativeLayout;
    this.sendPhoneParentView = sendPhoneParentView;
    this.sendPhoneTextView = sendPhoneTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view given to bind. That same object is also exposed as contactInfoParentView.
    return rootView;
  }

  @NonNull
  public static FragmentContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so no container supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and the inflater never attaches it. The value
    // returned is therefore the layout's own root, which bind then processes.
    View root = inflater.inflate(R.layout.fragment_contact_info, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup leaves this block with id still set to the failing resource. That skips
    // construction and falls through to the throw.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.checkContactInfoTextView;
      TextView checkContactInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkContactInfoTextView == null) {
        break missingId;
      }

      // The root fills this slot directly, so no id is recorded and no null check applies. The
      // cast fails with ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout contactInfoParentView = (RelativeLayout) rootView;

      id = R.id.contactNameEditText;
      EditText contactNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactNameEditText == null) {
        break missingId;
      }

      id = R.id.contactPhoneNumberLayout;
      LinearLayout contactPhoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.countryPickerContact;
      CountryCodePicker countryPickerContact = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerContact == null) {
        break missingId;
      }

      id = R.id.flagLinearLayout;
      LinearLayout flagLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (flagLinearLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      id = R.id.phoneRelativeLayout;
      RelativeLayout phoneRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneRelativeLayout == null) {
        break missingId;
      }

      id = R.id.sendPhoneParentView;
      RelativeLayout sendPhoneParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoneParentView == null) {
        break missingId;
      }

      id = R.id.sendPhoneTextView;
      TextView sendPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoneTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The constructor runs only after all eleven lookups have returned views. The root is passed
      // twice, once as the root and once as contactInfoParentView.
      return new FragmentContactInfoBinding((RelativeLayout) rootView, backImageView,
          checkContactInfoTextView, contactInfoParentView, contactNameEditText,
          contactPhoneNumberLayout, countryPickerContact, flagLinearLayout, phoneNumberEditText,
          phoneRelativeLayout, sendPhoneParentView, sendPhoneTextView, titleTextView);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
