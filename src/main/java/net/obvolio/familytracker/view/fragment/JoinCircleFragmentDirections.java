/*
 * Builds the single navigation request from joining a circle to the circle member screen; it
 * carries an action id and no arguments.
 */
package net.obvolio.familytracker.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import net.obvolio.familytracker.R;

public class JoinCircleFragmentDirections {
  private JoinCircleFragmentDirections() {
  }

  public static NavDirections actionJoinCircleFragmentToCircleMemberFragment() {
    return new ActionOnlyNavDirections(R.id.action_joinCircleFragment_to_circleMemberFragment);
  }
}
