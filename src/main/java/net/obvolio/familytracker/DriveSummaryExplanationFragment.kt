/*
 * Shows a help screen that explains the drive summary metrics. onCreateView inflates one layout,
 * keeps it in parentView and recolors it for dark mode. onViewCreated reads that same parentView
 * to fill four included feature rows through bindFeature and to wire the back button and the FAQ
 * link. onResume sets the status bar color for the current mode and hides the host's bottom
 * navigation bar. Back presses are left to the activity.
 */
package net.obvolio.familytracker

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import kotlinx.android.synthetic.main.fragment_drive_summary_explanation.view.*

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.extension.hideView
import net.obvolio.familytracker.extension.onSingleClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager

import tracker.core.common.util.app
import tracker.core.common.util.localization.StringProvider
import tracker.core.common.callback.BackPressHandler
import tracker.core.common.ui.base.BaseFragment

class DriveSummaryExplanationFragment : BaseFragment(), BackPressHandler {

    private lateinit var parentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Detach a previously inflated view from its old parent before inflating a new one
        if (this::parentView.isInitialized) {
            val parentUi = parentView.parent

            // Only a ViewGroup parent can drop the child; a null or other parent leaves the old
            // view untouched.
            if (parentUi is ViewGroup) {
                parentUi.removeView(parentView)
            }

            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing container still lets the root's layout params resolve.
        parentView = inflater.inflate(R.layout.fragment_drive_summary_explanation, container, false)

        // findViewById returns the first match in the hierarchy, so these calls recolor only the
        // screen's own toolbar, backgrounds, first feature row and shadow; bindFeature recolors
        // every included row.
        if (isDarkMode) {
            parentView.findViewById<Toolbar>(R.id.driveExplanationToolbar).setBackgroundResource(R.color.dark_mode_action_bar_color)
            parentView.findViewById<RelativeLayout>(R.id.driveSummaryParentView).setBackgroundResource(R.color.black)
            parentView.findViewById<RelativeLayout>(R.id.featureParentView).setBackgroundResource(R.color.dark_mode_bg_color)
            parentView.findViewById<TextView>(R.id.featureNameTextView).setTextColor(ContextCompat.getColor(app(), R.color.white))
            parentView.findViewById<ImageView>(R.id.driveSummaryShadowView).hideView()
        }

        return parentView
    }

    override fun onResume() {
        super.onResume()

        // Both branches clear the translucent flag and enable system bar backgrounds so that
        // statusBarColor takes effect; they differ only in the color. A null activity returns from
        // onResume at once, which also skips hiding the bottom bar below.
        if (isDarkMode) {
            (lifecycleActivity ?: return).run activity@{
                window.run {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = ContextCompat.getColor(this@activity, R.color.dark_mode_action_bar_color)
                }
            }
        } else {
            (lifecycleActivity ?: return).run activity@{
                window.run {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = ContextCompat.getColor(this@activity, R.color.colorPrimary)
                }
            }
        }

        // The bottom bar is hidden on every resume, and nothing in this class shows it again.
        lifecycleActivity?.findViewById<FrameLayout>(R.id.bottomNavigationBarParentView)?.hideView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs the screen view with an empty Bundle each time the view is created, including after
        // the view is rebuilt.
        FirebaseAppEventsManager.AppEvent.logEvent(FirebaseAppEventsManager.AppEvent.DRIVE_REPORTS_HELP_SCREEN_SHOWED.key, Bundle())

        // The FAQ prompt is underlined with HTML. Its strings come from the user's own language,
        // so currentUser must be non-null here, or the !! throws.
        parentView.faqTextView.text = HtmlCompat.fromHtml(
                with(StringProvider) {
                    "${getLocalizedString(R.string.questions_help, currentUser!!.language)}<u>${getLocalizedString(R.string.questions_check_faq_here, currentUser!!.language)}</u>"
                }, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Each row gets its icon, title and details. These strings use getString and the device
        // locale, unlike the FAQ text above.
        parentView.totalDistanceTravelIncluder.bindFeature(R.drawable.distance_covered, getString(R.string.total_travel_title), getString(R.string.total_travel_details))
        parentView.totalDrivesIncluder.bindFeature(R.drawable.drives_details, getString(R.string.total_drives_title), getString(R.string.total_drives_details))
        parentView.topSpeedIncluder.bindFeature(R.drawable.top_speed, getString(R.string.top_speed), getString(R.string.top_speed_details))
        parentView.potentialTicketsIncluder.bindFeature(R.drawable.ticket_sign, getString(R.string.road_safety), getString(R.string.road_safety_details))

        parentView.backButton.onSingleClick {
            lifecycleActivity?.onBackPressed()
        }

        // Logs the FAQ tap with a fixed source label, then opens the app's FAQ link.
        parentView.faqTextView.onSingleClick {
            FirebaseAppEventsManager.AppEvent.logFaqClicked("From drive summary Explanation screen")
            openLink(app().faqLink())
        }
    }

    /**
     * Returns false for every back press; the toolbar button instead calls the activity's
     * onBackPressed directly.
     */
    override fun onBackPressed() = false

    /**
     * Declared on View so the synthetic ids resolve inside each included row rather than at the
     * fragment root. In dark mode the SRC_IN tint keeps the icon's alpha shape but paints it in a
     * single blue. If getDrawable returns null, the safe call skips the tint and the image is
     * cleared. In light mode the icon keeps its own colors.
     */
    private fun View.bindFeature(@DrawableRes iconRes: Int, title: String, details: String) {
        featureNameTextView.text = title
        featureExplanationTextView.text = details

        if (isDarkMode) {
            featureParentView.setBackgroundResource(R.color.dark_mode_bg_color)
            featureNameTextView.setTextColor(ContextCompat.getColor(app(), R.color.white))
            featureImageView.setImageDrawable(
                    ContextCompat.getDrawable(App.applicationContext(), iconRes).apply {
                        this?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(app(), R.color.dark_mode_blue_color), PorterDuff.Mode.SRC_IN)
                    })
        } else {
            featureImageView.setImageResource(iconRes)
        }
    }
}
