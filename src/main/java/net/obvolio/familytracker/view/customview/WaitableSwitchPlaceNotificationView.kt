/*
 * Shows a notification icon that, when tapped, runs a suspend action supplied by the caller on the
 * main dispatcher while a progress bar takes the icon's place. The current allowed state is read
 * from a Boolean that must already sit in the icon view's tag. The Boolean the action returns
 * picks which icon is shown afterwards. Taps do nothing until attemptToSwitch installs the click
 * handler.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.databinding.WaitableSwitchPlaceNotificationViewBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.tint
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.DarkModeManager

class WaitableSwitchPlaceNotificationView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attributes, defStyleAttr) {

    val binding = WaitableSwitchPlaceNotificationViewBinding
        .inflate(context.inflater, this, true)

    val notificationSwitchView = binding.switchNotificationView

    private val progressBar = binding.progressBarView

    init {
        if (DarkModeManager.isDarkMode()) {
            progressBar.tint(R.color.dark_mode_blue_color)
        } else {
            progressBar.tint(R.color.colorPrimary)
        }
    }

    /**
     * Each tap launches its own coroutine in app's scope on the main dispatcher, so performSwitch
     * can suspend without blocking the UI.
     */
    fun attemptToSwitch(performSwitch: suspend (isNotificationsAllowed: Boolean) -> Boolean) {
        notificationSwitchView.setOnClick {
            app.launch(Dispatchers.Main) {
                context ?: return@launch

                // When this returns true the tap is dropped before any progress appears, and the
                // icon is left unchanged.
                if (DialogManager.showNoInternetConnection(context)) {
                    return@launch
                }

                showProgress()

                try {
                    // A missing or non-Boolean tag ends the coroutine here, and the finally block
                    // still swaps the progress bar back for the icon.
                    val isNotificationsAllowed = notificationSwitchView.tag as? Boolean
                        ?: return@launch
                    val isAllowed = performSwitch(isNotificationsAllowed)
                    if (isAllowed) notificationSwitchView.setImageResource(R.drawable.notifications_settings)
                    else notificationSwitchView.setImageResource(R.drawable.ic_notification_disable)
                } catch (e: Exception) {
                    // Failures are only logged, and the icon keeps the image it had before the
                    // tap.
                    Logger.error(e)
                } finally {
                    hideProgress()
                }
            }
        }
    }

    private fun showProgress() {
        notificationSwitchView.hide()
        progressBar.show()
    }

    private fun hideProgress() {
        progressBar.hide()
        notificationSwitchView.show()
    }
}
