/*
 * Shows a help screen that explains three driving events (rapid acceleration, harsh brakes and
 * speed limits), with a back button and an FAQ link. onCreateView inflates the layout, pads the
 * toolbar under the status bar and applies dark-mode colors. onViewCreated then logs an analytics
 * event, fills the three explanation rows and sets the click listeners. Every method reads the one
 * binding field, so all of them must run after onCreateView has set it.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.drawable.Drawable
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
import net.obvolio.familytracker.databinding.FragmentTicketsExplanationBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager

class TicketsExplanationFragment : BaseFragment(), OnBackPressedListener {

    /**
     * The binding is lateinit and is never cleared, so it outlives a destroyed view; onCreateView
     * checks isInitialized to find and detach the old root when the view is recreated.
     */
    private lateinit var _binding: FragmentTicketsExplanationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Release the previously inflated layout before inflating a new one
        if (this::_binding.isInitialized) (_binding.root.parent as? ViewGroup)?.apply {
            removeView(_binding.root)
            // Ends any pending removal transition on the old root, so the old parent does not keep
            // drawing it after removeView.
            endViewTransition(_binding.root)
        }

        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        _binding = FragmentTicketsExplanationBinding.inflate(layoutInflater).apply {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            ticketsExplanationToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        }
        // Dark mode is applied once per inflation here for the screen chrome; the rows get their
        // own dark colors in updateFeatureViews.
        if (isDarkMode) changeViewToDarkMode()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logDriveReportHelpScreenShowed()

        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {

        // currentUser must be set when this screen opens; the !! throws otherwise. Only the FAQ
        // part is wrapped in <u>, so it alone shows underlined as the tappable link.
        _binding.faqTextView.text = HtmlCompat.fromHtml(
            Resources.getString(R.string.questions_help, currentUser!!.gender) +
                    "<u>" + Resources.getString(R.string.questions_check_faq_here, currentUser!!.gender) + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        _binding.rapidAccelerationIncluder.updateFeatureViews(
            icon = Resources.getDrawable(R.drawable.ic_rapid_accel),
            title = getString(R.string.rapid_acceleration_title),
            details = getString(R.string.rapid_acceleration_details)
        )

        _binding.hardBrakesIncluder.updateFeatureViews(
            icon = Resources.getDrawable(R.drawable.ic_harsh_brakes),
            title = getString(R.string.harsh_brakes_title),
            details = getString(R.string.harsh_brakes_details)
        )

        _binding.speedLimitIncluder.updateFeatureViews(
            icon = Resources.getDrawable(R.drawable.ic_speed_limit),
            title = getString(R.string.speed_limits_title),
            details = getString(R.string.speed_limits_details)
        )
    }

    /**
     * Extension on the included row binding, so all three rows are filled the same way. A null
     * icon clears the image. Dark mode recolors only the row background and title, while the
     * details text keeps the color from the layout.
     */
    private fun FeatureExplanationItemBinding.updateFeatureViews(icon: Drawable?, title: String, details: String) {
        featureAnimationView.setImageDrawable(icon)
        featureNameTextView.text = title
        featureExplanationTextView.text = details

        if (isDarkMode) {
            featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
            featureNameTextView.setTextColor(Resources.getColor(R.color.white))
        }
    }

    private fun initializeListeners() {
        // Routes through the activity's back dispatcher, so the button takes the same path as a
        // system back press.
        _binding.backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }

        _binding.faqTextView.setOnClick {
            // The event is logged before the web screen opens, so each tap is counted even if
            // navigation fails.
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From road safety explanation screen")
            showWebScreen(app.faqPageUrl)
        }
    }

    private fun changeViewToDarkMode() {
        _binding.apply {
            ticketsExplanationToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
            ticketsParentView.setBackgroundResource(R.color.black)
            ticketsActionBarShadowView.hide()
        }
    }

    override fun onBackPressed() = false
}
