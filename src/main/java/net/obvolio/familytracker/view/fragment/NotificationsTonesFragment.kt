/*
 * Settings screen for notification tones. It inflates its layout, pads the toolbar by the status
 * bar height, and wires the back button and three rows. Each row passes its own channel to
 * NotificationsManager, and a tap does nothing while no activity is attached.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentNotificationsTonesBinding
import net.obvolio.familytracker.extension.setOnClick

/**
 * Notification tones, reached from the app settings: each row opens the system's sound settings
 * of the app's notification channel of that kind (alerts, chats, the other notifications).
 */
class NotificationsTonesFragment : BaseFragment() {

    /**
     * Set only in onCreateView, so reading it earlier throws.
     */
    private lateinit var _binding: FragmentNotificationsTonesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentNotificationsTonesBinding.inflate(layoutInflater)
        // The top padding equals the status bar height, which keeps the toolbar's content below
        // that bar.
        _binding.tonesToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding.apply {
            // Goes through the back dispatcher, so a tap acts like the system back.
            backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
            alertsToneParentView.setOnClick { openToneSetting(NotificationChannel.HELP_ALERT) }
            chatsToneParentView.setOnClick { openToneSetting(NotificationChannel.IM_APP_MESSAGE) }
            otherTonesParentView.setOnClick { openToneSetting(NotificationChannel.DEFAULT) }
        }
    }

    private fun openToneSetting(channel: NotificationChannel) {
        // When the fragment has no activity, the call returns early and nothing opens.
        NotificationsManager.openNotificationsToneSetting(channel, activity ?: return)
    }
}
