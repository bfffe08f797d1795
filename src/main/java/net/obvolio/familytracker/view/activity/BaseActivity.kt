package net.obvolio.familytracker.view.activity

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.listener.KeyboardListener
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.manager.OfferDialogsManager
import net.obvolio.familytracker.view.manager.SnackBarManager

/*
 * Base activity to perform actions common to all activities
 */

abstract class BaseActivity : AppCompatActivity()
{
    private var errorDialog: Dialog? = null
    /**
     * Read once when the activity is constructed, so it does not follow later mode changes during
     * this instance's life.
     */
    val isDarkMode = DarkModeManager.isDarkMode()
    var isKeyboardVisible = false
    private var isKeyboardListenerSet = false

    companion object {
        /*
         * Kept static so it survives the activity and is shown on the next resume
         */
        var shouldShowPlaceDeleteSnackBar = false
    }

    /**
     * Android calls this overload only for activities declared with a persistable mode; the
     * activity is logged before super runs.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        CrashlyticsManager.logCurrentActivity(this)
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume()
    {
        super.onResume()
        // The flag is shared by every activity, so whichever resumes first shows the snackbar;
        // clearing it makes it show only once.
        if (shouldShowPlaceDeleteSnackBar) {
            SnackBarManager.showSnackBar(Resources.getString(R.string.place_deleted_success), activity = this)
            shouldShowPlaceDeleteSnackBar = false
        }
        // Real listener of keyboard activity, registered once per activity instance
        if (!isKeyboardListenerSet) {
            isKeyboardListenerSet = true
            setOnKeyboardChangedListener(this@BaseActivity, object : KeyboardListener {
                override fun onKeyboardHidden() {
                    isKeyboardVisible = false
                }

                override fun onKeyboardShown(height: Int) {
                    isKeyboardVisible = true
                }
            })
        }
        DarkModeManager.updateAppModeIfNeeded()
    }

    override fun onDestroy()
    {
        DialogManager.hideProgress()
        super.onDestroy()
    }

    /**
     * Initialize a map into an activity
     *
     * @param onMapReadyCallback Map callback used to interact with the map after its creation
     * @param resId Id of the map fragment
     */
    fun initializeMap(onMapReadyCallback: OnMapReadyCallback, resId: Int)
    {
        // Throws if no fragment has this id or it is not a SupportMapFragment, since the cast does
        // not allow null.
        val mapFragment = supportFragmentManager.findFragmentById(resId) as SupportMapFragment
        mapFragment.getMapAsync(onMapReadyCallback)
    }

    /**
     * Defines an on back click listener
     *
     * @param view Button view
     * @param activity Activity to finish on click
     */
    protected fun onViewBackClickedListener(view: View, activity: Activity)
    {
        view.setOnClickListener {
            activity.finish()
        }
    }

    fun restartApp() {
        net.obvolio.familytracker.extension.restartApp(this)
    }

    fun restartIfNeeded() : Boolean {
        // Missing either the user or the circle triggers a restart; true tells the caller to stop
        // its own work.
        val shouldRestart = currentUser==null || currentCircle==null
        if(shouldRestart) {
            restartApp()
            return true
        }
        return false
    }

    /**
     * Checks if the device has the necessary Google Play Services
     *
     * @param activity Current activity
     */
    protected fun isGooglePlayServicesAvailable(activity: Activity): Boolean
    {
        // Check the Google Play Services availability
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS)
        {
            if (googleAPI.isUserResolvableError(result))
            {
                // The dialog is built once and reused, so repeated checks do not stack dialogs.
                if (errorDialog == null)
                {
                    errorDialog = googleAPI.getErrorDialog(activity, result, 2404)

                    if (errorDialog != null)
                    {
                        // It cannot be cancelled, and dismissing it finishes the activity.
                        errorDialog!!.setCancelable(false)
                        errorDialog!!.setOnDismissListener { activity.finish() }
                    }
                }

                if (!errorDialog!!.isShowing)
                {
                    errorDialog!!.show()
                }
            }
        }

        // Returns false whenever services are unavailable, even after the resolution dialog is
        // shown.
        return result == ConnectionResult.SUCCESS
    }

    /**
     * Gets informed when the keyboard is shown or hidden
     *
     * @param activity Current activity
     * @param keyboardListener Keyboard listener
     */
    fun setOnKeyboardChangedListener(activity: Activity, keyboardListener: KeyboardListener) {
        // Without a window nothing is registered and the listener never fires.
        val activityRoot = activity.window?.decorView ?: return
        val viewTreeObserver = activityRoot.viewTreeObserver

        // Minimum change of the visible height, in pixels, to count as the keyboard
        val whatTakesABigHeight = 150

        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            private val windowVisibleDisplayFrame = Rect()
            private var lastVisibleDecorViewHeight: Int = 0

            override fun onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
                // Recall the new height
                val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
                // The first layout only records a baseline height, so no event is fired for it.
                if (lastVisibleDecorViewHeight != 0) {
                    // The height must drop by more than 150 px. Example: 1800 to 1000 counts as
                    // shown, and the keyboard height is root height minus the visible bottom, so
                    // 1920 - 1000 = 920.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + whatTakesABigHeight) {
                        val currentKeyboardHeight =
                            activityRoot.height - windowVisibleDisplayFrame.bottom
                        isKeyboardVisible = true
                        keyboardListener.onKeyboardShown(currentKeyboardHeight)
                    } else if (lastVisibleDecorViewHeight + whatTakesABigHeight < visibleDecorViewHeight) {
                        isKeyboardVisible = false
                        keyboardListener.onKeyboardHidden()
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight
            }
        })
    }

    /**
     * Navigates to the subscription screen if offer's params were got from a deep link
     *
     * @param fragment Current fragment
     * @param circle Circle whose id is passed to the subscription screen
     * @return true if navigated to the subscription screen else false
     */
    suspend fun navigateToSubscriptionFragmentIfNeeded(fragment: BaseFragment, circle: Circle): Boolean
    {
        try
        {
            val pair = Preferences.getOfferParamsGotFromDeepLink() ?: return false
            // Cleared before use, so the deep-link offer is handled at most once even if a later
            // step fails.
            Preferences.setOfferParamsGotFromDeepLink(null)

            if (pair.third != null)
            {
                val date = TimelineManager.getDate() ?: return false

                val oneDayMillis = TimeUnit.DAYS.toMillis(1L)
                // third is a number of days. Example: 3 days adds 3 * 86,400,000 = 259,200,000 ms
                // to the current date.
                val chatOfferExpirationDate = date.time + pair.third!! * oneDayMillis
                val chatOfferParams = Pair(chatOfferExpirationDate, pair.first)

                Preferences.setChatOfferParams(chatOfferParams)
            }

            // Refresh the offers cache
            OfferManager.updateOffersCash()

            val key = pair.first.toInt()
            val offer = OfferManager.getOffersGroupByUidOffset(key)

            val expirationTime = offer.expirationDate.time
            val currentDate = TimelineManager.getDate()?.time ?: return false
            // An offer counts as expired only when the current time is strictly after its
            // expiration.
            val hasExpired = currentDate > expirationTime

            val bundle = Bundle()
            bundle.putString("circleId", circle.id)

            if (hasExpired)
            {
                OfferDialogsManager.showOfferHasExpiredDialog(this@BaseActivity)
            }
            
            // Expired offers still open the subscription screen, but without the "medium"
            // argument.
            if (hasExpired)
            {
                fragment.findNavController().navigate(R.id.subscriptionScreen, bundle)
                return true
            }

            bundle.putString("medium", "From deep link")

            fragment.findNavController().navigate(R.id.subscriptionScreen, bundle)

            return true
        }
        catch (error: Exception)
        {
            // Any failure above is logged and reported as no navigation.
            Logger.error(error)
        }

        return false
    }
}
