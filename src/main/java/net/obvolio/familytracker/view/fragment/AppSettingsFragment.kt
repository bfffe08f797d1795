/*
 * Runs the app settings screen, filling its labels from stored preferences and the current user's
 * config, then wiring click handlers that open dialogs for language, theme, four unit types and a
 * four-digit app-open password. The language and theme dialog views are inflated ahead of time and
 * re-shown in a new MaterialDialog on each open, so each open first detaches the view from its
 * previous parent. Pending choices sit in selectedLanguageCode and selectedAppMode while the user
 * picks, and are written out only when Save finds them different from the stored value. Work
 * started with launch runs on the main dispatcher under job, which onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.enums.BloodGlucoseUnit
import net.obvolio.familytracker.app.enums.HeightUnit
import net.obvolio.familytracker.app.enums.UnitType
import net.obvolio.familytracker.app.enums.WeightUnit
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.models.Language
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.AppModeDialogLayoutBinding
import net.obvolio.familytracker.databinding.AppOpenChangePasswordPopupBinding
import net.obvolio.familytracker.databinding.DistanceUnitDialogLayoutBinding
import net.obvolio.familytracker.databinding.FragmentAppSettingsBinding
import net.obvolio.familytracker.databinding.LanguageDialogLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.LanguageAdapter
import net.obvolio.familytracker.view.adapter.OnLanguageItemClickListener
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.manager.LanguageManager
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope, so the bare launch calls below use coroutineContext
 * rather than lifecycleScope.
 */
class AppSettingsFragment : BaseFragment(),
    CoroutineScope {

    /**
     * Kept across view recreation, which is why onCreateView checks isInitialized before replacing
     * it.
     */
    internal lateinit var _binding: FragmentAppSettingsBinding
    /**
     * Replaced on every call to initializeAppModeDialogView, so each new binding needs its
     * listeners attached again.
     */
    internal lateinit var appModeDialogBinding: AppModeDialogLayoutBinding
    /**
     * Assigned in initializeLanguageDialogView before its activity check, so showLanguageDialog
     * can rely on it once initializeView has run.
     */
    private lateinit var languageDialogBinding: LanguageDialogLayoutBinding

    /**
     * Pending theme choice, copied from Preferences.appMode whenever the theme dialog view is
     * rebuilt and changed only by the radio handlers.
     */
    private var selectedAppMode: AppMode? = null
    private lateinit var languageDialog: MaterialDialog
    private lateinit var languageAdapter: LanguageAdapter
    private lateinit var appModeDialog: MaterialDialog
    /**
     * Pending language pick, compared with the active locale when Save is pressed.
     */
    private lateinit var selectedLanguageCode: String

    private var viewDestroyed: Boolean = false
    /**
     * Both the unit dialogs and the theme Save run suspending work as children of this job, so
     * cancelling it stops any of them still running.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When a retained fragment builds its view again, the old root may still sit in a
        // container, so it is taken out before a fresh binding replaces it.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        _binding = FragmentAppSettingsBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height moves the toolbar content below the status
        // bar.
        _binding.appSettingsToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is cleared before restartApp so the restart is requested only once, and the
        // rest of the setup below still runs in this call.
        if (DarkModeManager.shouldRestartApp) {
            DarkModeManager.shouldRestartApp = false
            restartApp()
        }

        initializeView()
        initializeListener()
    }

    private fun initializeView() {
        _binding.apply {
            weightUnitDetailsTextView.text = Preferences.weightUnit.unitText
            heightUnitDetailsTextView.text = Preferences.heightUnit.unitText
            bloodGlucoseUnitDetailsTextView.text = Preferences.bloodGlucoseUnit.getUnitText()

            // Comparing with true hides the rows both when the config is missing and when
            // isEnabled is false or null.
            if (RemoteConfigManager.interactiveMessagesConfig?.isEnabled != true) {
                interactionMessageLine.hide()
                interactionMessageParentView.hide()
            }

            if (isDarkMode()) {
                shadowImageView.hide()
            }

            // With no user config, the password and distance labels keep their layout defaults.
            UserManager.getCurrentUserConfig()?.let { userConfig ->
                if (userConfig.appOpenPassword != null) {
                    setPasswordTextView.text = Resources.getString(R.string.change)
                }
                // Distance unit comes from the user config, while weight, height and glucose units
                // come from Preferences.
                if (userConfig.isImperialUnit) {
                    distanceUnitDetailsTextView.text = Resources.getString(R.string.miles)
                } else {
                    distanceUnitDetailsTextView.text = Resources.getString(R.string.kilometers)
                }
            }

            appSettingsTitleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                Resources.getDrawableWithTint(
                    R.drawable.ic_app_settings,
                    R.color.white
                ), null, null, null
            )
        }
        // Both helpers also set labels on _binding (language and theme details), so they must run
        // after the binding exists.
        initializeLanguageDialogView()
        initializeAppModeDialogView()
    }

    private fun initializeListener() {
        setBackButtonClickedListener()
        setLanguageParentViewClickedListener()
        setThemeParentViewClickedListener()
        setDistanceUnitParentViewClickedListener()
        _binding.apply {
            notificationsTonesParentView.setOnClick {
                findNavController().navigate(R.id.notificationsTonesFragment)
            }

            // The stored state is set before the listener is attached, so the initial value does
            // not fire the listener or log an event.
            passwordSwitch.isChecked = Preferences.isEnabledAppOpenPassword

            passwordSwitch.setOnCheckedChangeListener { _, isChecked ->
                FirebaseAppEventsManager.AppEvent.logAppOpenPasswordSwitchClicked(isChecked)
                val userConfig = UserManager.getCurrentUserConfig()
                // Turning the switch on with no password stored opens the set-password dialog and
                // flips the switch back off. That reassignment re-enters this listener with false,
                // which logs and stores false, and the return skips storing true.
                if (isChecked && userConfig != null && userConfig.appOpenPassword == null) {
                    showAppOpenChangePasswordDialog(true)
                    passwordSwitch.isChecked = false
                    return@setOnCheckedChangeListener
                } else if (isChecked) {
                    // Turning it on when a password already exists shows a warning with that
                    // password substituted into the text before the flag is stored.
                    DialogManager.show(
                        requireContext(), String.format(
                            Resources.getString(R.string.remember_app_password_warning),
                            userConfig?.appOpenPassword
                        ), R.string.understand
                    )
                }

                // Reached when the switch is turned off and when it is turned on with a password
                // already set.
                Preferences.isEnabledAppOpenPassword = isChecked
            }

            // Set before the listener for the same reason as the password switch.
            interactionMessageSwitch.isChecked = Preferences.isEnabledInteractiveMessageAnimation

            interactionMessageSwitch.setOnCheckedChangeListener { _, isChecked ->
                Preferences.isEnabledInteractiveMessageAnimation = isChecked
            }

            setPasswordTextView.setOnClick {
                showAppOpenChangePasswordDialog()
            }
        }
    }

    private fun setBackButtonClickedListener() {
        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun setLanguageParentViewClickedListener() {
        _binding.languageParentView.setOnClick {
            showLanguageDialog()
        }
    }

    private fun setThemeParentViewClickedListener() {
        _binding.themeParentView.setOnClick {
            showAppModeDialog()
        }
    }

    private fun setDistanceUnitParentViewClickedListener() {
        _binding.distanceUnitParentView.setOnClick {
            showUnitDialog(UnitType.DISTANCE)
        }

        _binding.weightUnitParentView.setOnClick {
            showUnitDialog(UnitType.WEIGHT)
        }

        _binding.heightUnitParentView.setOnClick {
            showUnitDialog(UnitType.HEIGHT)
        }

        _binding.bloodGlucoseUnitParentView.setOnClick {
            showUnitDialog(UnitType.BLOOD_GLUCOSE)
        }
    }

    /**
     * Builds a new two-option dialog on each call. The imperial slot holds miles, pounds, feet and
     * inches or mg/dL, and the default slot holds the metric option. One option is pre-checked
     * from the stored value; for example, a stored weightUnit of POUND checks the pound option.
     */
    private fun showUnitDialog(unitType: UnitType) {
        val dialogLayoutBinding =
            DistanceUnitDialogLayoutBinding.inflate(layoutInflater, null, false)
        dialogLayoutBinding.titleTextView.text = unitType.title

        when (unitType) {
            UnitType.DISTANCE -> {
                dialogLayoutBinding.imperialUnitTextView.text = Resources.getString(R.string.miles)
                dialogLayoutBinding.defaultUnitTextView.text = Resources.getString(R.string.kilometers)

                val userConfig = UserManager.getCurrentUserConfig()
                // A missing user config shows kilometers as the current choice.
                if (userConfig != null && userConfig.isImperialUnit) {
                    dialogLayoutBinding.imperialUnitTextView.isChecked = true
                } else {
                    dialogLayoutBinding.defaultUnitTextView.isChecked = true
                }
            }
            UnitType.WEIGHT -> {
                dialogLayoutBinding.imperialUnitTextView.text = Resources.getString(R.string.pound)
                dialogLayoutBinding.defaultUnitTextView.text = Resources.getString(R.string.kg)

                if (Preferences.weightUnit == WeightUnit.POUND) {
                    dialogLayoutBinding.imperialUnitTextView.isChecked = true
                } else {
                    dialogLayoutBinding.defaultUnitTextView.isChecked = true
                }
            }
            UnitType.HEIGHT -> {
                dialogLayoutBinding.imperialUnitTextView.text = Resources.getString(R.string.ft_in)
                dialogLayoutBinding.defaultUnitTextView.text = Resources.getString(R.string.cm)

                if (Preferences.heightUnit == HeightUnit.FEET_INCHES) {
                    dialogLayoutBinding.imperialUnitTextView.isChecked = true
                } else {
                    dialogLayoutBinding.defaultUnitTextView.isChecked = true
                }
            }
            UnitType.BLOOD_GLUCOSE -> {
                dialogLayoutBinding.imperialUnitTextView.text = Resources.getString(R.string.mg_dl)
                dialogLayoutBinding.defaultUnitTextView.text = Resources.getString(R.string.mmol_l)

                // mg/dL sits in the imperial slot, so any other stored glucose unit checks mmol/L.
                if (Preferences.bloodGlucoseUnit == BloodGlucoseUnit.MILLIGRAMS_PER_DECILITER) {
                    dialogLayoutBinding.imperialUnitTextView.isChecked = true
                } else {
                    dialogLayoutBinding.defaultUnitTextView.isChecked = true
                }
            }
        }

        val dialog = DialogManager.show(
            requireContext(),
            view = dialogLayoutBinding.root,
            cancelable = true
        )

        // Each option dismisses the dialog first, then runs its suspending handler on this
        // fragment's scope with the clicked view. This ties the work to job and not to the view
        // lifecycle.
        dialogLayoutBinding.imperialUnitTextView.setOnClick {
            dialog.dismiss()
            launch {
                selectUnit(unitType, it)
            }
        }

        dialogLayoutBinding.defaultUnitTextView.setOnClick {
            dialog.dismiss()
            launch {
                applyUnitSelection(unitType, this@AppSettingsFragment, it)
            }
        }
    }

    /**
     * A view can have only one parent, so the root is taken out of the previous dialog's container
     * before it is handed to a new dialog; otherwise Android throws when it is added again.
     */
    private fun showLanguageDialog() {
        (languageDialogBinding.root.parent as? ViewGroup)?.removeView(languageDialogBinding.root)

        // On a later open the old dialog is dismissed and the adapter highlight goes back to the
        // active locale, or "en". The local variable shadows the field, so only the adapter
        // highlight changes here.
        if (this::languageDialog.isInitialized) {
            languageDialog.dismiss()
            if (this::languageAdapter.isInitialized) {
                val languageCodes = app.resources.getStringArray(R.array.languages_codes)
                var selectedLanguageCode = LanguageManager.getLanguageLocale()

                // Fall back to English when the current locale is not offered
                if (!languageCodes.contains(selectedLanguageCode)) {
                    selectedLanguageCode = "en"
                }
                languageAdapter.languageCodeSelected = selectedLanguageCode
                languageAdapter.notifyDataSetChanged()
            }
        }

        // A new dialog is created on each open, reusing the same root view.
        languageDialog =
            DialogManager.show(
                requireContext(),
                view = languageDialogBinding.root,
                cancelable = true
            )
    }

    /**
     * The first open uses the binding from initializeView. A later open rebuilds the binding,
     * which resets the radio buttons and selectedAppMode to the stored mode.
     */
    private fun showAppModeDialog() {
        (appModeDialogBinding.root.parent as? ViewGroup)?.removeView(appModeDialogBinding.root)

        if (this::appModeDialog.isInitialized) {
            initializeAppModeDialogView()
        }

        appModeDialog =
            DialogManager.show(
                requireContext(),
                view = appModeDialogBinding.root,
                cancelable = true
            )
    }

    /**
     * Pairs names and codes by index, so the two string arrays must line up and the code array
     * must be at least as long as the name array. For example, names [A, B] and codes [x, y] give
     * Language(A, x) and Language(B, y).
     */
    private fun initializeLanguageDialogView() {
        selectedLanguageCode = LanguageManager.getLanguageLocale()

        val languagesNames = app.resources.getStringArray(R.array.languages_names)
        val languageCodes = app.resources.getStringArray(R.array.languages_codes)
        val languages = languagesNames.mapIndexed { index, name ->
            Language(name, languageCodes[index])
        }

        // The label ends up null when the active locale is not in the list, because this lookup
        // has no "en" fallback.
        _binding.languageDetailsTextView.text =
            languages.firstOrNull { it.languageCode == selectedLanguageCode }?.languageName

        // Rebuilt on each call, including when the user declines the restart confirmation. The
        // next showLanguageDialog then shows this new root.
        languageDialogBinding = LanguageDialogLayoutBinding.inflate(layoutInflater, null, false)

        val layoutManager = LinearLayoutManager(context)
        // Without an activity, the recycler gets no layout manager or adapter and no listeners are
        // wired, though the binding has already been replaced.
        activity?.let { activity ->
            val height = DisplayUtils.getRealScreenSize(activity).height
            // The list takes 60% of the real screen height; a 2000 px screen gives 1200 px.
            val shortHeight = (height * .6).toInt()

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shortHeight)
            params.apply {
                topMargin = 16.dpToPixels().toInt()
            }

            languageDialogBinding.languageRecyclerView.layoutParams = params
            languageDialogBinding.languageRecyclerView.layoutManager = layoutManager

            var selectedLanguageCode = LanguageManager.getLanguageLocale()

            if (!languageCodes.contains(selectedLanguageCode)) {
                selectedLanguageCode = "en"
            }

            languageAdapter = LanguageAdapter(this, languages, selectedLanguageCode)
            languageDialogBinding.languageRecyclerView.adapter = languageAdapter

            if (isDarkMode()) {
                languageDialogBinding.apply {
                    root.setBackgroundResource(R.color.dark_mode_bg_color)
                    saveTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    languageTitleTextView.setTextColor(Resources.getColor(R.color.white))
                }
            }

            // Listeners are wired only here, after the adapter exists, so the item-click hookup
            // below can find it.
            initializeLanguageDialogViewListener()
        }
    }

    /**
     * Called from initializeView, from showAppModeDialog on reopen and from Cancel. Each call
     * inflates a new binding, resets the pending mode to the stored one and updates the theme
     * label.
     */
    private fun initializeAppModeDialogView() {
        appModeDialogBinding = AppModeDialogLayoutBinding.inflate(layoutInflater, null, false)
        if (isDarkMode()) {
            appModeDialogBinding.apply {
                root.setBackgroundResource(R.color.dark_mode_bg_color)
                saveAppModeTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                appModeTitleTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }
        val appMode = Preferences.appMode
        selectedAppMode = appMode
        // Exactly one radio button ends up checked, matching the stored mode, and the label shows
        // the matching text.
        when (appMode) {
            AppMode.LIGHT -> {
                appModeDialogBinding.apply {
                    lightRadioButton.isChecked = true
                    darkRadioButton.isChecked = false
                    automaticRadioButtton.isChecked = false
                }
                _binding.themeDetailsTextView.text = Resources.getString(R.string.light)
            }
            AppMode.DARK -> {
                appModeDialogBinding.apply {
                    lightRadioButton.isChecked = false
                    darkRadioButton.isChecked = true
                    automaticRadioButtton.isChecked = false
                }
                _binding.themeDetailsTextView.text = Resources.getString(R.string.dark)
            }
            AppMode.AUTOMATIC -> {
                appModeDialogBinding.apply {
                    lightRadioButton.isChecked = false
                    darkRadioButton.isChecked = false
                    automaticRadioButtton.isChecked = true
                }
                _binding.themeDetailsTextView.text = Resources.getString(R.string.system_default)
            }
        }
        // The new binding has no handlers until this runs.
        initializeAppModeDialogViewListener()
    }

    private fun initializeLanguageDialogViewListener() {
        if (this::languageAdapter.isInitialized) {
            // A tap only moves the pending code and the highlight; nothing is stored until Save
            // confirms.
            languageAdapter.setOnItemClickListener(object : OnLanguageItemClickListener {
                override fun onItemClick(itemView: View, position: Int, language: Language) {
                    selectedLanguageCode = language.languageCode
                    languageAdapter.run {
                        languageCodeSelected = language.languageCode
                        notifyDataSetChanged()
                    }
                }
            })
        }

        languageDialogBinding.apply {
            // If the pick equals the active locale, Save only dismisses. Otherwise it asks for
            // confirmation: yes logs the code, stores it, applies it through Lingver and restarts;
            // no rebuilds the dialog view from the active locale.
            saveTextView.setOnClick {
                val currentLanguageLocale = LanguageManager.getLanguageLocale()
                if (currentLanguageLocale == selectedLanguageCode) {
                    languageDialog.dismiss()
                } else {
                    languageDialog.dismiss()
                    context?.let {
                        DialogManager.show(
                            it,
                            R.string.change_language,
                            R.string.change_language_content_dialog,
                            R.string.yes,
                            {
                                // The preference is stored and the locale set before restartApp is
                                // called.
                                it.dismiss()
                                FirebaseAppEventsManager.UserProperty.logAppLanguage(selectedLanguageCode)
                                Preferences.setAppLanguage(selectedLanguageCode)
                                Lingver.getInstance().setLocale(app, selectedLanguageCode)
                                restartApp()
                            },
                            R.string.no,
                            {
                                it.dismiss()
                                // Rebuilding resets selectedLanguageCode to the active locale and
                                // creates a new binding and adapter, discarding the declined pick.
                                initializeLanguageDialogView()
                            },
                            gender = currentUser?.gender
                        )
                    }
                }
            }
            // Cancel resets the field to the active locale and the adapter highlight to the active
            // locale (or "en").
            cancelLanguageTextView.setOnClick {
                this@AppSettingsFragment.selectedLanguageCode = LanguageManager.getLanguageLocale()
                if (this@AppSettingsFragment::languageDialog.isInitialized) {
                    languageDialog.dismiss()
                    if (this@AppSettingsFragment::languageAdapter.isInitialized) {
                        val languageCodes = app.resources.getStringArray(R.array.languages_codes)
                        var selectedLanguageCode = LanguageManager.getLanguageLocale()

                        if (!languageCodes.contains(selectedLanguageCode)) {
                            selectedLanguageCode = "en"
                        }
                        languageAdapter.languageCodeSelected = selectedLanguageCode
                        languageAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun initializeAppModeDialogViewListener() {
        appModeDialogBinding.apply {
            // The buttons are toggled by hand, so each handler clears the other two to keep one
            // checked, and records the pending mode without saving it.
            lightRadioButton.setOnClick {
                selectedAppMode = AppMode.LIGHT
                it.isChecked = true
                darkRadioButton.isChecked = false
                automaticRadioButtton.isChecked = false
            }
            darkRadioButton.setOnClick {
                selectedAppMode = AppMode.DARK
                it.isChecked = true
                lightRadioButton.isChecked = false
                automaticRadioButtton.isChecked = false
            }
            automaticRadioButtton.setOnClick {
                selectedAppMode = AppMode.AUTOMATIC
                it.isChecked = true
                lightRadioButton.isChecked = false
                darkRadioButton.isChecked = false
            }
            // Save compares the pending mode with the stored one; only a different mode launches
            // saveAppMode, on this fragment's job.
            saveAppModeTextView.setOnClick {
                val currentAppMode = Preferences.appMode
                if (currentAppMode == selectedAppMode) {
                    appModeDialog.dismiss()
                } else {
                    appModeDialog.dismiss()
                    launch {
                        saveAppMode()
                    }
                }
            }
            // Cancel throws away the pending mode by rebuilding from Preferences; the new binding
            // is shown on the next open.
            cancelAppModeTextView.setOnClick {
                appModeDialog.dismiss()
                initializeAppModeDialogView()
            }
        }
    }

    /**
     * firstSetPassword is true only when the password switch is turned on with no password stored.
     */
    private fun showAppOpenChangePasswordDialog(firstSetPassword: Boolean = false) {
        val dialogLayoutBinding =
            AppOpenChangePasswordPopupBinding.inflate(requireContext().inflater, null, false)
        val dialog = DialogManager.show(
            requireContext(),
            null,
            dialogLayoutBinding.root
        )

        dialog.removePadding()
        dialog.cornerRadius(15.0f)

        dialogLayoutBinding.closeButton.setOnClick {
            dialog.dismiss()
        }

        dialogLayoutBinding.actionButton.setOnClick {
            val newPassword = dialogLayoutBinding.newPasswordEditText.text
            val confirmNewPassword = dialogLayoutBinding.confirmPasswordEditText.text

            // Both fields must be exactly four characters and equal. For example, "123" gives the
            // four-digit warning, "1234" and "1243" give the mismatch warning, and "1234" twice
            // dismisses the dialog and starts the change.
            if (newPassword != null && confirmNewPassword != null && newPassword.length == 4 && confirmNewPassword.length == 4) {
                if (newPassword.toString() == confirmNewPassword.toString()) {
                    dialog.dismiss()
                    // This work runs in lifecycleScope, not in this fragment's job, so cancelling
                    // job in onDestroy does not stop it.
                    lifecycleScope.launch {
                        changeAppOpenPassword(
                            dialog,
                            newPassword,
                            firstSetPassword
                        )
                    }
                } else {
                    Toast.makeText(app, R.string.password_mismatch_warning, Toast.LENGTH_LONG)
                        .show()
                }
            } else {
                Toast.makeText(app, R.string.enter_4_digit_number, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Cancelling job stops any unit or theme coroutine still running once the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewDestroyed = true
        job.cancel()
    }
}
