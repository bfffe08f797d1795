/*
 * Builds the two navigation requests that leave the onboarding user profile screen, either onward
 * to creating a new circle or aside to the terms of service.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class OnBoardingUserProfileFragmentDirections {
  /**
   * Not instantiable; only the static factories are meant to be used.
   */
  private OnBoardingUserProfileFragmentDirections() {
  }

  public static NavDirections actionOnBoardingUserProfileFragmentToCreateNewCircleFragment() {
    return new ActionOnlyNavDirections(R.id.action_onBoardingUserProfileFragment_to_createNewCircleFragment);
  }

  public static NavDirections actionOnBoardingUserProfileFragmentToTermsServicesFragment() {
    return new ActionOnlyNavDirections(R.id.action_onBoardingUserProfileFragment_to_termsServicesFragment);
  }
}
