/*
 * Rings this device as an alarm when a ring-device broadcast arrives, and stops the ringing when a
 * dismiss broadcast arrives. For a ring intent, onReceive builds a RING_DEVICE notification from
 * the extras. If the app is in the foreground it shows both a full-screen overlay and the tray
 * notification; otherwise it shows only the tray notification. Ringing starts only when one of
 * them is confirmed visible: a looping vibration plus a looping alarm sound. The vibrator and
 * player are kept in companion maps keyed by notification id. dismissRingingDevice, reached from
 * the dismiss intent or the overlay's button, looks those entries up to stop the ringing, then
 * cancels the tray notification and records the dismissal in the database.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.RelativeLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.RingDeviceAlarmDialogLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.globallyMeasuredHeight
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.CheckInActivity
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * The receiver instance holds no state. A dismiss broadcast handled by a different instance still
 * finds the running vibrator and player through the companion maps.
 */
class RingDeviceAlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.debug("onReceive ring device, intent: $intent")
        // A null intent ends handling before any coroutine starts. A null context is tolerated,
        // because app is used as the fallback context for the player.
        intent ?: return

        // Runs on the main dispatcher because showDialog creates and attaches views, and the user
        // initialization and dismissal are suspend calls.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // If the current user and circle cannot be initialized, neither ringing nor
                // dismissal happens.
                if (!UserManager.initializeCurrentUserAndCircle())
                    return@launch

                if (intent.action == ACTION) {
                    // Any missing string extra silently aborts the ring. Only the notification id
                    // has a default, 0.
                    val notificationUserId =
                        intent.getStringExtra("n_user_id")
                            ?: return@launch
                    val notificationCircleId =
                        intent.getStringExtra("n_circle_id")
                            ?: return@launch
                    val notificationTimestamp =
                        intent.getStringExtra("n_timestamp")
                            ?: return@launch
                    val message =
                        intent.getStringExtra(KEY_MESSAGE) ?: return@launch
                    val notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, 0)
                    val title =
                        intent.getStringExtra(KEY_TITLE) ?: return@launch
                    val notification = NotificationsManager.Notification(
                        id = notificationId,
                        channel = NotificationsManager.NotificationChannel.RING_DEVICE,
                        title = title,
                        body = message,
                        messageType = FCMService.MessageType.RING_REQUESTED,
                        data = hashMapOf(
                            "n_user_id" to notificationUserId,
                            "n_circle_id" to notificationCircleId,
                            "n_timestamp" to notificationTimestamp
                        )
                    )
                    // In the foreground, a forced state publish always runs in parallel with
                    // showing the overlay; its failures are only logged.
                    if (app.isForegrounded) {
                        @Suppress("OPT_IN_USAGE")
                        app.launch {
                            try {
                                MemberStateManager.upstreamLastState(forcePublish = true)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                        // The tray notification is posted whatever showDialog returns. The
                        // visibility check then stops ringing from starting when the overlay is
                        // null or not visible, even though that notification was already posted.
                        showDialog(notification)
                            .also {
                                NotificationsManager.showRingDeviceNotification(notification)
                            }.takeIf {
                                it?.visibility == View.VISIBLE
                            } ?: run {
                            Logger.error("Cannot ring device because the dialog is not showing")
                            return@launch
                        }
                    } else {
                        NotificationsManager.showRingDeviceNotification(notification)
                        // In the background, ringing requires the tray notification to actually be
                        // showing. If it is not, the forced state publish runs instead and
                        // handling ends.
                        if (!NotificationsManager.isNotificationShowing(notification)) {
                            Logger.error("Cannot ring device because the notification is not showing")
                            @Suppress("OPT_IN_USAGE")
                            app.launch {
                                try {
                                    MemberStateManager.upstreamLastState(forcePublish = true)
                                } catch (e: Exception) {
                                    Logger.error(e)
                                }
                            }
                            return@launch
                        }
                    }

                    // Every segment has amplitude 255, so the motor runs at full strength through
                    // the whole 875 ms cycle. The repeat index 0 below restarts the pattern from
                    // the first segment until cancel is called.
                    val timings = longArrayOf(200, 500, 175)
                    val amplitudes = intArrayOf(255, 255, 255)

                    // API 31 and above get the default vibrator from VibratorManager; older
                    // versions use VIBRATOR_SERVICE directly.
                    val vibrator =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val vibratorManager =
                                app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                            vibratorManager.defaultVibrator
                        } else {
                            app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        }

                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, 0))
                    vibrators[notification.id] = vibrator

                    // Plays the system's default alarm sound. USAGE_ALARM routes it as alarm
                    // audio, and it is set before prepare.
                    val alarmSound =
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                    val mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(context ?: app, alarmSound)
                        mediaPlayer.setAudioAttributes(
                            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
                        )
                        mediaPlayer.isLooping = true
                        // prepare is synchronous here, on the main thread, and must finish before
                        // start.
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                    } catch (e: Exception) {
                        mediaPlayer.release()
                        throw e
                    }

                    // Stored only after playback started successfully.
                    mediaPlayers[notification.id] = mediaPlayer
                } else if (intent.action == ACTION_DISMISS) {
                    // On API 33 and above, the typed getSerializable is used. Older versions use
                    // the untyped call plus an is check, so a value of the wrong type becomes null
                    // and handling ends.
                    val notification =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.extras?.getSerializable(
                                "notification_extra_serialized",
                                NotificationsManager.Notification::class.java
                            )
                        } else {
                            intent.extras?.getSerializable("notification_extra_serialized")
                                .let {
                                    if (it is NotificationsManager.Notification) {
                                        it
                                    } else {
                                        null
                                    }
                                }
                        } ?: return@launch

                    dismissRingingDevice(notification)
                }
            } catch (exception: Exception) {
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
            }
        }
    }

    /**
     * Returns the container now hosting the overlay. It returns null when there is no active
     * activity, when the activity is not one of the three supported types, or when anything
     * throws.
     */
    @Suppress("OPT_IN_USAGE")
    private suspend fun showDialog(notification: NotificationsManager.Notification): RelativeLayout? {
        try {
            val activeActivity = app.activeActivity ?: return null
            RingDeviceAlarmDialogLayoutBinding.inflate(activeActivity.inflater, null, false)
                .also {
                    it.ringDeviceParentView.bringToFront()
                    it.ringDeviceImageView.bringToFront()
                    it.titleTextView.text = notification.title

                    if (Preferences.appMode == AppMode.DARK) {
                        it.ringDeviceParentView.setBackgroundResource(R.color.dark_mode_bg_color)
                        it.titleTextView.setTextColor(Resources.getColor(R.color.white))
                        it.subtitleTextView.setTextColor(Resources.getColor(R.color.white))
                    }

                    // Only these three activities provide a container. Any other activity makes
                    // the function return null, which the caller treats as "not showing".
                    val dialogView = when (activeActivity) {
                        is MainActivity -> {
                            activeActivity.dialogView
                        }
                        is CheckInActivity -> {
                            activeActivity.binding.ringDeviceDialogCheckInParentView
                        }
                        is AddPlaceActivity -> {
                            activeActivity.binding.ringDeviceDialogAddPlaceParentView
                        }
                        else -> {
                            return null
                        }
                    }

                    // Attached before the sizing below, which reads and edits the views' layout
                    // params.
                    dialogView.addView(it.root)

                    // Uses the real screen size so the overlay covers the whole display.
                    val screenSize = DisplayUtils.getRealScreenSize(activeActivity)
                    it.ringDeviceParentView.apply {
                        val layoutParams = layoutParams
                        layoutParams.height = screenSize.height.toInt()
                        layoutParams.width = screenSize.width.toInt()
                        setLayoutParams(layoutParams)
                    }
                    it.ringDeviceCardView.apply {
                        val layoutParams = layoutParams
                        // Narrow screens get a wider card share. For example, a 280-wide screen
                        // takes the 90 branch and a 1080-wide screen takes the 80 branch.
                        layoutParams.width = if (screenSize.width < 300) {
                            90.percentOf(screenSize.width.toDouble())
                        } else {
                            80.percentOf(screenSize.width.toDouble())
                        }.toInt()

                        setLayoutParams(layoutParams)
                    }

                    // Dismissal runs before the container is emptied and hidden, which leaves the
                    // container empty for the next ring.
                    it.actionButton.setOnClick {
                        @Suppress("OPT_IN_USAGE")
                        CoroutineScope(Dispatchers.Main).launch {
                            dismissRingingDevice(notification)

                            dialogView.removeAllViews()
                            dialogView.hide()
                        }
                    }

                    it.ringDeviceParentView.hideKeyboard()
                    it.ringDeviceParentView.bringToFront()
                    it.ringDeviceParentView.show()
                    dialogView.show()
                    // The image height is set to the measured height of the text block, after the
                    // views have been shown and attached.
                    it.ringDeviceImageView.apply updateImageView@{
                        val layoutParams = layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = it.textViewsParentView.globallyMeasuredHeight()
                        setLayoutParams(layoutParams)
                    }

                    // The caller checks this container's visibility to decide whether ringing may
                    // start.
                    return dialogView
                }
        } catch (exception: Exception) {
            Logger.error("Couldn't show ring device dialog, cause: ${exception.cause}", exception)
            return null
        }
    }

    companion object {
        /**
         * Both maps are keyed by notification id and shared by all receiver instances and overlay
         * buttons. They are read and written from main-dispatcher coroutines. Ring intents without
         * an id all share key 0.
         */
        private val vibrators = hashMapOf<Int, Vibrator?>()
        private val mediaPlayers = hashMapOf<Int, MediaPlayer>()

        /**
         * These action strings must match the actions set on the intents sent to this receiver.
         */
        const val ACTION = "RING_DEVICE_ACTION"

        const val KEY_NOTIFICATION_ID = "notificationId"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"

        const val ACTION_DISMISS = "DISMISS_RING_DEVICE_ACTION"

        /**
         * Stops the ringing stored under the notification's id, removes its entries, cancels the
         * tray notification and upserts a DISMISSED record. For an unknown or already-dismissed
         * id, the map lookups yield null, so only the cancel and the database write take effect.
         */
        @Suppress("OPT_IN_USAGE")
        suspend fun dismissRingingDevice(notification: NotificationsManager.Notification) {
            vibrators[notification.id]?.cancel()
            // The player is stopped before release; after release it is unusable, so its entry is
            // removed below.
            mediaPlayers[notification.id]?.stop()
            mediaPlayers[notification.id]?.release()

            vibrators.remove(notification.id)
            mediaPlayers.remove(notification.id)

            NotificationsManager.cancelNotification(notification.id)

            // dbEntity may return null, in which case nothing is written to the database.
            notification.dbEntity(SystemTrayNotificationState.DISMISSED)
                ?.let { AppDatabase.getInstance().systemTrayNotificationDao().upsert(it) }
        }
    }
}
