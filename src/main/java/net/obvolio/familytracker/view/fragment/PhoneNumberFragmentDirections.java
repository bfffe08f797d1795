/*
 * Builds the navigation request from phone number entry to the verification code screen; each call
 * returns a fresh, argument-free object.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class PhoneNumberFragmentDirections {
  private PhoneNumberFragmentDirections() {
  }

  public static NavDirections actionPhoneFragmentToVerificationCodeFragment() {
    return new ActionOnlyNavDirections(R.id.action_phoneFragment_to_verificationCodeFragment);
  }
}
