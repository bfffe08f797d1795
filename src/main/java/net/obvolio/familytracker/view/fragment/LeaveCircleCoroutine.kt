/*
 * Makes the user leave a given circle, with a progress dialog over the remote leave, a reload of
 * circle members and an MQTT reconnect. If the circle left was the current one, it clears
 * currentCircle and opens IntroActivity; otherwise it navigates back. Errors show a message dialog
 * and are logged.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

internal class LeaveCircleCoroutine(
        private val dialog: MaterialDialog,
        private val fragment: CircleManagementFragment,
        private val circle: Circle) {

    suspend fun execute() {
        try {
            dialog.dismiss()
            val activity = fragment.activity ?: return
            DialogManager.showProgress(activity, R.string.leaving)
            CircleManager.leaveCircle(circle)
            CircleMemberManager.getRemoteCirclesMembers()
            MqttManager.reConnect()
            DialogManager.hideProgress()
            // A null currentCircle throws here, which sends control to the catch block after the
            // leave has already succeeded.
            if (circle.id == currentCircle!!.id) {
                currentCircle = null
                // Finishes every activity in this task before IntroActivity starts, so back cannot
                // return to screens of the circle that was left.
                fragment.activity?.finishAffinity()
                fragment.startActivity(Intent(fragment.activity, IntroActivity::class.java))
            } else
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        } catch (e: Exception) {
            val activity = fragment.activity ?: return
            // Unlike deletion, closing this dialog does not restart the app.
            DialogManager.show(activity, R.string.general_error_message, R.string.close)
            DialogManager.hideProgress()
            Logger.error(e)
        }
    }

}
