package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentHelpBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.FadInFadOutAlphaAnimationManager
import kotlin.coroutines.CoroutineContext

/**
 * The email coroutine runs in lifecycleScope, so it is cancelled when this fragment's lifecycle is
 * destroyed.
 */
class HelpFragment : BaseFragment(), CoroutineScope {

    /** View binding instance */
    private lateinit var _binding: FragmentHelpBinding

    /**
     * Null when the fragment has no arguments. It is true only while the background-restriction
     * flag is still pending, and is reset to false once the animation starts.
     */
    private var isNeededShowAppOptimizationView: Boolean? = null

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clean up former instance of the _binding object and its layout
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // Inflate the layout for this fragment
        _binding = FragmentHelpBinding.inflate(layoutInflater)

        // Set paddingTop of helpToolbar based on Fitting the Activitys Windows of device
        _binding.helpToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )
        // Return the root view
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initializeView()
        initializeListener()
    }

    override fun onPause() {
        super.onPause()

        // Stops the fade animation while the screen is not visible.
        FadInFadOutAlphaAnimationManager.cancelAnimation(_binding.animationView)
    }

    private fun initializeView() {

        // Any failure is logged and the remaining view setup is skipped. The listeners are still
        // attached because initializeListener runs separately.
        try {

            // getBoolean gives false when the key is absent. A null arguments bundle leaves this
            // value null.
            isNeededShowAppOptimizationView = arguments?.getBoolean("isBackgroundRestrictionNotification")

            // Show hide shadow imageView as action bar
            // if the device is in DarkMode no need to show shadow object on below of the toolbar view
            if (isDarkMode)
                _binding.helpActionBarShadowImageView.hide()

            // Get drawable with tint
            val drawableWithTint = Resources.getDrawableWithTint(R.drawable.help, R.color.white)

            // Set start icon of the titleTextView
            _binding.helpTitleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableWithTint,
                null,
                null,
                null
            )

            // The value is a nullable Boolean, so it is compared with true; both null and false
            // skip the animation.
            if (isNeededShowAppOptimizationView == true) {

                // Animate it if needed with a animation
                FadInFadOutAlphaAnimationManager.setAnimationToAppOptimizationView(_binding.animationView)

                // The flag and the arguments are both cleared so that a later
                // onCreateView/onViewCreated for this instance does not replay the animation.
                isNeededShowAppOptimizationView = false

                // Reset the arguments object for is needed show this animation
                arguments = null
            }

        } catch (exception: Exception) {

            Logger.error(exception)
        }
    }

    private fun initializeListener() {

        setBackButtonClickedListener()
        setTutorialParentViewClickedListener()
        setFAQsParentViewClickedListener()
        setContactSupportParentViewClickedListener()
        setAppOptimisationParentViewClickedListener()
    }

    private fun setBackButtonClickedListener() {

        _binding.backButton.setOnClick {

            activity?.apply {

                // Uses the same path as the system back action.
                onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun setTutorialParentViewClickedListener() {

        _binding.tutorialParentView.setOnClick {

            /** We pass those isFromTutorial data for navigate tutorial view and apply an animation in this case */
            val bundle = Bundle().apply { putString(KEY_TUTORIAL, FROM_TUTORIAL) }

            // Opens the home destination with KEY_TUTORIAL set to FROM_TUTORIAL, so that screen
            // can tell it was opened from here.
            findNavController().navigate(R.id.bottomBarHome, bundle)
        }
    }

    private fun setFAQsParentViewClickedListener() {

        _binding.FAQsParentView.setOnClick {

            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From help screen")

            showWebScreen(app.faqPageUrl)
        }
    }

    private fun setContactSupportParentViewClickedListener() {

        _binding.contactSupportParentView.setOnClick {

            /** Show an info dialog and, once it is confirmed, compose a support e-mail */
            DialogManager.show(
                requireContext(),
                null,
                R.string.contact_support_popup_text,
                R.string.contact_support,
                { materialDialog ->

                    materialDialog.dismiss()

                    // requireActivity throws if the fragment has been detached by then. That case
                    // is logged by the catch below and no email is sent.
                    lifecycleScope.launch {

                        try {

                            ShareManager.sendEmail(requireActivity(), ShareManager.getDefaultEmailText())

                        } catch (exception: Exception) {

                            Logger.error(exception)
                        }
                    }
                },
                R.string.cancel
            )
        }
    }

    private fun setAppOptimisationParentViewClickedListener() {

        _binding.appOptimisationParentView.setOnClick {

            showWebScreen(app.locationAccuracyGuidePageUrl)
        }
    }


    companion object {

        /** We pass those isFromTutorial data for navigate tutorial view and apply an animation in this case */
        const val KEY_TUTORIAL = "tutorial"
        /**
         * Read together with KEY_TUTORIAL by the destination.
         */
        const val FROM_TUTORIAL = "fromTutorial"
    }
}
