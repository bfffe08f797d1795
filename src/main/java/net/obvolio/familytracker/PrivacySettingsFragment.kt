/*
 * Shows the privacy settings screen, where the user toggles e-mail and notification marketing
 * consent and opens the ads-consent, age, privacy-policy and contact actions. The fragment is its
 * own coroutine scope, so each launch here runs on the main thread and is tied to scopeJob.
 * onViewCreated loads the stored consent into the switches and caches it in userSettings. Each
 * switch change sends a full consent map built from the new value plus the cached other fields,
 * then reloads the cache. onResume styles the window and shows or hides the bottom navigation
 * according to the current circle.
 */
package net.obvolio.familytracker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_privacy_settings.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.view.activity.MainActivity
import tracker.app.core.common.ui.ThemeUtils
import tracker.app.core.common.data.remote.model.ConsentResponse
import tracker.app.core.view.base.BaseFragment

class PrivacySettingsFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched here. Only its children are cancelled, so the job stays
     * active and launches still run after the view is recreated.
     */
    private val scopeJob = Job()
    private lateinit var parentView: View
    /**
     * Last consent read from UserManager. It is null until the first load finishes, and it
     * supplies the untouched fields when one switch changes.
     */
    private var userSettings: ConsentResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        scopeJob.cancelChildren()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        if (this::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }

        // Any previously inflated view is first taken out of its old parent above; the field then
        // points at the fresh layout.
        val inflatedView = inflater.inflate(R.layout.fragment_privacy_settings, container, false)
        parentView = inflatedView
        return parentView
    }

    override fun onResume() {
        super.onResume()

        // Nothing below runs unless the host is MainActivity.
        val mainActivity = getLifecycleActivity() as? MainActivity ?: return

        ThemeUtils.prepareWindow(mainActivity)
        if (isDarkMode) {
            ThemeUtils.setStatusBarColor(mainActivity, R.color.dark_mode_action_bar_color)
        } else {
            ThemeUtils.setStatusBarColor(mainActivity, R.color.colorPrimary)
        }

        ThemeUtils.applyWindowStyle(mainActivity)

        launch {
            // With no current circle, the bottom bar is left as it is.
            val circle = currentCircle ?: return@launch
            if (circle.shouldHideNavigation()) {
                (getLifecycleActivity() as MainActivity?)?.findViewById<FrameLayout?>(R.id.bottomNavigationBarParentView)?.hide()
                // Padding is cleared only when the bar is hidden; the shown case keeps the
                // layout's existing padding.
                parentView.privacySettingsParentView.setPadding(0, 0, 0, 0)
            } else {
                (getLifecycleActivity() as MainActivity?)?.findViewById<FrameLayout?>(R.id.bottomNavigationBarParentView)?.show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Anonymous users have no e-mail address to receive promotions
        val user = FirebaseManager.session.user
        if (user != null) {
            if (user.U0()) {
                val emailPromotionsParentView = parentView.emailPromotionsParentView
                emailPromotionsParentView.hide()
                parentView.emailPromotionsLineView.hide()
            }
        }

        launch {
            // Only this load is kept in userSettings; the second launch below reads consent again
            // just for the notification switch. A null result leaves both switches unchecked.
            userSettings = UserManager.getUserConsent()
            parentView.emailPromotionsSwitchView.setChecked(userSettings?.emailMarketing == true)
        }

        launch {
            val settings = UserManager.getUserConsent()
            parentView.notificationPromotionsSwitchView.setChecked(settings?.notificationMarketing == true)
        }

        parentView.backImageView.setOnClick {
            getLifecycleActivity()?.onBackPressed()
        }

        parentView.privacyPolicyView.bind(this)

        parentView.contactUsTextView.setOnClick {
            getLifecycleActivity()?.let {
                // The activity is captured before launching, so the share call uses that same
                // instance. The default text is fetched first, then contactUs runs on the main
                // thread.
                launch {
                    val appShareData = ShareManager.getDefaultText()
                    withContext(Dispatchers.Main) {
                        ShareManager.contactUs(it, appShareData)
                    }
                }
            }
        }

        parentView.emailPromotionsSwitchView.setOnCheckedChange {
            updateEmailPromotionsValue(it)
        }

        parentView.notificationPromotionsSwitchView.setOnCheckedChange {
            updateNotificationPromotionsValue(it)
        }

        parentView.customizeAdsConsentParentView.setOnClick {
            (getLifecycleActivity() as? MainActivity)?.showAdsConsentForm()
        }

        parentView.updateAgeParentView.setOnClick {
            (getLifecycleActivity() as? MainActivity)?.openUpdateAgeScreen()
        }
    }

    private suspend fun updateEmailPromotionsValue(isEmailPromotionsEnabled: Boolean) {

        // Fields missing from the cache are left out of the map, so a toggle made before the first
        // load sends only emailMarketing.
        val consent = hashMapOf<String, Any>()

        consent["emailMarketing"] = isEmailPromotionsEnabled;
        userSettings?.notificationMarketing?.let {
            consent["notificationMarketing"] = it
        }
        userSettings?.chatSupport?.let {
            consent["chatSupport"] = it
        }

        UserManager.updateUser(consent = consent)

        // Reloaded after the update so the next toggle of either switch copies current values
        // rather than stale ones.
        userSettings = UserManager.getUserConsent()
    }

    private suspend fun updateNotificationPromotionsValue(isNotificationPromotionsEnabled: Boolean) {

        // Example: with cached emailMarketing true and chatSupport null, turning notifications off
        // sends notificationMarketing false and emailMarketing true, and leaves out chatSupport.
        val consent = hashMapOf<String, Any>()

        consent["notificationMarketing"] = isNotificationPromotionsEnabled
        userSettings?.emailMarketing?.let {
            consent["emailMarketing"] = it
        }
        userSettings?.chatSupport?.let {
            consent["chatSupport"] = it
        }

        UserManager.updateUser(consent = consent)

        userSettings = UserManager.getUserConsent()
    }

    /**
     * Adding scopeJob to the context is what lets onDestroyView cancel all pending loads and
     * updates started by this fragment.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scopeJob

}
