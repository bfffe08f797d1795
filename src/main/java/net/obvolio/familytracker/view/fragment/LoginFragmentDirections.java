/*
 * Offers the four navigation requests that can follow login: user profile setup, phone entry,
 * terms of service, or creating a new circle. Each wraps only a navigation action id, so the
 * destination screens receive no arguments from here.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class LoginFragmentDirections {
  private LoginFragmentDirections() {
  }

  public static NavDirections actionLoginFragmentToOnBoardingUserProfileFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_onBoardingUserProfileFragment);
  }

  public static NavDirections actionLoginFragmentToPhoneFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_phoneFragment);
  }

  public static NavDirections actionLoginFragmentToTermsServicesFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_termsServicesFragment);
  }

  public static NavDirections actionLoginFragmentToCreateNewCircleFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_createNewCircleFragment);
  }
}
