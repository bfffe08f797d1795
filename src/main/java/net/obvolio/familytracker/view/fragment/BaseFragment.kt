/*
 * Base class for the app's fragments that adjusts the host activity around each screen. When a
 * view is created, it records the fragment's class name for crash logging. On resume, it applies a
 * stored language that differs from the current locale. Inside a MainActivity host it also shows
 * or hides the nav bar and ads and sets the activity margins, using fixed lists of fragment
 * classes. Margin listeners are removed again on pause. Helpers cover back clicks, Play services
 * checks, back stack lookup, web page navigation and email validation.
 */
package net.obvolio.familytracker.view.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.className
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.manager.LanguageManager

/**
 *  Base Fragment class that contains the common stuff for all fragments
 */
open class BaseFragment : Fragment() {
    /**
     * Read once, when the fragment is constructed, so a dark mode change later on does not alter
     * this instance's value.
     */
    val isDarkMode = DarkModeManager.isDarkMode()

    /** The same flag, in the call form that most screens use. */
    @JvmName("isDarkModeFlag")
    fun isDarkMode(): Boolean = isDarkMode

    private var errorDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        app.currentFragment = this.className
        CrashlyticsManager.logCurrentFragment(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        with(Preferences.appLanguage) {
            // If the stored language is set and differs from the current locale, the locale is
            // changed and the activity recreated; the rest of onResume still runs for this
            // instance.
            if (this != null && this != LanguageManager.getLanguageLocale()) {
                Lingver.getInstance().setLocale(app, this)
                activity?.recreate()
            }
        }

        // Hosts that are not a BaseActivity get no nav bar, ad or margin handling.
        val activity = (activity as? BaseActivity) ?: return

        if (activity is MainActivity) {
            // Matching compares exact classes, so a subclass of a listed fragment is not treated
            // as listed.
            if (listOf(
                    MainFragment::class.java,
                    PlacesFragment::class.java,
                    UserActivitiesFragment::class.java,
                    MemberHistoryFragment::class.java,
                    DriveReportsFragment::class.java,
                    SettingsFragment::class.java,
                    ManageCircleNotificationsFragment::class.java
                ).contains(this::class.java)
            ) {
                activity.showNavBarView()
            } else {
                activity.hideNavBarView()
            }

            lifecycleScope.launch {
                // Show or Hide ads
                if (this@BaseFragment.getFragmentWithoutAds().contains(this@BaseFragment::class.java)) {
                    activity.hideAdView()
                } else {
                    val circle = currentCircle
                    if (circle == null || !circle.isPremium()) {
                        activity.showAdView()
                    } else activity.hideAdView()
                }

                // These screens get margins with the bottom included. All others exclude the
                // bottom, and only ChatFragment also gets the IME spacer.
                if (listOf(
                        MainFragment::class.java,
                        SubscriptionFragment::class.java,
                        LoginFragment::class.java,
                        SignInWithEmailFragment::class.java,
                        AddMatesFragment::class.java,
                        FeatureDetailsFragment::class.java
                    ).contains(this@BaseFragment::class.java)
                ) {
                    StatusBarManager.updateActivityMargins(activity, true)
                } else {
                    StatusBarManager.updateActivityMargins(
                        activity,
                        includeBottom = false,
                        includeImeSpacer = this@BaseFragment is ChatFragment
                    )
                }
            }
        } else {
            // Hosts other than MainActivity always get the bottom margin and no nav bar or ad
            // changes.
            StatusBarManager.updateActivityMargins(activity, true)
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as? BaseActivity)?.let { StatusBarManager.removeUpdatingActivityMarginsListeners(it) }
    }

    /**
     * Clicks act like the system back button; nothing happens if the fragment is no longer
     * attached to an activity.
     */
    protected fun onViewBackClickedListener(view: View, fragment: Fragment) {
        view.setOnClickListener {
            (fragment.activity)?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    fun restartApp() = restartApp(activity)

    protected fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The dialog is built once and kept in the field, so repeated checks reuse the
                // same instance. It cannot be cancelled, and dismissing it finishes the activity.
                if (errorDialog == null) {
                    // 2404 is the request code for the Google Play services resolution
                    errorDialog = googleAPI.getErrorDialog(
                        activity,
                        result,
                        2404
                    )?.apply {
                        setCancelable(false)
                        setOnDismissListener {
                            activity.finish()
                        }
                    }
                }
                if (!errorDialog!!.isShowing) {
                    errorDialog?.show()
                }
            }
        }
        // Returns false for any non-success result, whether or not a resolution dialog was
        // offered.
        return result == ConnectionResult.SUCCESS
    }

    val previousFragment: Fragment?
        get() {
            try {
                // Returns null when the back stack is empty or if any lookup throws. Otherwise,
                // the name of the top entry is used as the fragment tag.
                if (parentFragmentManager.backStackEntryCount < 1) return null
                val fragmentTag =
                    parentFragmentManager.getBackStackEntryAt(parentFragmentManager.backStackEntryCount - 1)
                        .name
                return parentFragmentManager.findFragmentByTag(fragmentTag)
            } catch (ignore: java.lang.Exception) {
            }
            return null
        }

    fun showWebScreen(url: String) {
        val bundle = Bundle()
        // The target page reads the URL under the "siteUrl" argument key.
        bundle.putString("siteUrl", url)
        findNavController().navigate(R.id.webPageFragment, bundle)
    }

    fun isValidEmail(email: String?): Boolean {
        // Null or empty input is rejected before the pattern is applied, so the matcher never
        // receives null.
        return !(email.isNullOrEmpty()) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * List of fragments that should not contain ads
     */
    fun getFragmentWithoutAds(): List<Class<*>> =
        listOf(
            ChatFragment::class.java,
            ChatGroupsFragment::class.java,
            ContactUsFragment::class.java,
            FeatureDetailsFragment::class.java,
            OneFeatureSubscriptionFragment::class.java,
            ImagePreviewFragment::class.java,
            SubscriptionFragment::class.java
        )

    companion object {
        const val KEY_PREVIOUS_FRAGMENT_TAG = "previousFragmentTag"
    }
}
