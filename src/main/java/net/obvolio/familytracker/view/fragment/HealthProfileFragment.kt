/*
 * Shows one family member's health profile: the user id from the fragment arguments drives a
 * coroutine that loads the user and their health profile through UserManager, then fills the name,
 * measurements, lists and avatar. onCreateView inflates a fresh binding each time, and the later
 * steps all write through that shared field. onViewCreated then starts loading, wires the back
 * button and logs a show event. Any missing value is displayed as the no-value placeholder string.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentHealthProfileBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

class HealthProfileFragment : BaseFragment() {

    /**
     * Never cleared, so after the view is destroyed it still refers to the last inflated layout.
     */
    private lateinit var _binding: FragmentHealthProfileBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A root left from an earlier inflation is detached from its old parent so it does not
        // stay attached there. endViewTransition also clears any pending transition that parent
        // holds for it.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.let {
                it.removeView(_binding.root)
                it.endViewTransition(_binding.root)
            }
        }
        _binding = FragmentHealthProfileBinding.inflate(layoutInflater)

        _binding.run {
            // Top padding equals the status bar height, so the toolbar content sits below the
            // status bar.
            toolbar.setPadding(
                0,
                StatusBarManager.getStatusBarHeight(requireActivity()),
                0,
                0
            )
            toolbar.setContentInsetsAbsolute(0, 0)
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments nothing is loaded, but the back listener and the show event still run.
        arguments?.let { args ->
            lifecycleScope.launch {
                try {
                    // A missing id ends the coroutine quietly, and the views keep their layout
                    // defaults.
                    val userId = args.getString(KEY_USER_ID) ?: return@launch

                    val user: User? = UserManager.getUser(userId)
                    _binding.userNameTextView.text = user?.fullName

                    val healthProfile: UserHealthProfile? = UserManager.getUserHealthProfile(userId)
                    initViews(healthProfile)

                    // The avatar is fetched only when the user has a picture; a null bitmap leaves
                    // the current image in place.
                    if (user != null && user.picture != null) {
                        MediaManager.getOriginalUserAvatar(user)?.let {
                            _binding.userImageView.setImageBitmap(it)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is only logged; views already filled before the exception keep
                    // their values.
                    Logger.error(e)
                }
            }
        }

        initListener()

        FirebaseAppEventsManager.AppEvent.logMemberHealthProfileShowed()
    }

    private fun initViews(healthProfile: UserHealthProfile?) {
        // Height and weight use the units stored in Preferences, rendered as the converted value,
        // a space, then the unit text.
        healthProfile?.height?.let { userHeight ->
            val height = userHeight.toInt()
            val heightUnit = Preferences.heightUnit
            _binding.heightTextView.text =
                ("${heightUnit.getShowingValue(height)} ${heightUnit.unitText}")
        } ?: kotlin.run {
            _binding.heightTextView.text =
                Resources.getString(R.string.no_health_profile_value)
        }

        healthProfile?.weight?.let { userWeight ->
            val weight = userWeight.toDouble()
            val weightUnit = Preferences.weightUnit
            _binding.weightTextView.text =
                ("${weightUnit.getShowingValue(weight)} ${weightUnit.unitText}")
        } ?: kotlin.run {
            _binding.weightTextView.text =
                Resources.getString(R.string.no_health_profile_value)
        }

        _binding.ageTextView.text =
            healthProfile?.age?.toString() ?: Resources.getString(R.string.no_health_profile_value)

        _binding.bloodTypeTextView.text =
            healthProfile?.bloodType ?: Resources.getString(R.string.no_health_profile_value)

        // Each entry gets a bullet and entries are joined by newlines, e.g. [a, b] becomes "▪ a\n▪
        // b"; a null list gives "".
        var allergiesText = healthProfile?.allergies?.joinToString("\n") { "▪ $it" } ?: ""
        var chronicDiseasesText = healthProfile?.chronicDiseases?.joinToString("\n") { "▪ $it" } ?: ""

        // Null lists, empty lists and blank results all fall back to the placeholder.
        allergiesText =
            allergiesText.ifBlank { Resources.getString(R.string.no_health_profile_value) }
        chronicDiseasesText =
            chronicDiseasesText.ifBlank { Resources.getString(R.string.no_health_profile_value) }

        _binding.allergiesTextView.text = allergiesText
        _binding.chronicDiseasesTextView.text = chronicDiseasesText
    }

    private fun initListener() {
        _binding.backButton.setOnClick {
            // Routing through the activity's dispatcher lets any registered back callbacks run
            // first.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        /**
         * Argument key that onViewCreated reads the member's id from.
         */
        const val KEY_USER_ID = "userId"
    }
}
