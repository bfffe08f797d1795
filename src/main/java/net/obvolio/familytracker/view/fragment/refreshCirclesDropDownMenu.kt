/*
 * Delegates straight to updateCirclesDropDownMenu, suspending the caller until it finishes.
 */
package net.obvolio.familytracker.view.fragment

internal suspend fun MainFragment.refreshCirclesDropDownMenu() = updateCirclesDropDownMenu()
