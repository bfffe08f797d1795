/*
 * Collects the user's birth date and consent to the terms of use and privacy policy, then sends
 * the user on to either the approval screen or the login screen. onCreateView inflates the binding
 * only once and reuses it afterwards, so initView and initListener set up the views only on the
 * first call. Ticking the checkbox changes the continue button and the link colours. Tapping
 * continue runs checkAge, which works out the age from the date picker, rejects ages that are too
 * low or too high, and requires the checkbox to be ticked. Only then does it store the age and the
 * analytics flag and navigate.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentUserAgeBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class UserAgeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {


    /**
     * Assigned on the first onCreateView and kept for every later call, so each non-null assertion
     * below relies on onCreateView having run at least once.
     */
    private var _binding: FragmentUserAgeBinding? = null

    /**
     * Combined with the main dispatcher, so any coroutine launched in this scope runs on the main
     * thread as a child of this job.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept in step with the checkbox by initView and the update method, but checkAge reads the
     * checkbox directly rather than this field.
     */
    private var isApprovedOnPrivacyPolicy = false

    companion object {
        /**
         * A zero-width joiner; the consent string must contain four of them, marking the start and
         * end of the terms link and then of the privacy link.
         */
        private const val HIDDEN_CHARACTER = "\u200D"
    }

    /**
     * Lifecycle methods
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A reused root may still be attached to an earlier container, and adding a view that
        // already has a parent throws IllegalStateException. Ending any pending transition and
        // then detaching the root lets it be returned again.
        if (_binding != null) {
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
        } else {
            // This is the only place where listeners, spans and the initial state are set, so
            // rebuilding the view does not register them twice.
            _binding = FragmentUserAgeBinding.inflate(layoutInflater)
            initView()
            initListener()
        }

        return _binding!!.root
    }

    /**
     * Closes every activity in the task instead of going back, and returns true.
     */
    override fun onBackPressed(): Boolean {
        activity?.finishAffinity()
        return true
    }

    /**
     * Class methods
     */

    private fun initView() {
        // Posting delays the scroll until after layout, so fullScroll reaches the real bottom of
        // the measured content.
        _binding!!.userAgeScrollView.post {
            _binding!!.userAgeScrollView.fullScroll(View.FOCUS_DOWN)
        }

        isApprovedOnPrivacyPolicy = _binding!!.checkAgreePrivacyPolicyCheckBox.isChecked

        val checkboxIcon =
            if (isApprovedOnPrivacyPolicy) Resources.getDrawableWithTint(
                R.drawable.ic_checked,
                R.color.black
            ) else Resources.getDrawableWithTint(R.drawable.ic_unchecked, R.color.black)
        _binding!!.checkAgreePrivacyPolicyCheckBox.setButtonDrawable(checkboxIcon)

        // The button always starts grey, whatever the checkbox's initial state. This is only a
        // look: the click listener still fires, and checkAge enforces the checkbox.
        setButtonContinueClickableOrNot(isValidate = false)
        initializeConsentFromClickable()
    }

    private fun initListener() {
        _binding!!.continueTextView.setOnClick { checkAge() }
        _binding!!.whyAgeTextView.setOnClick {
            context?.let {
                DialogManager.show(
                    it,
                    R.string.why_provide_birthday_title,
                    R.string.why_provide_birthday_details,
                    R.string.ok
                )
            }
        }

        _binding!!.checkAgreePrivacyPolicyCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            try {
                if (compoundButton.isChecked) setButtonContinueClickableOrNot(isValidate = true) else setButtonContinueClickableOrNot(
                    isValidate = false
                )

                // The listener is attached to a CheckBox, so this cast holds.
                updateLoginViewWhenOnChangedCheckingPrivacyPolicy(compoundButton as CheckBox)

            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun checkAge() {
        try {
            val userYear = _binding!!.birthdayPicker.year
            // DatePicker months are zero-based, as Calendar.MONTH is, so the value is passed
            // through unchanged.
            val userMonth = _binding!!.birthdayPicker.month
            val userDay = _binding!!.birthdayPicker.dayOfMonth

            val userBirthday = Calendar.getInstance()
            // Only year, month and day are set, so the time fields keep the current time. The
            // comparison below ignores them.
            userBirthday.set(userYear, userMonth, userDay)
            val today = Calendar.getInstance()
            // Whole years, minus one if this year's birthday has not come yet. For example, a year
            // difference of 14 with today in May and the birthday in July gives 13.
            var age = today[Calendar.YEAR] - userBirthday[Calendar.YEAR]
            if (today[Calendar.MONTH] < userBirthday[Calendar.MONTH] ||
                (today[Calendar.MONTH] == userBirthday[Calendar.MONTH] &&
                    today[Calendar.DAY_OF_MONTH] < userBirthday[Calendar.DAY_OF_MONTH])
            ) {
                age--
            }

            // For example, an age of 5 puts "6" into the small_age message, and the method returns
            // without storing anything.
            if (age < 6) {
                DialogManager.show(
                    requireContext(),
                    String.format(Resources.getString(R.string.small_age), "6"),
                    R.string.ok
                )
                return
            } else if (age > 150) {
                DialogManager.show(requireContext(), R.string.not_valid_age)
                return
            } else {
                val userAge = age.toDouble()

                // With no consent, the icon and links turn to the warning colour, the button goes
                // grey, and nothing is stored.
                if (!_binding!!.checkAgreePrivacyPolicyCheckBox.isChecked) {
                    updateLoginViewWhenOnChangedCheckingPrivacyPolicy(
                        _binding!!.checkAgreePrivacyPolicyCheckBox
                    )
                    setButtonContinueClickableOrNot(isValidate = false)
                } else {
                    Preferences.userAge = userAge

                    // Ages 6 to 13 inclusive fall here. For example, a 13-year-old in the USA goes
                    // to the approval screen. Only the preference is cleared, and
                    // FirebaseAppEventsManager is not called on this path.
                    if (age <= 13) {
                        if (CountryCodeManager.isUSACountry()) {
                            findNavController().navigate(R.id.userApprovalFragment)
                        } else {
                            findNavController().navigate(R.id.loginFragment)
                        }
                        Preferences.analyticsCollectionEnabled = false
                    } else {
                        Preferences.analyticsCollectionEnabled = true
                        // Runs after the preference is set to true, for ages 14 to 150.
                        FirebaseAppEventsManager.setAnalyticsCollectionEnabled()
                        findNavController().navigate(R.id.loginFragment)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Checked shows a black ticked icon with links in the primary colour; unchecked shows the
     * warning tint on both the icon and the links.
     */
    private fun updateLoginViewWhenOnChangedCheckingPrivacyPolicy(checkBoxChanged: CheckBox) {
        if (checkBoxChanged.isChecked) {
            checkBoxChanged.setButtonDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_checked,
                    R.color.black
                )
            )
            _binding!!.checkAgreePrivacyPolicyTextView.setLinkTextColor(
                Resources.getColor(R.color.colorPrimary)
            )
            isApprovedOnPrivacyPolicy = true
        } else {
            checkBoxChanged.setButtonDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_unchecked,
                    R.color.age_warning_color
                )
            )
            _binding!!.checkAgreePrivacyPolicyTextView.setLinkTextColor(
                Resources.getColor(R.color.age_warning_color)
            )
            isApprovedOnPrivacyPolicy = false
        }
    }

    /**
     * Changes only the background and the shadow; the button's clickability is never changed here.
     */
    private fun setButtonContinueClickableOrNot(isValidate: Boolean) {
        if (isValidate) {
            _binding!!.continueTextViewParent.setBackgroundResource(
                R.drawable.shape_fill_blue_radius_37
            )
            _binding!!.shadowImageView.show()
        } else {
            _binding!!.continueTextViewParent.setBackground(
                Resources.getDrawableWithTint(R.drawable.shape_fill_blue_radius_37, R.color.gray)
            )
            _binding!!.shadowImageView.hide()
        }
    }

    private fun initializeConsentFromClickable() {
        val source = Resources.getString(R.string.agree_to_privacy_policy_text)

        val firsHiddenCharacterIndex = source.indexOf(HIDDEN_CHARACTER)
        val secondHiddenCharacterIndex = source.indexOf(HIDDEN_CHARACTER, firsHiddenCharacterIndex+1)
        val thirdHiddenCharacterIndex = source.indexOf(HIDDEN_CHARACTER, secondHiddenCharacterIndex+1)
        val fourthHiddenCharacterIndex = source.indexOf(HIDDEN_CHARACTER, thirdHiddenCharacterIndex+1)

        val clickableSpanTermsOfUses = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showWebScreen(app.termOfServicesUrl)
            }

            // super applies the link colour set by setLinkTextColor, and then the text is
            // underlined and set in bold. The font is fetched again on each draw-state update.
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
                textPaint.typeface = ResourcesCompat.getFont(app, R.font.roboto_bold)
            }
        }

        val clickableSpanPrivacyPolicy = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showWebScreen(app.privacyPolicyUrl)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
                textPaint.typeface = ResourcesCompat.getFont(app, R.font.roboto_bold)
            }
        }

        val textSpan = SpannableString(source)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its ends. The
        // end index excludes the closing marker.
        textSpan.setSpan(
            clickableSpanTermsOfUses,
            firsHiddenCharacterIndex,
            secondHiddenCharacterIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textSpan.setSpan(
            clickableSpanPrivacyPolicy,
            thirdHiddenCharacterIndex,
            fourthHiddenCharacterIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        _binding!!.checkAgreePrivacyPolicyTextView.text = textSpan
        // Without LinkMovementMethod, taps on the text would never reach the spans' onClick.
        _binding!!.checkAgreePrivacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
