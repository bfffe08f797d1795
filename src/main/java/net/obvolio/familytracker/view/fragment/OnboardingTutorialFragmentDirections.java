/*
 * Builds the one navigation request that takes the user from the onboarding tutorial to login,
 * carrying an action id and no arguments.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class OnboardingTutorialFragmentDirections {
  private OnboardingTutorialFragmentDirections() {
  }

  public static NavDirections actionTutorialFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_tutorialFragment_to_loginFragment);
  }
}
