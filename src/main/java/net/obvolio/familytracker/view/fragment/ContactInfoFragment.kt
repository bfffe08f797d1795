/*
 * Lets the user enter a name and phone number for an external alert contact of the current circle,
 * checks the number, and saves it. The form is prefilled from fragment arguments. onCreateView
 * builds the binding, then onViewCreated runs initViews, which prefills the form, and
 * initListener, which wires the back and send actions. The shared field selectedCountry is set in
 * several places: the default in initViews, the country picker listener, the send handler and the
 * prefill code. Every parse reads selectedCountry's iso as the default region, so it must be
 * non-null before parsing. Coroutines run on the main thread as children of job, and onDestroyView
 * cancels them.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.models.Country
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentContactInfoBinding
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.listener.KeyboardListener

/**
 * The fragment is its own CoroutineScope, so each bare launch below uses coroutineContext: the
 * main dispatcher plus job.
 */
class ContactInfoFragment : BaseFragment(), CoroutineScope {

    /**
     * The binding outlives a destroyed view, which is why onCreateView checks isInitialized before
     * inflating again.
     */
    private lateinit var _binding: FragmentContactInfoBinding
    /**
     * Only the children of job are cancelled in onDestroyView; job itself stays active, so
     * launches still work after the view is recreated.
     */
    private val job = Job()
    /**
     * Assigned in initViews; isValid and checkPhoneNumberValid use it, so neither may run before
     * initViews.
     */
    private lateinit var phoneUtil: PhoneNumberUtil

    /**
     * Assigned only from arguments in initViews; the send handler reads the edit text instead.
     */
    private lateinit var contactName: String
    /**
     * Read and rewritten by checkPhoneNumberValid, which strips spaces and prefixes before filling
     * the form.
     */
    private lateinit var contactPhoneNumber: String

    /**
     * Stays null until initViews sets the US default; getObjectPhoneNumber and the send handler
     * dereference it with !!.
     */
    private var selectedCountry: Country? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A root left over from an earlier view may still be attached to a parent, so it is
        // detached before a new binding replaces it.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentContactInfoBinding.inflate(layoutInflater)
        with(_binding.contactInfoParentView) {
            // Top padding equal to the status bar height keeps the content below the status bar.
            val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
            setPadding(0, statusBarHeight, 0, 0)
        }
        if (isDarkMode()) changeViewToDarkMode()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pan mode shifts the window up instead of resizing it when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initViews()
        initListener()
    }

    override fun onDestroyView() {
        // Cancels any send or prefill coroutine still running, so none of them touches the binding
        // after the view is gone.
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Does nothing unless the host is a BaseActivity. Both fields look focused while the keyboard
     * is shown and dimmed while it is hidden.
     */
    private fun onKeyboardStateChangedListener() {
        (activity as? BaseActivity)
            ?.run {
                activity?.let { setOnKeyboardChangedListener(it,
                    object : KeyboardListener {
                        override fun onKeyboardHidden() {
                            with(_binding) {
                                contactNameEditText.setBackgroundResource(R.drawable.shape_gray_border)
                                contactNameEditText.isCursorVisible = false
                                contactNameEditText.setTextColor(Resources.getColor(R.color.gray_light))
                                phoneNumberEditText.setBackgroundResource(R.drawable.shape_gray_border)
                                phoneNumberEditText.isCursorVisible = false
                                phoneNumberEditText.setTextColor(Resources.getColor(R.color.gray_light))
                            }
                        }

                        override fun onKeyboardShown(keyboardHeight: Int) {
                            with(_binding) {
                                // Qualified with the fragment because the with(_binding) receiver
                                // is innermost here.
                                if (this@ContactInfoFragment.isDarkMode()) {
                                    contactNameEditText.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)
                                    contactNameEditText.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                                    phoneNumberEditText.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)
                                    phoneNumberEditText.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                                }
                                else {
                                    contactNameEditText.setBackgroundResource(R.drawable.shape_blue_border)
                                    contactNameEditText.setTextColor(Resources.getColor(R.color.colorPrimary))
                                    phoneNumberEditText.setBackgroundResource(R.drawable.shape_blue_border)
                                    phoneNumberEditText.setTextColor(Resources.getColor(R.color.colorPrimary))
                                }
                                contactNameEditText.isCursorVisible = true
                                phoneNumberEditText.isCursorVisible = true
                            }
                        }
                    })
                }
            }
    }

    private fun initViews() {
        with(_binding) {
            // Passes the current user's gender to Resources.getString, so currentUser must be
            // non-null here.
            sendPhoneTextView.text = Resources.getString(R.string.send, currentUser!!.gender)
            checkContactInfoTextView.text = Resources.getString(R.string.check_contact_information,
                currentUser!!.gender)
            phoneUtil = PhoneNumberUtil.getInstance()
            ViewUtils.clearFocusEditText(contactNameEditText)
        }
        // The picker listener is attached before the prefill, so the picker changes made in
        // checkPhoneNumberValid also update selectedCountry.
        initializeData()

        // Each ?: return exits initViews entirely. If either string is missing, the US default is
        // never set and checkPhoneNumberValid never runs.
        arguments?.apply {
            getString("contactName")?.let { contactName = it }
                ?: return
            getString("contactPhoneNumber")?.let { contactPhoneNumber = it }
                ?: return
            _binding.contactNameEditText.setText(contactName)
            _binding.titleTextView.text = String.format(Resources.getString(R.string.send_contact_phone_number_title),contactName)
        }
        // A US default is set first, so that parsing has a region. checkPhoneNumberValid may then
        // move the picker to another country and refresh this value.
        val countryCode = getString(R.string.country_united_states_code)
        val countryNumber = getString(R.string.country_united_states_number)
        val countryName = getString(R.string.country_united_states_name)
        selectedCountry = Country(countryCode, countryNumber, countryName)

        checkPhoneNumberValid()
    }

    private fun initListener() {
        with(_binding) {
            backImageView.setOnClick {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            sendPhoneTextView.setOnClick {
                launch {
                    try {
                        // This local shadows the contactName field, so the name sent is the one
                        // currently typed in the field.
                        val contactName = contactNameEditText.text.toString().trim()
                        if (contactName.isBlank()) {
                            _binding.contactNameEditText.error = Resources.getString(R.string.empty_name_error)
                            return@launch
                        }

                        // Re-reads the picker right before parsing, because the parse uses this
                        // country's iso as the default region.
                        selectedCountry = getSelectedCountry()

                        // Trims every leading and trailing char at or below space, which covers
                        // control characters as well as spaces.
                        val phone = phoneNumberEditText.text.toString().trim { it <= ' ' }
                        // Display an error if the phone number field is blank.
                        if (phone.isBlank()) {
                            phoneNumberEditText.error = Resources.getString(R.string.empty_phone_number_error_message)
                            phoneNumberEditText.requestFocus()
                            return@launch
                        }

                        // Display an error if the phone number contains a lowercase letter.
                        val regex = Regex(".*[a-z].*")
                        if (regex.matches(input = phone)) {
                            phoneNumberEditText.error = Resources.getString(R.string.invalid_phone_number_error_message)
                            phoneNumberEditText.requestFocus()
                            return@launch
                        }

                        // Display error if phone number is not valid.
                        val phoneNumber = getObjectPhoneNumber(
                            phoneNumber = phone
                        )?.nationalNumber
                            ?: run {
                                phoneNumberEditText.error = Resources.getString(R.string.invalid_phone_number_error_message)
                                phoneNumberEditText.requestFocus()
                                return@launch
                            }

                        // validate parses the national digits again against the same country and
                        // also requires isValidNumber, which is stricter than a successful parse.
                        if (!validate(phoneNumber.toString())) {
                            return@launch
                        }

                        _binding.phoneNumberEditText.error = null

                        _binding.phoneNumberEditText.hideKeyboard()
                        // Each early return below still reaches the finally block, so the progress
                        // dialog is hidden on every path.
                        if (activity == null) return@launch
                        if (DialogManager.showNoInternetConnection(context = requireActivity())) return@launch
                        DialogManager.showProgress(requireActivity(), R.string.alert_contact_adding)
                        // For example, a country with phone code "1" and the number 2125550100
                        // give "+12125550100".
                        val phoneNumberToSend = "+" + selectedCountry!!.phoneCode + phoneNumber
                        if (currentCircle == null) return@launch
                        val contacts = AlertManager.getAllExternalContactsImmediately(currentCircle!!.id)
                        // A duplicate is caught only when the stored phoneNumber is exactly the
                        // same string as the one built above.
                        if (contacts.any { it.phoneNumber == phoneNumberToSend }) {
                            DialogManager.show(requireActivity(), R.string.exist_external_alert_contacts_message, R.string.close)
                            return@launch
                        }
                        AlertManager.createExternalAlertContact(currentCircle!!.id, contactName, phoneNumberToSend)
                        FirebaseAppEventsManager.AppEvent.logExternalAlertContactAdded()
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    } catch (ex: Exception) {
                        val context = activity ?: return@launch
                        DialogManager.show(context, R.string.general_error_message, R.string.close)
                        Logger.error(e = ex)
                    } finally {
                        DialogManager.hideProgress()
                    }
                }
            }
        }
        onKeyboardStateChangedListener()
    }

    private fun initializeData() {
        with(_binding) {
            countryPickerContact.setOnCountryChangeListener {
                selectedCountry = getSelectedCountry()
            }
        }
    }

    /**
     * Returns false after putting an error on the phone field. An empty string gets the
     * empty-number message; a string that does not parse or is not a valid number gets the
     * invalid-number message.
     */
    private fun validate(phoneNumber: String): Boolean {

        val noPhoneNumber = TextUtils.isEmpty(phoneNumber)

        if (noPhoneNumber) {
            _binding.phoneNumberEditText.error = Resources.getString(R.string.empty_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }
        else if (!isValid(phoneNumber)) {
            _binding.phoneNumberEditText.error = Resources.getString(R.string.invalid_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }
        return true
    }

    /**
     * Returns false when parsing fails, as well as when the parsed number is not valid for its
     * region.
     */
    private fun isValid(phoneNumber: String?): Boolean {
        getObjectPhoneNumber(phoneNumber = phoneNumber)?.let {
            if (phoneUtil.isValidNumber(it)) return true
        }
        return false
    }

    /**
     * Numbers written with a leading "+" carry their own country code; for other numbers, the
     * selected country's iso, in upper case, supplies the region. A NumberParseException is turned
     * into null.
     */
    private fun getObjectPhoneNumber(phoneNumber: String?): Phonenumber.PhoneNumber? {
        return try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            phoneNumberUtil.parse(
                    phoneNumber, selectedCountry!!.iso.uppercase()
            )
        } catch (ex: NumberParseException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * The picker's name code, phone code and name go into Country in the same order initViews uses
     * for the default.
     */
    private fun getSelectedCountry(): Country {
        val countryCode = _binding.countryPickerContact.selectedCountryNameCode
        val countryNumber = _binding.countryPickerContact.selectedCountryCode
        val countryName = _binding.countryPickerContact.selectedCountryName
        return Country(countryCode, countryNumber, countryName)
    }

    // Normalizes the contact phone number and fills the country picker and phone field from it.
    private fun checkPhoneNumberValid() {
        // Removes all whitespace, so "+1 212 555 0100" becomes "+12125550100".
        val regexToRemoveSpace = Regex("\\s")
        contactPhoneNumber = contactPhoneNumber.replace(regexToRemoveSpace, "")
        // This reads as: starts with '+', or starts with "00". Both
        // are treated as international numbers that carry their own country code.
        if (contactPhoneNumber.startsWith("+") || contactPhoneNumber.startsWith("00")) {
            try {
                // A "00" prefix is rewritten as "+", so "0044…" becomes "+44…".
                if (contactPhoneNumber[0] == '0') {
                    contactPhoneNumber = "+" + contactPhoneNumber.removePrefix("00")
                }
                // An empty region is accepted here because the number now begins with "+". The
                // country code then drives the picker and the national part fills the field.
                val numberProto = phoneUtil.parse(contactPhoneNumber, "")
                val countryCode = numberProto.countryCode
                val nationalNumber = numberProto.nationalNumber

                _binding.countryPickerContact.setCountryForPhoneCode(countryCode)
                _binding.phoneNumberEditText.setText(nationalNumber.toString())
                selectedCountry = getSelectedCountry()
                Logger.debug("phone number", contactPhoneNumber)

            } catch (e: NumberParseException) {
                Logger.error("NumberParseException was thrown: $e")
            }
        } else {
            // Numbers with no international prefix take the device's country for the picker. One
            // leading trunk "0" is dropped, so "0201234" is shown as "201234".
            launch {
                try {
                    val countryCode = CountryCodeManager.getDeviceCountryCode()
                    if (contactPhoneNumber.startsWith("0")) {
                        contactPhoneNumber = contactPhoneNumber.removePrefix("0")
                    }
                    _binding.countryPickerContact.setCountryForNameCode(countryCode)
                    _binding.phoneNumberEditText.setText(contactPhoneNumber)
                    selectedCountry = getSelectedCountry()
                } catch (ex: Exception) {
                    Logger.error(e = ex)
                }
            }
        }
    }

    /**
     * Applied only when isDarkMode is true; it recolors the background, title, back arrow and send
     * area.
     */
    private fun changeViewToDarkMode() {
        with(_binding) {
            contactInfoParentView.setBackgroundResource(R.color.black)
            titleTextView.setTextColor(Resources.getColor(R.color.white))
            backImageView.setImageResource(R.drawable.arrow_left_white)
            sendPhoneParentView.setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * The main dispatcher keeps the view updates inside launched blocks on the UI thread, and job
     * makes every launch cancellable as a group.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
