/*
 * Shows the current circle's name and avatar and lets a non-member edit them. onCreateView starts
 * two coroutines on the main thread: one loads the avatar, and the other loads the user's
 * membership and picks a read-only layout for MEMBER or an editable one for other roles. An image
 * picked from the gallery or camera is kept in circleImageBitmap until it is saved, and while it
 * is set onBackPressed treats the screen as having unsaved changes. updatePicture uploads that
 * image and reloads the avatar. Every coroutine runs under one Job, whose children onDestroyView
 * cancels.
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
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentEditCircleBinding
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager

/**
 * Implementing CoroutineScope lets the fragment call launch directly. Implementing
 * OnBackPressedListener lets the host ask the fragment before leaving the screen.
 */
class EditCircleFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * The binding is inflated again on each onCreateView. Internal visibility lets other code in
     * the module reach it.
     */
    internal lateinit var _binding: FragmentEditCircleBinding

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * This field is first set inside a coroutine in onCreateView and again in updatePicture.
     * Reading it before either has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var originalCircleImageBitmap: Bitmap
    internal var circle: Circle? = null
    /**
     * This holds a picked image that has not been saved yet. When it is non-null, onBackPressed
     * counts it as an unsaved change, and updatePicture clears it after upload.
     */
    internal var circleImageBitmap: Bitmap? = null

    /**
     * This stays null until the membership coroutine finishes. Until then, onBackPressed treats
     * the user as a non-member.
     */
    private var currentUserMember: CircleMember? = null
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * This is the parent of every coroutine launched here. cancelChildren cancels those coroutines
     * but leaves the Job active, so a later view can launch again.
     */
    private val job = Job()

    /**
     * Because the context is Dispatchers.Main, the launched coroutines may touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * This is registered as a property initializer, so it runs while the fragment is constructed,
     * which is early enough for registerForActivityResult. A grant reruns the camera flow, and a
     * denial offers the app settings.
     */
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // Any exception thrown in either branch, for example from requireContext on a detached
        // fragment, is silently dropped.
        try {
            if (it) {
                // Clicking again reruns the camera listener, which now passes the permission check
                // and starts the capture.
                _binding.bottomSheetEditCircleIncluder.cameraButtonParentView.performClick()
            } else {
                DialogManager.show(
                    requireContext(),
                    R.string.camera_permission_title,
                    R.string.camera_permission_needed,
                    R.string.settings,
                    {
                        it.dismiss()
                        openAppSettings()
                    },
                    R.string.cancel
                )
            }
        } catch (_: Exception) {

        }
    }

    // region - LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null Uri means the picker was closed without a choice, and nothing changes. Otherwise
        // the decoded bitmap becomes the pending image and is cropped in a coroutine.
        getImageFromGalleryLauncher = registerForActivityResult(
            ActivityResultContracts.PickVisualMedia(),
        ) {
            it?.let {
                circleImageBitmap = Bitmaps.rawFromUri(requireContext(), it)
                launch {
                    cropCircleImage()
                }
            }
        }

        // ACTION_IMAGE_CAPTURE is launched without an output Uri, so any result comes back as a
        // bitmap in the "data" extra.
        getImageFromCameraLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // API 33 added the typed getParcelable(String, Class), and older versions fall back to
            // the deprecated untyped overload.
            val photo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.data?.extras?.getParcelable(
                    "data",
                    Bitmap::class.java
                )
            else @Suppress("DEPRECATION") it.data?.extras?.getParcelable<Bitmap>("data")

            // A missing bitmap, such as after a cancelled capture, leaves the screen unchanged.
            photo?.let { image ->
                launch {
                    showCroppedCircleImage(image)
                }
            } ?: return@registerForActivityResult
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Release the previously inflated root before inflating a new one
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        // The binding is inflated from the fragment's own layoutInflater with no parent. The
        // returned root is what gets attached.
        _binding = FragmentEditCircleBinding.inflate(layoutInflater)

        // The top padding equals the status bar height, which moves the toolbar content below the
        // status bar.
        _binding.editCircleToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)

        if (isDarkMode) changeViewToDarkMode()

        // With ADJUST_PAN the window pans instead of resizing when the keyboard opens.
        activity?.window?.apply { setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
        // The camera badge starts hidden, and initializeViews shows it only for non-members.
        _binding.layoutCircleAvatar.openCameraImageView.hide()

        circle = getCurrentCircle()

        // This coroutine requires a current circle, because circle!! throws if getCurrentCircle
        // returned null.
        launch {
            originalCircleImageBitmap = MediaManager.getCircleAvatar(circle!!)
            _binding.layoutCircleAvatar.avatarImageView.setImageBitmap(originalCircleImageBitmap.overlayWithLightBlack())
        }


        // This coroutine runs independently of the avatar load, so either may finish first. It
        // stops early when there is no user, circle or membership, and in that case neither layout
        // is set up.
        launch {
            currentUserMember = getCurrentUser()?.getCircleMember(circle ?: return@launch) ?: return@launch
            // Members get a read-only layout. For a 1080 px wide screen, the avatar becomes 0.5 ×
            // 1080 = 540 px square, and the name is shown as plain text with a hint.
            if (currentUserMember!!.role == Role.MEMBER) {
                _binding.layoutCircleAvatar.root.apply {
                    layoutParams = layoutParams.apply {
                        // If the activity is gone, return@launch abandons the rest of the
                        // read-only setup.
                        val imageViewSideY = (0.5 * DisplayUtils.getRealScreenSize(activity ?: return@launch).width).toInt()
                        width = imageViewSideY
                        height = imageViewSideY
                    }
                }
                _binding.circleManagementTitleTextView.apply {
                    text = Resources.getString(R.string.circle_info)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    show()
                }
                _binding.circleNameTextView.text = circle?.name
                _binding.circleNameTextView.show()
                _binding.hintTextView.show()
            } else {
                // initializeViews must run before initializeListeners, because the listeners use
                // bottomSheetBehavior, and initializeViews is what assigns it.
                _binding.circleManagementTitleTextView.show()
                initializeViews()
                updateViews()
                initializeListeners()
            }
        }

        // The back button is wired synchronously for every role, before the membership is known.
        initializeBackButtonOnClickListener()
        return _binding.root
    }

    override fun onDestroyView() {
        // Pending loads are cancelled before the view is destroyed, so they stop writing into the
        // old view hierarchy.
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Returning true means the back press was handled here, and false lets the host continue. The
     * checks run in order: a member always gets false, then an open sheet is closed, then unsaved
     * changes ask for confirmation.
     */
    override fun onBackPressed(): Boolean {
        // bottomSheetBehavior is set only once the role has loaded for a non-member, so it may
        // still be unset below.
        if (currentUserMember?.role == Role.MEMBER) return false
        if (this::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == STATE_EXPANDED) {
            // The sheet root and the overlay are hidden along with the behavior state, so the
            // overlay stops catching touches.
            _binding.bottomSheetEditCircleIncluder.root.hide()
            _binding.bottomSheetEditCircleIncluder.overlayView.hide()
            bottomSheetBehavior.state = STATE_HIDDEN
            return true
        }
        val editText: String = _binding.circleNameEditText.text.toString()
        // An empty field does not count as a change. With a circle named "Home", the text "Home"
        // or "" passes straight through, while "Homes" or a pending image shows the dialog.
        if (circleImageBitmap != null || (editText.isNotEmpty() && editText != circle!!.name)) {
            DialogManager.show(
                activity ?: return false,
                R.string.user_did_not_save_title,
                R.string.user_did_not_save,
                R.string.yes,
                {
                    // Clearing both the image and the field makes the re-dispatched back press
                    // below find no changes and return false, so navigation proceeds instead of
                    // showing the dialog again.
                    circleImageBitmap = null
                    _binding.circleNameEditText.setText(String.empty)
                    it.dismiss()
                    activity?.onBackPressedDispatcher?.onBackPressed()
                },
                R.string.no,
                {
                    it.dismiss()
                },
                gender = getCurrentUser()?.gender
            )
            return true
        }
        return false
    }

    // endregion

    // region - Subroutines

    private fun initializeViews() {
        // This shows the editing controls that a member never sees.
        _binding.layoutCircleAvatar.openCameraImageView.show()
        _binding.saveParentView.show()

        _binding.circleNameLayout.show()

        _binding.bottomSheetEditCircleIncluder.root //Bottom Sheet
            .show()

        // Keep BottomSheet hidden until the avatar is clicked
        bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetEditCircleIncluder.bottomSheet)
        // The sheet root is visible, but the behavior starts hidden, so only the avatar click
        // expands it.
        bottomSheetBehavior.state = STATE_HIDDEN

        _binding.circleNameEditText.apply {
            isFocusable = true
            requestFocus()
        }
    }

    private fun updateViews() {
        // The camera badge is fixed at 30 × 26 dp, converted to pixels.
        _binding.layoutCircleAvatar.openCameraImageView.layoutParams.apply {
            width = 30.dpToPixels().toInt()
            height = 26.dpToPixels().toInt()
        }

        _binding.circleNameEditText.apply {
            setText(circle?.name)
            // The selection is placed at the end of the name. A five-character name puts the
            // cursor at index 5.
            circle?.name?.length?.let {
                setSelection(it)
            }
        }
        // bringToFront raises the badge above its siblings, including the avatar, in its parent's
        // drawing order.
        _binding.layoutCircleAvatar.openCameraImageView.bringToFront()

        // This launch is dispatched on Dispatchers.Main, so it runs after initializeListeners. Its
        // isClickable value therefore overrides the clickable flag that setOnClickListener turns
        // on for the remove button.
        updateRemoveImageView()
    }

    private fun initializeListeners() {
        _binding.circleNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // The name layout's error is cleared as soon as the text has a non-blank
                    // character. Blank text leaves an existing error in place.
                    if (it.isNotBlank()) _binding.circleNameLayout.error = null
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Listen to camera imageView in bottom sheet so that user can change circle image with camera
        initializeCameraImageViewClickedListener()

        // Listen to gallery imageView in bottom sheet so that user can change circle image with image in gallery
        initializeGalleryImageViewClickedListener()

        // Listen to remove imageView in bottom sheet so that user can delete his/her circle image
        initializeRemoveImageViewListener()

        // Listen to bottom sheet state
        initializeBottomSheetStateChangeListener()

        // Listen to imageView so that user can choose circle pictures
        initializeUserImageViewClickedListener()

        // Listen to OverLayView After Bottom Sheet Is Opened And Press Anywhere Else To Close BottomSheet
        initializeOverLayViewTouchedListener()

        // Initialize Save Button Clicked Listener
        initializeSaveButtonClickedListener()
    }

    private fun initializeCameraImageViewClickedListener() {
        _binding.bottomSheetEditCircleIncluder.cameraButtonParentView.setOnClickListener {
            // The sheet closes before the permission check, so a permission dialog never appears
            // on top of it.
            bottomSheetBehavior.state = STATE_HIDDEN
            _binding.bottomSheetEditCircleIncluder.overlayView.hide()
            if (!PermissionManager.hasCameraPermission(requireContext())) {
                requestCameraPermission()
                return@setOnClickListener
            }
            // A null launcher is skipped silently.
            getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        }
    }

    private fun initializeGalleryImageViewClickedListener() {
        _binding.bottomSheetEditCircleIncluder.galleryButtonParentView.setOnClickListener {
            // Launch Gallery
            getImageFromGalleryLauncher?.let { launcher ->
                try {
                    // If launching the picker throws, a toast is shown instead. The sheet still
                    // closes either way.
                    launcher
                        .launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                } catch (_: Exception) {
                    Toast.makeText(
                        requireContext(),
                        "Check if you have image in gallery please",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            bottomSheetBehavior.state = STATE_HIDDEN
            _binding.bottomSheetEditCircleIncluder.overlayView.hide()
        }
    }

    private fun initializeRemoveImageViewListener() {
        _binding.bottomSheetEditCircleIncluder.thirdButtonParentView.setOnClickListener {
            bottomSheetBehavior.state = STATE_HIDDEN
            _binding.bottomSheetEditCircleIncluder.overlayView.hide()
            // removeCircleImage runs in a coroutine. The button only responds when
            // updateRemoveImageView found a picture.
            launch {
                removeCircleImage()
            }
        }
    }

    private fun initializeUserImageViewClickedListener() {
        _binding.layoutCircleAvatar.avatarImageView.setOnClickListener {
            // The sheet root is shown here because the back handler hides it.
            _binding.bottomSheetEditCircleIncluder.root.show()
            // Close KeyBoard
            // Since Bottom Sheet will be visible, KeyBoard has to be closed first to divide user attention
            // Else after BottomSheet is open and user try to press anywhere else rather than inside it to close it, KeyBoard will be shownAgain!
            activity?.let { activity ->
                ViewUtils.hideKeyBoardFromView(activity)
            } ?: return@setOnClickListener
            // When showNoInternetConnection returns true, the sheet stays collapsed and the
            // overlay stays hidden.
            if (DialogManager.showNoInternetConnection(activity ?: return@setOnClickListener)) {
                return@setOnClickListener
            }

            // Show OverView
            _binding.bottomSheetEditCircleIncluder.overlayView.show()

            // Show Bottom Sheet
            bottomSheetBehavior.state = STATE_EXPANDED
        }
    }

    private fun initializeBottomSheetStateChangeListener() {
        bottomSheetBehavior.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                // This runs on every route to STATE_HIDDEN, including a swipe, so the overlay
                // never stays up over a hidden sheet.
                override fun onStateChanged(view: View, newState: Int) {
                    // Hide OverView IF Bottom Sheet Is HIDDEN
                    if (newState == STATE_HIDDEN) {
                        _binding.bottomSheetEditCircleIncluder.overlayView.hide()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            },
        )
    }

    private fun initializeOverLayViewTouchedListener() {
        // Any touch on the overlay collapses the sheet. Returning true consumes the event, so
        // views underneath do not receive it.
        _binding.bottomSheetEditCircleIncluder.overlayView.setOnTouchListener { _, _ ->
            bottomSheetBehavior.state = STATE_HIDDEN
            true
        }
    }

    private fun initializeBackButtonOnClickListener() {
        // This goes through the activity's back dispatcher, the same path the system back key
        // takes.
        _binding.backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    private fun initializeSaveButtonClickedListener() {
        _binding.saveTextView.setOnClick {
            launch {
                // saveCircleChanges runs on the main-thread scope, so it is cancelled with the
                // view.
                saveCircleChanges()
            }
        }
    }

    // endregion

    // region - Operations

    suspend fun updatePicture() {
        // Nothing happens without a pending image. Otherwise the image is cropped to 1024 × 1024,
        // uploaded as bytes, and the avatar is reloaded from a freshly fetched circle. The pending
        // image is cleared before the refetch, so a back press during the reload sees no change.
        coroutineScope {
            if (circleImageBitmap == null) return@coroutineScope
            circleImageBitmap = circleImageBitmap!!.centerCrop(1024, 1024)
            MediaManager.updateCircleAvatar(circle!!, circleImageBitmap!!.toByteArray())
            // Reload the circle avatar
            circleImageBitmap = null
            val updatedCircle = CircleManager.getCircle(circle!!.id)
            originalCircleImageBitmap = MediaManager.getCircleAvatar(updatedCircle!!)
            _binding.layoutCircleAvatar.avatarImageView.setImageBitmap(originalCircleImageBitmap.overlayWithLightBlack())
        }
    }

    fun updateRemoveImageView() {
        launch {
            // If there is no current circle, the previously held circle is kept and the button is
            // left unchanged.
            circle = getCurrentCircle() ?: return@launch
            // A null or empty picture greys out the remove option and makes it unclickable.
            if (circle?.picture.isNullOrEmpty()) {
                _binding.bottomSheetEditCircleIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo)
                _binding.bottomSheetEditCircleIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.gray))
                _binding.bottomSheetEditCircleIncluder.thirdButtonParentView.isClickable = false
            } else {
                _binding.bottomSheetEditCircleIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo_blue)
                _binding.bottomSheetEditCircleIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.gray_dark))
                _binding.bottomSheetEditCircleIncluder.thirdButtonParentView.isClickable = true
            }
        }
    }

    // endregion

    // region - Dark Mode Section

    private fun changeViewToDarkMode() {
        // This runs in onCreateView before the role is known, so it also recolours the bottom
        // sheet, which members never open.
        _binding.editCircleParentView.setBackgroundResource(R.color.black)
        _binding.editCircleToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)

        _binding.circleNameLayout.boxStrokeColor = Resources.getColor(R.color.dark_mode_blue_color)

        _binding.editShadowImageView.hide()
        _binding.editCircleShadowImageView.hide()

        _binding.circleNameEditText.apply {
            setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            setHintTextColor(Resources.getColor(R.color.gray_light))
        }
        _binding.bottomSheetEditCircleIncluder.bottomSheet.background = Resources.getDrawableWithTint(R.drawable.shape_bottom_sheet, R.color.dark_mode_bg_color1)
        _binding.bottomSheetEditCircleIncluder.bottomSheetTitle.setTextColor(Resources.getColor(R.color.white))
        _binding.bottomSheetEditCircleIncluder.cameraTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.bottomSheetEditCircleIncluder.galleryTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.bottomSheetEditCircleIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.text_pointer))
    }
    //endregion

    // region - Helpers

    private fun requestCameraPermission() {
        // The result arrives in the callback of the requestCameraPermission property above.
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    // endregion
}
