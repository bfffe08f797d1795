/*
 * Shows a full-screen countdown that, unless cancelled, broadcasts an alert with the user's
 * location to the current circle. onViewCreated lays out the screen and starts an 11-second
 * CountDownTimer together with a scale animation of the same length. Each tick fades the counter
 * text, and the finish callback launches a coroutine on this fragment's Main-plus-job scope. That
 * coroutine sends the alert, navigates to the home destination and then suspends in
 * showSuccessDialog until a map dialog with the user's marker is shown. The cancel button, back
 * press or onDestroy cancels the timer, so the broadcast does not start if any of them happens
 * before the timer finishes.
 */
package net.obvolio.familytracker.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.maps.MapMarker
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.AlertSentDialogBinding
import net.obvolio.familytracker.databinding.FragmentAlertBinding
import net.obvolio.familytracker.extension.addUserMarker
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.createCountDownTimer
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Acts as its own coroutine scope, so launch calls made inside it run on the main thread as
 * children of job.
 */
class AlertFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    lateinit var _binding: FragmentAlertBinding
    /**
     * Parent of every coroutine launched through this scope; cancelling it in onDestroy stops any
     * of them still running.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Created in initializeAlertAnimation; cancelling it before it finishes prevents the finish
     * callback that sends the alert.
     */
    private lateinit var countDownTimer: CountDownTimer
    private var viewDestroyed = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the fragment builds its view again, the previous root is detached from its old
        // parent before a new binding replaces it.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentAlertBinding.inflate(layoutInflater)
        // Top padding of the status bar height keeps content below the bar, while onViewCreated
        // pulls the root up under it.
        _binding.parentView.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)

        //set dark mode view
        if (isDarkMode()) {
            changeViewToDarkMode()
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEvent.logAlertScreenShowed()

        val height = StatusBarManager.getStatusBarHeight(requireActivity())
        val rootLayout = _binding.root
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // This negative margin, combined with the padding from onCreateView, lets the background
        // fill the status bar area while content stays below it.
        layoutParams.topMargin = -height

        rootLayout.layoutParams = layoutParams
        val alertHint = _binding.alertHintTextView
        val relativeLayoutParams = alertHint.layoutParams as RelativeLayout.LayoutParams
        // Hint sits two status-bar heights down, e.g. 48 px for a 24 px bar.
        relativeLayoutParams.topMargin = height * 2
        alertHint.layoutParams = relativeLayoutParams

        setCancelTextViewClickedListener()
        initializeAlertAnimation()
    }

    /**
     * Stops the countdown so the finish callback never broadcasts; it returns false and does
     * nothing else with the press.
     */
    override fun onBackPressed(): Boolean {
        countDownTimer.cancel()
        return false
    }

    /**
     * Also called directly from the finish coroutine before navigating. The isInitialized check
     * avoids touching countDownTimer when initializeAlertAnimation never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewDestroyed = true
        job.cancel()
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
    }

    /**
     * Sets up the click listener for the "Cancel" text view.
     * Cancels the alert countdown timer and triggers the OnBackPressedDispatcher to handle going back.
     */
    private fun setCancelTextViewClickedListener() {
        _binding.cancelTextView.setOnClick {
            AppEvent.logAlertCancelButtonClicked()
            countDownTimer.cancel()
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    @SuppressLint("MissingPermission")
    private fun initializeAlertAnimation() {
        if(activity == null) return
        val height = DisplayUtils.getRealScreenSize(requireActivity()).height.toDouble()
        val width = DisplayUtils.getRealScreenSize(requireActivity()).width.toDouble()
        // Diagonal of a 75 dp square, i.e. 75 dp times √2; with 75 dp = 200 px it is about 282.8
        // px.
        val imageSizeInPx: Double = Math.sqrt(75.dpToPixels().toDouble().pow(2).toFloat().toDouble() + 75.dpToPixels().toDouble().pow(2).toFloat())
        // Centre-to-corner distance minus that diagonal, divided by 6.5 and by the diagonal.
        // Example: half-sizes 540 and 1170 px give about 1288.6 px, so (1288.6 − 282.8) / 6.5 /
        // 282.8 ≈ 0.547.
        val animationSize = (Math.sqrt(height.div(2).pow(2) + width.div(2).pow(2)) - imageSizeInPx) / 6.5 / imageSizeInPx
        _binding.cancelTextView.background = Resources.getDrawableWithTint(R.drawable.shape_blue_border, R.color.white)
        _binding.cancelTextView.clipToOutline = true

        // Final scale of the animation image; with the numbers above, 1 + 0.547 × 10.5 ≈ 6.75.
        val scale = 1f + (animationSize * 10.5).toFloat()
        // The timer uses the same duration as the scale animation, so the image stops growing as
        // the countdown finishes.
        countDownTimer = createCountDownTimer(SCALE_ANIMATION_DURATION, COUNT_DOWN_INTERVAL, {
            // Integer division turns the tick value into whole seconds, e.g. 9400 becomes 9.
            val remaining = it / 1000
            if (remaining > 0) {
                // Fades out showing remaining, then in the trailing callback fades back in showing
                // remaining − 1, so each tick steps the counter down by one; when remaining is 0
                // nothing animates.
                Animations.alphaProperty(_binding.counterTextView, 0f, ALPHA_ANIMATION_DURATION, 0L, onAnimationStart = {
                    _binding.counterTextView.text = remaining.toString()
                }) {
                    Animations.alphaProperty(_binding.counterTextView, 1f, ALPHA_ANIMATION_DURATION, 0L, onAnimationStart = {
                        _binding.counterTextView.text = (remaining - 1).toString()
                    })
                }
            }


        }) {
            // Finish callback; launched on this fragment's scope, so cancelling job applies to it.
            launch(Dispatchers.Main) {
                try {
                    // With no user, circle, user state or location, the coroutine returns without
                    // broadcasting, showing progress or navigating.
                    if (currentUser == null || currentCircle == null) return@launch
                    val currentUserState = UserManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id) ?: return@launch
                    // The device's last location is preferred; the user state's last known
                    // location is the fallback.
                    val userLocation = LocationManager.getLastLocation()?.latLng ?: currentUserState.lastKnownLocation ?: return@launch
                    DialogManager.showProgress(requireContext(), R.string.alert_sending)
                    AlertManager.broadcastAlert(currentCircle!!, userLocation)
                    // Once the alert is sent, the ellipse becomes a solid colour matching the
                    // theme.
                    if(isDarkMode()){
                        _binding.alertElipseImageView.setImageResource(R.color.black)
                    }else{
                        _binding.alertElipseImageView.setImageResource(R.color.white)

                    }
                    _binding.counterTextView.text = getString(R.string.alert_send_text)
                    _binding.cancelTextView.hide()
                    _binding.alertHintTextView.hide()

                    // Keeps the sent state visible for one second before leaving the screen.
                    delay(1000)
                    DialogManager.hideProgress()

                    // Navigate to Home Fragment
                    onDestroy()
                    findNavController().navigate(R.id.bottomBarHome)

                    // Show success dialog and mark last time of sending an alert
                    showSuccessDialog()
                    // Runs only after showSuccessDialog resumes; if TimelineManager.getDate()
                    // returns null, no time is stored.
                    TimelineManager.getDate()?.let { Preferences.lastAlertCalledTime = it.time }
                } catch (e: Exception) {
                    // Any exception from the steps above lands here: progress is hidden, the error
                    // dialog appears only while a context is attached, and the fragment goes back.
                    DialogManager.hideProgress()
                    val currentContext = context ?: return@launch
                    DialogManager.show(
                        currentContext,
                        R.string.general_error_message,
                        R.string.close
                    )
                    Logger.error(e)
                    e.printStackTrace()
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }.start()

        val alertAnimation = _binding.animationImageView
        // Started right after the timer with the same 11-second duration, scaling both axes to
        // scale.
        Animations.objectScale(alertAnimation, scale, scale, SCALE_ANIMATION_DURATION)

    }

    /**
     * Suspends the caller until the dialog is shown, or until no location is found, in which case
     * it resumes without showing a dialog.
     */
    private suspend fun showSuccessDialog() {
        return suspendCoroutine { continuation ->
            val dialogBinding = AlertSentDialogBinding.inflate(layoutInflater, null, false)

            //------------ Dark mode
            if (isDarkMode()) {
                dialogBinding.root.setBackgroundResource(R.color.dark_mode_bg_color1)
                dialogBinding.titleTextView.setTextColor(Resources.getColor(R .color.white))
                dialogBinding.dismissTextView.setTextColor(Resources.getColor(R .color.dark_mode_blue_color))
            }

            with(dialogBinding.MapView) {
                val parms = layoutParams
                parms.height = 30.percentOf(DisplayUtils.getRealScreenSize(requireActivity()).height.toDouble()).toInt()
                layoutParams = parms
                setOnClick { }
                isClickable = false
                // MapView needs onCreate forwarded before getMapAsync; passing null supplies no
                // saved map state.
                onCreate(null)
                getMapAsync {
                    // Runs on app rather than this fragment's scope, so cancelling job does not
                    // stop the map setup.
                    app.launch(Dispatchers.Main){
                        MapManager.initializeMapPreferences(requireActivity(), it)
                        // Gestures and map clicks are disabled, together with the empty click
                        // handlers above, so the map acts as a static preview.
                        it.uiSettings.setAllGesturesEnabled(false)
                        it.setOnMapClickListener { }
                        it.setPadding(0, 24.dpToPixels().toInt(), 0, 0)
                        val currentUserState = currentUser!!.getUserStateImmediately()!!
                        val location = LocationManager.getLastLocation()?.latLng ?: currentUserState.lastKnownLocation ?: run {
                            continuation.resume(Unit)
                            return@launch
                        }

                        val currentUserImage = MapMarker.getUserAvatar(currentUserState)
                        // Avatar is centre-cropped to 80% of its size, e.g. 120×120 px becomes
                        // 96×96 px.
                        val userImageScaledBitmap = currentUserImage.centerCrop((currentUserImage.width * 0.8).toInt(), (currentUserImage.height * 0.8).toInt())

                        // Anchor (0.5, 1) places the bottom centre of the icon on the location.
                        it.addUserMarker(location, icon = BitmapDescriptorFactory.fromBitmap(userImageScaledBitmap), anchorU = 0.5f, anchorV = 1f, tag = currentUserState.userAlertDialogMarkerTag, zIndex = 1f)
                        // Show success dialog
                        val dialog =   if(isDarkMode()){
                            DialogManager.show(requireActivity(), view = dialogBinding.root, backgroundDialogColor = R.color.dark_mode_bg_color1).apply { removePadding() }
                        }else{
                            DialogManager.show(requireActivity(), view = dialogBinding.root).apply { removePadding() }
                        }
                        // Zooms without animation, so the map is already framed on the marker when
                        // the dialog appears.
                        MapManager.zoomOnUserMarker(it, currentUserState, zoomLevel = 14f, withAnimation = false)
                        dialogBinding.dismissTextView.setOnClick { dialog.dismiss() }
                        // Resuming here lets the finish coroutine go on to store the alert time.
                        continuation.resume(Unit)
                    }
                }
            }
        }
    }

    //---------- Changing alert view to dark mode --------
    private fun changeViewToDarkMode(){
        // Dark mode tints the ellipse drawable and fills the circle with black instead of the
        // light-mode images.
        val riple = Resources.getDrawableWithTint(R.drawable.ic_alert_elipse ,R.color.black)
        _binding.alertElipseImageView.setImageDrawable(riple)
        _binding.circleImageView.setImageResource(R.color.black)

    }

    companion object {
        /**
         * Tick spacing for the countdown; each tick updates the counter once.
         */
        private const val COUNT_DOWN_INTERVAL: Long = 1_000 //1 Sec
        /**
         * Each fade lasts half a second, so a fade out plus fade in fills one tick interval.
         */
        private const val ALPHA_ANIMATION_DURATION: Long = 500 //500 millisecond
        /**
         * Shared by the timer and the scale animation so both end together.
         */
        private const val SCALE_ANIMATION_DURATION: Long = 11_000 //11 Sec
    }
}
