/*
 * Shows a screen where the user picks a country and types a phone number. The number is checked
 * with libphonenumber and then with the server before the app moves to the verification screen.
 * onViewCreated starts a main-thread coroutine that sets up the UI, then country tracking, then
 * the listeners, in that order. selectedCountry is the state shared by the picker, validation and
 * the send action. The keyboard callbacks store keyboardHeight, which the back button reads, and
 * slide the form clear of the keyboard.
 */
package net.obvolio.familytracker.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.navigation.fragment.findNavController
import com.hbb20.CountryCodePicker
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.models.Country
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentPhoneNumberBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.listener.KeyboardListener

class PhoneNumberFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Either set by a caller before the view is built, in which case initializeUI applies it to
     * the picker, or filled from the device country. It must be assigned before validate or the
     * send action reads it.
     */
    lateinit var selectedCountry: Country
    private val job = Job()
    /**
     * Main plus job means launch in onViewCreated runs on the main thread, and cancelling job in
     * onDestroy stops it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Created in initializeUI; validate and getPhoneNumber depend on it being set first.
     */
    private lateinit var phoneUtil: PhoneNumberUtil
    /**
     * Zero means the keyboard is hidden; any positive value is the last reported keyboard height.
     */
    private var keyboardHeight = 0
    private lateinit var _binding: FragmentPhoneNumberBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding outlives a view recreation, so the previous root is detached from its old
        // parent before a fresh one is inflated.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentPhoneNumberBinding.inflate(layoutInflater)
        // Dark styling is applied only when the host is MainActivity, not IntroActivity.
        if (isDarkMode && activity is MainActivity) changeViewToDarkMode()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FirebaseAppEventsManager.AppEvent.logPhoneNumberEnterScreenShowed()
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, which the measured heights
        // in the keyboard callback rely on.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)
        // An exception in any step is logged and skips the later steps, so a failure in
        // initializeUI leaves no country or click listeners attached.
        launch {
            try {
                initializeUI()
                initializeData()
                initializeListener()
            }
            catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarManager.setLightIconStatusBar(requireActivity())
    }

    private suspend fun initializeUI() {
        _binding.descriptionTextView.text = Resources.getString(R.string.tv_description_phone)
        ViewUtils.clearFocusEditText(_binding.phoneNumberEditText)
        ViewUtils.hideKeyBoardFromView(activity ?: return)
        // If the fragment is detached, both `activity ?: return` exits leave phoneUtil unset and
        // selectedCountry untouched.
        phoneUtil = PhoneNumberUtil.createInstance(activity ?: return)
        if (::selectedCountry.isInitialized) {
            _binding.countryPicker.setCountryForNameCode(selectedCountry.iso)
            setPhoneNumberHint()
            return
        }
        // No country chosen yet, start with the device's country
        val deviceCountryCode = CountryCodeManager.getDeviceCountryCode()
            ?.uppercase()
        _binding.countryPicker.setCountryForNameCode(deviceCountryCode)

            // Read back from the picker, so selectedCountry matches whatever country the picker
            // actually shows after applying the device code.
            val isoCode = _binding.countryPicker.selectedCountryNameCode
            val phoneCode = _binding.countryPicker.selectedCountryCode
            val name = _binding.countryPicker.selectedCountryName
            selectedCountry = Country(isoCode, phoneCode, name)
        setPhoneNumberHint()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /**
     * While the keyboard is open, the first back tap only hides it, and a second tap navigates
     * back.
     */
    private fun initializeListener() {
        _binding.backPhoneLoginImageView.setOnClick {
            if (keyboardHeight > 0) {
                ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)
                return@setOnClick
            }
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        onSendCodeTextViewClickedListener()
        _binding.countryPicker.setDialogEventsListener(object : CountryCodePicker.DialogEventsListener {
            override fun onCcpDialogOpen(dialog: Dialog?) {
                FirebaseAppEventsManager.AppEvent.logCountrySelectDialogShowed()
                val localContext = activity ?: return
                ViewUtils.hideKeyBoardFromView(localContext)
            }

            override fun onCcpDialogCancel(dialogInterface: DialogInterface?) {
            }

            override fun onCcpDialogDismiss(dialogInterface: DialogInterface?) {
            }
        })
        (activity as? BaseActivity)?.setOnKeyboardChangedListener(activity ?: return, object : KeyboardListener {
            override fun onKeyboardShown(heightOfKeyboard: Int) {
                keyboardHeight = heightOfKeyboard
                // Callbacks can arrive before the binding exists, so they stop here after
                // recording the height.
                if (!::_binding.isInitialized) return
                val parentViewHeight = _binding.phoneNumberRootView.measuredHeight
                val childViewHeight = _binding.phoneParentLayout.measuredHeight
                // Move the form up only as far as the keyboard overlaps it
                val translateY = parentViewHeight - childViewHeight - heightOfKeyboard
                if (translateY < 0) {
                    Animations.translate(_binding.phoneParentLayout, 0, -(heightOfKeyboard - (parentViewHeight - childViewHeight)), TRANSLATION_DURATION)
                } else {
                    // When the free space below the form is at least the keyboard height, the form
                    // stays in place.
                    Animations.translate(_binding.phoneParentLayout, 0, 0, TRANSLATION_DURATION)
                }
                // A visible keyboard is treated as the field having focus, so it takes the blue
                // focused style and shows the cursor.
                if (isDarkMode && activity is MainActivity) {
                    _binding.phoneNumberEditText.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)
                    _binding.phoneNumberEditText.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                } else {
                    _binding.phoneNumberEditText.setBackgroundResource(R.drawable.shape_blue_border)
                    _binding.phoneNumberEditText.setTextColor(Resources.getColor(R.color.colorPrimary))
                }
                _binding.phoneNumberEditText.isCursorVisible = true
            }

            override fun onKeyboardHidden() {
                keyboardHeight = 0
                if (!::_binding.isInitialized) return
                _binding.phoneNumberEditText.setBackgroundResource(R.drawable.shape_gray_border)
                _binding.phoneNumberEditText.setTextColor(Resources.getColor(R.color.gray_dark))
                _binding.phoneNumberEditText.isCursorVisible = false
                Animations.translate(_binding.phoneParentLayout, 0, 0, TRANSLATION_DURATION)
            }
        })
    }

    private fun initializeData() {
        // Keeps selectedCountry in step with each later picker change, which validation and the
        // request read.
        _binding.countryPicker.setOnCountryChangeListener {
            val isoCode = _binding.countryPicker.selectedCountryNameCode
            val phoneCode = _binding.countryPicker.selectedCountryCode
            val name = _binding.countryPicker.selectedCountryName
            selectedCountry = Country(isoCode, phoneCode, name)
        }
    }

    private fun onSendCodeTextViewClickedListener() {
        _binding.sendCodeTextView.setOnClickListener {
            // Runs on app rather than this fragment's scope, so cancelling job in onDestroy does
            // not reach this coroutine.
            app.launch(Dispatchers.Main) {
                try {
                    // Clears the previous error first, so a stale message never stays after a
                    // successful check.
                    _binding.phoneNumberEditText.error = null
                    val isValid = validate()
                    if (!isValid) return@launch
                    val localContext = context ?: return@launch
                    // A true result stops the send before any progress dialog or request.
                    val hasNoInternet = DialogManager.showNoInternetConnection(localContext)
                    if (hasNoInternet) return@launch
                    // Trimmed the same way as in validate, removing spaces and control characters
                    // at both ends.
                    val phoneNumber = _binding.phoneNumberEditText.text.toString().trim { it <= ' ' }
                    DialogManager.showProgress(requireContext(), R.string.checking)
                    // The host must be IntroActivity or MainActivity; any other host fails the
                    // cast, and the catch below handles it.
                    val dialogView : ViewGroup = when (activity) {
                        is IntroActivity -> (activity as IntroActivity).dialogView
                        else -> (activity as MainActivity).dialogView
                    }
                    // The full number is built as "+" plus the dialing code plus the typed text,
                    // e.g. code "44" and "7400123456" give "+447400123456", with the ISO code sent
                    // alongside.
                    val canAuthenticateWithPhone = UserApiClient.canAuthenticateWithPhoneNumber(phoneNumber = "+${selectedCountry.phoneCode}$phoneNumber", countryCode = selectedCountry.iso)
                    if (!canAuthenticateWithPhone) {
                        DialogManager.hideProgress()
                        // The failure dialog's action returns to the previous screen instead of
                        // retrying.
                        DialogManager.showPhoneAuthenticationFailedDialog(activity = requireActivity() as BaseActivity, parentView = dialogView) {
                            activity?.onBackPressedDispatcher?.onBackPressed()
                        }
                        return@launch
                    }
                    // The verification screen receives the typed national text and the dialing
                    // code, not the ISO code.
                    val bundle = Bundle().apply {
                        putString(KEY_PHONE_NUMBER, phoneNumber)
                        putString(KEY_SELECTED_COUNTRY_CODE, selectedCountry.phoneCode)
                    }
                    // The progress dialog is hidden on each exit path, here before navigating.
                    DialogManager.hideProgress()
                    findNavController().navigate(R.id.phoneNumberVerificationFragment, bundle)
                }
                catch (e: Exception) {
                    DialogManager.hideProgress()
                    Logger.error("Couldn't login with phone number, cause: ${e.cause}", e)
                    val localContext = context ?: return@launch
                    DialogManager.show(localContext, R.string.general_error_message)
                }
            }
        }
    }

    private fun setPhoneNumberHint() {
        _binding.phoneNumberEditText.hint = Resources.getString(R.string.et_phone_number_hint)
    }

    /**
     * Checks run in order: empty input, then libphonenumber validity. Each failure sets its own
     * error message on the field and moves focus there.
     */
    fun validate(): Boolean {
        val phoneNumber = _binding.phoneNumberEditText.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phoneNumber)) {
            _binding.phoneNumberEditText.error = getString(R.string.empty_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }
        if (!isValid()) {
            _binding.phoneNumberEditText.error = getString(R.string.invalid_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }
        return true
    }

    private fun isValid(): Boolean {
        // Text that cannot be parsed counts as invalid, the same as a parsed number that fails the
        // region rules.
        val mPhoneNumber: Phonenumber.PhoneNumber = getPhoneNumber() ?: return false
        return phoneUtil.isValidNumber(mPhoneNumber)
    }

    private fun getPhoneNumber(): Phonenumber.PhoneNumber? {
        try {
            // The picker's ISO code is uppercased because libphonenumber expects region codes in
            // upper case. It is used as the default region for numbers typed without a leading
            // "+".
            val regionCode = selectedCountry.iso.uppercase()
            val phoneNumber = _binding.phoneNumberEditText.text.toString().trim { it <= ' ' }
            return phoneUtil.parse(phoneNumber, regionCode)
        }
        catch (e: NumberParseException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only the background and text colours change here; the field's focus colours are handled in
     * the keyboard callbacks.
     */
    private fun changeViewToDarkMode() {
        _binding.phoneNumberRootView.setBackgroundResource(R.color.black)
        _binding.questionTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.sendCodeParentView.setBackgroundResource(R.color.transparent)
        _binding.sendCodeTextView.setTextColor(Resources.getColor(R.color.black))
        _binding.phoneParentLayout.setBackgroundResource(R.color.black)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_SELECTED_COUNTRY_CODE = "phoneCode"
        /**
         * Duration in milliseconds of every slide of the form, both up and back to 0.
         */
        private const val TRANSLATION_DURATION = 300L
    }
}
