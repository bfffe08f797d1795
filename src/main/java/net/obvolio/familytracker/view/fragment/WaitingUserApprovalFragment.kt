/*
 * Shows a waiting screen while a consent request is pending and polls the consent state until it
 * comes back true, then navigates to the login screen. onCreateView inflates the binding and runs
 * initView and initListener. onViewCreated reads the navigation back stack size, which later
 * decides both whether the reset link is shown and what onBackPressed does. Polling runs three
 * ways: once on every resume, and from a repeating 30 second CountDownTimer that starts 30 seconds
 * after the view is created. Each check launches in this fragment's own scope (Main plus job), and
 * onDestroy cancels both the timer and that job.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.ParentalConsentManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentWaitingUserApprovalBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Implements CoroutineScope itself so updateConsentState and the timer can call launch directly,
 * with those coroutines bound to job rather than to the view lifecycle.
 */
class WaitingUserApprovalFragment : BaseFragment(), CoroutineScope, OnBackPressedListener
{

    // Assigned in onCreateView; any access before that throws because the property is lateinit.
    lateinit var _binding: FragmentWaitingUserApprovalBinding

    /**
     * Background job for spawning coroutines
     */
    private val job: Job = Job()

    // Stays null until onViewCreated runs. A null value or one below 2 means this screen is
    // treated as the only entry: the reset link is shown and back press closes the task.
    private var backStackEntryCount: Int? = null

    /**
     * Returns main dispatchers for setting coroutineContext
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // Created by initCounterForRefreshConsentState and cancelled in onDestroy.
    private var counterForRefreshConsentState: CountDownTimer? = null

    /**
     * Initiate screen items, views, etc
     * @param savedInstanceState
     * @param inflater: [LayoutInflater] for getting the layout's view items
     * @param container: parent view of the layout's view items
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // The binding must exist before initView and initListener, since both reach into its
        // views.
        _binding = FragmentWaitingUserApprovalBinding.inflate(layoutInflater)
        initView()
        initListener()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // In order to know if there are two or more fragment in back stack
        val navHostFragment =
            activity?.supportFragmentManager?.findFragmentById(R.id.navigationHostFragment) as NavHostFragment?
        backStackEntryCount = navHostFragment?.childFragmentManager?.backStackEntryCount
        // For example, a count of 1 shows the reset link, while a count of 3 hides it and lets
        // back navigation work normally.
        if (backStackEntryCount == null || backStackEntryCount!! < 2)
            _binding.resetProgressTextView.show()
        else _binding.resetProgressTextView.hide()
        // Waits 30000 ms before starting the timer. The job.isActive check skips starting it if
        // onDestroy has already cancelled the job within that delay.
        Do.onMain({ if (job.isActive) initCounterForRefreshConsentState() }, 30000)
    }

    /**
     * Handle back button press event
     */
    override fun onBackPressed(): Boolean
    {
        // In case there more than one fragment in nav host, return false and allow
        // default back button action
        return if (backStackEntryCount != null && backStackEntryCount!! >= 2) false
        else
        {
            // Closes this activity and those below it in the same task, and returning true marks
            // the press as handled.
            activity?.finishAffinity()
            true
        }
    }

    /**
     * Move to login fragment, set status bar light in color
     */
    override fun onResume()
    {
        super.onResume()
        StatusBarManager.setLightIconStatusBar(requireActivity())
        // Checks right away on resume rather than waiting for the next timer tick.
        updateConsentState()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // The timer is cancelled first so no further tick launches into the scope, then cancelling
        // job stops every coroutine started through this fragment's launch.
        counterForRefreshConsentState?.cancel()
        job.cancel()
    }

    /**
     * Init view
     */
    fun initView()
    {
        // Pending Approval RelativeLayout
        StatusBarManager.getStatusBarHeight(requireActivity()).let { statusBarHeight ->
            _binding.pendingApprovalRelativeLayout.apply {
                // Assumes the parent is a FrameLayout. A top margin equal to the status bar height
                // keeps the content below the status bar.
                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin = statusBarHeight
                }
            }
        }
        getActivity()?.let {
            val height = DisplayUtils.getRealScreenSize(it).height
            // All text and sizing below runs only when stored consent information exists;
            // otherwise the views keep their layout defaults.
            Preferences.parentalConsentInformation?.let { information ->
                // emailSentTextView
                _binding.emailSentTextView.apply {
                    // The first value of the stored pair is formatted into the hint string.
                    DisplayUtils.makePartOfTextBold(
                        this, String.format(
                            Resources.getString(R.string.email_sent_hint_text),
                            information.first
                        ),
                        R.font.roboto_bold,
                        R.color.gray_dark1,
                        {},
                        false,
                        false,
                        true
                    )
                }

                // resetProgressTextView
                _binding.resetProgressTextView.apply {
                    // Clicking the bold part clears the stored consent information, age and
                    // birthday, then navigates to userAgeFragment.
                    DisplayUtils.makePartOfTextBold(
                        this,
                        text.toString(),
                        R.font.roboto_bold,
                        R.color.colorPrimary,
                        {
                            // Reset account information
                            Preferences.parentalConsentInformation = null
                            Preferences.userAge = null
                            Preferences.userBirthday = null
                            findNavController().navigate(R.id.userAgeFragment)
                        },
                        true
                    )
                }

                // resendEmailTextView
                _binding.resendEmailTextView.apply {
                    DisplayUtils.makePartOfTextBold(
                        this,
                        text.toString(),
                        R.font.roboto_bold,
                        R.color.black,
                        {},
                        false
                    )
                }

                // titleTextView
                _binding.titleTextView.apply {
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        // Margins scale with the real screen height. With a height of 2000 px, top
                        // and bottom are both 70 px.
                        topMargin = (0.035 * height).toInt()
                        bottomMargin = topMargin
                    }
                }

                // waitingApprovalImageView
                _binding.waitingApprovalImageView.apply {
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        // With a height of 2000 px, this gives a width of 500 px, a top margin of
                        // 110 px and a bottom margin of 80 px.
                        width = (0.25 * height).toInt()
                        topMargin = (0.055 * height).toInt()
                        bottomMargin = (0.04 * height).toInt()
                    }
                }

                // approvalTakeTimeHintTextView
                _binding.approvalTakeTimeHintTextView.apply {
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        // With a height of 2000 px, the top margin is 80 px.
                        topMargin = (0.04 * height).toInt()
                    }
                }
            }
        }
    }

    /**
     * Init listener from views
     */
    private fun initListener()
    {
        // resendEmailView
        _binding.resendEmailView.setOnClick {
            // Uses lifecycleScope rather than this fragment's job, so onDestroy's job.cancel does
            // not govern this coroutine.
            lifecycleScope.launch {
                try
                {
                    // With no stored information, nothing is sent and no progress dialog opens,
                    // but the finally block still calls hideProgress.
                    Preferences.parentalConsentInformation?.let {
                        DialogManager.showProgress(requireContext(), R.string.sending)
                        // Sends the first value of the pair, while updateConsentState queries with
                        // the second.
                        ParentalConsentManager.createConsent(it.first)
                    }
                }
                catch (exception: Exception)
                {
                    Logger.error(exception)
                    context?.let {
                        DialogManager.show(it, R.string.general_error_message)
                    }
                }
                finally
                {
                    // Runs after success, failure or the null case, so the progress dialog is
                    // dismissed on every path.
                    DialogManager.hideProgress()
                }

            }
        }
    }

    /**
     * Start a new counter for refreshing data after 30 seconds intervals
     */
    private fun initCounterForRefreshConsentState()
    {
        // Cancels any earlier timer so repeated calls never leave two timers ticking.
        counterForRefreshConsentState?.cancel()
        counterForRefreshConsentState =
            object : CountDownTimer(Long.MAX_VALUE, 30000 /*30 seconds*/)
            {
                override fun onTick(millisUntilFinished: Long)
                {
                    // Launches in this fragment's scope, so ticks after onDestroy cannot start
                    // work once job is cancelled.
                    this@WaitingUserApprovalFragment.launch {
                        try
                        {
                            updateConsentState()
                        }
                        catch (exception: Exception)
                        {
                            Logger.error(exception)
                        }
                    }
                }

                override fun onFinish()
                {
                }
            }
        counterForRefreshConsentState!!.start()
        Logger.debug("Counter for refresh data in bottom started")
    }

    fun updateConsentState()
    {
        // Polling is skipped while the app is in the background or the fragment is not visible;
        // the next tick or resume retries.
        if (app.isForegrounded)
        {
            try
            {
                if (isVisible)
                    // The second value of the stored pair identifies the request when its state is
                    // queried.
                    Preferences.parentalConsentInformation?.let { information ->
                        launch {
                            try
                            {
                                // A true result navigates to login. A false result keeps the
                                // screen, and the finally block hides the progress overlay whether
                                // the check returned true, false or threw.
                                if (ParentalConsentManager.getConsentState(information.second))
                                {
                                    findNavController().navigate(R.id.loginFragment)
                                }
                            }
                            catch (exception: Exception)
                            {
                                Logger.error(exception)
                            }
                            finally
                            {
                                // Hide frameLayoutProgress
                                _binding.frameLayoutProgress.hide()
                            }
                        }
                    }
            }
            catch (exception: Exception)
            {
                // Catches only exceptions raised before launch returns. Errors inside the
                // coroutine are handled by its own catch.
                Logger.error(exception)
            }
        }
    }
}
