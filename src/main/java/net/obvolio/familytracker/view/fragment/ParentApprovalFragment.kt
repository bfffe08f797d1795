/*
 * Shows a screen where a parent ticks an approval checkbox and enters an email address, then
 * requests consent for that address and moves on to the waiting screen. The inflated binding is
 * kept in a field and reused when the view is recreated, and the isInitialized flag ensures layout
 * tuning and listeners are applied once per view set-up cycle. Tapping continue launches a
 * coroutine on the main thread. That coroutine checks the checkbox, then the email, then
 * connectivity, before calling ParentalConsentManager. The fragment's own job owns these
 * coroutines, and they are cancelled in onDestroy.
 */
package net.obvolio.familytracker.view.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.ParentalConsentManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentParentApprovalBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.pixelsToDp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Acts as its own CoroutineScope, so launch inside the click handler runs on Dispatchers.Main
 * under this fragment's job.
 */
class ParentApprovalFragment : BaseFragment(), CoroutineScope {
    private lateinit var _binding: FragmentParentApprovalBinding

    private var isInitialized = false

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding survives onDestroyView, so a second onCreateView returns the same root
        // instead of inflating a new one.
        if (this::_binding.isInitialized) {
            // Detach the reused root from its previous parent, also if it is still in a transition
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        } else
            _binding = FragmentParentApprovalBinding.inflate(layoutInflater)

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Skips set-up when the same binding is shown again, because listeners and margins are
            // already in place on the reused views.
            if (!isInitialized) {
                initializeViews()
                initializeListeners()
                isInitialized = true
            }
        } catch (e: Exception) {
            // Errors during set-up are only logged, so the screen still appears, possibly without
            // some margins or listeners.
            Logger.error(
                "Could not initialize views in parent approve fragment, cause: ${e.cause}",
                e
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so returning from the terms or privacy screen restores light
        // status bar icons.
        StatusBarManager.setLightIconStatusBar(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any continue-button coroutine still in flight and clears the flag so the next
        // view set-up runs in full.
        job.cancelChildren()
        isInitialized = false
    }

    private fun initializeViews() {
        val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
        _binding.approvalParentRelativeLayout.apply {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                // Pushes the content below the status bar by exactly its height.
                topMargin = statusBarHeight
            }
        }

        _binding.emailEditText.requestFocus()

        // Without an activity, set-up stops here, leaving the checkbox state and margins
        // untouched.
        val realScreenSize = DisplayUtils.getRealScreenSize(activity ?: return)
        with(realScreenSize) {
            // Forces an unchecked start so the continue button begins in its grey, shadowless
            // state.
            _binding.approveCheckbox.isChecked = false
            updateCheckBoxDrawable(_binding.approveCheckbox)

            _binding.parentApprovalTitleTextView.apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    // Margins are fractions of the real screen height in pixels: on a 2000 px
                    // screen the title gets 70 px above and below, the email field 80 px and the
                    // continue view 60 px.
                    topMargin = (this@with.height * 0.035).toInt()
                    bottomMargin = (this@with.height * 0.035).toInt()
                }
            }

            _binding.emailLayout.let {
                (it.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = (this@with.height * 0.04).toInt()
                    it.layoutParams = this
                }
            }

            _binding.sendingEmailHintTextView.apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = when {
                        // The thresholds compare the height in dp, but the margin uses pixels. For
                        // example, a screen that is 800 dp tall takes the 0.05 branch, and at 2000
                        // px that gives a 100 px margin.
                        this@with.height.pixelsToDp() > 830 -> {
                            (this@with.height * 0.07).toInt()
                        }
                        this@with.height.pixelsToDp() > 730 -> {
                            (this@with.height * 0.05).toInt()
                        }
                        else -> (this@with.height * 0.02).toInt()
                    }
                }
            }

            _binding.approveContinueParentView.apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = (this@with.height * 0.03).toInt()
                }
            }

            // Fills the hint's placeholder with the continue label, then bolds part of it.
            DisplayUtils.makePartOfTextBold(
                _binding.sendingEmailHintTextView,
                String.format(
                    Resources.getString(R.string.sending_email_hint_text),
                    Resources.getString(R.string._continue)
                ),
                R.font.roboto_bold,
                R.color.gray_dark1
            )

            DisplayUtils.makePartOfTextBold(
                _binding.approval1TextView,
                _binding.approval1TextView.text.toString(),
                R.font.roboto_bold,
                R.color.colorPrimary
            )

            DisplayUtils.makePartOfTextBold(
                _binding.approval2TextView,
                _binding.approval2TextView.text.toString(),
                R.font.roboto_bold,
                R.color.colorPrimary
            )

        }
    }

    private fun initializeListeners() {
        // Runs with the default isInitValue, so unchecking after a failed attempt returns to the
        // neutral tint, not the missing-input tint.
        _binding.approveCheckbox.setOnCheckedChangeListener { checkbox, _ ->
            updateCheckBoxDrawable(checkbox as CheckBox)
        }

        _binding.approval3TextView.text = getClickableText(_binding.approval3TextView.text.toString())
        // LinkMovementMethod is what forwards taps to the ClickableSpans set by getClickableText.
        _binding.approval3TextView.movementMethod = LinkMovementMethod.getInstance()

        _binding.approveContinueTextView.setOnClick {
            launch {
                try {
                    // Pressing continue without approval switches the checkbox to its
                    // missing-input tint and sends nothing.
                    if (!_binding.approveCheckbox.isChecked) {
                        updateCheckBoxDrawable(_binding.approveCheckbox, false)
                        return@launch
                    }

                    _binding.emailEditText.text.let { email ->
                        when {
                            // The empty and format checks set the error on the field and stop; the
                            // progress dialog has not been shown yet.
                            email.isNullOrBlank() -> {
                                _binding.emailEditText.error =
                                    Resources.getString(R.string.email_required)
                                return@launch
                            }
                            !isValidEmail(email.toString()) -> {
                                _binding.emailEditText.error =
                                    Resources.getString(R.string.invalid_email_format)
                                return@launch
                            }
                            else -> {
                                // This returns early when showNoInternetConnection reports true,
                                // so no progress dialog or request follows.
                                if (DialogManager.showNoInternetConnection(requireContext())) return@launch
                                DialogManager.showProgress(requireContext(), R.string.sending)
                                ParentalConsentManager.createConsent(email.toString())
                                // Navigation happens only after createConsent returns without
                                // throwing.
                                findNavController().navigate(R.id.waitingUserApprovalFragment)
                            }
                        }

                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                    // If the fragment is already detached there is no context, so the error dialog
                    // is skipped; the finally block still runs.
                    DialogManager.show(context ?: return@launch, R.string.general_error_message)
                }finally {
                    // Runs on every exit path, including the early validation returns, so
                    // hideProgress is called even when no progress was shown.
                    DialogManager.hideProgress()
                }
            }
        }
    }

    /**
     * Chooses one of three looks. If the box is checked, it gets a dark blue tick and the continue
     * card turns primary-coloured with a shadow. If it is unchecked and isInitValue is true, it
     * gets a neutral grey. If it is unchecked and isInitValue is false, it gets the missing-input
     * tint to flag it as required.
     */
    fun updateCheckBoxDrawable(checkBox: CheckBox, isInitValue: Boolean = true) {
        when {
            checkBox.isChecked -> {
                checkBox.setButtonDrawable(
                    Resources.getDrawableWithTint(
                        R.drawable.ic_checked,
                        R.color.dark_blue
                    )
                )
                // The colour filter is cleared before the tint list is set, so only the tint list
                // decides the card colour.
                _binding.approveContinueCardView.background.clearColorFilter()
                _binding.approveContinueCardView.backgroundTintList =
                    ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
                _binding.approvalShadowImageView.show()
            }
            isInitValue -> {
                checkBox.setButtonDrawable(
                    Resources.getDrawableWithTint(
                        R.drawable.ic_unchecked,
                        R.color.approve_checkbox_disabled
                    )
                )
                _binding.approveContinueCardView.background.clearColorFilter()
                _binding.approveContinueCardView.backgroundTintList =
                    ColorStateList.valueOf(Resources.getColor(R.color.gray))
                _binding.approvalShadowImageView.hide()
            }
            else -> {
                checkBox.setButtonDrawable(
                    Resources.getDrawableWithTint(
                        R.drawable.ic_unchecked,
                        R.color.hint_required_missing
                    )
                )
                _binding.approveContinueCardView.background.clearColorFilter()
                _binding.approveContinueCardView.backgroundTintList =
                    ColorStateList.valueOf(Resources.getColor(R.color.gray))
                _binding.approvalShadowImageView.hide()
            }
        }
    }

    // The links are delimited by zero-width joiner characters in the text
    private fun getClickableText(text: String): Spannable {
        return text.let {
            val spannable = SpannableString(it)
            val indexLeftTermsOpen = it.indexOf("\u200D")
            // Each search starts one past the previous marker, so the four indexes are found in
            // order along the text.
            val indexRightTermsOpen = it.indexOf("\u200D", indexLeftTermsOpen + 1)
            val indexLeftPrivacyOpen = it.indexOf("\u200D", indexRightTermsOpen + 1)
            val indexRightPrivacyOpen = it.indexOf("\u200D", indexLeftPrivacyOpen + 1)


            val termsClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showWebScreen(app.termOfServicesUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // super keeps the default link colour, while underline and bold font are
                    // forced on top.
                    ds.isUnderlineText = true
                    ds.typeface = ResourcesCompat.getFont(app, R.font.roboto_bold)
                }
            }

            val privacyClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showWebScreen(app.privacyPolicyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.typeface = ResourcesCompat.getFont(app, R.font.roboto_bold)
                }
            }

            spannable.apply {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, the span covers the opening marker and the link
                // word but not the closing marker.
                setSpan(
                    termsClickableSpan,
                    indexLeftTermsOpen,
                    indexRightTermsOpen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    privacyClickableSpan,
                    indexLeftPrivacyOpen,
                    indexRightPrivacyOpen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

}
