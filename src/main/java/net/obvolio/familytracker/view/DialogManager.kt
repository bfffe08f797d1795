/*
 * Builds and shows the app's pop-ups from one singleton: plain message dialogs, custom-layout
 * MaterialDialogs, full-screen overlays placed in a container view, bottom sheets, and a blocking
 * progress spinner. Most window dialogs go through create or the message-style show overloads,
 * which turn off auto-dismiss so that every button handler must dismiss its own dialog. Those
 * paths paint the dark background when dark mode is on and, for most of them, only when the active
 * activity is a MainActivity. The power-save and subscription prompts reuse
 * MainActivity.dialogView, refuse to run while it is visible, and empty it before adding their
 * view. The spinner reference is the only state kept between calls, so hideProgress and clear act
 * on whatever showProgress last built.
 */
package net.obvolio.familytracker.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.canhub.cropper.CropImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import dmax.dialog.SpotsDialog

import java.util.Date

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.enums.HealthProfileInfoType
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.SurveyOption
import net.obvolio.familytracker.app.enums.SurveyType
import net.obvolio.familytracker.app.manager.BatteryOptimizationManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ActivateLockedCircleLayoutBinding
import net.obvolio.familytracker.databinding.AppUpdateNotAvilableOnStoreDialogLayoutBinding
import net.obvolio.familytracker.databinding.AskingUserApproveUsingPersonalDataInChatSupportDialogBinding
import net.obvolio.familytracker.databinding.AskingUserLikeAppPopupBinding
import net.obvolio.familytracker.databinding.BatteryObtimizationPopupBinding
import net.obvolio.familytracker.databinding.CheckPopupLayoutBinding
import net.obvolio.familytracker.databinding.CropImageDialogBinding
import net.obvolio.familytracker.databinding.HeartRateResultPopupBinding
import net.obvolio.familytracker.databinding.HeartRateTutorialPopupBinding
import net.obvolio.familytracker.databinding.HintPermissionPopupLayoutBinding
import net.obvolio.familytracker.databinding.InteractionMessageAnimationLayoutBinding
import net.obvolio.familytracker.databinding.NewFeatureLayoutBinding
import net.obvolio.familytracker.databinding.PermissionsDialogBinding
import net.obvolio.familytracker.databinding.PhoneAuthenticationFailedLayoutBinding
import net.obvolio.familytracker.databinding.RateAppPopupLayoutBinding
import net.obvolio.familytracker.databinding.RateUsPopupBinding
import net.obvolio.familytracker.databinding.SelectingFileTypePopupBinding
import net.obvolio.familytracker.databinding.SurveyPopupLayoutBinding
import net.obvolio.familytracker.databinding.TutorialPagingLayoutBinding
import net.obvolio.familytracker.extension.removeBackground
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.TutorialPagerAdapter
import net.obvolio.familytracker.view.customview.DialogWithSkipButtonCustomView
import net.obvolio.familytracker.view.customview.HealthEnteringValueCustomView
import net.obvolio.familytracker.view.customview.HealthProfileEnteringValueCustomView
import net.obvolio.familytracker.view.customview.RewardedAdSubscriptionDialogView
import net.obvolio.familytracker.view.customview.SleepSessionEnteringValueCustomView
import net.obvolio.familytracker.view.customview.SubscriptionDialog
import net.obvolio.familytracker.view.customview.SurveyOptionView
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.manager.DarkModeManager

/**
 * A Kotlin object, so one instance exists per process and progressDialog is shared by every
 * caller. Every method here creates or changes views, so callers must be on the Android main
 * thread.
 */
object DialogManager {

    /**
     * Marker that wraps the tappable part of a content string in showDialogContainLinkInMessage.
     * The string resource must contain it twice, once before and once after the link text.
     */
    private const val HIDDEN_CHARACTER = "\u200D"

    /**
     * The spinner that showProgress built most recently. hideProgress dismisses it and clear drops
     * the reference. Because showProgress hides the old spinner before replacing this reference,
     * at most one tracked spinner is on screen.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * Returns true after showing the no-connection message when no network is available, so a
     * caller can stop its action. Returns false, and shows nothing, when a network is available.
     */
    fun showNoInternetConnection(context: Context): Boolean {
        return if (!NetworkUtils.isNetworkAvailable()) {
            show(context, R.string.no_internet_connection)
            true
        } else {
            false
        }
    }

    /**
     * Runs the two-argument showProgressWithTimeout inside withTimeout. When the limit passes,
     * withTimeout throws TimeoutCancellationException, which is an Exception, so the catch hides
     * the spinner and then runs onTimeout. Any other exception thrown inside takes the same path.
     * Example: with timeoutInMillis = 10000, a block still suspended after ten seconds is
     * cancelled and onTimeout runs.
     */
    suspend fun showProgressWithTimeout(context: Context, titleResId: Int, timeoutInMillis: Long, onTimeout: suspend () -> Unit) {
        try {
            withTimeout(timeoutInMillis) {
                showProgressWithTimeout(context, titleResId)
            }
        } catch (ex: Exception) {
            // Code to run when a timeout occurs
            hideProgress()
            onTimeout()
        }
    }

    /**
     * Public entry point. It resolves the message string from its resource id and forwards to the
     * private text overload.
     */
    fun showProgress(context: Context, titleResId: Int) = showProgress(context, Resources.getString(titleResId))

    /**
     * Builds a non-cancelable SpotsDialog with the given message, so the back key does not close
     * it and only hideProgress removes it. The dark style is used only when dark mode is on and
     * the active activity is a MainActivity or an AddPlaceActivity; other activities get the
     * default style even in dark mode. Exceptions are logged and not rethrown, so the caller
     * carries on without a spinner.
     */
    @SuppressLint("InflateParams")
    private fun showProgress(context: Context, text: String) {
        try {
            // Dismisses any earlier spinner before the reference is replaced. Without this, the
            // old dialog would stay on screen and nothing would be left to dismiss it.
            hideProgress()
            val currentActivity = app.activeActivity
            progressDialog = if (DarkModeManager.isDarkMode() && (currentActivity is MainActivity || currentActivity is AddPlaceActivity)) {
                SpotsDialog.Builder()
                    .setContext(context)
                    .setMessage(text)
                    .setCancelable(false)
                    .setTheme(R.style.progressDialogCustomStyle)
                    .build()
            } else {
                SpotsDialog.Builder()
                    .setContext(context)
                    .setMessage(text)
                    .setCancelable(false)
                    .build()
            }
            progressDialog?.show()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun hideProgress() {
        try {
            // Checking isShowing first makes a call with no spinner, or with one already hidden,
            // do nothing. Exceptions thrown by dismiss are logged and not rethrown.
            if (isProgressShown()) {
                progressDialog?.dismiss()
            }
        } catch (ex: Exception) {
            Logger.error("Error when dismissing progress dialog", ex)
        }
    }

    /**
     * Returns false when no spinner was ever built or when clear has dropped the reference.
     */
    fun isProgressShown(): Boolean {
        return progressDialog?.isShowing ?: false
    }

    /**
     * Builds, but does not show, a MaterialDialog with a scrollable custom view taken from a
     * layout id or from a ready view. Because of noAutoDismiss, button presses never close it on
     * their own. An explicit backgroundDialogColor always wins. Without one, the dark background
     * is set only when dark mode is on and the active activity is a MainActivity; otherwise the
     * library default stays. Callers that must wire listeners before the dialog appears use this
     * instead of show.
     */
    fun create(context: Context,
               @LayoutRes layoutResId: Int? = null,
               view: View? = null,
               cancelOnTouchOutside: Boolean = false,
               cancelable: Boolean = false,
               @ColorRes backgroundDialogColor: Int? = null): MaterialDialog {
        val dialog = MaterialDialog(context)
                .customView(viewRes = layoutResId, view = view, scrollable = true)
                .noAutoDismiss()
                .cancelOnTouchOutside(cancelOnTouchOutside)
                .cancelable(cancelable)
        val isDarkMode = DarkModeManager.isDarkMode()
        val currentActivity = app.activeActivity
        if (backgroundDialogColor != null) {
            // The argument is a color resource id given to setBackgroundResource, not a color
            // value.
            dialog.view.setBackgroundResource(backgroundDialogColor)
        } else {
            if (isDarkMode && currentActivity is MainActivity) {
                dialog.view.setBackgroundResource(R.color.dark_mode_bg_color)
            }
        }
        return dialog
    }

    /**
     * Same as create followed by show. It returns the visible dialog so that callers can attach
     * listeners and dismiss it later.
     */
    fun show(context: Context,
             @LayoutRes layoutResId: Int? = null,
             view: View? = null,
             cancelOnTouchOutside: Boolean = false,
             cancelable: Boolean = false,
             @ColorRes backgroundDialogColor: Int? = null): MaterialDialog {
        val dialog = create(context,
                layoutResId = layoutResId,
                view = view,
                cancelOnTouchOutside = cancelOnTouchOutside,
                cancelable = cancelable,
                backgroundDialogColor = backgroundDialogColor)
        dialog.show()
        return dialog
    }

    /**
     * Message-only shortcut. A null button id falls back to the close string, and the call then
     * resolves to the overload that takes a non-null button id.
     */
    fun show(
        context: Context,
        @StringRes contentResId: Int,
        @StringRes buttonTextResId: Int? = null,
        cancelOnTouchOutside: Boolean = false,
        gender: String? = null,
    ): MaterialDialog = show(context, contentResId, buttonTextResId ?: R.string.close, cancelOnTouchOutside, gender)

    /**
     * Shows a literal message with no title and one button. No action is passed, so the button
     * only dismisses.
     */
    fun show(context: Context,
             contentText: String,
             @StringRes buttonTextResId: Int): MaterialDialog = show(context = context, titleResId = null, contentText = contentText, positiveButtonTextResId = buttonTextResId)

    /**
     * Shows a resource message with no title and one button. No button action is forwarded, so
     * pressing the button dismisses the dialog.
     */
    fun show(context: Context,
             @StringRes contentResId: Int,
             @StringRes buttonTextResId: Int,
             cancelOnTouchOutside: Boolean = false,
             gender: String? = null): MaterialDialog = show(context = context,
            titleResId = null,
            contentResId = contentResId,
            positiveButtonTextResId = buttonTextResId,
            cancelOnTouchOutside = cancelOnTouchOutside,
            gender = gender)

    /**
     * Shows a titled message with one button. The negative button is always left out here.
     */
    fun show(context: Context,
             @StringRes titleResId: Int,
             @StringRes contentResId: Int,
             @StringRes buttonTextResId: Int,
             buttonAction: ((MaterialDialog) -> Unit)? = null,
             cancelOnTouchOutside: Boolean = false,
             gender: String? = null): MaterialDialog = show(context = context,
            titleResId = titleResId,
            contentResId = contentResId,
            positiveButtonTextResId = buttonTextResId,
            positiveButtonAction = buttonAction,
            negativeButtonTextResId = null,
            negativeButtonAction = null,
            cancelOnTouchOutside = cancelOnTouchOutside,
            gender = gender)

    /**
     * Core message dialog for resource text. The single cancelOnTouchOutside flag sets both
     * cancelable and cancel-on-outside-touch, so a dialog that ignores outside taps also ignores
     * the back key. The content id and gender go through
     * Resources.getCorrectResourceIdByApplicationLanguage, which picks the resource actually
     * shown. The dark background is applied after show and only when the active activity is a
     * MainActivity.
     */
    fun show(context: Context,
             @StringRes titleResId: Int?,
             @StringRes contentResId: Int,
             @StringRes positiveButtonTextResId: Int,
             positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
             @StringRes negativeButtonTextResId: Int? = null,
             negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
             cancelOnTouchOutside: Boolean = false,
             gender: String? = null): MaterialDialog = MaterialDialog(context).noAutoDismiss()
            .cancelable(cancelOnTouchOutside)
            .cancelOnTouchOutside(cancelOnTouchOutside).apply {
                if (titleResId != null) {
                    title(titleResId)
                }
                message(Resources.getCorrectResourceIdByApplicationLanguage(contentResId, gender))
                // invoke returns Unit, which is never null, so the elvis branch runs only when no
                // action was passed. A supplied action must therefore dismiss the dialog itself,
                // because auto-dismiss is off.
                positiveButton(positiveButtonTextResId) { positiveButtonAction?.invoke(it) ?: it.dismiss() }
                // With a null negative id, no negative button is added at all.
                if (negativeButtonTextResId != null) {
                    negativeButton(negativeButtonTextResId) { negativeButtonAction?.invoke(it) ?: it.dismiss() }
                }
                show()
                val isDarkMode = DarkModeManager.isDarkMode()
                val currentActivity = app.activeActivity
                if (isDarkMode && currentActivity is MainActivity) {
                    view.setBackgroundResource(R.color.dark_mode_bg_color)
                }
            }

    /**
     * Works like the resource-message overload but takes literal message text and an explicit
     * isDarkMode flag; it does not read DarkModeManager or the active activity. With the default
     * of false, the background is never darkened.
     */
    fun show(context: Context,
             @StringRes titleResId: Int?,
             contentText: String,
             @StringRes positiveButtonTextResId: Int,
             positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
             @StringRes negativeButtonTextResId: Int? = null,
             negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
             cancelOnTouchOutside: Boolean = false,
             isDarkMode: Boolean = false): MaterialDialog = MaterialDialog(context).noAutoDismiss()
            .cancelable(cancelOnTouchOutside)
            .cancelOnTouchOutside(cancelOnTouchOutside).apply {
                if (titleResId != null) {
                    title(titleResId)
                }
                message(text = contentText)
                positiveButton(positiveButtonTextResId) { positiveButtonAction?.invoke(it) ?: it.dismiss() }
                if (negativeButtonTextResId != null) {
                    negativeButton(negativeButtonTextResId) { negativeButtonAction?.invoke(it) ?: it.dismiss() }
                }
                show()
                if (isDarkMode) {
                    view.setBackgroundResource(R.color.dark_mode_bg_color)
                }
            }

    /**
     * Fully literal-text variant. A null titleText leaves the dialog without a title, and
     * darkening depends only on the isDarkMode argument.
     */
    fun show(context: Context,
             titleText: String?,
             contentText: String,
             @StringRes positiveButtonTextResId: Int,
             positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
             @StringRes negativeButtonTextResId: Int? = null,
             negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
             cancelOnTouchOutside: Boolean = false,
             isDarkMode: Boolean = false): MaterialDialog = MaterialDialog(context).noAutoDismiss()
            .cancelable(cancelOnTouchOutside)
            .cancelOnTouchOutside(cancelOnTouchOutside).apply {
                if (titleText != null) {
                    title(text = titleText)
                }
                message(text = contentText)
                positiveButton(positiveButtonTextResId) { positiveButtonAction?.invoke(it) ?: it.dismiss() }
                if (negativeButtonTextResId != null) {
                    negativeButton(negativeButtonTextResId) { negativeButtonAction?.invoke(it) ?: it.dismiss() }
                }
                show()
                if (isDarkMode) {
                    view.setBackgroundResource(R.color.dark_mode_bg_color)
                }
            }

    /**
     * Shows a custom two-button dialog whose message contains one tappable span. Only a
     * MainActivity can host it: with any other active activity, the method returns without showing
     * anything. Both buttons dismiss the dialog before running their action. The dark background
     * follows DarkModeManager alone, not the type of activity.
     */
    fun showDialogContainLinkInMessage(context: Context,
                                       @StringRes contentResId: Int,
                                       @StringRes positiveButtonTextResId: Int,
                                       positiveButtonAction: () -> Unit,
                                       @StringRes negativeButtonTextResId: Int? = null,
                                       negativeButtonAction: () -> Unit,
                                       cancelOnTouchOutside: Boolean = false,
                                       actionWhenPressingOnLink: () -> Unit) {
        val mainActivity = app.activeActivity as? MainActivity ?: return
        val dialogBinding = AskingUserApproveUsingPersonalDataInChatSupportDialogBinding
                .inflate(mainActivity.inflater, null, false)
        val dialogMaterial = MaterialDialog(context).noAutoDismiss()
                .cancelable(cancelOnTouchOutside)
                .cancelOnTouchOutside(cancelOnTouchOutside)
        // The bound layout becomes the dialog's content. The texts, span and listeners below are
        // set after show() on those same view objects.
        dialogMaterial.setContentView(dialogBinding.root)
        dialogMaterial.show()
        dialogBinding.apply {
            contentTextView.apply {
                positiveTextView.text = Resources.getString(positiveButtonTextResId)
                // With no negative id, the negative text view keeps the text from its layout. Its
                // click still dismisses the dialog and runs negativeButtonAction.
                if (negativeButtonTextResId != null) {
                    negativeTextView.text = Resources.getString(negativeButtonTextResId)
                }
                val contentText = Resources.getString(contentResId)
                // The link is the part of the text between the two hidden characters
                val firstTagIndex = contentText.indexOf(HIDDEN_CHARACTER)
                // Example: for content "Read ‹m›terms‹m› here", where ‹m› is the marker, the first
                // marker is at index 5. The search for the second starts at 6 and finds it at 11.
                // SPAN_EXCLUSIVE_EXCLUSIVE over 5..11 covers the first marker and "terms" but not
                // the second marker.
                val secondTagIndex = contentText.indexOf(HIDDEN_CHARACTER, startIndex = firstTagIndex + 1)
                val spannableString = SpannableString(contentText).apply {
                    // The span receives both the dialog and the link action, so a tap on the link
                    // reaches actionWhenPressingOnLink.
                    val termsOfServiceClickableSpan = TermsOfServiceClickableSpan(dialogMaterial,
                            actionWhenPressingOnLink)
                    setSpan(termsOfServiceClickableSpan,
                            firstTagIndex,
                            secondTagIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
                // A TextView passes taps to a ClickableSpan only with LinkMovementMethod. Without
                // it, the span would be drawn but would not react.
                movementMethod = LinkMovementMethod.getInstance()
            }
            positiveTextView.setOnClick {
                dialogMaterial.dismiss()
                positiveButtonAction()
            }
            negativeTextView.setOnClick {
                dialogMaterial.dismiss()
                negativeButtonAction()
            }
        }
        val isDarkMode = DarkModeManager.isDarkMode()
        if (isDarkMode) {
            dialogMaterial.view.setBackgroundResource(R.color.dark_mode_bg_color)
        }
    }

    /**
     * Uses the active activity as the context and returns silently when there is none. It calls
     * the literal-text overload with its default isDarkMode of false, so this dialog keeps the
     * default background.
     */
    @SuppressLint("CheckResult")
    fun showUnexpectedErrorDialog() {
        val currentActivity = (app.activeActivity ?: return)
        show(context = currentActivity,
                titleText = Resources.getString(R.string.unexpected_error_title),
                contentText = Resources.getString(R.string.unexpected_error_body),
                positiveButtonTextResId = R.string.dismiss)
    }

    /**
     * Returns true only when the prompt was shown, which happens only when battery optimization
     * still applies to the app and the activity is neither destroyed nor finishing. On any
     * exception, the error is logged, a separate exception is reported to CrashlyticsManager, and
     * false is returned.
     */
    fun showIgnoringBatteryOptimizationsIfNeeded(activity: Activity): Boolean {
        return try {
            if (!BatteryOptimizationManager.isIgnoringBatteryOptimizations() && !activity.isDestroyed && !activity.isFinishing) {
                showIgnoringBatteryOptimizations(activity)
                true
            } else {
                false
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(Exception("Failed with showing intent ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
            false
        }

    }

    /**
     * Shows a cancelable popup. Its turn-off button dismisses the popup and then asks
     * RecommendedSettingsManager to switch the optimization off. Its close button only dismisses.
     */
    private fun showIgnoringBatteryOptimizations(activity: Activity) {
        val binding = BatteryObtimizationPopupBinding
                .inflate(activity.inflater, null, false)
        if (DarkModeManager.isDarkMode()) {
            binding.dialogHintTextView.setTextColor(Resources.getColor(R.color.white))
        }
        // Declared before the listeners because the click lambdas capture it. It is assigned only
        // after show returns and stays null if the activity is already finishing; the safe calls
        // then skip the dismiss.
        var dialog: MaterialDialog? = null
        binding.apply {
            turnOffTextView.setOnClick {
                dialog?.dismiss()
                // The activity state is checked again when the tap happens, because the tap can
                // come after the activity started finishing.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    RecommendedSettingsManager.requestBatteryOptimizationOff(activity)
                }
            }
            closeButton.setOnClick {
                dialog?.dismiss()
            }
        }
        if (!activity.isDestroyed && !activity.isFinishing) {
            // The 20f corner radius and the padding removal are applied to the dialog after show.
            dialog = show(context = activity,
                    view = binding.root,
                    cancelable = true).cornerRadius(20f).also { it.removePadding() }
        }
    }

    /**
     * Shows the power-save prompt as a full-screen overlay inside MainActivity.dialogView rather
     * than as a window dialog. Skip empties and hides the container. The positive button empties
     * the container, then opens a guide page or the system battery saver settings, depending on
     * the device manufacturer.
     */
    @SuppressLint("InflateParams")
    fun showPowerSaveModeDialog() {
        val activity = app.activeActivity as? MainActivity ?: return
        val dialogView = activity.dialogView
        // A visible container means another overlay is on screen, so this prompt does not replace
        // it.
        if (dialogView.visibility == View.VISIBLE) {
            return
        }
        // Starts from an empty container, so the new prompt is its only child.
        dialogView.removeAllViews()
        // Read once and used twice: for the positive button text and for the action that button
        // takes.
        val manufacturerName = Build.MANUFACTURER

        val dialogWithSkipButtonCustomView = DialogWithSkipButtonCustomView(activity)
        dialogView.bringToFront()
        dialogWithSkipButtonCustomView.bringToFront()

        // Dark mode here comes from the activity's own isDarkMode, not from DarkModeManager.
        val darkMode = activity.isDarkMode
        if (darkMode) {
            dialogWithSkipButtonCustomView.dialogCardView.setBackgroundResource(R.color.dark_mode_bg_color)
            dialogWithSkipButtonCustomView.dialogTitleTextView.setTextColor(
                    Resources.getColor(R.color.white)
            )
            dialogWithSkipButtonCustomView.dialogDetailsTextView.setTextColor(
                    Resources.getColor(R.color.white)
            )
        }
        // The container is made visible and then invisible, so it keeps its layout space while the
        // content is added and sized. It is shown to the user only at the end.
        dialogView.show()
        dialogView.invisible()

        dialogView.addView(dialogWithSkipButtonCustomView)
        val realScreen = DisplayUtils.getRealScreenSize(activity)
        // addView has already given the child layout params, so they are not null here. The child
        // is sized to the width and height that DisplayUtils.getRealScreenSize returns.
        val params = dialogWithSkipButtonCustomView.layoutParams
        params.height = realScreen.height
        params.width = realScreen.width
        dialogWithSkipButtonCustomView.layoutParams = params
        dialogWithSkipButtonCustomView.dialogTitleTextView.text = Resources.getString(R.string.power_save_mode_dialog_title)
        dialogWithSkipButtonCustomView.dialogDetailsTextView.text = Resources.getString(R.string.power_save_mode_dialog_body)
        // A case-insensitive match on either of the two manufacturer names selects the alternate
        // button text. The same check at click time chooses between the guide page and the
        // settings intent, which keeps the text and the action paired.
        dialogWithSkipButtonCustomView.positiveButtonTextView.text = if (manufacturerName.equals("XIAOMI", true) || manufacturerName.equals("HUAWEI", true)) {
            Resources.getString(R.string.power_save_mode_xh_button_text)
        } else {
            Resources.getString(R.string.power_save_mode_button_text)
        }
        dialogWithSkipButtonCustomView.dialogDismissTextView.text = Resources.getString(R.string.skip)
        // SRC_IN with a white tint list recolors the skip button's background white while keeping
        // its shape.
        dialogWithSkipButtonCustomView.dialogDismissTextView.backgroundTintMode = PorterDuff.Mode.SRC_IN
        dialogWithSkipButtonCustomView.dialogDismissTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.white))

        // Skip only empties and hides the container; no setting is opened.
        dialogWithSkipButtonCustomView.setDismissButtonClickedListener {
            dialogView.removeAllViews()
            dialogView.hide()
            Logger.debug("user doesn't want to turn power save mode off")
        }

        dialogWithSkipButtonCustomView.setPositiveButtonClickedListener {
            try {
                dialogView.removeAllViews()
                dialogView.hide()
                if (manufacturerName.equals("XIAOMI", true) || manufacturerName.equals("HUAWEI", true)) {
                    // The web page screen gets the guide URL under the key siteUrl.
                    val bundle = Bundle().apply { putString("siteUrl", app.locationAccuracyGuidePageUrl) }
                    activity.findNavController(R.id.navigationHostFragment).navigate(R.id.webPageFragment, bundle)
                } else {
                    // Open the battery saver settings screen
                    activity.startActivity(Intent(ACTION_BATTERY_SAVER_SETTINGS))
                }
            } catch (ex: Exception) {
                // Errors from navigation or from startActivity, such as no activity handling the
                // settings intent, are logged and not shown to the user.
                Logger.error("Error when launch battery saving screen", ex)
            }
        }
        dialogWithSkipButtonCustomView.dialogBGImageView.setImageResource(R.drawable.battery_optimization_popup_image)

        // Hides the keyboard, raises the prompt above its siblings, and only then makes the
        // container visible.
        dialogView.hideKeyboard()
        dialogWithSkipButtonCustomView.bringToFront()
        dialogView.show()
    }

    /**
     * Non-cancelable dialog with three choices. The store choice and the support choice leave the
     * dialog open; support runs its email step in a coroutine launched through app. Cancel
     * dismisses and calls finishAffinity, which finishes this activity and the ones below it in
     * the same task.
     */
    fun showNoUpdateAvailableOnPlayStoreDialog(activity: Activity) {
        val binding = AppUpdateNotAvilableOnStoreDialogLayoutBinding
                .inflate(activity.inflater, null, false)
        val dialog = show(context = activity,
                view = binding.root,
                cancelable = false)
        binding.openGoogleStoreParentView.setOnClick {
            GooglePlayActionManager.openGooglePlayStoreFromApp(activity)
        }
        binding.contactSupportParentView.setOnClick {
            app.launch {
                showNoUpdateAvailableOnPlayStoreEmail(activity)
            }
        }
        binding.cancelParentView.setOnClick {
            dialog.dismiss()
            activity.finishAffinity()
        }
    }

    /**
     * Fills the title, details, hint and image from resource ids, then creates the dialog so the
     * listener is wired before it appears. It can be closed with the back key but not with an
     * outside tap.
     */
    @SuppressLint("InflateParams")
    fun showPermissionDialog(activity: Activity, titleResId: Int, detailsResId: Int, hintResId: Int, bgResId: Int) {
        val permissionsDialogBinding = PermissionsDialogBinding
                .inflate(activity.inflater, null, false)
                .apply {
                    permissionsDialogTitleTextView.text = Resources.getString(titleResId)
                    permissionsDetailsTextView.text = Resources.getString(detailsResId)
                    permissionHintTextView.text = Resources.getString(hintResId)
                    permissionsDialogBgImageView.setImageResource(bgResId)
                }
        val materialDialog = create(context = activity,
                view = permissionsDialogBinding.root,
                cancelOnTouchOutside = false,
                cancelable = true,
                backgroundDialogColor = if (DarkModeManager.isDarkMode()) R.color.dark_mode_bg_color else null)
        // The settings button dismisses first and then opens the permission settings through
        // LocationPermissionManager.
        permissionsDialogBinding.goSettingsTextView.setOnClick {
            materialDialog.dismiss()
            LocationPermissionManager.openPermissionSettings(activity)
        }
        materialDialog.show()
    }

    /**
     * Cancelable with the back key, not with an outside tap. Skip dismisses and then runs
     * skipAction. The enable button only dismisses, leaving any follow-up to the caller.
     */
    fun showPermissionEnableHintDialog(activity: Activity, skipAction: () -> Unit) {
        val binding = HintPermissionPopupLayoutBinding
                .inflate(activity.inflater, null, false)
        val dialog = create(context = activity,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = true,
                backgroundDialogColor = if (DarkModeManager.isDarkMode()) R.color.dark_mode_bg_color else null
        )
        // makePartOfTextBold receives the text view's current text, so the text it formats is the
        // layout's own string. The highlight color follows DarkModeManager.
        DisplayUtils.makePartOfTextBold(binding.permissionEnableHintTextView,
                binding.permissionEnableHintTextView.text.toString(),
                R.font.roboto_bold,
                if (DarkModeManager.isDarkMode()) R.color.dark_mode_blue_color else R.color.black)
        binding.skipTextView.setOnClick {
            dialog.dismiss()
            skipAction()
        }
        binding.enablePermissionsTextView.setOnClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds an in-layout error panel instead of a window dialog. The bound view is added to
     * parentView, sized to the full screen, and returned so the caller keeps a handle on it. The
     * back button removes every child of parentView, hides it and then runs
     * actionAfterHidingDialog, so any other children of parentView are removed too.
     */
    @SuppressLint("InflateParams")
    fun showPhoneAuthenticationFailedDialog(activity: BaseActivity, parentView: ViewGroup, actionAfterHidingDialog: () -> Unit): View {
        val binding = PhoneAuthenticationFailedLayoutBinding
                .inflate(activity.inflater, null, false)
        // The card and the image are raised above their siblings so the image can overlap the
        // card's top edge.
        binding.phoneAuthenticationFailedCardView.bringToFront()
        binding.phoneAuthenticationFailedImageView.bringToFront()
        if (activity.isDarkMode) {
            binding.phoneAuthenticationFailedCardRelativeView.setBackgroundResource(R.color.dark_mode_bg_color)
            binding.phoneAuthenticationFailedTextView.setTextColor(Resources.getColor(R.color.white))
            binding.phoneAuthenticationFailedTextView.setTextColor(Resources.getColor(R.color.white))
        }
        parentView.addView(binding.root)
        val screenSize = DisplayUtils.getRealScreenSize(activity)
        binding.root.updateLayoutParams { height = screenSize.height; width = screenSize.width }
        binding.phoneAuthenticationFailedCardView.updateLayoutParams {
            // The card takes 90 percent of the width when the pixel width is under 300 and 80
            // percent otherwise.
            val cardViewWidth = if (screenSize.width < 300.0) {
                90.percentOf(screenSize.width.toDouble())
            } else {
                80.percentOf(screenSize.width.toDouble())
            }
            width = cardViewWidth.toInt()
        }
        val imageViewHeight = 34.percentOf(screenSize.height.toDouble()).toInt()
        val imageViewWidth = 27.percentOf(screenSize.width.toDouble()).toInt()
        // The negative top margin of half the image height lifts the image so its upper half sits
        // above its layout position. Example: an image 816 px high moves up by 408 px.
        binding.phoneAuthenticationFailedImageView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = imageViewWidth
            height = imageViewHeight
            topMargin = -(imageViewHeight / 2)
        }
        // The second image view gets the same size and offset as the first.
        binding.phoneAuthenticationFailedFakeImageView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = imageViewWidth
            height = imageViewHeight
            topMargin = -(imageViewHeight / 2)
        }
        binding.backButton.setOnClick {
            parentView.removeAllViews()
            parentView.hide()
            actionAfterHidingDialog()
        }
        parentView.hideKeyboard()
        binding.root.bringToFront()
        binding.root.show()
        parentView.show()
        return binding.root
    }

    /**
     * coroutineScope returns only after every coroutine started inside it has finished, so the
     * caller resumes once the content function and anything it launches in this scope are done.
     */
    suspend fun showNotificationsAreOffDialog(activeActivity: IntroActivity) {
        coroutineScope {
            showNotificationsAreOffDialogContent(activeActivity)
        }
    }

    /**
     * Shows the subscription prompt as an overlay in MainActivity.dialogView. It returns without
     * showing when the current circle is a non-rewarded premium circle, when the active activity
     * is not a MainActivity, or when the container is already visible. A null current circle does
     * not block it.
     */
    suspend fun showSubscribeDialog(title: String,
                                    body: String,
                                    @DrawableRes imageResId: Int,
                                    firebaseEventString: String) {
        // Copied into a local so it can be smart cast after the null check.
        val currentCircle = currentCircle
        if (currentCircle != null && currentCircle.isNonRewardedPremium()) return
        val activity = app.activeActivity as? MainActivity ?: return
        val dialogView = activity.dialogView

        if (dialogView.visibility == View.VISIBLE) return

        dialogView.removeAllViews()

        val dialog = SubscriptionDialog(activity)
        dialogView.bringToFront()
        dialog.bringToFront()
        // The event string is stored as the view's tag.
        dialog.tag = firebaseEventString
        dialogView.show()

        // Follows the same visible-then-invisible sequence as showPowerSaveModeDialog while the
        // content is added.
        dialogView.invisible()
        dialogView.addView(dialog)
        dialog.apply {
            setTitle(title)
            setBody(body)
            getSubscribeDialogImageView().setImageResource(imageResId)
        }

        dialogView.hideKeyboard()
        dialog.bringToFront()
        dialogView.show()

        // The popup-shown event is logged only after the overlay is actually displayed. The early
        // returns above skip the log.
        FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()
    }

    /**
     * Uses the same gating and overlay steps as showSubscribeDialog, with three buttons. Watch-ad
     * starts the rewarded ad flow with onAwarded. Dismiss empties the container through
     * hideEmptyAdParent. Subscribe runs SubscribeOrWatchAdAction. The reward kind is stored as the
     * view's tag.
     */
    suspend fun showSubscribeOrWatchAdDialog(title: String, body: String, @DrawableRes imageResId: Int, adMobReward: AdMobReward, onAwarded: () -> Unit) {
        val currentCircle = currentCircle
        if (currentCircle != null && currentCircle.isNonRewardedPremium()) return
        val activity = app.activeActivity as? MainActivity ?: return
        val dialogView = activity.dialogView

        if (dialogView.visibility == View.VISIBLE) return

        dialogView.removeAllViews()

        val dialog = RewardedAdSubscriptionDialogView(activity)
        dialogView.bringToFront()
        dialog.apply {
            bringToFront()
            setTitle(title)
            setBody(body)
            tag = adMobReward
        }
        dialogView.show()

        dialogView.invisible()
        dialogView.addView(dialog)
        dialog.apply {
            subscribeDialogImageView.setImageResource(imageResId)
            setOnWatchAdButtonClickListener {
                // The container and the prompt view are both handed over, so the ad flow works on
                // this exact overlay.
                launchAwardRewardedAd(parentView = dialogView,
                        customView = dialog,
                        onAwarded = onAwarded)
            }
            setOnDismissButtonClickListener {
                hideEmptyAdParent(dialogView)
            }
            setOnSubscribeButtonClickListener {
                SubscribeOrWatchAdAction(dialogView,
                        customView = dialog,
                        activeActivity = activity).execute()
            }
        }

        dialogView.hideKeyboard()
        dialog.bringToFront()
        dialogView.show()

        FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()
    }

    /**
     * Switches to the main dispatcher before building the dialog, so it can be called from any
     * dispatcher. The dialog object takes the negative action first and is then invoked.
     */
    suspend fun showThirteenYearsOldConsentDialog(onPositiveClick: suspend () -> Unit, onNegativeClick: suspend () -> Unit) {
        withContext(Dispatchers.Main) {
            ThirteenYearsOldConsentDialog(onNegativeClick, onPositiveClick)()
        }
    }

    /**
     * Switches to the main dispatcher in the same way. The positive callback receives the entered
     * age as a Double.
     */
    suspend fun showUpdateAgeDialog(onPositiveClick: suspend (age: Double) -> Unit, onNegativeClick: () -> Unit) {
        withContext(Dispatchers.Main) {
            showUpdateAgeDialogContent(onNegativeClick, onPositiveClick)
        }
    }

    /**
     * Replaces every child of parentView with a server-error panel and shows it. The skip text is
     * hidden and the close button is shown instead. Neither button removes the panel here, so
     * positiveButtonAction and closeButtonAction must hide parentView themselves if that is
     * needed.
     */
    fun showServerConnectionErrorDialog(parentView: RelativeLayout, activity: Activity, positiveButtonAction: () -> Unit, closeButtonAction: () -> Unit) {
        val dialog = DialogWithSkipButtonCustomView(activity).apply {
            dialogDismissTextView.hide()
            closeButtonParentView.show()
            dialogBGImageView.setImageResource(R.drawable.server_connection_error_dialog_bg_image)
            dialogTitleTextView.text = Resources.getString(R.string.server_connection_error_dialog_title)
            dialogDetailsTextView.text = Resources.getString(R.string.server_connection_dialog_details)
            closeButtonTextView.text = Resources.getString(R.string.close)
            positiveButtonTextView.text = Resources.getString(R.string.contact_support)
            dialogBGImageView.updateLayoutParams<LinearLayout.LayoutParams> {
                marginStart = 24.dpToPixels().toInt()
                marginEnd = 24.dpToPixels().toInt()
                topMargin = 24.dpToPixels().toInt()
            }
            setPositiveButtonClickedListener {
                positiveButtonAction()
            }
            setCloseButtonClickedListener {
                closeButtonAction()
            }
        }
        parentView.apply {
            removeAllViews()
            addView(dialog)
            bringToFront()
            show()
        }
    }

    /**
     * Non-cancelable rate prompt. The review text and the star animation both forward to the stars
     * parent view, whose click runs handleRateUsDialogAction on the given scope, so that work
     * stops if the caller's scope is cancelled.
     */
    fun showRateUsDialog(activity: MainActivity, isDarkMode: Boolean, coroutineScope: CoroutineScope) {
        FirebaseAppEventsManager.AppEvent.logRatePopupShowed()
        val binding = RateAppPopupLayoutBinding
                .inflate(activity.inflater, null, false)
        val dialog = show(context = activity,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false)
        DisplayUtils.makePartOfTextBold(binding.ratePopupTitle,
                binding.ratePopupTitle.text.toString(),
                R.font.roboto_bold,
                if (isDarkMode) R.color.white else R.color.black)
        DisplayUtils.makePartOfTextBold(binding.ratePopupSubTitle,
                binding.ratePopupSubTitle.text.toString(),
                R.font.roboto_bold,
                if (isDarkMode) R.color.white else R.color.black)
        dialog.removePadding()
        binding.apply {
            closeImageView.setOnClick {
                dialog.dismiss()
                // The rate-popup state and the dismissal event are recorded only when
                // TimelineManager.getDate() is not null. With a null date, the dialog closes and
                // nothing is stored.
                TimelineManager.getDate()?.time?.let {
                    Preferences.setRatePopupShowingState(it, true)
                    FirebaseAppEventsManager.AppEvent.logRatePopupDismissed()
                }
            }
            reviewTextView.setOnClick {
                // performClick sends the tap to the same handler as a direct tap on the stars
                // parent.
                starAnimationParentView.performClick()
            }
            starAnimationParentView.setOnClick {
                coroutineScope.launch {
                    dialog.handleRateUsDialogAction(activity)
                }
            }
            starsAnimationView.setOnClick {
                starAnimationParentView.performClick()
            }
            starsAnimationView.playAnimation()
            // Replay the stars animation up to two more times
            var playCount = 0
            starsAnimationView.addAnimatorUpdateListener { animation ->
                val progressValue = animation.animatedValue as Float?
                progressValue?.let {
                    // Example: the first play passes 0.95 progress, so playCount goes from 0 to 1
                    // and the animation restarts. The second play raises it to 2 and restarts
                    // again. On the third play the guard fails, so the stars play three times in
                    // all.
                    if (progressValue > 0.95F && playCount < 2) {
                        playCount++
                        starsAnimationView.playAnimation()
                    }
                }
            }
        }
    }

    /**
     * One-button notice. Its action only dismisses, which does the same as passing no action.
     */
    fun showVPNDialog(activity: Activity) {
        show(context = activity,
                titleResId = R.string.vpn_dialog_title,
                contentResId = R.string.vpn_dialog_body,
                buttonTextResId = R.string.understand,
                buttonAction = {
                    it.dismiss()
                })
    }

    /**
     * Suspends until the continuation is resumed and returns the Bitmap it is resumed with, or
     * null. Returns null at once when there is no active activity. The dialog cannot be canceled,
     * so the continuation is reached only through the cancel and confirm buttons, whose handlers
     * receive it.
     */
    suspend fun showCropImageDialog(context: Context, imageBitmap: Bitmap): Bitmap? {
        val activeActivity = app.activeActivity ?: return null
        return suspendCancellableCoroutine { cancellableContinuation ->
            val screenWidth = DisplayUtils.getRealScreenSize(activeActivity).width

            val binding = CropImageDialogBinding
                    .inflate(context.inflater, null, false)
            // Uses the active activity as the dialog context but inflates the layout with the
            // given context. The background is always white, whatever the dark mode setting.
            val dialog = create(context = activeActivity,
                    view = binding.root,
                    cancelOnTouchOutside = false,
                    cancelable = false,
                    backgroundDialogColor = R.color.white
            )
            binding.imageView.updateLayoutParams<RelativeLayout.LayoutParams> {
                // The crop view is 1.1 times the screen width tall. Example: a width of 1080 px
                // gives 1188 px.
                this.height = (screenWidth * 1.1).toInt()
            }
            binding.imageView.setImageBitmap(imageBitmap)
            binding.imageView.scaleType = CropImageView.ScaleType.FIT_CENTER
            // Crops smaller than 512 by 512 pixels are not allowed.
            binding.imageView.setMinCropResultSize(512, 512)
            // Posted to the view's message queue, so it runs after this setup block and the show()
            // call below.
            dialog.view.post(CropImageRemovePadding(dialog))
            binding.cancelCroppedImageButton.setOnClick {
                CropImageCancelClick(cancellableContinuation, dialog)(it)
            }
            binding.saveCroppedImageButton.setOnClick {
                CropImageConfirmClick(cancellableContinuation, binding, dialog)(it)
            }
            binding.flipImageView.setOnClick {
                // Flip and rotate only change the image inside the crop view. They do not touch
                // the continuation.
                CropImageFlipClick(binding)(it)
            }
            binding.rotateImageView.setOnClick {
                CropImageRotateClick(binding)(it)
            }
            dialog.show()
        }
    }

    /**
     * Shows a survey as an overlay through MainActivity.addViewToDialogView, with one row per
     * option and a single choice. Submit without a choice only shows a toast. Showing the survey
     * records, per survey type, that it has been shown.
     */
    fun showSurveyDialog(activity: MainActivity, surveyType: SurveyType, isDarkMode: Boolean) {
        var binding = SurveyPopupLayoutBinding.inflate(activity.inflater, null, false)
        // Captured by every row's checkbox listener and by submit. It holds the one chosen option,
        // or null.
        var selectedOption: SurveyOption? = null
        val params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        binding.root.layoutParams = params
        if (isDarkMode) binding.surveyCardView.backgroundTintList = ContextCompat.getColorStateList(app, R.color.dark_mode_bg_color)
        if (surveyType == SurveyType.ACCOUNT_DELETION) binding.subTitleTextView.text = Resources.getString(R.string.delete_account_survey_subtitle)
        val surveyOptionViewList = mutableListOf<SurveyOptionView>()
        // The subscription type gets its own option list; every other type gets the
        // account-deletion list.
        val surveyOptions = if (surveyType == SurveyType.SUBSCRIPTION) SurveyOption.subSurveyOptions else SurveyOption.deleteAccountSurveyOptions
        surveyOptions.forEach { surveyOption ->
            val surveyOptionLayout = SurveyOptionView(activity)
            // The option's enum name is kept in the tag and turned back into the option with
            // SurveyOption.valueOf when its checkbox changes.
            surveyOptionLayout.tag = surveyOption.name
            surveyOptionLayout.binding.optionTextView.text = surveyOption.viewText()
            binding.surveyOptionParentView.addView(surveyOptionLayout)
            surveyOptionViewList.add(surveyOptionLayout)
            // Example with rows A and B, where A is checked. Checking B sets selectedOption to B,
            // then the loop below unchecks A. A's listener fires with false, but selectedOption is
            // already B, so the else-if does not match and submit stays enabled. Unchecking B
            // directly matches the else-if, which grays B and disables submit.
            surveyOptionLayout.binding.optionCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedOption = SurveyOption.valueOf(surveyOptionLayout.tag as String)
                    binding.submitButton.backgroundTintList = ContextCompat.getColorStateList(app, if (isDarkMode) R.color.dark_mode_blue_color else R.color.colorPrimary)
                    binding.submitButton.isEnabled = true
                    if (isDarkMode) {
                        surveyOptionLayout.binding.optionTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    } else {
                        surveyOptionLayout.binding.optionTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                        // Only the light theme switches the chosen row to the extra-bold font. In
                        // dark mode, only the color changes.
                        ResourcesCompat.getFont(activity, R.font.muli_extrabold)?.let { font ->
                            surveyOptionLayout.binding.optionTextView.typeface = font
                        }
                    }
                    // Only one option can be selected at a time
                    surveyOptionViewList.forEach {
                        // Rows are compared by their checkbox instance, so every row except the
                        // tapped one is reset.
                        if (it.binding.optionCheckbox != surveyOptionLayout.binding.optionCheckbox) {
                            if (isDarkMode) {
                                it.binding.optionTextView.setTextColor(Resources.getColor(R.color.white))
                            } else {
                                it.binding.optionTextView.setTextColor(Resources.getColor(R.color.black))
                            }
                            it.binding.optionCheckbox.isChecked = false
                            ResourcesCompat.getFont(activity, R.font.roboto_regular)?.let { font ->
                                it.binding.optionTextView.typeface = font
                            }
                        }
                    }
                } else if (selectedOption == SurveyOption.valueOf(surveyOptionLayout.tag as String)) {
                    // Only the row the user deselected is grayed. Rows unchecked by the loop above
                    // get white or black instead.
                    surveyOptionLayout.binding.optionTextView.setTextColor(Resources.getColor(R.color.gray_color))
                    binding.submitButton.backgroundTintList = ContextCompat.getColorStateList(app, R.color.gray_light)
                    binding.submitButton.isEnabled = false
                    selectedOption = null
                }
            }
            // A tap anywhere on the row toggles its checkbox, which runs the listener above.
            surveyOptionLayout.binding.parentView.setOnClick {
                surveyOptionLayout.binding.optionCheckbox.isChecked = !surveyOptionLayout.binding.optionCheckbox.isChecked
            }
        }
        activity.apply {
            addViewToDialogView(binding.root)
            binding.submitButton.setOnClick {
                // With a choice made, the overlay is hidden and the submission logged. Then either
                // an offer action starts, or, for account deletion without an offer, the
                // delete-account dialog appears. A subscription survey without an offer just
                // closes.
                if (selectedOption == null) {
                    Toast.makeText(activity, R.string.select_option_please, Toast.LENGTH_LONG).show()
                } else {
                    hideDialogView()
                    FirebaseAppEventsManager.AppEvent.logSurveyPopupSubmitted(
                            surveyType.name.lowercase(),
                            selectedOption!!.name.lowercase()
                    )
                    if (SurveyOption.shouldGivingOffer(selectedOption!!)) {
                        if (surveyType == SurveyType.ACCOUNT_DELETION) {
                            // The offer actions run in the activity's lifecycleScope, so they are
                            // cancelled if the activity is destroyed.
                            lifecycleScope.launch { EnableSurveyOfferWithDeleteAccountAction(activity).execute() }
                        } else {
                            lifecycleScope.launch { SurveyOfferNavigateAction(activity).execute() }
                        }
                    } else {
                        if (surveyType == SurveyType.ACCOUNT_DELETION) {
                            showDeleteAccountDialog(activity)
                        }
                    }
                }
            }
            binding.closeImageView.setOnClick {
                hideDialogView()
                FirebaseAppEventsManager.AppEvent.logSurveyPopupDismissed(surveyType.name.lowercase())
                // Closing an account-deletion survey still leads to the delete-account
                // confirmation.
                if (surveyType == SurveyType.ACCOUNT_DELETION)
                    showDeleteAccountDialog(activity)
            }
            FirebaseAppEventsManager.AppEvent.logSurveyPopupShowed(surveyType.name.lowercase())
            // The when covers both survey types and records that this survey has been shown.
            when (surveyType) {
                SurveyType.SUBSCRIPTION -> Preferences.setSubSurveyShowed(true)
                SurveyType.ACCOUNT_DELETION -> Preferences.setDeleteAccountSurveyShowed(true)
            }
        }
    }

    /**
     * Shows the paged tutorial as an overlay in MainActivity. The fragment's activity must be a
     * MainActivity, or the cast throws. selectedPagePosition is a mutable int shared with
     * TutorialPageChangeListener and read by the arrow buttons. When currentPage is given, the
     * pager scrolls to it with animation before the overlay is added.
     */
    @SuppressLint("InflateParams")
    fun showTutorialPopup(fragment: BaseFragment, currentPage: Int? = null) {
        val activity = fragment.requireActivity() as MainActivity
        val selectedPagePosition = Ref.IntRef()
        val screenHeightSize = DisplayUtils.getRealScreenSize(fragment.requireActivity()).height
        val binding: TutorialPagingLayoutBinding = TutorialPagingLayoutBinding
                .inflate(fragment.requireActivity().layoutInflater, null, false)
        val pageIndicatorParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The page indicator sits 14 percent of the screen height from the top. Example: a height
        // of 2400 px gives 336 px.
        pageIndicatorParams.topMargin = (screenHeightSize * 0.14).toInt()
        binding.pageIndicatorView.layoutParams = pageIndicatorParams
        // The rule is added to the same params object assigned above, so it still applies.
        pageIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val adapter = TutorialPagerAdapter(fragment)
        binding.tutorialPagerView.adapter = adapter
        // The skip button is 32 dp high, placed 10 dp below the status bar and 16 dp from the end
        // edge.
        binding.skipPagerTextView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, 32.dpToPixels().toInt()).apply {
            topMargin = StatusBarManager.getStatusBarHeight(activity) + 10.dpToPixels().toInt()
            marginEnd = 16.dpToPixels().toInt()
            addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        val border: Drawable = Resources.getDrawableWithTint(R.drawable.border, R.color.white)
        binding.skipPagerTextView.background = border
        binding.skipPagerTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logSkipTutorialButtonClicked()
            activity.hideDialogView()
        }
        binding.arrowLeftTutorialAnimationView.setOnClick {
            // ViewPager2 clamps the target to the adapter's range, so pressing left on the first
            // page keeps it there.
            binding.tutorialPagerView.setCurrentItem(selectedPagePosition.element - 1, true)
        }
        binding.arrowRightTutorialAnimationView.setOnClick {
            binding.tutorialPagerView.setCurrentItem(selectedPagePosition.element + 1, true)
        }
        binding.doneTextView.setOnClick {
            activity.hideDialogView()
        }
        // The callback gets the shared position holder, so the arrows move relative to the page
        // currently shown.
        binding.tutorialPagerView.registerOnPageChangeCallback(TutorialPageChangeListener(adapter, selectedPagePosition, binding))
        if (currentPage != null) {
            binding.tutorialPagerView.setCurrentItem(currentPage, true)
        }
        activity.addViewToDialogView(binding.root)
    }

    /**
     * Confirmation dialog with Delete and Cancel. Delete dismisses, shows the deleting spinner,
     * and runs deleteAccountAndRestart in the activity's lifecycleScope. The current user's gender
     * picks the message variant; with no current user, null is passed.
     */
    fun showDeleteAccountDialog(activity: MainActivity) {
        FirebaseAppEventsManager.AppEvent.logDeleteAccountButtonClicked()
        show(activity,
                R.string.delete_account_title,
                R.string.delete_account_message,
                R.string.delete,
                {
                    it.dismiss()
                    showProgress(activity, R.string.deleting)
                    activity.lifecycleScope.launch { deleteAccountAndRestart(activity) }
                },
                R.string.cancel,
                { it.dismiss() },
                gender = currentUser?.gender)
    }

    /**
     * Shows a non-cancelable circle prompt whose buttons depend on viewTag. With activateCircle,
     * the close button appears, OK opens the subscription screen with the target circle's id, and
     * Cancel runs activateLockedCircle. With createCircle or any other tag, OK opens circle
     * creation and Cancel only dismisses.
     */
    @Suppress("LocalVariableName")
    @SuppressLint("SetTextI18n")
    fun showActivateLockedCircleDialog(
        activity: MainActivity,
        titleText: String,
        contentText: String,
        imageSourceId: Int,
        backgroundSourceId: Int? = null,
        cancelTextViewText: String,
        okTextViewText: String,
        viewTag: String? = null,
        targetCircle: Circle? = null,
        onCloseButtonClicked: () -> Unit = {},
    ) {
        val binding: ActivateLockedCircleLayoutBinding = ActivateLockedCircleLayoutBinding.inflate(activity.inflater, null, false)
        binding.apply {
            titleTextView.text = titleText
            dialogHintTextView.text = contentText
            dialogImageView.setImageResource(imageSourceId)
            if (viewTag == "activateCircle") {
                closeButton.show()
            }
            backgroundSourceId?.let { dialogImageParentView.setBackgroundResource(it) }
            okTextView.text = okTextViewText
            cancelTextView.text = cancelTextViewText
            targetCircle?.id?.let { circleId ->
                okTextView.tag = circleId
                cancelTextView.tag = circleId
            }
        }
        val dialog = show(context = activity,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false)
        dialog.removePadding()
        // The subscription popup event is logged for every viewTag, including createCircle.
        FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()

        binding.okTextView.setOnClick {
            val currentFragment = activity.currentFragment
            when (viewTag) {
                "createCircle" -> {
                    currentFragment?.findNavController()?.navigate(R.id.createCircleFragment)
                }
                "activateCircle" -> {
                    FirebaseAppEventsManager.AppEvent.logSubscribeButtonInSubscriptionPopupClicked("From activate circle")
                    val bundle = Bundle().apply {
                        // it is the clicked OK view. Its tag is the circle id, or null when no
                        // circle was given, and the cast to String? accepts null.
                        putString("circleId", it.tag as String?)
                    }
                    currentFragment?.findNavController()?.navigate(R.id.subscriptionScreen, bundle)
                }
                else -> {
                    currentFragment?.findNavController()?.navigate(R.id.createCircleFragment)
                }
            }
            // Runs after whichever branch ran. A null current fragment skips navigation but the
            // dialog is still dismissed.
            dialog.dismiss()
        }

        binding.cancelTextView.setOnClick {
            if (viewTag == "activateCircle") {
                // activateLockedCircle receives the clicked view, whose tag carries the circle id.
                activity.lifecycleScope.launch { activateLockedCircle(activity, it) }
            }
            dialog.dismiss()
        }

        binding.closeButton.setOnClick {
            dialog.dismiss()
            onCloseButtonClicked()
        }
    }

    /**
     * Cancelable dialog, closed by the back key or an outside tap, with a 15f corner radius. Every
     * checkbox change is reported to checkBoxAction at once, whichever button is pressed later.
     * Both buttons dismiss before running their action.
     */
    fun showCheckboxPopup(
        context: Context,
        title: String,
        content: String,
        checkBoxText: String,
        @StringRes positiveButtonTextResId: Int,
        positiveButtonAction: () -> Unit,
        @StringRes negativeButtonTextResId: Int,
        negativeButtonAction: () -> Unit,
        checkBoxAction: (shouldShowDialog: Boolean) -> Unit,
    ) {
        val binding = CheckPopupLayoutBinding
                .inflate(context.inflater, null, false)
                .apply {
                    titleTextView.text = title
                    subTitleTextView.text = content
                    checkBoxView.text = checkBoxText
                    positiveButton.text = Resources.getString(positiveButtonTextResId)
                    negativeButton.text = Resources.getString(negativeButtonTextResId)
                }
        val dialog = create(context = context,
                view = binding.root,
                cancelOnTouchOutside = true,
                cancelable = true).cornerRadius(15f)
        dialog.show()
        binding.checkBoxView.setOnCheckedChangeListener { _, isChecked ->
            checkBoxAction(isChecked)
        }
        binding.positiveButton.setOnClick {
            dialog.dismiss()
            positiveButtonAction()
        }
        binding.negativeButton.setOnClick {
            dialog.dismiss()
            negativeButtonAction()
        }
    }

    @SuppressLint("CheckResult", "InflateParams")
    fun showNewFeatureDialog(context: Context, @StringRes titleResId: Int, @StringRes detailsResId: Int, @StringRes buttonTextResId: Int, action: () -> Unit) {
        val binding = NewFeatureLayoutBinding.inflate(context.inflater, null, false)
        binding.apply {
            titleTextView.text = Resources.getString(titleResId)
            detailsTextView.text = Resources.getString(detailsResId)
            actionButton.text = Resources.getString(buttonTextResId)
        }
        val dialog = show(context = context, view = binding.root, cancelOnTouchOutside = false, cancelable = false)
        dialog.removePadding()
        dialog.cornerRadius(15f)
        binding.actionButton.setOnClick {
            dialog.dismiss()
            action()
        }
    }

    /**
     * Bottom sheet for entering a health value. When HealthEnteringValueCustomView calls back,
     * saveAction runs first and the sheet is dismissed after it. On show, the sheet's container
     * gets a background with rounded top corners in the dark or light color and opens fully.
     */
    fun showHealthEnteringDataBottomSheetDialog(
        context: Context,
        healthGoal: HealthGoal?,
        isGoal: Boolean,
        healthDataType: HealthDataType,
        saveAction: (dailyData: Double, goalData: Double?, goalUnitType: String?) -> Unit,
    ) {
        val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
        val customView = HealthEnteringValueCustomView(context)
        dialog.setOnShowListener {
            try {
                // The design_bottom_sheet container can be missing, in which case styling is
                // skipped. Any error during styling is only logged, and the sheet still shows.
                val bottomSheetDialog = it as BottomSheetDialog
                val bottomSheetView = bottomSheetDialog
                        .findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetView != null) {
                    val shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .setTopRightCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .build()
                    val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
                    materialShapeDrawable.fillColor = ContextCompat.getColorStateList(context, R.color.white)
                    val isDarkMode = DarkModeManager.isDarkMode()
                    // The view's background tint carries over to the shape drawable set on the
                    // next line, so the color follows dark mode while the rounded top corners
                    // remain.
                    bottomSheetView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(if (isDarkMode) R.color.dark_mode_bg_color else R.color.white))
                    bottomSheetView.background = materialShapeDrawable
                    // STATE_EXPANDED opens the sheet at full height instead of at its peek height.
                    BottomSheetBehavior.from(bottomSheetView).state = BottomSheetBehavior.STATE_EXPANDED
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        customView.initView(healthGoal, isGoal, healthDataType) { dailyData, goalData, goalUnitType ->
            saveAction(dailyData, goalData, goalUnitType)
            dialog.dismiss()
        }
        dialog.setContentView(customView)
        dialog.show()
    }

    /**
     * Uses the same sheet styling as the health entry sheet. SleepSessionEnteringValueCustomView
     * reports a duration and a sleep time, which go to saveAction before the sheet is dismissed.
     */
    fun showSleepSessionEnteringDataBottomSheetDialog(
        context: Context,
        saveAction: (duration: Long, sleepDate: Long) -> Unit,
    ) {
        val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
        val customView = SleepSessionEnteringValueCustomView(context)
        dialog.setOnShowListener {
            try {
                val bottomSheetDialog = it as BottomSheetDialog
                val bottomSheetView = bottomSheetDialog
                        .findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetView != null) {
                    val shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .setTopRightCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .build()
                    val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
                    materialShapeDrawable.fillColor = ContextCompat.getColorStateList(context, R.color.white)
                    val isDarkMode = DarkModeManager.isDarkMode()
                    bottomSheetView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(if (isDarkMode) R.color.dark_mode_bg_color else R.color.white))
                    bottomSheetView.background = materialShapeDrawable
                    BottomSheetBehavior.from(bottomSheetView).state = BottomSheetBehavior.STATE_EXPANDED
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        customView.initView { sleepDuration, sleepTime ->
            saveAction(sleepDuration, sleepTime)
            dialog.dismiss()
        }
        dialog.setContentView(customView)
        dialog.show()
    }

    /**
     * Uses the same sheet styling. The profile view starts from the given value and reports the
     * new value with an optional unit.
     */
    fun showHealthProfileInfoBottomSheetDialog(
        context: Context,
        value: String,
        healthProfileInfoType: HealthProfileInfoType,
        saveAction: (newValue: String, valueUnit: String?) -> Unit,
    ) {
        val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
        val customView = HealthProfileEnteringValueCustomView(context)
        dialog.setOnShowListener {
            try {
                val bottomSheetDialog = it as BottomSheetDialog
                val bottomSheetView = bottomSheetDialog
                        .findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetView != null) {
                    val shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .setTopRightCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .build()
                    val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
                    materialShapeDrawable.fillColor = ContextCompat.getColorStateList(context, R.color.white)
                    val isDarkMode = DarkModeManager.isDarkMode()
                    bottomSheetView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(if (isDarkMode) R.color.dark_mode_bg_color else R.color.white))
                    bottomSheetView.background = materialShapeDrawable
                    BottomSheetBehavior.from(bottomSheetView).state = BottomSheetBehavior.STATE_EXPANDED
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        customView.initView(value, healthProfileInfoType) { newValue, valueUnit ->
            saveAction(newValue, valueUnit)
            dialog.dismiss()
        }
        dialog.setContentView(customView)
        dialog.show()
    }

    /**
     * Non-cancelable result dialog. Save dismisses and passes the rate to saveAction; Cancel only
     * dismisses.
     */
    fun showMeasuringHeartRateResultDialog(
        context: Context,
        heartRate: Int,
        saveAction: (heartRate: Int) -> Unit,
    ) {
        val binding = HeartRateResultPopupBinding
                .inflate(context.inflater, null, false)
                .apply {
                    heartRateTextView.text = String.format(Resources.getString(R.string._bpm), heartRate.toString())
                    // The rate is stored as the last measured value while the view is being built,
                    // before the user picks Save or Cancel.
                    Preferences.setLastMeasuredHeartRate(heartRate)
                }
        val dialog = show(context = context,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false)
        dialog.removePadding()
        dialog.cornerRadius(15f)
        binding.saveButton.setOnClick {
            dialog.dismiss()
            saveAction(heartRate)
        }
        binding.cancelButton.setOnClick { dialog.dismiss() }
    }

    /**
     * Full-screen tutorial sheet. It is expanded, has a peek height of 0 and cannot be dragged, so
     * no drag can collapse or hide it. The close icon and the Got it button both dismiss it. The
     * highlight and background colors come from the isDarkMode argument.
     */
    @SuppressLint("CheckResult", "InflateParams", "InvalidColorFromResource")
    fun showMeasuringHeartRateTutorialDialog(context: Context, isDarkMode: Boolean) {
        val binding = HeartRateTutorialPopupBinding.inflate(context.inflater, null, false)
        val dialog = BottomSheetDialog(context, R.style.FullScreenBottomSheetDialog)
        DisplayUtils.makePartOfTextBold(binding.detailsTextView,
                binding.detailsTextView.text.toString(),
                R.font.roboto_bold,
                if (isDarkMode) R.color.dark_mode_blue_color else R.color.colorPrimary)
        dialog.setOnShowListener {
            try {
                val bottomSheetDialog = it as BottomSheetDialog
                val bottomSheetView = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetView != null) {
                    val shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .setTopRightCorner(CornerFamily.ROUNDED, Resources.getDimen(R.dimen.bottom_sheet_corner_radios).toFloat())
                            .build()
                    val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
                    materialShapeDrawable.fillColor = ContextCompat.getColorStateList(context, R.color.white)
                    bottomSheetView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(if (isDarkMode) R.color.dark_mode_bg_color else R.color.white))
                    bottomSheetView.background = materialShapeDrawable
                    BottomSheetBehavior.from(bottomSheetView).state = BottomSheetBehavior.STATE_EXPANDED
                    BottomSheetBehavior.from(bottomSheetView).peekHeight = 0
                    BottomSheetBehavior.from(bottomSheetView).isDraggable = false
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        binding.closeImageView.setOnClick { dialog.dismiss() }
        binding.gotItButton.setOnClick { dialog.dismiss() }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /**
     * Drops the reference without dismissing. A spinner still on screen can then no longer be
     * hidden through hideProgress.
     */
    fun clear() {
        progressDialog = null
    }

    /**
     * Shows a full-screen interaction-message animation. The title names the sender only when the
     * sender is not the current user and shouldShowTitleText is true; otherwise it is hidden.
     * Adding the view to the screen is left to InteractionMessageAnimationListener.
     */
    @Suppress("LocalVariableName")
    @SuppressLint("InflateParams", "SetTextI18n")
    fun showInteractionMessageAnimationDialog(
        activity: MainActivity,
        interactiveMessage: InteractiveMessage,
        sender: User,
        toCircleName: String? = null,
        shouldShowTitleText: Boolean = true,
    ) {
        val binding = InteractionMessageAnimationLayoutBinding.inflate(activity.inflater, null, false)
        val params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        binding.root.layoutParams = params
        binding.titleTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
            // The title sits 16 dp below the height of the status bar.
            topMargin = 16.dpToPixels().toInt() + DisplayUtils.getStatusBarHeight(activity)
        }
        if (sender.id != currentUser?.id && shouldShowTitleText) {
            binding.titleTextView.show()
            // With a circle name, the group template gets the circle name and then the sender's
            // name. Without one, the direct template gets only the sender's name.
            if (toCircleName != null) binding.titleTextView.text = String.format(Resources.getString(R.string.new_message_in_group), toCircleName, sender.fullName)
            else binding.titleTextView.text = String.format(Resources.getString(R.string.new_message_from), sender.fullName)
        } else binding.titleTextView.hide()
        binding.animationView.addAnimatorListener(InteractionMessageAnimationListener(binding, activity, interactiveMessage))
        // Asked for before the animation is set, the play starts as soon as it is loaded, also at
        // once from the cache. Asked for after, it would wait for the view to be shown, which only
        // the listener above does.
        binding.animationView.playAnimation()
        binding.animationView.setAnimation(interactiveMessage.animationResId)
    }

    @SuppressLint("CheckResult", "InflateParams")
    fun showAskingUserLikeAppPopup(activity: MainActivity) {
        val binding = AskingUserLikeAppPopupBinding.inflate(activity.inflater, null, false)
        val dialog = show(context = activity,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false).also { it.removeBackground() }
        binding.likeAppTextView.setOnClick {
            dialog.dismiss()
            showRateUsPopup(activity, true)
        }
        binding.disLikeTextView.setOnClick {
            dialog.dismiss()
            showRateUsPopup(activity, false)
            FirebaseAppEventsManager.AppEvent.logNotEnjoyedAppButtonClicked()
        }
        binding.closeImageView.setOnClick {
            dialog.dismiss()
            Preferences.setRatePopupShowingState((TimelineManager.getDate() ?: Date()).time, true)
            FirebaseAppEventsManager.AppEvent.logCloseFeedbackPopupButtonClicked()
        }
        FirebaseAppEventsManager.AppEvent.logFeedbackPopupShowed()
    }

    /**
     * Second step of the feedback flow. When isLiked is true, the layout's texts stay and the
     * action button starts rateUsPopupAction. When it is false, the dislike title, contact-support
     * text and emoji are swapped in, and the button records the popup state and opens the contact
     * screen. Later records the state in both cases and logs the matching event.
     */
    @SuppressLint("CheckResult", "InflateParams")
    private fun showRateUsPopup(activity: MainActivity, isLiked: Boolean) {
        val binding = RateUsPopupBinding
                .inflate(activity.inflater, null, false)
        if (!isLiked) {
            binding.titleTextView.text = Resources.getString(R.string.user_not_like_app_popup_title)
            binding.actionButton.text = Resources.getString(R.string.contact_support)
            binding.emojiImageView.setImageResource(R.drawable.dislike_app_emogi)
        }
        val dialog = show(context = activity,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false).also {
            it.removeBackground()
        }
        binding.actionButton.setOnClick {
            dialog.dismiss()
            // Computed for both branches but used only in the branch where the user did not like
            // the app.
            val currentDateMilliseconds = (TimelineManager.getDate() ?: Date()).time
            if (isLiked) {
                activity.lifecycleScope.launch { rateUsPopupAction(activity) }
            } else {
                Preferences.setRatePopupShowingState(currentDateMilliseconds, true)
                activity.currentFragment?.findNavController()?.navigate(R.id.contactUsFragment)
                FirebaseAppEventsManager.AppEvent.logContactUsFeedbackButtonClicked()
            }
        }
        binding.laterTextView.setOnClick {
            dialog.dismiss()
            Preferences.setRatePopupShowingState((TimelineManager.getDate() ?: Date()).time, true)
            if (isLiked) FirebaseAppEventsManager.AppEvent.logRateAppLaterButtonClicked()
            else FirebaseAppEventsManager.AppEvent.logContactUsLaterButtonClicked()
        }
    }

    /**
     * Non-cancelable choice of report format. Each of the two format options dismisses the dialog
     * and then shares the report in a coroutine launched through app on the main dispatcher, so
     * dismissing the dialog does not cancel the sharing. Close only dismisses.
     */
    @SuppressLint("CheckResult", "InflateParams")
    fun showSelectingSharingFileTypePopup(
        context: Context,
        healthDataType: HealthDataType,
        healthData: List<DailyHealthData>,
        monthStartDays: List<Long>,
    ) {
        val binding = SelectingFileTypePopupBinding.inflate(context.inflater, null, false)
        val dialog = show(context = context,
                view = binding.root,
                cancelOnTouchOutside = false,
                cancelable = false).also { it.removeBackground() }
        with(binding) {
            pdfTextView.setOnClick {
                dialog.dismiss()
                app.launch(Dispatchers.Main) {
                    shareHealthReportAsPdf(healthDataType, context, healthData, monthStartDays)
                }
            }
            excelTextView.setOnClick {
                dialog.dismiss()
                app.launch(Dispatchers.Main) {
                    shareHealthReportAsExcel(healthDataType, context, healthData, monthStartDays)
                }
            }
            closeImageView.setOnClick {
                dialog.dismiss()
            }
        }
    }

}
