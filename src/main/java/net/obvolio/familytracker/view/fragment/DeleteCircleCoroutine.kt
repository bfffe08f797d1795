/*
 * Deletes the fragment's circle, then switches the user to another circle or restarts the app when
 * none remains. It dismisses the passed dialog first, then shows a progress dialog while it
 * deletes remotely, reconnects MQTT and reloads subscriptions and circles. The current user then
 * chooses the next circle from the reloaded list. Any exception shows an error dialog whose close
 * action restarts the app.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class DeleteCircleCoroutine(private val fragment: CircleManagementFragment, private val dialog: MaterialDialog) {

    suspend fun execute() {
        try {
            val circle = fragment.circle ?: return
            dialog.dismiss()
            // Read before the delete, so the later decision to relink the subscription still
            // reflects the deleted circle.
            val isCirclePremium = circle.isPremium()
            val activity = fragment.activity ?: return
            DialogManager.showProgress(activity, R.string.deleting)
            CircleManager.deleteCircle(circle)
            MqttManager.reConnect()
            SubscriptionManager.getRemoteSubscriptions()
            val circles = CircleManager.getAllRemoteCircles()
            val newCircle = currentUser?.chooseCirclePremiumOrFreemium(circles)
            if (newCircle == null) {
                // No circle left to switch to: restart the app
                DialogManager.hideProgress()
                fragment.restartApp()
                return
            }

            // Runs in a separate app-scope coroutine that is not awaited, so its failures are not
            // caught by this try block.
            app.launch { fragment.refreshMembersAndAlertContacts(newCircle) }
            currentCircle = newCircle
            if (isCirclePremium) {
                fragment.linkSubscriptionToCircleIfNeeded()
            }
            DialogManager.hideProgress()
            // Closes the management screen of the circle that no longer exists.
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        } catch (e: Exception) {
            val activity = fragment.activity ?: return
            DialogManager.show(activity, R.string.error, R.string.general_error_message, R.string.close, {
                fragment.restartApp()
            })
            // The progress dialog is hidden after the error dialog is shown, and the exception is
            // logged last.
            DialogManager.hideProgress()
            Logger.error(e)
        }
    }

}
