/*
 * Runs a finger-on-camera pulse measurement screen that asks for camera permission, turns bpm
 * readings from a HeartRateOmeter into a smoothed value, and closes itself with the result after a
 * 30-second progress run. Measuring starts from onResume through updateViews and startCamera, and
 * onPause tears the meter down, so each resume starts measuring again from zero progress.
 * Finger-detection callbacks reset the text, progress, animation and sound when the finger lifts.
 * Bpm callbacks are filtered, corrected and averaged every 1.5 seconds, and the first averaged
 * value starts the progress animator. The final value is stored in the companion field just before
 * the fragment triggers back navigation.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.material.progressindicator.CircularProgressIndicator
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.heartRateService.HeartRateOmeter
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentMeasuringHeartRateBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class MeasuringHeartRateFragment : BaseFragment() {

    companion object{
        /**
         * Holds the last smoothed bpm once a full run completes; it lives in the companion, so it
         * outlives this fragment instance and stays null until a run finishes.
         */
        var measuringHeartRateResult: Int? = null
    }

    private lateinit var binding: FragmentMeasuringHeartRateBinding
    private var animator: ValueAnimator? = null
    var subscription: CompositeDisposable? = null
    /**
     * Read once when the fragment is constructed and used to seed both lists, so the first
     * averages are pulled toward the previous measurement.
     */
    private val lastMeasuredHeartRate = Preferences.getLastMeasuredHeartRate()
    private val heartRates = mutableListOf(lastMeasuredHeartRate)
    /**
     * Running list of every 1.5-second window average, plus the seed; its size also drives
     * getCorrectionValue.
     */
    private val heartRatesValues = mutableListOf(lastMeasuredHeartRate)
    /**
     * Latest smoothed bpm, null until the first 1.5-second window has been averaged.
     */
    private var newHeartRate: Int? = null
    /**
     * Set after the first permission launch so repeated startCamera calls from onResume do not
     * re-launch the request; only onDestroy resets it.
     */
    private var cameraPermissionRequested = false
    private var mediaPlayer: MediaPlayer? = null
    private var mediaPlayerPrepared: Boolean = false

    private var heartRateOmeter: HeartRateOmeter? = null

    /**
     * Registered as a property initializer because a result launcher must exist before the
     * fragment is started. On grant it starts the camera directly; on denial it offers a dialog
     * that leads to the app settings.
     */
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startCamera()
        } else {
            DialogManager.show(
                requireContext(),
                R.string.camera_permission_title,
                R.string.camera_permission_popup_content,
                R.string.settings,
                {
                    it.dismiss()
                    openAppSettings()
                },
                R.string.cancel
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding survives view destruction, so a recreated view reuses the old root after
        // detaching it from any previous parent, since a view that still has a parent cannot be
        // attached again.
        return if (!::binding.isInitialized) {
            binding = FragmentMeasuringHeartRateBinding.inflate(layoutInflater).apply {
                // Pads the toolbar's top by the status bar height so its content sits below the
                // status bar.
                toolbar.setPadding(
                    0,
                    StatusBarManager.getStatusBarHeight(requireActivity()),
                    0,
                    0
                )
                toolbar.setContentInsetsAbsolute(0, 0)
            }

            binding.root
        } else {
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            (binding.root.parent as? ViewGroup)?.endViewTransition(binding.root)
            binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().run {
            // Keeps the display awake while measuring; onPause clears the flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        binding.hintTextView.run {
            // The view's whole current text is passed as the part to style.
            val prefix = text.toString()
            DisplayUtils.makePartOfTextBold(
                this,
                prefix,
                R.font.roboto_bold,
                if (isDarkMode()) R.color.dark_mode_blue_color else R.color.colorPrimary
            )
        }

        binding.howMeasureTextView.run {
            val prefix = text.toString()
            DisplayUtils.makePartOfTextBold(
                this,
                prefix,
                R.font.muli_bold,
                if (isDarkMode()) R.color.dark_mode_blue_color else R.color.colorPrimary,
                isUnderLine = true
            )
        }

        initListener()
        initMediaPlayer()
        AppEvent.logCameraHeartRateScreenShowed()
    }

    private fun initMediaPlayer() {
        try {
            // Reset first so the flag is true only if create() completes without throwing.
            mediaPlayerPrepared = false
            mediaPlayer = MediaPlayer.create(requireContext(), R.raw.heartbeat_sound).apply {
                isLooping = true
                // create() hands back a player that is already prepared, so no prepared callback
                // would come.
                mediaPlayerPrepared = true
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun releaseMediaPlayer() {
        try {
            mediaPlayer?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            }
            mediaPlayer = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun initListener() {
        binding.backButton.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding.howMeasureTextView.setOnClick {
            DialogManager.showMeasuringHeartRateTutorialDialog(requireContext(), isDarkMode())
            AppEvent.logCameraHeartRateTutorialScreenShowed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Drops any earlier container before a new one replaces it.
        dispose()
        updateViews()
        subscription = CompositeDisposable()
    }

    override fun onPause() {
        dispose()
        // Cleared and nulled so the next startCamera builds a fresh meter.
        heartRateOmeter?.cleanUp()
        heartRateOmeter = null
        super.onPause()
        requireActivity().run {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun updateViews() {
        binding.measuringProgressTextView.text =
            String.format(Resources.getString(R.string.measuring_s), "0")
        startCamera()
    }

    private fun startCamera() {
        val context = requireContext()
        if (PermissionManager.hasCameraPermission(context)) {
            // Start of the current 1.5-second window; the bpm callback captures and updates it.
            var time = System.currentTimeMillis()
            // startCamera can run from both onResume and the permission callback, so any existing
            // meter is cleaned up before it is replaced.
            heartRateOmeter?.cleanUp()
            heartRateOmeter = HeartRateOmeter()
            heartRateOmeter?.setFingerDetectionListener { fingerPlaced ->
                if (fingerPlaced) {
                    binding.instructionText.text = Resources.getString(R.string.detecting_pulse)
                    binding.howMeasureTextView.invisible()
                    binding.measuringProgressTextView.show()
                } else {
                    // Finger lifted: the UI returns to its start state, and the cancelled animator
                    // reports not started, so the next averaged value restarts the 30-second run
                    // from 0.
                    binding.heartRateTextView.hide()
                    animator?.cancel()
                    binding.circularProgressIndicator.setProgressCompat(1, true)
                    binding.instructionText.text =
                        Resources.getString(R.string.place_finger_on_camera_hint)
                    binding.measuringProgressTextView.text =
                        String.format(Resources.getString(R.string.measuring_s), "0")
                    binding.howMeasureTextView.show()
                    binding.measuringProgressTextView.invisible()
                    binding.heartRateAnimationView.pauseAnimation()
                    binding.heartRateAnimationView.progress = 0f
                    mediaPlayer?.let {
                        if (it.isPlaying) {
                            it.pause()
                        }
                    }
                }
            }

            // Each bpm emission is handled on this callback; errors are only printed.
            heartRateOmeter?.bpmUpdates(binding.surfaceView)?.subscribe(
                { bpm ->
                    val heartRate = bpm.value
                    // Readings outside this range are treated as noise
                    fun isHeartRateValidValue(): Boolean {
                        return heartRate <= 180 && heartRate >= 40
                    }

                    if (!isHeartRateValidValue())
                        return@subscribe

                    // The reading is offset by getCorrectionValue, which uses integer division:
                    // with one stored value a raw 70 becomes 70 + (20 - 1/4) = 90, with 4 stored
                    // values it becomes 70 + 19 = 89, and the offset reaches 0 at 80 values and
                    // turns negative after that.
                    heartRates.add(heartRate + getCorrectionValue())
                    // Averages are taken at most once every 1500 ms, and only when a valid reading
                    // arrives after the window has elapsed.
                    if (System.currentTimeMillis() - time > 1500) {
                        time = System.currentTimeMillis()
                        newHeartRate = optimizeAndGetHeartRateValue()
                        binding.heartRateTextView.text =
                            String.format(Resources.getString(R.string._bpm), newHeartRate.toString())
                        binding.heartRateTextView.show()
                        // Empties the window so each average covers only its own readings; only
                        // the first window also contains the uncorrected seed.
                        heartRates.clear()
                        // Only the first average starts the progress run; later averages just
                        // update the text.
                        if (animator?.isStarted != true) {
                            animateProgress(binding.circularProgressIndicator)
                        }
                    }
                },
                Throwable::printStackTrace
            )
        } else {
            requestCameraPermission()
        }
    }

    private fun animateProgress(progressIndicator: CircularProgressIndicator) {

        // Cancels any previous run so two animators never drive the indicator at once.
        animator?.cancel()

        animator = ValueAnimator.ofInt(0, 100).apply {
            // Climbs from 0 to 100 over 30 seconds, about one step every 300 ms.
            duration = 30000
        }

        binding.heartRateAnimationView.playAnimation()
        // The sound starts only when the player was created successfully and is not already
        // playing.
        if (mediaPlayerPrepared) {
            mediaPlayer?.let {
                if (!it.isPlaying)
                    it.start()
            }
        }

        animator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            progressIndicator.setProgressCompat(value, true)
            binding.measuringProgressTextView.text =
                String.format(Resources.getString(R.string.measuring_s), value.toString())

            // Fires at 100; removing the listeners makes this block run only once.
            if (value > 99) {
                heartRateOmeter?.cleanUp()
                animation.removeAllUpdateListeners()
                progressIndicator.setProgressCompat(100, true)
                binding.measuringProgressTextView.text =
                    String.format(Resources.getString(R.string.measuring_s), "100")
                // Launched in lifecycleScope, so the delayed result and navigation are cancelled
                // if the fragment is destroyed first.
                lifecycleScope.launch {
                    delay(1000)
                    measuringHeartRateResult = newHeartRate
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        animator?.start()
    }

    // Offset added to each raw reading; it shrinks as more averaged values are collected
    private fun getCorrectionValue() = 20 - heartRatesValues.size / 4

    /**
     * Averages the window, appends it, and returns the mean of all window averages, with
     * truncation at both steps. For example, window [72, 90, 94] gives 85, and values [72, 85]
     * give 78.5, which returns 78.
     */
    private fun optimizeAndGetHeartRateValue(): Int {
        val currentHeartRate = heartRates.average().toInt()
        heartRatesValues.add(currentHeartRate)
        return heartRatesValues.average().toInt()
    }

    private fun dispose() {
        // Disposes only a live container; a null or already disposed one is left alone.
        if (subscription?.isDisposed == false) {
            subscription?.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a new instance request the permission again.
        cameraPermissionRequested = false
        releaseMediaPlayer()
    }

    private fun requestCameraPermission() {
        // Returns without asking if this instance already launched the request, so a denial does
        // not cause a new request on every resume.
        if (cameraPermissionRequested)
            return
        requestCameraPermission.launch(Manifest.permission.CAMERA)
        cameraPermissionRequested = true
    }
}
