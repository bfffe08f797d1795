/*
 * Gives typed access to the views of the fragment_phone_number layout, including a
 * CountryCodePicker and a phone number EditText. inflate inflates the layout and hands the tree to
 * bind. bind finds each required child by id and throws naming the first one missing; otherwise it
 * builds the binding through the private constructor, whose final fields keep the views. getRoot
 * returns the FrameLayout at the top.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class FragmentPhoneNumberBinding implements ViewBinding {
  /**
   * Top of the layout and the value of getRoot; bind stores the same object in
   * phoneNumberRootView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backPhoneLoginImageView;

  /**
   * Typed as the com.hbb20 CountryCodePicker widget, so the view under countryPicker in the layout
   * must be of that class or bind fails with ClassCastException.
   */
  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout flagLinearLayout;

  @NonNull
  public final ImageView phoneBGImageView;

  @NonNull
  public final EditText phoneNumberEditText;

  /**
   * Filled by casting the root rather than by a child lookup, so it is the same view getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout phoneNumberRootView;

  @NonNull
  public final LinearLayout phoneParentLayout;

  @NonNull
  public final RelativeLayout phoneRelativeLayout;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final RelativeLayout sendCodeParentView;

  @NonNull
  public final RelativeLayout sendCodeRelative;

  @NonNull
  public final TextView sendCodeTextView;

  @NonNull
  public final ImageView shadowImageView;

  /**
   * Private; only bind calls it, once every lookup has produced a non-null view.
   */
  private FragmentPhoneNumberBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backPhoneLoginImageView, @NonNull CountryCodePicker countryPicker,
      @NonNull TextView descriptionTextView, @NonNull LinearLayout flagLinearLayout,
      @NonNull ImageView phoneBGImageView, @NonNull EditText phoneNumberEditText,
      @NonNull FrameLayout phoneNumberRootView, @NonNull LinearLayout phoneParentLayout,
      @NonNull RelativeLayout phoneRelativeLayout, @NonNull TextView questionTextView,
      @NonNull RelativeLayout sendCodeParentView, @NonNull RelativeLayout sendCodeRelative,
      @NonNull TextView sendCodeTextView, @NonNull ImageView shadowImageView) {
    this.rootView = rootView;
    this.backPhoneLoginImageView = backPhoneLoginImageView;
    this.countryPicker = countryPicker;
    this.descriptionTextView = descriptionTextView;
    this.flagLinearLayout = flagLinearLayout;
    this.phoneBGImageView = phoneBGImageView;
    this.phoneNumberEditText = phoneNumberEditText;
    this.phoneNumberRootView = phoneNumberRootView;
    this.phoneParentLayout = phoneParentLayout;
    this.phoneRelativeLayout = phoneRelativeLayout;
    this.questionTextView = questionTextView;
    this.sendCodeParentView = sendCodeParentView;
    this.sendCodeRelative = sendCodeRelative;
    this.sendCodeTextView = sendCodeTextView;
    this.shadowImageView = shadowImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so no layout params are built from a container and the view is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the parent only supplies layout params. The root is then added by
   * hand when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written and stop at the first null; the last value assigned to id is
   * what the error path reports. A root that is not a FrameLayout throws ClassCastException at the
   * cast below.
   */
  @NonNull
  public static FragmentPhoneNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return, so the code after it runs only when a lookup
    // failed.
    missingId: {
      id = R.id.backPhoneLoginImageView;
      ImageView backPhoneLoginImageView = ViewBindings.findChildViewById(rootView, id);
      if (backPhoneLoginImageView == null) {
        break missingId;
      }

      id = R.id.countryPicker;
      CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.flagLinearLayout;
      LinearLayout flagLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (flagLinearLayout == null) {
        break missingId;
      }

      id = R.id.phoneBGImageView;
      ImageView phoneBGImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneBGImageView == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      // Sits between lookups in alphabetical order, so it only runs once the six lookups before it
      // have succeeded.
      FrameLayout phoneNumberRootView = (FrameLayout) rootView;

      id = R.id.phoneParentLayout;
      LinearLayout phoneParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneParentLayout == null) {
        break missingId;
      }

      id = R.id.phoneRelativeLayout;
      RelativeLayout phoneRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneRelativeLayout == null) {
        break missingId;
      }

      id = R.id.questionTextView;
      TextView questionTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionTextView == null) {
        break missingId;
      }

      id = R.id.sendCodeParentView;
      RelativeLayout sendCodeParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeParentView == null) {
        break missingId;
      }

      id = R.id.sendCodeRelative;
      RelativeLayout sendCodeRelative = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeRelative == null) {
        break missingId;
      }

      id = R.id.sendCodeTextView;
      TextView sendCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      // Argument order must follow the constructor's; several views share the ImageView, TextView
      // or RelativeLayout types, so a swap compiles but binds the wrong view.
      return new FragmentPhoneNumberBinding((FrameLayout) rootView, backPhoneLoginImageView,
          countryPicker, descriptionTextView, flagLinearLayout, phoneBGImageView, phoneNumberEditText,
          phoneNumberRootView, phoneParentLayout, phoneRelativeLayout, questionTextView,
          sendCodeParentView, sendCodeRelative, sendCodeTextView, shadowImageView);
    }
    // getResourceName renders the failing id as package:type/entry, so the NullPointerException
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
