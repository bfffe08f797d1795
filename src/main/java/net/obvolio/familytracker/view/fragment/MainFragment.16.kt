package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.activity.MainActivity

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding

    private var focusedUserState: UserState? = null

    private var appIsStartedFromNotification = false

    var isTrackingUser: Boolean = false

    var shouldFocusOnUser: Boolean = false

    companion object {
        var mainFragmentTag: String? = null
    }

    /**
     * Handle the states of app when a user press on firebase push notification
     * */
    suspend fun handlePressingNotificationEventAndUpdateView(data: HashMap<String, Any>) {
        // Without a MainActivity host the notification is dropped and nothing is cleared.
        val activity = activity as MainActivity? ?: return
        // A missing, non-String or unrecognised "n_type" ends handling silently.
        val messageType = data["n_type"].let { it as? String }
            ?.let(FCMService.MessageType.Companion::getMessageTypeFromServerNotificationType)
            ?: return
        if (messageType == FCMService.MessageType.CHAT_MESSAGE) {
            withContext(Dispatchers.Default) {
                this@MainFragment.openChatFromNotification(data, activity)
            }
            return
        }
        if (messageType == FCMService.MessageType.ENGAGE_NOTIFICATION) {
            val engageNotificationTarget =
                data["engageNotificationTarget"] as? String ?: return
            when (engageNotificationTarget) {
                "SHOW_HISTORY" -> {

                    // A "notificationNumber" that is not an Int returns before logging and leaves
                    // notificationData set.
                    val notificationNumber = data["notificationNumber"] as? Int
                        ?: return
                    FirebaseAppEventsManager.AppEvent.logHistoryEngageNotificationPressed(notificationNumber)

                    val userId = data["n_user_id"] as? String
                    if (userId != null) {
                        // Throws if no current circle is set.
                        val circleId = currentCircle!!.id
                        val circleMember = CircleMemberManager.getCircleMember(userId, circleId) ?: return
                        openUserActivityFragment(
                            circleMemberId = circleMember.id,
                            screenMode = UserActivitiesFragment.ScreenMode.HISTORY,
                            isReward = true
                        )
                    } else {
                        // Without "n_user_id" the history tab opens instead of a single member's
                        // history.
                        findNavController().navigate(R.id.bottomBarHistory)
                    }
                }
                "ADD_MEMBERS" -> {
                    val bundle = Bundle()
                    bundle.putString("circleId", currentCircle?.id)
                    findNavController().navigate(R.id.addMatesFragment, bundle)
                }
                "ADD_PLACE" -> {
                    (this.activity as MainActivity?)?.gotToAddPlace()
                }
            }
            // Reached for every target string, including unmatched ones; only the early returns
            // above skip it.
            activity.notificationData = null
            return
        }

        if (messageType == FCMService.MessageType.OFFER_AVAILABLE) {
            activity.handlePressingOnOfferNotification(data)
            activity.notificationData = null
            return
        }

        if(messageType == FCMService.MessageType.SHOW_LOCATION_ACCURACY_HELP) {
            // get the circle id from the data
            val circleId = data["n_circle_id"] as? String ?: return
            // check if this id is the current circle id or not. if not make it.
            if (currentCircle?.id != circleId) {
                // The notification's circle becomes current before its user state is read, so the
                // screens opened below show that circle.
                val currentCircleFromServer =
                    CircleManager.getCircle(circleId)
                        ?: return
                currentCircle = currentCircleFromServer
            }

            // next check the data sharing
            val userId = currentUser!!.id
            val userStateFromServer =
                UserStateManager.getUserStateImmediately(userId, circleId)
                    ?: return
            // A missing sharing preference leaves the notification unhandled.
            val dataSharingPref = userStateFromServer.dataSharingEnabled ?: return

            val bundle = Bundle()
            // if data sharing is off
            if (!dataSharingPref) {
                // if its off, go to data sharing settings immediately
                bundle.putBoolean("openedFromDataSharingOffNotification", true)
                // Sharing turned off takes priority over the accuracy help screen.
                findNavController().navigate(R.id.bottomBarSettings, bundle)
                activity.notificationData = null
                return
            }
            // if data sharing enables go to the accuracy help
            bundle.putBoolean("isBackgroundRestrictionNotification", true)
            findNavController().navigate(R.id.helpFragment, bundle)
            activity.notificationData = null
            return
        }

        // Set before the user and circle lookups, so it stays set even when one of them returns
        // early.
        activity.notificationMessageType = messageType

        val userId = data["n_user_id"] as? String ?: return

        val circleId = data["n_circle_id"] as? String ?: return

        focusedUserState = UserManager.getUserStateImmediately(userId, circleId)
            ?: return

        // reset card's visibility whenever notification received
        val focusedUserId = focusedUserState?.userId
        // Message cards are shown only when the focused user is not the signed-in user.
        if (focusedUserId != currentUser?.id) {
            _binding.interActiveMessagesRecyclerView.show()
        }

        // load the circle and the states of its members
        val circle: Circle =
            CircleManager.getCircle(circleId) ?: return
        val users: List<UserState> = UserStateManager.getUsersStatesImmediately(circle)
        // Members without a last known location are left out of the place handling.
        val userStates: List<UserState> = users.filter { it.lastKnownLocation != null }

        // The circle switch is applied before the started-from-notification flag is set.
        onCurrentCircleChanged(circle, true)
        appIsStartedFromNotification = true

        if (activity.notificationMessageType == FCMService.MessageType.PLACE_ADDED
            || activity.notificationMessageType == FCMService.MessageType.PLACE_UPDATED
        ) {
            // Place notifications collapse the sheet and return before shouldFocusOnUser and
            // isTrackingUser are set.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            activity.targetPlaceId = data["n_place_id"] as? String
            handlePlaceNotificationAndUpdateView(userStates = userStates)
            return
        }

        // This activity property is read again after the suspending loads above; a null value
        // stops before any user is focused or tracked.
        if (activity.notificationMessageType == null) return

        shouldFocusOnUser = true

        isTrackingUser = true

        val userState = focusedUserState ?: UserManager.getUserStateImmediately(userId, circleId)

        showAppropriateBottomSheetViews(userState = userState ?: return, useDefaultZoomValue = true)
    }
}
