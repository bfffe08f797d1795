/*
 * Lets a user name a new circle and give it a photo, or type an eight-character invite code to
 * join an existing one. onCreateView inflates the layout, applies dark mode and sizes the views
 * from the real screen height. onViewCreated then wires the listeners, so they can rely on
 * parentView and bottomSheetBehavior already existing. A bottom sheet with an overlay offers
 * camera, gallery and remove actions, and the result of CameraManager.onCropResult lands in
 * circlePictureBitmap, which also sets the remove button's state. Once a circle exists,
 * tryToUploadCircleAvatar uploads that bitmap and startTargetFragmentAfterCreateCircle moves on to
 * the add-mates screen.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.fragment_create_circle.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PicturesManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.CameraManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.pixelsToDp
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.listener.KeyboardListener

/**
 * Shows the create-or-join chooser when hosted by IntroActivity and goes straight to the create
 * form otherwise. Coroutines launched here run on the main thread under this fragment's own Job.
 */
class CreateCircleFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Compared with previousFragmentTag in onBackPressed: when the caller passed this tag,
         * back is left to the host instead of finishing the activity.
         */
        const val CREATE_CIRCLE_FRAGMENT_TAG = "CreateCircleFragment"
        const val LOGIN_FRAGMENT_TAG = "logInFragment"
        /**
         * Put into the add-mates arguments as true so the destination can tell it was reached from
         * here.
         */
        const val KEY_OPENED_FROM_CREATE_CIRCLE_FRAGMENT = "openedFromCreateCircleFragment"
        private const val KEY_USER_HAS_SUBSCRIPTION = "userHasSubscription"
    }

    /**
     * Parent of every coroutine launched through this scope; cancelling it in onDestroy cancels
     * them all.
     */
    private val job = Job()
    /**
     * Main dispatcher plus the job, so launched blocks may touch views directly and still end with
     * the fragment.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept across view re-creation, which is why onCreateView checks isInitialized before
     * detaching an old instance.
     */
    lateinit var parentView: View
    internal var previousFragmentTag: String? = null
    internal var circle: Circle? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    var circlePictureBitmap: Bitmap? = null
    /**
     * Updated from the activity's keyboard listener and used to avoid calling showKeyboard again
     * while it is already up.
     */
    private var isKeyboardShowed = false
    private var circleNameTextWatcher: TextWatcher? = null
    /**
     * Filled asynchronously in onCreateView; stays null until that coroutine finishes, and
     * onBackPressed treats null as having no circles.
     */
    private var userCircles: List<Circle>? = null
    private lateinit var screenSize: Size
    /**
     * Only read in onBackPressed, where 1 restores the onboarding drawable and any other value the
     * style-2 colour.
     */
    private var screenStyleNumber = 1
    private var userHasSubscriptionNotLinkedWithCircle: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment comes back from the back stack its old view may still be attached;
        // detaching it first lets the new inflation replace it.
        if (::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }
        parentView = inflater.inflate(R.layout.fragment_create_circle, container, false)
        if (activity is MainActivity) {
            val layoutParams = parentView.layoutParams as ViewGroup.MarginLayoutParams
            // Under MainActivity the layout is pulled up by the status bar height so its
            // background extends behind the status bar.
            layoutParams.topMargin = -StatusBarManager.statusBarHeight
        }
        previousFragmentTag = arguments?.getString("previousFragmentTag")
        // Null when no arguments were passed, hence the nullable field type.
        userHasSubscriptionNotLinkedWithCircle = arguments?.getBoolean(KEY_USER_HAS_SUBSCRIPTION)
        if (isDarkMode) {
            changeViewToDarkMode()
        }

        // Runs on the main dispatcher without blocking the view setup that follows.
        launch { userCircles = getCurrentUser()?.getCircles() }

        // Must be set before initializeViews, which derives every margin and size from this
        // height.
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        initializeViews()

        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Each new view starts with no created circle, so an earlier creation is not reused by the
        // later upload or navigation.
        circle = null

        initializeListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        launch {
            try {
                // When onCropResult yields null the launch ends before the assignment, so any
                // previously chosen bitmap is kept.
                circlePictureBitmap = CameraManager.onCropResult(requireContext(), requestCode, resultCode, data) ?: return@launch

                // The result can arrive when no view has been inflated, so the avatar and remove
                // button are only updated if one exists.
                if (::parentView.isInitialized) {
                    Glide.with(parentView.avatarImageView).load(circlePictureBitmap?.overlayWithLightBlack())
                        .into(parentView.avatarImageView)

                    updateRemoveImageView()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val activity = activity ?: return

        // Hide bottom navigation bar
        if (activity is MainActivity) {
            activity.findViewById<FrameLayout>(R.id.bottomNavigationBarParentView)?.hide()
        }

        StatusBarManager.resetStatusBar(activity)
        // Dark mode gets a solid black status bar, the light theme a transparent one over the
        // gradient.
        if (isDarkMode) {
            StatusBarManager.changeStatusBarColor(activity, R.color.black)
        } else {
            StatusBarManager.changeStatusBarColor(activity, R.color.transparent_color)
        }
        StatusBarManager.setStatusBarGrayIconWithOverlay(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending coroutines such as the circle lookup or an upload that would otherwise
        // outlive the fragment.
        job.cancel()

        CameraManager.deleteImage()
    }

    /**
     * Handles back in a fixed priority order and returns true only where it did something itself;
     * each false leaves the press to the host.
     */
    override fun onBackPressed(): Boolean {
        if (activity is IntroActivity) {
            // Under IntroActivity the create form is a second step of the same fragment, so back
            // first returns to the chooser and restores its background.
            if (parentView.mainCreateOrJoinCircleRootView.visibility != View.VISIBLE) {
                parentView.createCircleRootView.hide()
                parentView.mainCreateOrJoinCircleRootView.show()
                if (screenStyleNumber == 1) {
                    parentView.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
                } else {
                    parentView.gradientView.setBackgroundResource(R.color.create_or_join_circle_screen_style2_bg_color)
                }

                return true
            }
        }

        // An open photo sheet is closed before any navigation happens.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            parentView.bottomSheetCreateCircleIncluder.hide()
            parentView.overlayView.hide()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

            return true
        }

        // If the previous fragment is the main fragment, navigate to the home tab
        if (previousFragment?.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(
                R.id.bottomBarHome
            )

            return true
        } else if (activity is MainActivity) {
            return false
        }

        if (previousFragmentTag == CREATE_CIRCLE_FRAGMENT_TAG) {
            return false
        } else if (activity is IntroActivity && userCircles?.isNotEmpty() == true) {
            return false
        }

        activity?.finish()

        return true
    }

    private fun initializeViews() {
        Logger.debug("DDDDDD", "width: " + (screenSize.height.pixelsToDp()))
        // Set up here so the camera and gallery buttons wired later have a camera to use.
        CameraManager.buildCamera(this)

        // On short screens hide the join and create circle images
        if (screenSize.height.pixelsToDp() < 750) {
            // join circle view
            parentView.joinCircleImageView.hide()
            // create circle view
            parentView.createCircleImageView.hide()
        }

        (parentView.subTitleTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            // 3% of screen height plus the status bar; a 2000 px screen with a 60 px bar gives a
            // 120 px top margin.
            topMargin = (screenSize.height * 0.03).toInt() + StatusBarManager.statusBarHeight
        }.also { parentView.subTitleTextView.layoutParams = it }

        (parentView.askHaveCodeTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            // 6% of screen height, e.g. 120 px on a 2000 px screen.
            topMargin = (screenSize.height * 0.06).toInt()
        }.also { parentView.askHaveCodeTextView.layoutParams = it }

        if (activity is IntroActivity) {
            FirebaseAppEventsManager.AppEvent.logCreateOrJoinCircleScreenShowed()
            parentView.mainCreateOrJoinCircleRootView.show()
            parentView.createCircleRootView.hide()
            parentView.createCircleDetailsTextView.show()

            DisplayUtils.makePartOfTextBold(
                parentView.subTitleTextView,
                parentView.subTitleTextView.text.toString(),
                R.font.roboto_bold,
                R.color.title_hint
            )

            DisplayUtils.makePartOfTextBold(
                parentView.tipTextView,
                parentView.tipTextView.text.toString(),
                R.font.roboto_bold,
                R.color.title_hint
            )
        } else {
            // Outside IntroActivity the chooser is skipped, and the form is shown directly without
            // the gradient.
            FirebaseAppEventsManager.AppEvent.logCreateNewCircleScreenShowed()
            parentView.mainCreateOrJoinCircleRootView.hide()
            parentView.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
            parentView.createCircleRootView.show()
            parentView.gradientView.hide()
            parentView.createCircleDetailsTextView.hide()
        }

        (parentView.layoutTitle.layoutParams as RelativeLayout.LayoutParams).apply {
            // 10 dp plus the status bar height keeps the title row below the status bar.
            topMargin = 10.dpToPixels().toInt() + StatusBarManager.statusBarHeight
        }.also { parentView.layoutTitle.layoutParams = it }

        // update remove image view
        updateRemoveImageView()

        // circle name layout
        parentView.circleNameLayout.error = null
        // Must exist before initializeListeners and onBackPressed, both of which read its state;
        // starting hidden keeps the sheet closed until the avatar is tapped.
        bottomSheetBehavior = BottomSheetBehavior.from(parentView.bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        parentView.titleScreenTextView.text = Resources.getString(R.string.tv_title_circle_screen)
        parentView.titleScreenTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        parentView.avatarImageView.setImageBitmap(
            Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group)
                .overlayWithLightBlack()
        )
        parentView.bottomSheetTitle.text = Resources.getString(R.string.circle_photo)

        (parentView.titleScreenTextView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }

        (2.5.percentOf(screenSize.height.toDouble())).toInt().apply {
            // The same percentOf value is used as top and bottom padding, so the avatar block
            // stays vertically balanced.
            parentView.circleAvatarParentView.setPadding(0, this, 0, this)
        }

        (parentView.avatarViewIncluder.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = (3.75.percentOf(screenSize.height.toDouble())).toInt()
            bottomMargin = (3.75.percentOf(screenSize.height.toDouble())).toInt()
            (26.25.percentOf(screenSize.height.toDouble())).toInt().apply {
                width = this
                height = this
            }
        }.also {
            parentView.avatarViewIncluder.layoutParams = it
        }

        parentView.joinCircleTextView.backgroundTintMode = PorterDuff.Mode.SRC_IN
        // Starts gray; the pin listener switches it to the primary colour.
        parentView.joinCircleTextView.backgroundTintList =
            ColorStateList.valueOf(Resources.getColor(R.color.gray_light))

        // Eight boxes, matching the length-8 check the join button enforces.
        parentView.pinViewIncluder.initialize(8)
        val pinCode = parentView.pinViewIncluder.getPinCode()
        // Focuses the next empty box, or the last box when all are filled: with 8 boxes, "ABC"
        // focuses index 3 and "ABCDEFGH" index 7.
        if (pinCode.length >= parentView.pinViewIncluder.pinViewChildCount) {
            parentView.pinViewIncluder.pinViews[pinCode.length - 1].requestFocus()
        } else {
            parentView.pinViewIncluder.pinViews[pinCode.length].requestFocus()
        }
    }

    private fun initializeListeners() {
        (activity as BaseActivity).setOnKeyboardChangedListener(requireActivity(),
            object : KeyboardListener {
                override fun onKeyboardShown(keyboardHeight: Int) {
                    isKeyboardShowed = true
                }

                override fun onKeyboardHidden() {
                    isKeyboardShowed = false
                }
            })

        // Consumes every touch event on the join area, moving focus to the next empty pin box and
        // opening the keyboard only if it is not already showing.
        parentView.joinCircleClickedView.setOnTouchListener { _, _ ->
            val pinCode = parentView.pinViewIncluder.getPinCode()
            if (pinCode.length >= parentView.pinViewIncluder.pinViewChildCount) {
                parentView.pinViewIncluder.pinViews[pinCode.length - 1].requestFocus()
            } else {
                parentView.pinViewIncluder.pinViews[pinCode.length].requestFocus()
            }

            if (!isKeyboardShowed) {
                ViewUtils.showKeyboard()
                isKeyboardShowed = true
            }

            return@setOnTouchListener true
        }

        parentView.backImageView.setOnClick { activity?.onBackPressed() }

        // Blocks touches from reaching views under the overlay; the listener set further down
        // replaces it, because a view keeps one touch listener.
        parentView.overlayView.setOnTouchListener { _, _ -> true }

        parentView.cameraButtonParentView.setOnClick {
            CameraManager.openCamera()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            parentView.overlayView.hide()
        }

        parentView.galleryButtonParentView.setOnClick {
            // Both camera and gallery close the sheet at once; the picked image comes back later
            // through onActivityResult.
            CameraManager.openGallery(this)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            parentView.overlayView.hide()
        }

        parentView.removePhotoButtonParentView.setOnClick {
            parentView.avatarImageView.setImageBitmap(
                Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group)
                    .overlayWithLightBlack()
            )

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            parentView.overlayView.hide()

            // reset circle picture bitmap
            circlePictureBitmap = null
            updateRemoveImageView()
        }

        parentView.avatarImageView.setOnClick {
            parentView.bottomSheetCreateCircleIncluder.show()
            // Hides the keyboard so the sheet and overlay are not partly covered.
            activity?.let { ViewUtils.hideKeyBoardFromView(it) }
            parentView.overlayView.show()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        parentView.nextTextViewParent.setOnClick {
            // The progress dialog shows before the connectivity check and is hidden again if that
            // check reports no connection.
            DialogManager.showProgress(context ?: return@setOnClick, R.string.creating_circle)

            if (activity is IntroActivity) {
                FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleButtonClicked()
            }
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) {
                DialogManager.hideProgress()
                return@setOnClick
            }

            launch { circleSubmitAction() }

            // Swaps the watcher instead of adding another, so repeated taps leave exactly one
            // attached to the name field.
            circleNameTextWatcher?.let { parentView.circleNameEditText.removeTextChangedListener(it) }
            circleNameTextWatcher = circleNameWatcher().also { parentView.circleNameEditText.addTextChangedListener(it) }
        }

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any route to hidden, including a swipe down, also removes the overlay.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    parentView.overlayView.hide()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        parentView.overlayView.setOnTouchListener { _, _ ->
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        }

        // Switches from the chooser to the form and pre-fills the default name, placing the cursor
        // after it so the user can edit it at once.
        parentView.createCircleTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleCardClicked()
            parentView.mainCreateOrJoinCircleRootView.hide()
            parentView.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
            parentView.createCircleRootView.show()
            FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleScreenShowed()
            parentView.circleNameEditText.isFocusable = true
            parentView.circleNameEditText.requestFocus()
            val mDefaultCircleName = Resources.getString(R.string.family)
            parentView.circleNameEditText.setText(mDefaultCircleName)
            parentView.circleNameEditText.setSelection(mDefaultCircleName.length)
        }

        // The first callback paints the join button with the primary colour, the second restores
        // the gray set in initializeViews.
        parentView.pinViewIncluder.setOnPinListener({
            parentView.joinCircleTextView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
        }, {
            parentView.joinCircleTextView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
        })

        parentView.joinCircleTextView.setOnClick {
            val pinCode = parentView.pinViewIncluder.getPinCode()
            // An empty or all-space code shows a toast and stops before any analytics or network
            // check.
            if (pinCode.isBlank()) {
                Toast.makeText(
                    context, Resources.getString(R.string.tv_join_circle_sub_title), Toast.LENGTH_LONG
                ).show()
                return@setOnClick
            }

            if (activity is IntroActivity) {
                FirebaseAppEventsManager.AppEvent.logOnboardingCheckInviteCodeButtonClicked()
            } else {
                FirebaseAppEventsManager.AppEvent.logCheckInviteCodeButtonClicked()
            }

            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) return@setOnClick

            ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)

            // Allows only ASCII letters and digits: "AB12CD34" passes, "AB12-D34" fails.
            val isJoinCodeValid = Regex("^[a-zA-Z0-9]*$").matches(pinCode)
            // Only a code of exactly 8 such characters starts the join; anything else shows the
            // invalid-code dialog.
            if (pinCode.length == 8 && isJoinCodeValid) {
                launch { joinCircle(pinCode) }
            } else {
                DialogManager.show(
                    context ?: return@setOnClick,
                    R.string.error_invalid_verify_invite_code_message,
                    R.string.close
                )
            }
        }
    }

    /**
     * Clears the name error once the text is non-blank.
     */
    private fun circleNameWatcher() = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only ever clears the error, so the watcher cannot mark a field as invalid.
            if (s?.isNotBlank() == true) parentView.circleNameLayout.error = null
        }
    }

    /**
     * Launched on the main dispatcher; while there is no bitmap the remove action is grayed and
     * not clickable.
     */
    private fun updateRemoveImageView() {
        launch {
            if (circlePictureBitmap == null) {
                parentView.removeImageView.setImageResource(R.drawable.ic_remove_profile_photo)
                parentView.removeTextView.setTextColor(Resources.getColor(R.color.gray))
                parentView.removePhotoButtonParentView.isClickable = false
            } else {
                parentView.removeImageView.setImageResource(R.drawable.ic_remove_profile_photo_blue)
                parentView.removeTextView.setTextColor(Resources.getColor(R.color.gray_dark))
                parentView.removePhotoButtonParentView.isClickable = true
            }
        }
    }

    /**
     * Runs from onCreateView before initializeViews and the listeners, recolouring the form and
     * the photo sheet for dark theme.
     */
    private fun changeViewToDarkMode() {
        parentView.createCircleParentView.setBackgroundResource(R.color.black)
        parentView.backImageView.setImageResource(R.drawable.arrow_left_white)
        parentView.titleScreenTextView.setTextColor(Resources.getColor(R.color.white))
        parentView.circleAvatarParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        parentView.nextRelativeLayout.setBackgroundResource(R.color.transparent)
        parentView.circleNameEditText.isFocusable = true
        parentView.requestFocus()
        parentView.circleNameLayout.boxStrokeColor = Resources.getColor(R.color.dark_mode_blue_color)
        parentView.circleNameEditText.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        parentView.nextTextView.setTextColor(Resources.getColor(R.color.black))

        // Tints the sheet's shape drawable so its outline is kept with a dark fill.
        val colorDrawable = Resources.getDrawableWithTint(R.drawable.shape_bottom_sheet, R.color.dark_mode_bg_color1)

        parentView.bottomSheet.background = colorDrawable
        parentView.bottomSheetTitle.setTextColor(Resources.getColor(R.color.white))
        parentView.cameraTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        parentView.galleryTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        parentView.removeTextView.setTextColor(Resources.getColor(R.color.text_pointer))

        parentView.gradientView.hide()
    }

    /**
     * Uploads the circle avatar
     *
     * @return Boolean saying if the circle avatar was updated or failed in updating
     */
    suspend fun tryToUploadCircleAvatar(): Boolean {
        // With no chosen photo there is nothing to upload, and this counts as success.
        if (circlePictureBitmap == null) return true

        // Without a host activity neither the progress dialog nor the retry dialog can be shown.
        if (activity == null) return false

        try {
            // The inner catch shows the retry dialog, while the outer finally hides the progress
            // dialog on every path through here, including the successful return.
            try {
                DialogManager.showProgress(requireActivity(), R.string.uploading_image)
                // Stores the cropped 1024×1024 bitmap back into the field, so a later retry
                // uploads the already cropped image.
                circlePictureBitmap = circlePictureBitmap!!.centerCrop(1024, 1024)
                // Needs circle to be set beforehand; a null circle throws here and ends in the
                // retry dialog.
                PicturesManager.updateCircleAvatar(
                    circle!!, circlePictureBitmap!!.toByteArray()
                )
                return true;
            } catch (e: Exception) {
                // Inside MainActivity the button is relabelled to read close after a failed
                // upload.
                if (activity is MainActivity) parentView.nextTextView.text =
                    Resources.getString(R.string.close)
                DialogManager.show(
                    activity ?: return false,
                    R.string.retry_image_upload_title,
                    R.string.retry_image_upload,
                    R.string.retry,
                    CircleAvatarDialogCallback(this),
                    R.string.cancel,
                    DefaultGroupAvatarAction(this),
                    gender = getCurrentUser()?.gender
                )
                Logger.error(e)
            }
        } finally {
            DialogManager.hideProgress()
        }
        // Reached only after the upload failed and the retry dialog was offered.
        return false
    }

    /**
     * Navigates on after creation: IntroActivity may take the user to the subscription screen, and
     * otherwise the add-mates screen opens.
     */
    suspend fun startTargetFragmentAfterCreateCircle() {
        // IntroActivity may send the user to the subscription screen instead. When it does,
        // add-mates navigation is skipped.
        if (activity is IntroActivity && circle != null) {
            // A true result means IntroActivity has already navigated, so add-mates is skipped.
            if ((activity as? IntroActivity)?.navigateToSubscriptionFragmentIfNeeded(this, circle!!) == true) return
        }

        Bundle().apply {
            // Passes a null id when no circle has been created.
            putString("circleId", circle?.id)
            putBoolean(
                KEY_OPENED_FROM_CREATE_CIRCLE_FRAGMENT, true
            )
        }.also { findNavController().navigate(R.id.addMatesFragment, it) }
    }
}
