/*
 * Shows a help screen that explains the four figures of a drive summary and offers a link to the
 * FAQ. onCreateView inflates the layout into the shared _binding field, pads the toolbar below the
 * status bar and applies dark-mode colours. onViewCreated then logs a screen event, fills the four
 * feature rows and wires the back and FAQ clicks. Every later method reads _binding, so none of
 * them may run before onCreateView has assigned it.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FeatureExplanationItemBinding
import net.obvolio.familytracker.databinding.FragmentDriveSummaryExplanationBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager

class DriveSummaryExplanationFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Survives repeated onCreateView calls on the same fragment instance, which is why its
     * previous root may still be attached to a parent when a new one is inflated.
     */
    private lateinit var _binding: FragmentDriveSummaryExplanationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Detach the previously inflated view before inflating a new one
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.let { parent ->
                parent.removeView(_binding.root)
                // endViewTransition finishes any disappearing transition the parent still holds
                // for the old root, so removing it takes effect right away.
                parent.endViewTransition(_binding.root)
            }
        }
        _binding = FragmentDriveSummaryExplanationBinding.inflate(layoutInflater)

        // Uses the status bar height as top padding so the toolbar's content is not drawn under
        // the status bar.
        _binding.driveExplanationToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)

        // Colours the toolbar, background, row backgrounds and titles at inflate time. Row icons
        // are tinted later, in updateFeatureViews, once each row's icon is known.
        if (isDarkMode()) {
            changeViewToDarkMode()
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logDriveReportHelpScreenShowed()

        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        // Joins the help sentence with the FAQ sentence wrapped in u tags, so only the FAQ part
        // appears underlined. Both strings are picked by the current user's gender, and the !!
        // throws if no user is set.
        _binding.faqTextView.text = HtmlCompat.fromHtml(
            Resources.getString(R.string.questions_help, currentUser!!.gender) + "<u>" + Resources.getString(
                R.string.questions_check_faq_here, currentUser!!.gender
            ) + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        updateFeatureViews(
            _binding.totalDistanceTravelIncluder,
            R.drawable.distance_covered,
            getString(R.string.total_travel_title),
            getString(R.string.total_travel_details)
        )
        updateFeatureViews(
            _binding.totalDrivesIncluder,
            R.drawable.drives_details,
            getString(R.string.total_drives_title),
            getString(R.string.total_drives_details)
        )
        updateFeatureViews(
            _binding.topSpeedIncluder,
            R.drawable.top_speed,
            getString(R.string.top_speed),
            getString(R.string.top_speed_details)
        )
        updateFeatureViews(
            _binding.potentialTicketsIncluder,
            R.drawable.ticket_sign,
            getString(R.string.road_safety),
            getString(R.string.road_safety_details)
        )
    }

    /**
     * Fills one row with its title and details. In dark mode it repeats the row background and
     * title colour set by changeViewToDarkMode and tints the icon blue. In light mode it shows the
     * icon untinted.
     */
    private fun updateFeatureViews(binding: FeatureExplanationItemBinding, iconResourceId: Int, title: String, details: String) {
        binding.featureNameTextView.text = title
        binding.featureExplanationTextView.text = details
        if (isDarkMode()) {
            binding.featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
            binding.featureNameTextView.setTextColor(Resources.getColor(R.color.white))
            binding.featureAnimationView.setImageDrawable(
                Resources.getDrawableWithTint(
                    iconResourceId,
                    R.color.dark_mode_blue_color
                )
            )
        } else {
            binding.featureAnimationView.setImageResource(iconResourceId)
        }
    }

    private fun initializeListeners() {
        _binding.backButton.setOnClick {
            // Routes the back tap through the activity's back dispatcher. If the fragment is
            // detached, activity is null and nothing happens.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        _binding.faqTextView.setOnClick {
            // Tags the event with this screen as its source, then opens the FAQ page in a web
            // screen.
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From drive summary Explanation screen")
            showWebScreen(app.faqPageUrl)
        }
    }

    private fun changeViewToDarkMode() {
        _binding.driveExplanationToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.driveSummaryParentView.setBackgroundResource(R.color.black)

        _binding.totalDistanceTravelIncluder.featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.totalDistanceTravelIncluder.featureNameTextView.setTextColor(
            Resources.getColor(
                R.color.white
            )
        )
        _binding.totalDrivesIncluder.featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.totalDrivesIncluder.featureNameTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.topSpeedIncluder.featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.topSpeedIncluder.featureNameTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.potentialTicketsIncluder.featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.potentialTicketsIncluder.featureNameTextView.setTextColor(Resources.getColor(R.color.white))
        // The shadow view is hidden only in dark mode and stays visible in light mode.
        _binding.driveSummaryShadowView.hide()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
