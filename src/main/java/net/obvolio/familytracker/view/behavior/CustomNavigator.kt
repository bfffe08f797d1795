/*
 * Navigates between fragments by reusing them through tags, where each destination's fragment is
 * tagged with its destination id. The current fragment is found through MainActivity's shared
 * current tag. MainActivity's back-button flag and parent tag list decide whether the outgoing
 * fragment is detached or removed and whether a back stack entry is recorded. Main and parent
 * fragments are detached and later reattached, while other fragments are removed and rebuilt when
 * navigating forward. The activity must set the back-button flag before each navigate call.
 */
package net.obvolio.familytracker.view.behavior

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

import net.obvolio.familytracker.R
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.MainFragment

@Navigator.Name("custom_fragment")
class CustomNavigator(val context: Context, val manager: FragmentManager, val containerId: Int)
    : FragmentNavigator(context, manager, containerId) {
    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Any host context other than MainActivity ends navigation with no transaction.
        val mainActivity = context as? MainActivity
        if (mainActivity == null) {
            return null
        } else if (mainActivity.isFinishing || mainActivity.isDestroyed) {
            // A finishing or destroyed activity gets no transaction; its state is logged instead.
            CrashlyticsManager.logException(
                Exception(
                    "Can't navigate inside main activity because isFinishing = " + mainActivity.isFinishing + " & " +
                            "isDestroyed = " + mainActivity.isDestroyed + "."
                )
            )
            return null
        } else {
            val ft = manager.beginTransaction()
            val destinationTag = destination.id.toString()
            var toFragment = manager.findFragmentByTag(destinationTag)
            // Read from MainActivity, which this method updates at the end of each navigation.
            val fromFragment = manager.findFragmentByTag(MainActivity.currentFragmentTag)
            var newlyInflatedFragment = true
            val backStackEntryCount = manager.backStackEntryCount
            // Back stack entries are named below with the outgoing fragment's tag, so this finds
            // the fragment recorded by the most recent forward step.
            val secondFragment =
                if (backStackEntryCount >= 1) manager.findFragmentByTag(manager.getBackStackEntryAt(manager.backStackEntryCount - 1).name) else null

            // Only a return to an existing main fragment fades visibly; every other transition
            // uses the zero-length variants.
            if (toFragment?.tag == MainFragment.mainFragmentTag) {
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            } else {
                ft.setCustomAnimations(R.anim.fade_in_zero, R.anim.fade_out_zero)
            }

            if (fromFragment != null) {
                newlyInflatedFragment = false
                if (fromFragment.tag == MainFragment.mainFragmentTag) {
                    // Pressing back on the main fragment finishes every activity in the task.
                    // Navigating forward from it detaches it, which keeps the instance in the
                    // manager for reuse.
                    if (MainActivity.isBackButtonPressed) {
                        (context as BaseActivity).finishAffinity()
                        return null
                    } else {
                        ft.addToBackStack(fromFragment.tag)
                        ft.detach(fromFragment)
                    }
                } else if (MainActivity.parentFragmentsTags.contains(fromFragment.tag)) {
                    if (MainActivity.isBackButtonPressed) {
                        ft.detach(fromFragment)
                    } else {
                        ft.addToBackStack(fromFragment.tag)
                        ft.detach(fromFragment)
                    }
                } else if (toFragment == null) {
                    if (!MainActivity.isBackButtonPressed) {
                        ft.addToBackStack(fromFragment.tag)
                    }
                    ft.remove(fromFragment)
                } else if (secondFragment != null && toFragment.tag == secondFragment.tag) {
                    if (MainActivity.isBackButtonPressed) {
                        ft.remove(fromFragment)
                    } else {
                        ft.addToBackStack(fromFragment.tag)
                        ft.remove(fromFragment)
                    }
                } else {
                    if (!MainActivity.isBackButtonPressed) {
                        ft.addToBackStack(fromFragment.tag)
                    }
                    ft.remove(fromFragment)
                }
            }

            // A destination with no tagged fragment gets a fresh instance from the fragment
            // factory, added under its tag.
            if (toFragment == null) {
                toFragment =
                    manager.fragmentFactory.instantiate((context as MainActivity).classLoader, destination.className)
                if (toFragment.isAdded) {
                    ft.remove(toFragment).commit()
                }
                ft.add(containerId, toFragment, destinationTag)
            } else if (toFragment.tag == MainFragment.mainFragmentTag) {
                manager.fragments.clear()
                ft.attach(toFragment)
            } else if (MainActivity.parentFragmentsTags.contains(destinationTag)) {
                ft.attach(toFragment)
            } else if (MainActivity.isBackButtonPressed) {
                if (toFragment.isAdded) {
                    ft.remove(toFragment)
                }
                ft.add(containerId, toFragment, destinationTag)
            } else {
                toFragment =
                    manager.fragmentFactory.instantiate((context as MainActivity).classLoader, destination.className)
                if (toFragment.isAdded) {
                    ft.remove(toFragment).commit()
                }
                ft.add(containerId, toFragment, destinationTag)
            }
            // Updated before commit so that the next call treats this destination as the outgoing
            // fragment.
            MainActivity.currentFragmentTag = destinationTag
            toFragment.arguments = args
            ft.commit()

            // Only a navigation with no current fragment returns the destination. Later ones
            // return null, so the navigation controller records no entry of its own and back
            // handling relies on the fragment transactions above.
            if (newlyInflatedFragment) {
                return destination
            } else {
                return null
            }
        }
    }
}
