/*
 * Shows the privacy settings screen and writes the user's consent choices back. initViews loads
 * the remote user config into a field and shows the promotion and collection-consent rows
 * according to age, sign-in type and country. initListener wires each switch with attemptToSwitch,
 * whose callback returns the checked state the switch should end in. The two update methods send
 * the full consent map and reload the cached config, which the later callbacks then read.
 * Coroutines run on the main dispatcher under a Job whose children are cancelled when the view is
 * destroyed.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentPrivacySettingsBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class PrivacySettingsFragment : BaseFragment(), CoroutineScope {
    
    /**
     * Each launch in this fragment becomes a child of job. Because onDestroyView cancels only the
     * children, job stays active and a recreated view can launch again.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job 
    private val job: Job = Job()
    
    /**
     * This is kept across view recreations, so onCreateView may find a binding from an earlier
     * view.
     */
    private lateinit var _binding: FragmentPrivacySettingsBinding
    private val binding get() = _binding
    
    private var userConfig: UserConfig? = null
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If the earlier root is still attached to a parent, it is removed before a new binding
        // replaces it.
        if (this::_binding.isInitialized) {
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            (binding.root.parent as? ViewGroup)?.endViewTransition(binding.root)
        }
        _binding = FragmentPrivacySettingsBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar's content below the status
        // bar.
        binding.privacySettingsToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListener()
    }

    override fun onDestroyView() {
        // This stops any config load or toggle coroutine launched here that is still running. Work
        // started on app is not a child of job and keeps running.
        job.cancelChildren()
        super.onDestroyView()
    }
    
    private fun initViews() {
        launch {
            try {
                // When the no-connection dialog is shown, loading stops. The switches then keep
                // their layout defaults, and userConfig stays null, so the promotion callbacks
                // later throw and leave their switches unchanged.
                if (DialogManager.showNoInternetConnection(requireContext())) {
                    return@launch
                }
                
                // Listeners and the update methods read this cached value, so it must be set
                // before any promotion toggle can succeed.
                userConfig = UserManager.getRemoteUserConfig()
                // Comparing with true treats a null config or a null flag the same as thirteen or
                // under, so both promotion rows are hidden.
                if (userConfig?.isAboveThirteen == true) {
                    val currentUser = FirebaseManager.authFirebase.currentUser
                    if (currentUser != null && !currentUser.isAnonymous) {
                        //No promotions for anonymous users
                        binding.emailPromotionsParentView.show()
                    }
                    binding.notificationPromotionsParentView.show()
                } else {
                    //No promotions for the below than 13 or unknown age users
                    binding.emailPromotionsParentView.hide()
                    binding.notificationPromotionsParentView.hide()
                }
                
                //Collection consent is shown to users older than 13 in the USA or GDPR countries
                val userAge = Preferences.getUserAge()
                // A strict comparison excludes exactly 13. For example, an age of 13.0 leaves the
                // row as laid out, while 13.5 in a USA or GDPR country shows it. A null age also
                // skips the row. No else branch hides it.
                if ((userAge != null
                            && userAge > 13.0) && (CountryCodeManager.isUSACountry() || CountryCodeManager.isGDPRCountry())
                ) {
                    binding.collectionConsentParentView.show()
                    binding.notificationLineView.show()
                    // The tag marks the next isChecked change as made by code. It is cleared right
                    // after, so later taps by the user are not marked.
                    binding.collectionConsentSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                    // A null preference counts as disabled.
                    binding.collectionConsentSwitchView.materialSwitch.isChecked = Preferences.analyticsCollectionEnabled() ?: false
                    binding.collectionConsentSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
                }
    
                binding.emailPromotionsSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                binding.emailPromotionsSwitchView.materialSwitch.isChecked =
                    userConfig?.emailMarketingEnabled ?: false
                binding.emailPromotionsSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
                
                binding.notificationPromotionsSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                binding.notificationPromotionsSwitchView.materialSwitch.isChecked =
                    userConfig?.notificationMarketingEnabled ?: false
                binding.notificationPromotionsSwitchView.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
                
            } catch (exception: Exception) {
                Logger.error(exception)
                // If the fragment has lost its context, no dialog is shown. Otherwise closing the
                // dialog leaves the screen through the back dispatcher.
                DialogManager.show(
                    context ?: return@launch, null, R.string.general_error_message,
                    R.string.close,
                    { it.dismiss(); requireActivity().onBackPressedDispatcher.onBackPressed() }
                )
            }
        }
    }
    
    private fun initListener() {
        
        binding.backImageView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        
        // Here isChecked is the current state and the return value is the final state. For
        // example, true turns analytics collection off and returns false. If the preference write
        // throws, the switch keeps its current state.
        binding.collectionConsentSwitchView.attemptToSwitch { _, isChecked ->
            try {
                if (isChecked) Preferences.setAnalyticsCollectionEnabled(false) else Preferences.setAnalyticsCollectionEnabled(true)
                return@attemptToSwitch !isChecked
            } catch (exception: Exception) {
                Logger.error(exception)
            }
            
            return@attemptToSwitch isChecked
        }
        
        // The privacy policy row gets this fragment so it can act on the user's tap.
        binding.privacyPolicyView.initializePrivacyPolicyClickable(this)
        
        binding.contactUsTextView.setOnClick {
            // This skips navigation when the fragment has no activity.
            if (activity == null) return@setOnClick
            findNavController().navigate(R.id.contactUsFragment)
        }
        
        binding.emailPromotionsSwitchView.attemptToSwitch { _, isChecked ->
            try {
                // A missing config is thrown on purpose. The outer catch then returns isChecked,
                // so the switch does not move.
                if (userConfig == null) throw RuntimeException("User config is null")
                // Turning promotions on needs no confirmation. The update runs first, and any
                // exception from it leaves the switch unchanged.
                if (!isChecked) {
                    updateEmailPromotionsValue(!isChecked)
                    return@attemptToSwitch true
                }
                
                // Turning promotions off needs a confirmation from the user
                return@attemptToSwitch suspendCancellableCoroutine {
                    try {
                        DialogManager.show(requireContext(),
                            R.string.turn_off_promotions,
                            R.string.turn_off_email_promotions_hint_text,
                            R.string.turn_off, { dialog ->
                                dialog.dismiss()
                                // The update runs on app rather than this fragment's scope, so
                                // cancelChildren in onDestroyView does not stop a confirmed
                                // change.
                                app.launch {
                                    try {
                                        updateEmailPromotionsValue(!isChecked)
                                        
                                        // A cancellable continuation can already be finished or
                                        // cancelled here. Checking isCompleted avoids resuming it
                                        // a second time.
                                        if (!it.isCompleted) {
                                            it.resume(!isChecked)
                                        }
                                    } catch (exception: Exception) {
                                        Logger.error(exception)
                                        if (!it.isCompleted) {
                                            it.resume(isChecked)
                                        }
                                    }
                                }
                            }, R.string.cancel, { dialog ->
                                dialog.dismiss()
                                if (!it.isCompleted) {
                                    it.resume(isChecked)
                                }
                            }
                        )
                    } catch (exception: Exception) {
                        // This is reached when the dialog cannot be shown, for example when
                        // requireContext throws because the fragment is detached. The switch keeps
                        // its state.
                        it.resume(isChecked)
                        Logger.error(exception)
                    }
                }
            } catch (exception: Exception) {
                Logger.error(exception)
            }
            
            return@attemptToSwitch isChecked
        }
        
        // This follows the same flow as the email switch. The only differences are the dialog text
        // and the update method.
        binding.notificationPromotionsSwitchView.attemptToSwitch { _, isChecked ->
            try {
                // A null config leaves the notification switch unchanged, the same as for email.
                if (userConfig == null) throw RuntimeException("User config is null")
                
                if (!isChecked) {
                    updateNotificationPromotionsValue(!isChecked)
                    return@attemptToSwitch true
                }
                
                // Turning promotions off needs a confirmation from the user
                return@attemptToSwitch suspendCancellableCoroutine {
                    try {
                        DialogManager.show(requireContext(),
                            R.string.turn_off_promotions,
                            R.string.turn_off_notification_promotions_hint_text,
                            R.string.turn_off, { dialog ->
                                dialog.dismiss()
                                // As with email, the confirmed update outlives this fragment's
                                // job.
                                app.launch {
                                    try {
                                        updateNotificationPromotionsValue(!isChecked)
                                        
                                        if (!it.isCompleted) {
                                            it.resume(!isChecked)
                                        }
                                    } catch (exception: Exception) {
                                        Logger.error(exception)
                                        if (!it.isCompleted) {
                                            it.resume(isChecked)
                                        }
                                    }
                                }
                            }, R.string.cancel, { dialog ->
                                dialog.dismiss()
                                if (!it.isCompleted) {
                                    it.resume(isChecked)
                                }
                            }
                        )
                    } catch (exception: Exception) {
                        it.resume(isChecked)
                        Logger.error(exception)
                    }
                }
            } catch (exception: Exception) {
                Logger.error(exception)
            }
            
            return@attemptToSwitch isChecked
        }
    }
    
    /**
     * The server receives every consent key the cached config knows, not only the one that
     * changed. Keys whose current value is null are left out. For example, with email false,
     * notification true and chat null, the map is {emailMarketing=false,
     * notificationMarketing=true}.
     */
    private suspend fun updateEmailPromotionsValue(emailPromotionsEnable: Boolean) {
        val currentUserConfigMap = hashMapOf<String, Boolean?>()
        currentUserConfigMap["emailMarketing"] = emailPromotionsEnable
        userConfig?.notificationMarketingEnabled?.let { currentUserConfigMap["notificationMarketing"] = it }
        userConfig?.chatSupportEnabled?.let { currentUserConfigMap["chatSupport"] = it }
        UserManager.updateUserConfig(consentMap = currentUserConfigMap)
        // Refreshing the cache matters because the other switch's next update copies its values
        // from userConfig. A stale copy would send back the old email value.
        this@PrivacySettingsFragment.userConfig = UserManager.getUserConfigImmediately()
    }
    
    /**
     * This builds the same kind of map as the email update. Only the key that takes the new value
     * is different.
     */
    private suspend fun updateNotificationPromotionsValue(notificationPromotionsEnable: Boolean) {
        val currentUserConfigMap = hashMapOf<String, Boolean?>()
        currentUserConfigMap["notificationMarketing"] = notificationPromotionsEnable
        userConfig?.emailMarketingEnabled?.let { currentUserConfigMap["emailMarketing"] = it }
        userConfig?.chatSupportEnabled?.let { currentUserConfigMap["chatSupport"] = it }
        UserManager.updateUserConfig(consentMap = currentUserConfigMap)
        // The reload keeps the email update from sending a stale notificationMarketing value.
        this@PrivacySettingsFragment.userConfig = UserManager.getUserConfigImmediately()
    }
}
