/*
 * Shows a sign-up step that asks for a user name and a birth date, then saves "age, name" to
 * private shared preferences and navigates to the login screen or the approval screen depending on
 * the computed age. onCreateView inflates the layout once and keeps it in parentView. Later calls
 * reuse that same view, so the date picker limits, the privacy-text link spans, the small-screen
 * margins and the click handlers are set up only on first creation. maxDate and birthDate are
 * filled during that setup and read later by the continue handler.
 */
package net.obvolio.familytracker

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_user_age.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.view.DialogManager
import tracker.DateChangedListener
import tracker.FirstLinkSpan
import tracker.SecondLinkSpan
import tracker.utils.AppUtils
import tracker.utils.dpToPx
import tracker.utils.date.DateHelper
import tracker.interfaces.OnBackPressedHandler
import tracker.logging.Logger
import tracker.ui.activity.ResumeListener
import tracker.ui.fragment.BaseFragment

/**
 * Acts as a coroutine scope bound to the main thread and takes over the back button.
 */
class UserAgeFragment : BaseFragment(), CoroutineScope, OnBackPressedHandler  {
    companion object {
        const val DEFAULT_VALUE = 0
    }
    /**
     * The getter builds the context on each access, so declaring job further down is fine; it is
     * initialised before any coroutine can read it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Holds the inflated view across view recreations. Because it is lateinit, any access before
     * the first onCreateView throws.
     */
    lateinit var parentView: View
    /**
     * Stays null when DateHelper.getMaxDate() returns null, and in that case the continue handler
     * does nothing.
     */
    var maxDate: Date? = null
    var birthDate: Date? = null
    /**
     * Returns true even when lifecycleActivity is null, so the back press counts as handled in
     * every case. When an activity is present, it closes that activity and every activity below it
     * in the same task.
     */
    override fun onBackPressed(): Boolean {
        lifecycleActivity?.finishAffinity()
        return true
    }

    private var job = SupervisorJob()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On a reused view, the view is detached from its old parent first, because a view cannot
        // be added to a second parent while it still has one.
        if (::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }
        else {
            parentView = inflater.inflate(R.layout.fragment_user_age, container, false)
            // Must run after parentView is assigned, because setContinueEnabled reads parentView.
            // The button starts disabled and grey.
            setContinueEnabled(false)
            // The picker is set to show only day of month, month and year, with no hours or
            // minutes.
            parentView.datePicker.setDisplayMinutes(false)
            parentView.datePicker.setDisplayHours(false)
            parentView.datePicker.setDisplayDays(false)
            parentView.datePicker.setDisplayMonths(true)
            parentView.datePicker.setDisplayYears(true)
            parentView.datePicker.setDisplayDaysOfMonth(true)
            parentView.datePicker.setSelectedTextColor(ContextCompat.getColor(AppUtils.getApp(), R.color.colorPrimary))
            parentView.datePicker.setSelectorColor(
                ContextCompat.getColor(
                    AppUtils.getApp(),
                    R.color.transparent
                )
            )
            parentView.userNameEditText.requestFocus()

                val maxDateFromDateHelper = DateHelper.getMaxDate()
                maxDateFromDateHelper?.let { maxDateNotNull ->
                    maxDate = maxDateNotNull
                    // Passes a new Date built from the same time, so the picker does not share the
                    // maxDate object.
                    parentView.datePicker.setMaxDate(Date(maxDateNotNull.time))
                    parentView.datePicker.setDefaultDate(maxDateNotNull)
                    // With an English locale this prints, for example, "05 March 2010".
                    parentView.ageTextView.text = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
                        .format(maxDateNotNull.time)
                    // Until something else changes birthDate, it equals maxDate. An untouched
                    // picker therefore gives an age of 0 and leads to the approval screen.
                    birthDate = maxDateNotNull
                }



            parentView.datePicker.addOnDateChangedListener(DateChangedListener(this@UserAgeFragment))

            // The two clickable clauses are each enclosed by a pair of zero-width joiners in the text
            val text = parentView.readPrivacyPolicyTextView.text.toString()
            val wordtoSpan = SpannableString(text)

            // The text must contain four zero-width joiners; each indexOf searches from just past
            // the previous match.
            val startClause1Index = text.indexOf("\u200d", 0)
            val endClause1Index = text.indexOf("\u200d", startClause1Index + 1)

            val startClause2Index = text.indexOf("\u200d", endClause1Index + 1)
            val endClause2Index = text.indexOf("\u200d", startClause2Index + 1)

            val firstLinkSpan = FirstLinkSpan(this@UserAgeFragment)
            val secondLinkSpan = SecondLinkSpan(this@UserAgeFragment)

            // The end index is exclusive. With joiners at 5 and 11, the span covers indexes 5 to
            // 10: the opening joiner and the clause, but not the closing joiner.
            wordtoSpan.setSpan(
                firstLinkSpan,
                startClause1Index,
                endClause1Index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            wordtoSpan.setSpan(
                secondLinkSpan,
                startClause2Index,
                endClause2Index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            parentView.readPrivacyPolicyTextView.text = wordtoSpan
            // LinkMovementMethod passes taps on to clickable spans in the text; without it, the
            // spans set above would not react to touches.
            parentView.readPrivacyPolicyTextView.movementMethod =
                LinkMovementMethod.getInstance()


            val dm = resources.displayMetrics
            val d = dm.density // 1 dp = d px or pixelRaito

            val widthPixels = dm.widthPixels // screen width in px
            val heightPixels = dm.heightPixels // screen hight in px

            // Uses 160 × density as pixels per inch. For example, 1080×1920 px at density 3 gives
            // 480 px/in, so the screen is 2.25 × 4.0 in and the diagonal is about 4.59 in.
            val xInch = widthPixels / (160 * d).toDouble() // actualWidthInches
            val yInch = heightPixels / (160 * d).toDouble() // actualHightInches

            // Diagonal Length in inches
            val diagonalInchesSqr = Math.pow(xInch, 2.0) + Math.pow(yInch, 2.0)
            val diagonalInches = Math.sqrt(diagonalInchesSqr)

            Logger.logWithTag("screen size", "Screen inches : $diagonalInches")

            // Screens of 5 inches or more keep the margins from the layout file; only smaller
            // screens get these tighter top margins.
            if (diagonalInches < 5) {
                //to make everything fit on the screen for smaller devices
                val titleTextViewLayoutParams =
                    parentView.titleTextView.layoutParams as RelativeLayout.LayoutParams
                titleTextViewLayoutParams.topMargin = 22.dpToPx.toInt()
                // Assigning layoutParams back to the view asks for a new layout pass, so the
                // changed margin takes effect.
                parentView.titleTextView.layoutParams = titleTextViewLayoutParams


                val userNameLayoutParams =
                    parentView.userNameLayout.layoutParams as RelativeLayout.LayoutParams
                userNameLayoutParams.topMargin = 20.dpToPx.toInt()
                parentView.userNameLayout.layoutParams = userNameLayoutParams

                val birthdateParentViewLayoutParams =
                    parentView.birthdateParentView.layoutParams as RelativeLayout.LayoutParams
                birthdateParentViewLayoutParams.topMargin = 12.dpToPx.toInt()
                parentView.birthdateParentView.layoutParams = birthdateParentViewLayoutParams

                val whyBirthdayTextViewLayoutParams =
                    parentView.whyBirthdayTextView.layoutParams as RelativeLayout.LayoutParams
                whyBirthdayTextViewLayoutParams.topMargin = 22.dpToPx.toInt()
                parentView.whyBirthdayTextView.layoutParams = whyBirthdayTextViewLayoutParams

                val datePickerParentViewLayoutParams =
                    parentView.datePickerParentView.layoutParams as RelativeLayout.LayoutParams
                datePickerParentViewLayoutParams.topMargin = 20.dpToPx.toInt()
                parentView.datePickerParentView.layoutParams = datePickerParentViewLayoutParams

                val ageTextViewLayoutParams =
                    parentView.ageTextView.layoutParams as RelativeLayout.LayoutParams
                ageTextViewLayoutParams.topMargin = 12.dpToPx.toInt()
                parentView.ageTextView.layoutParams = ageTextViewLayoutParams

                val continueTextViewParentLayoutParams =
                    parentView.continueTextViewParent.layoutParams as RelativeLayout.LayoutParams
                continueTextViewParentLayoutParams.topMargin = 16.dpToPx.toInt()
                parentView.continueTextViewParent.layoutParams = continueTextViewParentLayoutParams

            }

            parentView.continueTextView.setOnClick {
                val userNameEditText = parentView.userNameEditText.text.toString()
                // Both null checks are needed before the !! dereferences below.
                if (maxDate == null) return@setOnClick
                if (birthDate == null) return@setOnClick
                if(userNameEditText.isBlank()){
                    parentView.userNameEditText.error = getString(R.string.empty_name_error)
                    return@setOnClick
                }

                // TimeUnit.convert truncates, so partial days are dropped. Dividing by 365 with
                // integer maths then gives whole years: 5000 days gives 13, and 5110 days gives
                // 14.
                val diff = maxDate!!.time - birthDate!!.time
                val mDifferenceDates = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

                val yearInDays = (mDifferenceDates / 365).toInt()

                // The name is stored exactly as typed, after the age and a comma; for example, age
                // 14 is stored as "14, " followed by the name.
                val prefResult = "$yearInDays, $userNameEditText"
                Logger.log("Calling setString userPersonalInformation, $prefResult")
                // commit writes synchronously, so the value is stored before navigation starts.
                AppUtils.getApp()
                    .getSharedPreferences(AppUtils.getApp().packageName + "_app_pref", Context.MODE_PRIVATE)
                        .edit()
                        ?.putString("userPersonalInformation", prefResult)?.commit()
                // The check is strict, so an age of exactly 13 goes to the approval screen.
                if(yearInDays > 13) {
                    NavHostFragment.findNavController(this).navigate(R.id.loginFragment, null, null)
                }
                else
                    NavHostFragment.findNavController(this).navigate(R.id.userApprovalFragment, null, null)
            }

            parentView.whyBirthdayTextView.setOnClick {
                // context is null while the fragment is detached; the tap is then ignored instead
                // of showing a dialog.
                val context = context ?: return@setOnClick
                DialogManager.show(context, R.string.why_provide_birthday_title, R.string.why_provide_birthday_details, R.string.ok)
            }

        }
        return parentView
    }

    /**
     * Tells the host activity that this fragment resumed, but only if the activity implements
     * ResumeListener.
     */
    override fun onResume() {
        super.onResume()
        (lifecycleActivity as? ResumeListener)?.onResumed()
    }

    /**
     * Both states use the same rounded drawable. The disabled state tints it dark grey with an
     * SRC_IN filter, which keeps the shape but replaces its colour. The enabled state reloads the
     * resource without a filter. isEnabled and isClickable are always changed together.
     */
    fun setContinueEnabled(enable: Boolean) {
        if (!enable) {
            parentView.continueTextViewParent.background = ContextCompat.getDrawable(App.getInstance(), R.drawable.shape_fill_blue_radius_37)?.apply {
                colorFilter = PorterDuffColorFilter(ContextCompat.getColor(AppUtils.getApp(), R.color.gray_dark1), PorterDuff.Mode.SRC_IN)
            }
            parentView.continueTextView.isEnabled = false
            parentView.continueTextView.isClickable = false
        } else {
            parentView.continueTextViewParent.setBackgroundResource(R.drawable.shape_fill_blue_radius_37)
            parentView.continueTextView.isEnabled = true
            parentView.continueTextView.isClickable = true
        }
    }

}
