package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.InteractiveMessagesAdapter
import java.util.Date
import java.util.concurrent.TimeUnit

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

  companion object {
    var mainFragmentTag = "-1"
  }

  private lateinit var _binding: FragmentMainBinding

  private var appIsStartedFromNotification = false
  private var focusedUserState: UserState? = null
  private var isPremium = false
  private var lastTimeShowingUpdatingMembersLocationView: Long? = null
  private var shouldFocusOnUser = false
  private var bottomSheetStatus: BottomSheetStatus? = null


  /**
   * Offers to notify the member behind userState; the checkbox value is passed to both the
   * checkbox and the notify handlers along with the same timestamp.
   */
  private fun showNotifyUserDialog(dialogContentText: String, userState: UserState) {
    var isChecked = false
    // Without a timeline date no dialog is shown, because the notification time below is taken
    // from this value.
    TimelineManager.getDate()?.time?.let { dateInMillis ->

      Preferences.circleMembersNotifiedState.find { it.first == userState.circleMemberId }?.let {
        // Inside 10 * 60 * 60 * 1000L = 36,000,000 ms (10 hours) of the last notification to this
        // member, the dialog is skipped, but only while the member still has a location error
        // message.
        if (userState.locationErrorMessage != null && dateInMillis - it.second < 10 * 60 * 60 * 1000L) {
          return
        }
      }

      DialogManager.showCheckboxPopup(
        requireContext(), Resources.getString(R.string.notify_user),
        dialogContentText, Resources.getString(R.string.dont_show_again),
        R.string.notify,
        positiveBtnClickAction = {
           this@MainFragment.launch { notifyUserCoroutine(this@MainFragment,userState,isChecked, dateInMillis) }
        },
        negativeBtnTxt = R.string.cancel,
        negativeBtnClickAction = { },
        checkBoxClickAction = {
           this@MainFragment.launch {
             // The positive button reads isChecked when it is clicked, so each checkbox change
             // must be stored here first.
             isChecked = it
             notifyUserCheckboxCoroutine(
               isChecked,
               it,
               userState,
               dateInMillis
             )
           }
        })
    }
  }

  /**
   * Shows the server error text once more than secondsToShowMqttServerError seconds have passed
   * since lastTimeShowingUpdatingMembersLocationView; with no start time recorded, or before that
   * limit, it shows the updating-locations text.
   */
  fun updatingMqttErrorWarningView() {
    TimelineManager.getDate()?.let { now ->
      lastTimeShowingUpdatingMembersLocationView?.let { lastTimeShowingView ->
        if (DateUtils.getDateDiff(
            Date(lastTimeShowingView),
            Date(now.time),
            TimeUnit.SECONDS
          ) > RemoteConfigManager.secondsToShowMqttServerError
        ) {
           _binding.wrongWithoutActionView.text =
            Resources.getString(R.string.mqtt_server_error_message)
          Do.onMain(Runnable { }, 3000)
          return
        }
      }
       _binding.wrongWithoutActionView.text =
        Resources.getString(R.string.updating_members_locations)
    }
  }

  /**
   * Leaves focused-user mode: focus and notification-start flags are cleared before the views are
   * refreshed, and the default null argument below restores the circle menu.
   */
  suspend fun updateBottomSheetContentWhenClosed()  {
     updateTutorialButtonView()
     focusedUserState = null
     shouldFocusOnUser = false
     appIsStartedFromNotification = false
     _binding.interActiveMessagesRecyclerView.hide()
     _binding.contentView.openBottomSheetParentView.show()
     _binding.contentView.usersStatesRecyclerView.show()
     _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()
     updateViewsRelatedToUserFocusedMode()
     bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
  }

  private fun updateViewsRelatedToUserFocusedMode(userState: UserState? = null) {
    try {
      if (userState != null) {
         _binding.circleMenuRootLayout.hide()
         _binding.addMembersButton.hide()
         _binding.mapSubscriptionButtonParent.hide()
         _binding.circleNotificationsButtonParentView.hide()
      } else {
         _binding.circleMenuRootLayout.show()
         _binding.circleNotificationsButtonParentView.show()
        // Premium circles never get the subscription button back.
        if(isPremium) return
         _binding.mapSubscriptionButtonParent.show()
      }
    } catch (exception: Exception) {
      Logger.error(exception)
    }
  }

  private fun goToUserActivityScreen(screenMode: UserActivitiesFragment.ScreenMode) {
    // When offline, nothing is logged and nothing opens.
    if (!NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(
        app,
        R.string.no_internet_connection,
        Toast.LENGTH_SHORT
      ).show()
      return
    }
    FirebaseAppEventsManager.AppEvent.logTravailHistoryButtonInBottomSheetClicked()
    this@MainFragment.launch {
    
      currentCircle ?: return@launch
      
      val focusedUser = getFocusedUserState() ?: return@launch
      val focusedUserMemberId = focusedUser.circleMemberId
     
      currentCircle ?: return@launch

      
      // A null premium result counts as non-premium, so the member check and reward paths apply.
      currentCircle!!.isPremium().let {
        if (it == true) {
          openUserActivityFragment(focusedUserMemberId, screenMode, false)
        } else {
          // if the user is the current one
          if (focusedUser.userId == currentUser?.id) {
            openUserActivityFragment(focusedUserMemberId, screenMode, false)
          } else {
            // The bundle rides on the reward, so the same member and screen mode can be opened
            // once the ad is watched; the flag added after the reward marks that entry as
            // rewarded.
            val reward = AdMobReward.HISTORY
            val bundle = Bundle().also {
              it.putString("circleMemberId", focusedUserMemberId)
              it.putString("screenMode", screenMode.name)
            }
            reward.bundle = bundle
            if (AdManager.canShowRewardAd(reward, requireActivity() as MainActivity)) {
              DialogManager.showSubscribeOrWatchAdDialog(
                Resources.getString(R.string.watch_ad_for_history_title),
                Resources.getString(R.string.watch_ad_for_history_body),
                R.drawable.history_subscribe_dialog_image,
                reward,
                rewardEarnedAction = {
                  bundle.putBoolean("isRewarded", true)
                  findNavController().navigate(
                    R.id.userActivitiesFragment,
                    bundle
                  )
                }
              )
            } else {
              // Any mode other than HISTORY falls back to the drive report subscription screen.
              if (screenMode == UserActivitiesFragment.ScreenMode.HISTORY)
                OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(
                  this@MainFragment
                )
              else
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(
                  this@MainFragment
                )
            }
          }
        }
      }
    }
  }

  private fun setUpInteractiveMessageRecyclerView() {

    val interActiveMessagesAdapter =
      InteractiveMessagesAdapter(
        this@MainFragment,
        InteractiveMessage.getMessages(true)
      )

     _binding.interActiveMessagesRecyclerView.setHasFixedSize(true)
     // Keeps up to 10 off-screen message views, so they are not rebound when scrolled back.
     _binding.interActiveMessagesRecyclerView.setItemViewCacheSize(10)
     _binding.interActiveMessagesRecyclerView.adapter = interActiveMessagesAdapter
    interActiveMessagesAdapter.setOnItemClickListener(object :
      InteractiveMessagesAdapter.OnItemClickListener {

      override fun onItemClick(message: InteractiveMessage) {
        // Runs in lifecycleScope, so work started by a click is cancelled when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {

          when (message.type) {

            InteractiveMessage.Type.POSITIVE -> {
              // When started from a notification, screens above mainFragment are popped and
              // mainFragment itself stays.
              if (appIsStartedFromNotification)
                 findNavController().popBackStack(
                  R.id.mainFragment,
                  false
                )
             _binding.interActiveMessagesRecyclerView.hide()
            }

            InteractiveMessage.Type.NEGATIVE -> {
             _binding.interActiveMessagesRecyclerView.hide()
              animateBloodyScreen()
            }

            InteractiveMessage.Type.NEW_CIRCLE -> {
              findNavController().navigate(R.id.circlesFragment)
            }

            InteractiveMessage.Type.CLOSE -> {}

            InteractiveMessage.Type.PROBLEM -> {
              // A null list ends the click; an empty one is filled with the location error steps
              // before they are appended.
              message.messagesList ?: return@launch
              if (message.messagesList.isNullOrEmpty())
                message.messagesList =
                  InteractiveMessage.getLocationErrorStepsMessages()
              (_binding.interActiveMessagesRecyclerView.adapter as InteractiveMessagesAdapter).addMessages(
                success = false,
                typeSpec = null,
                addedElements = message.messagesList.orEmpty(),
                displayLastViewHolder = false
              )
            }

            InteractiveMessage.Type.NORMAL -> {
              when (message.messageId) {
                in InteractiveMessage.locationErrorStepsIds -> {
                  // A location error step without actions is given a single default action, so a
                  // click always adds at least one message.
                  if (message.actionIds.isNullOrEmpty())
                    message.actionIds = arrayListOf(18)
                  (_binding.interActiveMessagesRecyclerView.adapter as InteractiveMessagesAdapter).addMessages(
                    success = false,
                    typeSpec = null,
                    addedElements = InteractiveMessage.getActionMessages(
                      message.actionIds
                    ),
                    displayLastViewHolder = false
                  )
                }

                in InteractiveMessage.loginIds -> {
                  openAuth()
                }

                in InteractiveMessage.helpIds -> {
                  openHelp()
                }

                in MessagesActions.dontMoveKnown -> {

                }

                in MessagesActions.dontMoveUnknown -> {

                }

                else -> message.actionIds?.let {
                  // The focused member is looked up when the click happens, not when the list was
                  // built.
                  startTravailActivityNavigation(
                    getFocusedUserState()?.circleMemberId.orEmpty(),
                    it
                  )
                }
              }
            }

            InteractiveMessage.Type.REMOVE_MEMBER -> {
              OneFeatureSubscriptionFragment.startAdvancedSubscriptionScreen(
                this@MainFragment,
                OneFeatureSubscriptionFragment.ViewSpec(
                  titleSubscriptionDialog = Resources.getString(R.string.adding_member_premium_message_title),
                  subtitleSubscriptionDialog = Resources.getString(R.string.adding_member_premium_message_body),
                  imageSubscriptionDialog = R.drawable.add_members__dialog_image
                )
              )
            }

            InteractiveMessage.Type.TEXT -> {

            }
            
            InteractiveMessage.Type.MQTT_ERROR->{
               openHelp()
            }

            // These types take no action on click.
            InteractiveMessage.Type.BATTERY_ERROR -> {}
            InteractiveMessage.Type.BLOOET -> {}
            InteractiveMessage.Type.REBOOT -> {}
            InteractiveMessage.Type.SLEEP -> {}
            InteractiveMessage.Type.STOP -> {}
          }
        }
      }
    })
  }
}
