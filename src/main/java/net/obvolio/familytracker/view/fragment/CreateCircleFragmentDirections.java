/*
 * Static factories that build argument-free navigation actions leading from the circle-creation
 * screen to the add-mates or join-circle screen.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class CreateCircleFragmentDirections {
  /**
   * Private so the class cannot be instantiated and is used only through its static methods.
   */
  private CreateCircleFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCreateNewCircleToAddMatesFragment() {
    // Each call returns a new object that carries only the action ID and no arguments.
    return new ActionOnlyNavDirections(R.id.action_createNewCircle_to_addMatesFragment);
  }

  @NonNull
  public static NavDirections actionCreateNewCircleToJoinCircleFragment() {
    return new ActionOnlyNavDirections(R.id.action_createNewCircle_to_joinCircleFragment);
  }
}
