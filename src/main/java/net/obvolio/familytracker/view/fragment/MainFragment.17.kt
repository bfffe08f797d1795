package net.obvolio.familytracker.view.fragment

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.R.color
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.databinding.NoUpdatesSinceDialogLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter

/**
 * Map screen fragment: applies dark mode, shows the no-status-updates dialog and refreshes circle
 * member states every 10 seconds while the adapter exists.
 */
class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding
    private val binding get() = _binding

    private val onMapIconSize = Resources.getDimensionWithDensity(R.dimen.size_ic_24dp).toInt()

    private var circleMembersStatesAdapter: CircleMembersStatesAdapter? = null
    private var focusedUserState: UserState? = null
    private var refreshDataCounter: CountDownTimer? = null

    companion object {
        /**
         * Held in the companion, so the tag is shared by every instance and outlives any single
         * fragment.
         */
        private var mainFragmentTag: String? = null

        fun getMainFragmentTag() = mainFragmentTag

        fun setMainFragmentTag(tag: String?) {
            mainFragmentTag = tag
        }
    }

    private fun changeViewToDarkMode() {
        binding.contentView.mapView.setBackgroundResource(color.black)
        binding.mainFragmentParentView.setBackgroundResource(color.black)
        binding.contentView.bottomSheet.background =
            Resources.getDrawableWithTint(R.drawable.shape_bottom_sheet_background, color.dark_mode_bg_color1)
        binding.contentView.focusedUserLayout.bottomSheetUserNameTextView.setTextColor(Resources.getColor(color.text_pointer))
        binding.contentView.focusedUserLayout.userStateCurrentAddressParentView.setBackgroundResource(color.dark_mode_bg_color4)
        binding.mapTypeButton.myFabButton.setImageBitmap(
            Resources.getDrawableWithTint(R.drawable.map_types_selector, color.white)?.toBitmap(
                onMapIconSize, onMapIconSize
            )
        )
        binding.zoomOnCurrentUserButton.myFabButton.setImageBitmap(
            Bitmaps.fromDrawableResIdWithTint(
                R.drawable.ic_zoom_current_user_location, color.white, onMapIconSize, onMapIconSize
            )
        )
        binding.updateAppView.setBackgroundResource(color.black)
        binding.dataSharingOfView.setBackgroundResource(color.black)
        binding.wrongWithoutActionView.setBackgroundResource(color.black)
        binding.circleMenuLayout.circlesDropDownMenuParentView.setBackgroundResource(color.dark_mode_bg_color2)
        binding.circleMenuLayout.currentCircleParentView.background =
            Resources.getDrawableWithTint(R.drawable.shape_corner_20dp, color.dark_mode_bg_color1)
        binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(color.text_pointer))
        // One tinted drawable instance is set on both border views.
        val darkModeBlueColor = Resources.getDrawableWithTint(R.drawable.border, color.dark_mode_blue_color)
        binding.circleMenuLayout.joinCircleBorderView.background = darkModeBlueColor
        binding.circleMenuLayout.createCircleBorderView.background = darkModeBlueColor
        val darkModeJoinCircleButtonIcon = Resources.getDrawableWithTint(R.drawable.ic_join_circle, color.dark_mode_blue_color)
        val darkModeAddCircleButtonIcon = Resources.getDrawableWithTint(R.drawable.ic_new_sqd_button_icon, color.dark_mode_blue_color)
        binding.circleMenuLayout.joinCircleImageView.setImageDrawable(darkModeJoinCircleButtonIcon)
        binding.circleMenuLayout.createCircleImageView.setImageDrawable(darkModeAddCircleButtonIcon)
        binding.circleMenuLayout.mainJoinCircleTextView.setTextColor(Resources.getColor(color.dark_mode_blue_color))
        binding.circleMenuLayout.mainCreateCircleTextView.setTextColor(Resources.getColor(color.dark_mode_blue_color))
    }

    fun showStartingBottomSheet() {
        // Posting to the bottom sheet defers this until that view has run its pending layout work.
        binding.contentView.bottomSheet.post {
            binding.chatButtonParent.show()
            launch {
                loadStartingBottomSheet(this@MainFragment)
            }
        }
    }

    private fun updateNotificationButtonView() {
        binding.circleNotificationsButton.myFabButton.setImageBitmap(
            Bitmaps.fromDrawableResIdWithTint(R.drawable.empt_bell, color.white, onMapIconSize, onMapIconSize)
        )
        // The notifications button appears only when no member is focused.
        if (focusedUserState == null) binding.circleNotificationsButtonParentView.show()
        else binding.circleNotificationsButtonParentView.hide()
    }

    private fun showNoStatusUpdatesDialog() {
        // Returns without showing anything when the fragment is detached or its host is not a
        // MainActivity.
        val activity = this.activity as MainActivity? ?: return
        val dialogBinding = NoUpdatesSinceDialogLayoutBinding.inflate(
            layoutInflater,
            null,
            false
        )
        val statusReasonsText = Resources.getString(R.string.reasons_no_Status_updates_dialog_text)
        if (isDarkMode()) dialogBinding.noStatusUpdatesCardView.background =
            Resources.getDrawableWithTint(R.drawable.shape_fill_white, color.dark_mode_bg_color)
        val wordToSpan = SpannableStringBuilder(statusReasonsText)
        // Zero-width joiners in the text mark the start and end of the bold and link ranges
        val boldFirstSpan = statusReasonsText.indexOf("\u200d")
        // Each search starts one past the previous marker, so the text must hold at least 14
        // markers in order: five bold pairs, one link pair, then a sixth bold pair. If one is
        // missing, indexOf returns -1 and the matching setSpan call throws.
        val endBoldFirstSpan = statusReasonsText.indexOf("\u200d", boldFirstSpan + 1)
        val boldSecondSpan = statusReasonsText.indexOf("\u200d", endBoldFirstSpan + 1)
        val endBoldSecondSpan = statusReasonsText.indexOf("\u200d", boldSecondSpan + 1)
        val boldThirdSpan = statusReasonsText.indexOf("\u200d", endBoldSecondSpan + 1)
        val endBoldThirdSpan = statusReasonsText.indexOf("\u200d", boldThirdSpan + 1)
        val boldFourthSpan = statusReasonsText.indexOf("\u200d", endBoldThirdSpan + 1)
        val endBoldFourthSpan = statusReasonsText.indexOf("\u200d", boldFourthSpan + 1)
        val boldFifthSpan = statusReasonsText.indexOf("\u200d", endBoldFourthSpan + 1)
        val endBoldFifthSpan = statusReasonsText.indexOf("\u200d", boldFifthSpan + 1)
        val linkSpan = statusReasonsText.indexOf("\u200d", endBoldFifthSpan + 1)
        val endLinkSpan = statusReasonsText.indexOf("\u200d", linkSpan + 1)
        val boldSixthSpan = statusReasonsText.indexOf("\u200d", endLinkSpan + 1)
        val endBoldSixthSpan = statusReasonsText.indexOf("\u200d", boldSixthSpan + 1)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Failures in the link handler are logged and reported instead of crashing from
                // inside the click.
                try {
                    FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From no status update dialog")
                    showWebScreen("${app.faqPageUrl}#accurate-location-updates")
                    // Clicking the dismiss view runs its own handler, so the dialog hides the same
                    // way as a manual dismiss.
                    dialogBinding.dismissTextView.performClick()
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
            }
        }
        wordToSpan.setSpan(clickableSpan, linkSpan, endLinkSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFirstSpan, endBoldFirstSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldSecondSpan, endBoldSecondSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldThirdSpan, endBoldThirdSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFourthSpan, endBoldFourthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFifthSpan, endBoldFifthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldSixthSpan, endBoldSixthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialogBinding.reasonsNoStatusUpdatesDialogTextView.text = wordToSpan
        dialogBinding.reasonsNoStatusUpdatesDialogTextView.movementMethod = LinkMovementMethod.getInstance()
        activity.addViewToDialogView(dialogBinding.root)
        dialogBinding.dismissTextView.setOnClick { activity.hideDialogView() }
        dialogBinding.notifyUserTextView.setOnClick {
            launch { notifyUserAboutNoStatusUpdates(activity, this@MainFragment) }
        }
        // Consumes every touch on the dialog's parent view so it never reaches the views beneath
        // it.
        dialogBinding.noStatusUpdatesParentView.setOnTouchListener { _, _ -> true }
    }

    private fun initCounterForRefreshDataInBottomSheet() {
        // Long.MAX_VALUE makes the timer run for the fragment's whole life and onFinish
        // effectively never run. It ticks every 10 seconds, with the first tick as soon as it
        // starts.
        refreshDataCounter = object : CountDownTimer(Long.MAX_VALUE, 10_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks before the member list adapter exists do nothing.
                if (circleMembersStatesAdapter == null) return
                // Two separate launches, so one refresh never waits for the other. lifecycleScope
                // cancels both when the fragment's lifecycle ends.
                lifecycleScope.launch {
                    refreshMemberStates(this@MainFragment)
                }
                lifecycleScope.launch {
                    refreshFocusedUserState(this@MainFragment)
                }
            }

            override fun onFinish() {}
        }
        refreshDataCounter?.start()
    }

    fun updateCurrentUserStateTextViewInBottomSheetIfNeeded(delay: Long = 0L, forceUpdate: Boolean = false) {
        // Runs on the Default pool in app's scope rather than this fragment's, so the work is not
        // tied to the fragment lifecycle.
        app.launch(Dispatchers.Default) {
            updateStateTextViewInBottomSheet(forceUpdate, context = this@MainFragment, delay = delay)
        }
    }

}
