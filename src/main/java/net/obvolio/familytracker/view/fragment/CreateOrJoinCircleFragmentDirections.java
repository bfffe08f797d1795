/*
 * Builds argument-free navigation requests out of the create-circle screen, one leading to adding
 * mates and one to joining an existing circle.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class CreateOrJoinCircleFragmentDirections {
  /**
   * Private so the class serves only through its static factories.
   */
  private CreateOrJoinCircleFragmentDirections() {
  }

  public static NavDirections actionCreateNewCircleToAddMatesFragment() {
    return new ActionOnlyNavDirections(R.id.action_createNewCircle_to_addMatesFragment);
  }

  public static NavDirections actionCreateNewCircleToJoinCircleFragment() {
    return new ActionOnlyNavDirections(R.id.action_createNewCircle_to_joinCircleFragment);
  }
}
