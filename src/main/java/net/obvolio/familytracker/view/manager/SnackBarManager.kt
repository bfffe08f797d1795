/*
 * Builds, styles and shows a Material Snackbar on the given activity. It chooses the parent view,
 * lifts the bar above the bottom navigation in MainActivity, and connects tap and action
 * callbacks. Optional colour resource ids are applied before the bar is shown. Any exception along
 * the way is only logged, and in that case no snackbar appears.
 */
package net.obvolio.familytracker.view.manager

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar.Duration
import com.google.android.material.snackbar.BaseTransientBottomBar.LENGTH_INDEFINITE
import com.google.android.material.snackbar.BaseTransientBottomBar.LENGTH_LONG
import com.google.android.material.snackbar.Snackbar
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

object SnackBarManager {

    fun showSnackBar(
        text: String,
        textButtonActionResourceId: Int? = null,
        activity: Activity,
        isAutoDismiss: Boolean = true,
        backgroundColorResourceId: Int? = null,
        buttonAction: () -> Unit = {},
        textColorResId: Int? = null,
        buttonActionTextColor: Int? = null,
        clickOnSnakeBarAction: () -> Unit = {},
        @Duration duration: Int = LENGTH_LONG
    ) {
        try {
            // When isAutoDismiss is false, the duration argument is ignored and LENGTH_INDEFINITE
            // is used, so the bar stays until it is tapped or its action is pressed.
            val snackBar: Snackbar = if (isAutoDismiss) {
                if (activity is MainActivity) {
                    // MainActivity passes its own parent view so the bar can be anchored to the
                    // navigation bar further down; other activities use the window content view.
                    Snackbar.make(activity.findViewById(R.id.mainActivityParentView), text, duration)
                } else Snackbar.make(activity.findViewById(android.R.id.content), text, duration)
            } else {
                if (activity is MainActivity) {
                    Snackbar.make(activity.findViewById(R.id.mainActivityParentView), text, LENGTH_INDEFINITE)
                } else Snackbar.make(activity.findViewById(android.R.id.content), text, LENGTH_INDEFINITE)

            }
            val snackBarView = snackBar.view
            // This raises the message line limit to 4, so longer texts wrap instead of being cut
            // short.
            snackBarView.findViewById<TextView>(R.id.snackbar_text).maxLines = 4
            if (activity is MainActivity) {
                // The cast expects CoordinatorLayout params; if the parent gives other params, the
                // ClassCastException is caught below and nothing is shown.
                val params = snackBarView.layoutParams as CoordinatorLayout.LayoutParams
                params.anchorId = R.id.bottomNavigationBar // id of navbar
                params.anchorGravity = Gravity.TOP // set gravity
                params.gravity = Gravity.TOP // set gravity
                snackBarView.layoutParams = params
            }

            // A tap anywhere on the bar runs the callback first and then dismisses the bar.
            snackBarView.setOnClick {
                clickOnSnakeBarAction()
                snackBar.dismiss()
            }

            // The action button is added only when a text resource id is given, so buttonAction
            // never runs without one.
            textButtonActionResourceId?.let {
                snackBar.setAction(it) {
                    buttonAction()
                    snackBar.dismiss()
                }
            }
            // The three colour arguments are resource ids, resolved here through
            // Resources.getColor, not raw colour values.
            buttonActionTextColor?.let { snackBar.setActionTextColor(Resources.getColor(it)) }
            backgroundColorResourceId?.let { snackBarView.setBackgroundColor(Resources.getColor(it)) }
            textColorResId?.let { snackBar.setTextColor(Resources.getColor(it)) }
            snackBar.show()
        } catch (exception: Exception) {
            // Errors are swallowed after logging, so callers get no signal that the snackbar
            // failed.
            Logger.error(exception)
        }

    }

}
