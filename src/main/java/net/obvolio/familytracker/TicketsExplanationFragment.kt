/*
 * Shows a help screen that explains three driving events: rapid acceleration, harsh braking and
 * speed limits. onCreateView inflates the layout into parentView and applies dark-mode colours.
 * onViewCreated then fills each included feature layout through bindFeature, builds the FAQ link
 * text and wires the click handlers, so it depends on onCreateView having set parentView first.
 * onResume recolours the status bar on every return to the foreground and hides the activity's
 * bottom navigation bar.
 */
package net.obvolio.familytracker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment_tickets_explanation.view.*

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.onClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent

import tracker.app.core.interfaces.BackPressHandler
import tracker.app.core.ui.base.BaseFragment
import tracker.app.core.utils.getAppInstance
import tracker.app.core.utils.resources.ResourceUtils

class TicketsExplanationFragment : BaseFragment(), BackPressHandler {

    /**
     * Holds the most recently inflated root. Because it outlives a single view creation,
     * onCreateView must detach an older instance before replacing it.
     */
    lateinit var parentView: View

    /**
     * Looks up ids inside the given included layout, so each call touches only that one block. In
     * dark mode it recolours the background and the name text but leaves the explanation text as
     * the layout defines it.
     */
    fun bindFeature(parentView: View, drawable: Drawable?, featureName: String, featureExplanation: String) {
        parentView.findViewById<ImageView>(R.id.featureImageView).setImageDrawable(drawable)
        parentView.findViewById<TextView>(R.id.featureNameTextView).text = featureName
        parentView.findViewById<TextView>(R.id.featureExplanationTextView).text = featureExplanation
        if(isDarkMode) {
            parentView.findViewById<RelativeLayout>(R.id.featureParentView).setBackgroundResource(R.color.dark_mode_bg_color)
            parentView.findViewById<TextView>(R.id.featureNameTextView).setTextColor(ContextCompat.getColor(getAppInstance(), R.color.white))
        }
    }

    /**
     * Answers false for every back press.
     */
    override fun onBackPressed(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Detach a view kept from an earlier creation before inflating a new one
        if(::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.fragment_tickets_explanation, container, false)

        // Light mode needs no branch here because it uses the colours defined in the layout.
        if(isDarkMode) {
            parentView.ticketsExplanationToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
            parentView.ticketsParentView.setBackgroundResource(R.color.black)

            parentView.ticketsActionBarShadowView.hide()
        }

        return parentView
    }

    override fun onResume() {
        super.onResume()
        // Both branches clear the translucent flag and add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
        // which statusBarColor needs in order to take effect; only the colour differs.
        if (isDarkMode) {
            activity?.let {
                it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.window.statusBarColor = ContextCompat.getColor(it, R.color.dark_mode_action_bar_color)
            }
        } else {
            activity?.let {
                it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.window.statusBarColor = ContextCompat.getColor(it, R.color.colorPrimary)
            }
        }
        // The bottom bar is hidden here, and nothing in this class shows it again.
        activity?.findViewById<FrameLayout>(R.id.bottomNavigationBarParentView)?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once per view creation, so returning from the back stack logs the event again.
        AppEvent.logEvent(AppEvent.DRIVE_REPORTS_HELP_SCREEN_SHOWED.key, Bundle())

        // The second string is wrapped in <u> so it reads as a link. Both strings assume
        // currentUser is set, and !! throws if it is null.
        parentView.faqTextView.text = Html.fromHtml(
            "${ResourceUtils.getFormattedString(R.string.questions_help, currentUser!!.name)}<u>${ResourceUtils.getFormattedString(R.string.questions_check_faq_here, currentUser!!.name)}</u>", 0)

        // Each of the three feature blocks follows the same pattern: find the include, load its
        // icon and strings, then bind them.
        val rapidAccelerationIncluder = parentView.rapidAccelerationIncluder
        val rapidAccelerationDrawable = ResourceUtils.getDrawable(R.drawable.ic_rapid_accel)
        val rapidAccelerationTitle: String = getString(R.string.rapid_acceleration_title)
        val rapidAccelerationDetails: String = getString(R.string.rapid_acceleration_details)
        bindFeature(rapidAccelerationIncluder, rapidAccelerationDrawable, rapidAccelerationTitle, rapidAccelerationDetails)

        val hardBrakesIncluder = parentView.hardBrakesIncluder
        val hardBrakesDrawable = ResourceUtils.getDrawable(R.drawable.ic_harsh_brakes)
        val hardBrakesTitle: String = getString(R.string.harsh_brakes_title)
        val hardBrakesDetails: String = getString(R.string.harsh_brakes_details)
        bindFeature(hardBrakesIncluder, hardBrakesDrawable, hardBrakesTitle, hardBrakesDetails)

        val speedLimitIncluder = parentView.speedLimitIncluder
        val speedLimitDrawable = ResourceUtils.getDrawable(R.drawable.ic_speed_limit)
        val speedLimitTitle: String = getString(R.string.speed_limits_title)
        val speedLimitDetails: String = getString(R.string.speed_limits_details)
        bindFeature(speedLimitIncluder, speedLimitDrawable, speedLimitTitle, speedLimitDetails)

        parentView.backButton.onClick {
            activity?.onBackPressed()
        }

        // The whole text view is clickable, not only the underlined part.
        parentView.faqTextView.onClick {
            AppEvent.logScreen("From road safety explanation screen")
            navigateTo(getAppInstance().faqScreen())
        }
    }

}
