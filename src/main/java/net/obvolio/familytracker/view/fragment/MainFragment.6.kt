package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.onGlobalLayout
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.HintCardsAdapter

// This file is an excerpt of MainFragment. It holds the code that sets up the map
// hint cards: it observes circle and place counts, decides which hints to show,
// wires the adapter's dismiss and button handlers, and reports failures.
// Members used here but declared elsewhere in the class:
//   private fun addHint(hint: Hint)
//   private fun removeHint(hint: Hint, isDismiss: Boolean = false)
//   private fun isHintParentViewShowabble(): Boolean
@Suppress("DEPRECATION")
class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        var mainFragmentTag: String? = null
    }

    private lateinit var circleMembersCount: LiveData<Int>
    private lateinit var circleMembersCountObserver: Observer<Int>
    private lateinit var placesCount: LiveData<Int>
    private lateinit var placesCountObserver: Observer<Int>
    private var hints: MutableSet<Hint> = mutableSetOf()
    private lateinit var hintCardsAdapter: HintCardsAdapter

    private lateinit var _binding: FragmentMainBinding
    private lateinit var screenSize: Size


    /**
     * Any exception during setup is wrapped, logged and reported to Crashlytics, so the hint cards
     * may stay uninitialized while the screen keeps running.
     */
    private fun initializeMapHintCards(currentCircle: Circle) {
        try {
            circleMembersCount = AppDatabase.getInstance().circleMemberDao().countInCircle(getCurrentCircle()!!.id)
            circleMembersCountObserver = Observer { membersCount ->
                membersCount?.let {
                    // INVITE_MEMBER stays while the circle has at most one member; a null count is
                    // ignored.
                    if (membersCount > 1) {
                        removeHint(Hint.INVITE_MEMBER)
                    } else {
                        addHint(Hint.INVITE_MEMBER)
                    }
                }
            }
            // Both observers are bound to the activity's lifecycle rather than the fragment's
            // view, so they keep receiving counts until the activity is destroyed.
            circleMembersCount.observe(requireActivity(), circleMembersCountObserver)

            placesCount = AppDatabase.getInstance().placeDao().countInCircle(currentCircle.id)
            placesCountObserver = Observer { placesCount ->
                placesCount?.let {
                    // ADD_PLACE shows only while the circle has no places.
                    if (placesCount > 0) {
                        removeHint(Hint.ADD_PLACE)
                    } else {
                        addHint(Hint.ADD_PLACE)
                    }
                }
            }
            placesCount.observe(requireActivity(), placesCountObserver)

            // This is checked once here rather than observed, so the hint reflects the settings at
            // setup time.
            if (!RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireActivity())) {
                removeHint(Hint.RECOMMENDED_SETTINGS)
            } else {
                addHint(Hint.RECOMMENDED_SETTINGS)
            }

            // SIGN_UP is removed only for a signed-in, non-anonymous user; a null user shows the
            // hint.
            if (FirebaseManager.firebaseUser?.isAnonymous == false) {
                removeHint(Hint.SIGN_UP)
            } else {
                addHint(Hint.SIGN_UP)
            }

            _binding.contentView.onMapHintCardsPagerView.apply {
                val layoutParams = this.layoutParams as RelativeLayout.LayoutParams

                // Push the cards below the status bar and the top bar once the view is laid out
                onGlobalLayout {
                    // With a 63 px status bar, 60 dp at density 3 (180 px) and a 2000 px screen
                    // height (0.03 × 2000 = 60), the top margin is 303 px. It is skipped if the
                    // fragment is no longer attached.
                    val verticalPadding = (DisplayUtils.getStatusBarHeight(activity ?: return@onGlobalLayout) +
                            60.dpToPixels() + 0.03 * screenSize.height).toInt()
                    layoutParams.topMargin = verticalPadding
                }
                // The layout callback changes the same LayoutParams instance assigned here, so its
                // later topMargin update applies to these params.
                this.layoutParams = layoutParams

                // The tutorial view and circle menu are raised after the cards so they stay drawn
                // above them.
                _binding.startingTutorialParentView.bringToFront()
                _binding.circleMenuRootLayout.bringToFront()

                // LinearSnapHelper.attachToRecyclerView throws if another OnFlingListener is
                // already set, so this check lets the setup run again on the same view.
                if (this.onFlingListener == null) {
                    LinearSnapHelper().attachToRecyclerView(this)
                }

                this.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
                // The dismiss and button handlers map an adapter position back to a hint with
                // hints.elementAt, so the set's iteration order must match the adapter's order;
                // mutableSetOf keeps insertion order.
                hintCardsAdapter = HintCardsAdapter(requireActivity(), hints, this@MainFragment)
                this.adapter = hintCardsAdapter

                if (isHintParentViewShowabble()) {
                    this.show()
                }
            }

            hintCardsAdapter.setOnDismissClickListener { _, position ->
                try {
                    // A stale or out-of-range position throws inside elementAt and is only logged.
                    removeHint(hints.elementAt(position), true)
                } catch (e: Exception) {
                    Logger.error("Couldn't find the clicked element, cause: ${e.cause}", e)
                }
            }
            hintCardsAdapter.setOnButtonClickListener { _, position ->
                try {
                    val hint = hints.elementAt(position)
                    when (hint) {
                        Hint.INVITE_MEMBER -> {
                            val argument = Bundle()
                            argument.putString("circleId", getCurrentCircle()?.id)
                            findNavController().navigate(R.id.addMatesFragment, argument)
                        }
                        Hint.SIGN_UP -> {
                            FirebaseAppEventsManager.AppEvent.logSignUpButtonInMapScreenClicked()
                            findNavController().navigate(R.id.signUpFragment)
                            (activity as? MainActivity)?.setSignUpTargetFragment(this)
                        }
                        // The suspending action runs in lifecycleScope and is cancelled when the
                        // fragment is destroyed.
                        Hint.EMAIL_IS_NOT_VERIFIED -> lifecycleScope.launch {
                            emailNotVerifiedAction(this@MainFragment)
                        }
                        Hint.ADD_PLACE -> {
                            // Opens the add-place screen only when permission and location
                            // services are both on; otherwise it asks for the permission first,
                            // then for the location provider.
                            if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                                val intent = Intent(requireActivity(), AddPlaceActivity::class.java)
                                intent.putExtra("circleId", getCurrentCircle()?.id)
                                requireActivity().startActivity(intent)
                            } else if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                                LocationPermissionManager.requestLocationPermissions(requireActivity(), locationPermissionLauncher)
                            } else {
                                LocationManager.showLocationProviderDialog(requireActivity())
                            }
                        }
                        Hint.RECOMMENDED_SETTINGS -> {
                            findNavController().navigate(R.id.recommendedSettingsFragment)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error("Couldn't find the clicked element, cause: ${e.cause}", e)
                }
            }
        } catch (e: Exception) {
            val exception = Exception("Couldn't initialize hints, cause: ${e.cause}", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    /**
     * Registered as a field initializer because a fragment must register result callbacks before
     * it is started.
     */
    val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
                if (isGranted.values.isNotEmpty() && isGranted.values.all { it }) {
                    lifecycleScope.launch {
                        LocationManager.showLocationProviderDialog(requireActivity())
                    }
                } else {
                    val intent = Intent(requireActivity(), AddPlaceActivity::class.java)
                    requireActivity().startActivity(intent)
                }
            }
}
