/*
 * Makes the circle whose id is stored in the text view's tag the current circle, then sends the
 * activity's current fragment to the settings destination. Any exception is logged instead of
 * thrown.
 */
package net.obvolio.familytracker.view

import android.widget.TextView
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.setCurrentCircle
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal suspend fun activateLockedCircle(activity: MainActivity, view: TextView) {
    try {
        val currentV2Fragment = activity.currentFragment

        // If the tag is not a String, the current circle stays as it is, but navigation still
        // happens.
        val circleId = view.tag as? String
        if (circleId != null) {
            setCurrentCircle(CircleManager.getCircle(circleId))
        }

        if (currentV2Fragment != null) {
            currentV2Fragment.findNavController().navigate(R.id.bottomBarSettings);
        }

    } catch (e: Exception) {
        Logger.error(e)
    }
}
