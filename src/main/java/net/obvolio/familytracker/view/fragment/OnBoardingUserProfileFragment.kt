/*
 * Collects a new user's display name, an optional avatar picture and, in the Arabic locale, a
 * gender, then creates the account, uploads the avatar and hands the user to the hosting
 * IntroActivity. The picture comes from the camera or the photo picker through activity-result
 * launchers registered in onCreate. Each result passes through a crop dialog and is kept in
 * pictureBitmap, which the continue flow later crops to 1024 by 1024 and uploads. A bottom sheet
 * with an overlay view offers camera, gallery and reset choices, and several listeners keep the
 * sheet state and the overlay visibility in step. Coroutines run on the main dispatcher under a
 * Job that onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentOnboardingUserProfileBinding
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.resizeRespectingAspectRatio
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.manager.LanguageManager

/**
 * The fragment is its own CoroutineScope, so the bare launch calls inside result callbacks and
 * click listeners all use coroutineContext below.
 */
class OnBoardingUserProfileFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Parent of every coroutine launched through this scope; it is cancelled in onDestroy, not
     * when the view is destroyed.
     */
    private val job = Job()

    /**
     * Rebuilt on each access from the main dispatcher plus the job, so code inside launch blocks
     * may touch views directly.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Replaced by a fresh inflation on every onCreateView; every listener reads views through this
     * field.
     */
    lateinit var _binding: FragmentOnboardingUserProfileBinding
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Null means the user has no custom avatar: tryToUploadUserAvatar then skips the upload, and
     * the reset button and the upload-cancel action set it back to null.
     */
    var pictureBitmap: Bitmap? = null
    /**
     * Registered in a property initializer, which runs before the fragment is created, as the
     * result API requires. A denied request leads to a dialog whose positive button opens the app
     * settings, and exceptions in this callback are dropped.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            try {
                if (isGranted) {
                    // Re-enters the camera click handler, which now finds the permission granted
                    // and launches the capture intent.
                    _binding.bottomSheetCreateUser.cameraButtonParentView.performClick()
                } else {
                    DialogManager.show(
                        requireContext(),
                        R.string.camera_permission_title,
                        R.string.camera_permission_needed,
                        R.string.settings,
                        { dialog ->
                            dialog.dismiss()
                            openAppSettings()
                        },
                        R.string.cancel
                    )
                }
            } catch (e: Exception) {
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate, before the fragment is started, because launchers cannot be
        // registered later. A cancelled pick delivers a null uri and changes nothing.
        getImageFromGalleryLauncher =  registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) return@registerForActivityResult

            // Decoded synchronously in the callback; a null decode makes the coroutine below
            // return without touching pictureBitmap or the view.
            val rawBitmap = Bitmaps.rawFromUri(requireContext(), uri)

            launch {
                if (rawBitmap == null) return@launch
                // A null crop result returns before the assignment, so pictureBitmap keeps the
                // earlier choice and the avatar view is left unchanged.
                pictureBitmap = DialogManager.showCropImageDialog(requireContext(), rawBitmap) ?: return@launch
                // The kept bitmap is scaled toward a 512 by 512 target through the
                // aspect-ratio-preserving extension before it is shown or uploaded.
                pictureBitmap = pictureBitmap?.resizeRespectingAspectRatio(
                    targetWidth = 512,
                    targetHeight = 512
                )

                // Only the displayed copy gets the dark overlay; pictureBitmap keeps the plain
                // image that is later uploaded.
                Glide.with(_binding.avatar.avatarImageView)
                    .load(pictureBitmap?.overlayWithLightBlack())
                    .into(_binding.avatar.avatarImageView)
            }
        }

        // ACTION_IMAGE_CAPTURE is launched without an output uri, so the picture arrives as a
        // Bitmap in the "data" extra. A cancelled capture has no data and returns here.
        getImageFromCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // From API 33 the typed getParcelable overload is used; older versions fall back to
            // the untyped call.
            val extras = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.data?.extras?.getParcelable("data", Bitmap::class.java)
            } else {
                it.data?.extras?.getParcelable<Bitmap>("data")
            } ?: return@registerForActivityResult

            launch {
                try {
                    // The crop result is stored as returned, so a null result here sets
                    // pictureBitmap to null, and unlike the gallery path no resize step follows.
                    pictureBitmap = DialogManager.showCropImageDialog(requireContext(), extras)
                    Glide.with(_binding.avatar.avatarImageView)
                        .load(pictureBitmap?.overlayWithLightBlack())
                        .into(_binding.avatar.avatarImageView)
                } catch (e: Exception) {
                     Logger.error(e)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the view is created again while an earlier binding exists, the old root is detached
        // from any parent before a new one is inflated.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        FragmentOnboardingUserProfileBinding.inflate(layoutInflater).also {
            _binding = it
        }

        return _binding.root
    }

    /**
     * initializeViews must run before initializeListeners, because the listeners use
     * bottomSheetBehavior, which initializeViews assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logUserNameEnterScreenShowed()
        initializeViews()
        initializeListeners()
    }

    /**
     * Returns true in every case, so a back press is consumed on this screen; it only closes the
     * sheet when the sheet is expanded.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            _binding.bottomSheetCreateUser.root.hide()
            _binding.bottomSheetCreateUser.overlayView.hide()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        return true
    }

    /**
     * Cancelling the job cancels any coroutine still running from launch in this fragment.
     */
    override fun onDestroy() {
        this.job.cancel()
        super.onDestroy()
    }

    private fun initializeViews() = _binding.run {
        val openCameraImageView = avatar.openCameraImageView
        val layoutParams = openCameraImageView.layoutParams
        // The camera badge is sized to 35 by 20 dp, converted to pixels for the layout params.
        layoutParams.width = 35.dpToPixels().toInt()
        layoutParams.height = 20.dpToPixels().toInt()

        // Gender selection is only offered for the Arabic locale
        if (LanguageManager.isArLocale()) _binding.genderLayout.show()

        _binding.changeNameTextView.text = Resources.getString(R.string.tv_description_set_user_name)
        termsDescriptionTextView.text = Resources.getString(R.string.text_terms_services_description)
        userNameEditText.error = null

        // Must be assigned before initializeListeners, which registers callbacks on it; the sheet
        // starts hidden.
        bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetCreateUser.bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Draws the camera badge above the avatar image that shares its parent.
        avatar.openCameraImageView.bringToFront()
        // The default avatar gets the same dark overlay as a chosen picture, so both look alike
        // behind the badge.
        avatar.avatarImageView.setImageBitmap(Bitmaps.fromVectorDrawable(R.drawable.male_default_avatar).overlayWithLightBlack())

        bottomSheetCreateUser.bottomSheetTitle.text = Resources.getString(R.string.profile_photo)

        // The name field starts without focus and without a keyboard.
        ViewUtils.hideKeyBoardFromView(requireActivity())
        ViewUtils.clearFocusEditText(userNameEditText)
    }

    private fun initializeListeners() = _binding.run {
        initializeBottomSheetListeners()

        termsOfServicesTextView.setOnClick {
            showWebScreen(app.termOfServicesUrl)
        }

        // Makes the cursor visible on tap, since the field starts unfocused.
        userNameEditText.setOnClick {
            it.isCursorVisible = true
        }

        // The keyboard is hidden first, and the sheet root and overlay are shown before the state
        // changes to expanded.
        avatar.avatarImageView.setOnClick {
            ViewUtils.hideKeyBoardFromView(requireActivity())

            _binding.bottomSheetCreateUser.root.show()
            _binding.bottomSheetCreateUser.overlayView.show()

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Returning true consumes every touch on the dimmed area, so views beneath it get none;
        // the overlay itself is hidden by the state callback below.
        bottomSheetCreateUser.overlayView.setOnTouchListener { _, _ ->
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        }

        // Hides the overlay whenever the sheet reaches the hidden state, whether by code or by a
        // drag.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    _binding.bottomSheetCreateUser.overlayView.hide()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) { }
        })

        // launch is needed because onContinueButtonClick suspends; the click event is logged on
        // every press, including the retries triggered by performClick.
        continueTextView.setOnClick {
            launch {
                FirebaseAppEventsManager.AppEvent.logCreateUserButtonClicked()
                onContinueButtonClick()
            }
        }

        userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears the empty-name error set by onContinueButtonClick.
                _binding.userNameEditText.error = null
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Toggles femaleTextView, which acts as a one-item dropdown offering the gender not yet
        // selected.
        genderLayout.setOnClick {
            if (_binding.femaleTextView.isVisible)
                _binding.femaleTextView.hide()
            else _binding.femaleTextView.show()
        }

        // Swaps the two values: if the option reads female, female becomes the selected text and
        // the option now reads male, and the reverse otherwise. The option hides itself after each
        // tap.
        _binding.femaleTextView.setOnClick {
            val item = it.text
            it.hide()
            if (item == Resources.getString(R.string.female)) {
                it.text = Resources.getString(R.string.male)
                _binding.selectedListenerTextView.text = Resources.getString(R.string.female)
            } else {
                it.text = Resources.getString(R.string.female)
                _binding.selectedListenerTextView.text = Resources.getString(R.string.male)
            }
        }
    }

    private fun initializeBottomSheetListeners() = _binding.run {
        // Each of the three sheet buttons hides both the sheet and the overlay.
        bottomSheetCreateUser.cameraButtonParentView.setOnClick {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateUser.overlayView.hide()

            // Without permission the camera is not opened yet; the permission callback clicks this
            // button again once access is granted.
            if (!PermissionManager.hasCameraPermission(requireContext()))
                requestCameraPermission()
            else getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        }

        bottomSheetCreateUser.galleryButtonParentView.setOnClick {
            // The picker is restricted to images.
            getImageFromGalleryLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateUser.overlayView.hide()
        }

        bottomSheetCreateUser.thirdButtonParentView.setOnClick {
            // Clearing the bitmap and restoring the default avatar means the next continue uploads
            // nothing.
            pictureBitmap = null
            _binding.avatar.avatarImageView.setImageBitmap(
                Bitmaps.fromVectorDrawable(R.drawable.male_default_avatar).overlayWithLightBlack()
            )
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateUser.overlayView.hide()
        }
    }

    /**
     * Creates the user when currentUser is null, otherwise only uploads the avatar; either path
     * calls the activity's createUserListener only after tryToUploadUserAvatar returns true. It
     * stops early when the fragment is detached or when the no-internet check returns true.
     */
    suspend fun onContinueButtonClick() {
        val activity = activity ?: return
        if (DialogManager.showNoInternetConnection(activity)) return

        // coroutineScope gives the block a label, so return@coroutineScope can leave it when the
        // name is invalid.
        if (currentUser == null) coroutineScope {
            try {
                // The name is trimmed first, so input such as three spaces becomes empty, sets the
                // error and sends no request.
                val name = _binding.userNameEditText.text.toString().trim()
                if (name.isBlank()) {
                    _binding.userNameEditText.error =
                        getString(R.string.empty_name_error)
                    return@coroutineScope
                }

                DialogManager.showProgress(requireContext(), R.string.signing_up)
                // The gender is chosen by comparing the displayed selection with the localized
                // male string; any other text is sent as FEMALE. Outside the Arabic locale
                // createUser gets no gender.
                val user = if (LanguageManager.isArLocale()) {
                    if (_binding.selectedListenerTextView.text.toString() ==
                        MALE_ARABIC) {
                        UserManager.createUser(
                            name,
                            gender = MALE
                        )
                    } else {
                        UserManager.createUser(
                            name,
                            gender = FEMALE
                        )
                    }
                } else {
                    UserManager.createUser(
                        name
                    )
                }
                // currentUser is set before the avatar upload, so a retry after a failed upload
                // takes the else branch and creates no second user.
                currentUser = user
                Logger.debug("sign up is success with: ${"PHONE_NUMBER".lowercase()} provider")
                FirebaseAppEventsManager.AppEvent.logSignUpSuccessEvent("PHONE_NUMBER".lowercase())
                // When the upload fails, tryToUploadUserAvatar has already shown its own retry
                // dialog, so nothing more happens here.
                if (tryToUploadUserAvatar()) {
                    ViewUtils.hideKeyBoardFromView(activity)
                    (activity as IntroActivity).createUserListener.onSuccess(user)
                }
            } catch (e: Exception) {
                // A cancelled job is no failed sign-up: the fragment is gone.
                if (e is CancellationException) throw e
                Logger.debug("sign up is failed with: ${"PHONE_NUMBER".lowercase()} provider")
                FirebaseAppEventsManager.AppEvent.logSignUpFailedEvent("PHONE_NUMBER".lowercase())
                FirebaseAppEventsManager.AppEvent.logSignUpFailedEvent("PHONE_NUMBER".lowercase())
                // The progress dialog is closed before the error dialog appears.
                DialogManager.hideProgress()

                ViewUtils.hideKeyBoardFromView(activity)
                Logger.error(e)
                DialogManager.show(
                    requireContext(),
                    R.string.could_not_create_user_title,
                    R.string.could_not_create_user_message,
                    R.string.retry,
                    { dialog ->
                        dialog.dismiss()
                        // Retrying clicks continue again, which re-runs the whole handler,
                        // including the click event.
                        _binding.continueTextView.performClick()
                    },
                    R.string.cancel,
                    { dialog -> dialog.dismiss() }
                )
            }
        } else {
            // The user already exists, so only the avatar step remains before the success
            // callback.
            if (tryToUploadUserAvatar()) {
                ViewUtils.hideKeyBoardFromView(activity)
                (activity as IntroActivity).createUserListener.onSuccess(currentUser!!)
            }
        }
    }

    /**
     * Returns true when there is no picture or the upload succeeds. It returns false when the
     * activity is gone or the upload throws; in the second case a dialog offers a retry or
     * dropping the picture.
     */
    private suspend fun tryToUploadUserAvatar(): Boolean {
        if (pictureBitmap == null) return true

        return try {
            val activity = activity ?: return false
            DialogManager.showProgress(activity, R.string.uploading_image)
            // The cropped bitmap replaces pictureBitmap, so a retry starts from the
            // already-cropped image.
            pictureBitmap = pictureBitmap!!.centerCrop(1024, 1024)
            val bytes = pictureBitmap!!.toByteArray()
            MediaManager.updateUserAvatar(bytes)
            true
        } catch (e: Exception) {
            DialogManager.hideProgress()

            val activity = activity ?: return false
            DialogManager.show(
                activity,
                R.string.retry_image_upload_title,
                R.string.retry_image_upload,
                R.string.retry,
                { dialog ->
                    dialog.dismiss()
                    _binding.continueTextView.performClick()
                },
                R.string.cancel,
                {
                    // Cancelling drops the picture and restores the default avatar, so the next
                    // continue passes the null check and succeeds without an upload.
                    pictureBitmap = null
                    _binding.avatar.avatarImageView.setImageBitmap(
                        Bitmaps.fromVectorDrawable(R.drawable.male_default_avatar).overlayWithLightBlack()
                    )
                    it.dismiss()
                }
            )
            Logger.error(e)
            false
        }
    }

    /**
     * Requests the CAMERA permission through the launcher registered above.
     */
    private fun requestCameraPermission() = requestCameraPermission.launch(Manifest.permission.CAMERA)

    companion object {
        // Read from the string resources when the companion object is first used; it is compared
        // with the displayed selection, while MALE and FEMALE are the values passed to createUser.
        private val MALE_ARABIC = Resources.getString(R.string.male)
        private const val MALE = "male"
        private const val FEMALE = "female"
    }
}
