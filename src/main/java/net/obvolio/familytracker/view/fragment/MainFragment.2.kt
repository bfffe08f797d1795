package net.obvolio.familytracker.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.sameContentWith
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        var mainFragmentTag: String? = "-1"
    }

    lateinit var _binding: FragmentMainBinding

    val circleUsersStates = MutableLiveData<List<UserState>>()

    private var screenSize: Size? = null

    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()

    private lateinit var currentUserConfigLiveData: LiveData<UserConfig>

    private var isInitialized = false

    private var isShowedNoUpdateAvailableOnPlayStoreDialog = false

    private var appUpdateManager: AppUpdateManager? = null

    private lateinit var mapReadyCallback: OnMapReadyCallback

    var fragmentIsAttached = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        mainFragmentTag = tag

        mainFragmentTag?.let { MainActivity.parentFragmentsTags.add(it) }

        // The first creation builds the binding, map and observers once. Later view recreations
        // reuse the same binding, so none of this setup runs twice.
        if (!isInitialized) {
            _binding = FragmentMainBinding.inflate(layoutInflater)

            val targetSpecialOffersGroup = OfferManager.getTargetSpecialOffersGroup()
            // The offer animation is used only for a non-default offer group whose expiration date
            // is still in the future. Otherwise the crown animation is shown at normal scale.
            if (targetSpecialOffersGroup != null && !targetSpecialOffersGroup.isDefaultOffer
                && targetSpecialOffersGroup.expirationDate > Date()
            ) {
                _binding.mapSubscriptionButtonParent.setAnimation(R.raw.offer_button_anim)
                _binding.mapSubscriptionButtonParent.scaleX = 1.5f
                _binding.mapSubscriptionButtonParent.scaleY = 1.5f
            } else {
                _binding.mapSubscriptionButtonParent.setAnimation(R.raw.subscription_crown_button_animation)
                _binding.mapSubscriptionButtonParent.scaleX = 1.0f
                _binding.mapSubscriptionButtonParent.scaleY = 1.0f
            }

            mapReadyCallback = initializeMapReadyCallback()

            // MapView must receive lifecycle calls forwarded from the fragment, starting with
            // onCreate, before the map is requested.
            _binding.contentView.mapView.onCreate(savedInstanceState)

            _binding.contentView.mapView.getMapAsync(mapReadyCallback)

            if (isDarkMode()) changeViewToDarkMode()

            context?.let { appUpdateManager = AppUpdateManagerFactory.create(it) }

            // If the config LiveData cannot be obtained, the error is logged and setup continues.
            // The lateinit field then stays unset.
            try {
                currentUserConfigLiveData = UserManager.getUserConfigLiveData()
                activity?.let { owner ->
                    currentUserConfigLiveData.observe(owner, Observer {
                        MapManager.setCurrentUserConfig(it)
                        UserManager.setCurrentUserConfig(it)
                    })
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }

            screenSize = DisplayUtils.getRealScreenSize(requireActivity())

            initializeViews()

            initializeListeners()

            launch { showDialogs() }

            registerChangeNetworkStateReceiver()

            isShowedNoUpdateAvailableOnPlayStoreDialog = false
        } else {
            if (_binding.root as? ViewGroup != null) {
                (_binding.root as ViewGroup).removeView(_binding.root)
                (_binding.root as ViewGroup).endViewTransition(_binding.root)
            }
        }

        // Pending notification data is cleared after it is handled and also when handling throws,
        // so a notification is processed at most once.
        launch {
            val activity = activity as MainActivity? ?: return@launch

            try {
                val notificationData = activity.notificationData ?: return@launch
                handlePressingNotificationEventAndUpdateView(notificationData)
                activity.notificationData = null
            } catch (e: Exception) {
                Logger.error(e)
                activity.notificationData = null
            }
        }

        arguments?.let {
            val tutorialType = it.getString("tutorial")
            launch { showTutorial(tutorialType, this@MainFragment) }
        }

        Logger.debug("call time", ",App done creating MainFragment.")

        return _binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentIsAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        fragmentIsAttached = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        CrashlyticsManager.assertUserAndCircleExistence()

        FirebaseAppEventsManager.AppEvent.logHomeScreenShowed()

        if (!isInitialized) {
            // Each time the current circle changes, the source switches to that circle's user
            // states. A null circle throws at the !! check.
            val localUserStates = Transformations.switchMap(UserManager.getCurrentCircleLiveData()) { circle ->
                val usersStatesLiveData = UserStateManager.getUsersStatesLiveData(circle!!)
                Logger.debug("Switch map circleUsersStates")
                usersStatesLiveData
            }

            usersStatesMediatorLiveData.addSource(localUserStates) { list ->
                val tempCircleUsersStatesList = getBottomSheetList(list!!)
                // The value is republished only when the content differs. This avoids re-running
                // updateCircleUsersStates for identical lists.
                if (circleUsersStates.value == null || circleUsersStates.value?.sameContentWith(
                        tempCircleUsersStatesList
                    ) == false
                ) {
                    Logger.debug("changing circleUsersStates value")
                    circleUsersStates.value = tempCircleUsersStatesList
                }
            }

            activity?.let { mediatorOwner ->
                usersStatesMediatorLiveData.observe(mediatorOwner, Observer { })

                // Observers are tied to the activity rather than the view, so they survive view
                // recreation. That is why they must be registered only once.
                activity?.let { statesOwner ->
                    circleUsersStates.observe(statesOwner, Observer { circleUsersStatesList ->
                        launch(Dispatchers.Main) {
                            updateCircleUsersStates(circleUsersStatesList)
                        }
                    })

                    // The button shows its last frame until the delayed playback passed to
                    // Do.onMain with 3000 starts.
                    _binding.mapSubscriptionButtonParent.progress = 1f
                    Do.onMain(
                        {
                            try {
                                _binding.mapSubscriptionButtonParent.playAnimation()
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        },
                        3000
                    )

                    // This is set only when an activity is present. Without an activity, the setup
                    // is attempted again on the next onViewCreated.
                    isInitialized = true
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The lateinit binding is checked here because reading it before onCreateView has assigned
        // it would throw.
        if (::_binding.isInitialized)
            _binding.contentView.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        _binding.contentView.mapView.onStart()
    }

}
