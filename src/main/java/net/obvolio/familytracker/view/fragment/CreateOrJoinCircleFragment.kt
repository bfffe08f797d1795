/*
 * Shows a screen for joining a circle with an eight-character invite code or creating a new circle
 * with a name and an optional picture. In IntroActivity it opens on a create-or-join choice
 * screen; elsewhere it goes straight to the create form. Camera and gallery results come back
 * through activity-result launchers registered in onCreate. Those callbacks hand the bitmap to
 * crop routines on the fragment's main-thread coroutine scope. The bitmap (circlePictureBitmap),
 * the circle and the binding are shared with the upload and navigation helpers and are internal,
 * and the fragment passes itself to CircleNameTextWatcher and JoinCircleWithInvitationCode. Call
 * order matters: onCreateView builds the views and the bottom-sheet behavior, onViewCreated wires
 * listeners that use them, and onDestroyView cancels running coroutines.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout.ABOVE
import android.widget.RelativeLayout.ALIGN_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.ALIGN_TOP
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.LayoutParams
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.ABTestManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentCreateCircleBinding
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.pixelsToDp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.listener.KeyboardListener

/**
 * Acts as its own CoroutineScope, so every launch here runs on the main thread under the job
 * field. As an OnBackPressedListener it returns true when it consumed the back press.
 */
class CreateOrJoinCircleFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Put into the bundle for addMatesFragment by startTargetFragmentAfterCreateCircle, always
         * with the value true.
         */
        const val KEY_OPENED_FROM_CREATE_CIRCLE_FRAGMENT = "openedFromCreateCircleFragment"
        /**
         * onBackPressed compares this with previousFragmentTag and leaves the back press to the
         * activity when they match.
         */
        const val CREATE_CIRCLE_FRAGMENT_TAG = "CreateCircleFragment"
        const val LOGIN_FRAGMENT_TAG = "logInFragment"
    }

    /**
     * Picks the background restored by onBackPressed: 1 chooses the onboarding drawable, any other
     * value the style-2 color.
     */
    private var screenStyleNumber = 1

    /**
     * Parent of every coroutine started by launch here. onDestroyView cancels only its children,
     * so the job stays active and launch keeps working when the view is recreated.
     */
    private val job = Job()

    /**
     * Replaced with a fresh inflation on every onCreateView call.
     */
    internal lateinit var _binding: FragmentCreateCircleBinding
    /**
     * Reset to null in onViewCreated. tryToUploadCircleAvatar dereferences it with !! whenever a
     * picture is pending, and startTargetFragmentAfterCreateCircle sends its id onward.
     */
    internal var circle: Circle? = null
    /**
     * Null means the default group avatar is in use. It decides whether tryToUploadCircleAvatar
     * uploads anything and whether the remove-photo item is enabled.
     */
    internal var circlePictureBitmap: Bitmap? = null
    /**
     * Created in initializeViews; initializeListeners and onBackPressed both need it, so
     * initializeViews must run first.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Real screen size in pixels; every percentage-based margin and padding in initializeViews is
     * computed from its height.
     */
    private lateinit var screenSize: Size
    /**
     * Filled asynchronously after the view is created. Until that coroutine finishes it stays
     * null, and onBackPressed treats null the same as an empty list.
     */
    private var userCircles: List<Circle>? = null

    /**
     * Kept in step by the keyboard listener, and also set by the PIN touch handler so repeated
     * taps do not ask for the keyboard again.
     */
    private var isKeyboardShowed = false

    /**
     * Held so the previous watcher can be removed before a new one is added, leaving at most one
     * attached however often Next is pressed.
     */
    private var circleNameTextWatcher: TextWatcher? = null

    internal var previousFragmentTag: String? = null

    /**
     * Read once when the fragment is constructed; selects one of the layout variants applied in
     * initializeViews.
     */
    private var variantNumber = ABTestManager.getCreateOrJoinCircleScreenStyleNumber()

    /**
     * Nullable because they are assigned only in onCreate; the launch calls use ?. and do nothing
     * if it has not run.
     */
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Both launchers are registered here, before the fragment is started, as the Activity Result
     * API requires. That way they also survive view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { result ->
                val imageUri = result ?: return@registerForActivityResult
                // The uncropped image is stored first; cropCirclePicture then runs as a
                // main-thread coroutine.
                circlePictureBitmap = Bitmaps.rawFromUri(requireContext(), imageUri)
                launch {
                    cropCirclePicture()
                }
            }

        getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val imageBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.extras?.getParcelable("data", Bitmap::class.java)
                } else {
                    result.data?.extras?.getParcelable<Bitmap>("data")
                }
                // A cancelled capture or a missing extra ends here without touching the current
                // picture.
                imageBitmap ?: return@registerForActivityResult
                launch {
                    cropNewCirclePicture(imageBitmap)
                }
            }
    }

    /**
     * Main dispatcher plus job: coroutine bodies can touch views directly and are cancelled
     * through the job's children.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // On view recreation the old root may still sit in a parent; it is detached before a new
        // binding replaces it.
        if (::_binding.isInitialized) {
            _binding.root.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                (view.parent as? ViewGroup)?.endViewTransition(view)
            }
        }
        // Inflated without a container; the fragment manager attaches the returned root.
        _binding = FragmentCreateCircleBinding.inflate(layoutInflater)
        previousFragmentTag = arguments?.getString("previousFragmentTag")
        // Runs before initializeViews, which leaves the colors set here untouched.
        if (isDarkMode) {
            changeViewToDarkMode()
        }
        // Runs after this method returns, because Dispatchers.Main dispatches rather than running
        // the block inline.
        launch {
            userCircles = currentUser?.getCircles()
        }
        // Must be set before initializeViews, which reads it throughout.
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        initializeViews()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Panning instead of resizing keeps the screen-height-based layout fixed when the keyboard
        // opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Clears any circle left from an earlier visit so a new attempt starts empty.
        circle = null
        initializeListeners()
    }

    override fun onDestroyView() {
        // Cancelling only the children keeps the job usable; cancelling the job itself would make
        // every later launch do nothing.
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Checks are tried in order: leave the create form for the choice screen (IntroActivity only),
     * close an open photo sheet, go home when MainFragment came before, then hand back to the
     * activity for MainActivity, for a create-circle previous tag, or for an intro user who
     * already has circles. Otherwise it finishes the activity. Example: a first-time user in
     * IntroActivity on the choice screen with no circles reaches the last step, so the activity
     * closes.
     */
    override fun onBackPressed(): Boolean {
        if (activity is IntroActivity && _binding.mainCreateOrJoinCircleRootView.visibility != View.VISIBLE) {
            _binding.createCircleRootView.hide()
            _binding.mainCreateOrJoinCircleRootView.show()
            if (screenStyleNumber == 1) {
                _binding.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
            } else {
                _binding.gradientView.setBackgroundResource(R.color.create_or_join_circle_screen_style2_bg_color)
            }
            return true
        }
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            _binding.bottomSheetCreateCircleIncluder.root.hide()
            _binding.bottomSheetCreateCircleIncluder.overlayView.hide()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }
        // Copied to a local so the null check holds for the tag comparison.
        val previousFragment = previousFragment
        if (previousFragment != null && previousFragment.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(R.id.bottomBarHome)
            return true
        }
        if (activity is MainActivity) {
            return false
        }
        if (previousFragmentTag == CREATE_CIRCLE_FRAGMENT_TAG) {
            return false
        }
        if (activity is IntroActivity && !userCircles.isNullOrEmpty()) {
            return false
        }
        activity?.finish()
        return true
    }

    /**
     * Everything runs inside one try block: an exception is logged and every later setup step is
     * skipped. Variant 1 hides the two illustrations only below 750 dp of height. Variant 2 hides
     * them and moves the ask-create block to the top with the join section, line and "or" label
     * below it. Variant 3 only hides them. Variants 2 and 3 add margins only above 750 dp.
     */
    private fun initializeViews() {
        try {
            Logger.debug(tag = "DDDDDD", message = "width: ${screenSize.height.pixelsToDp()}")
            when {
                // Exactly 750 dp keeps the illustrations in variant 1 and gets no extra margins in
                // variants 2 and 3, since both comparisons are strict.
                variantNumber == 1 && screenSize.height.pixelsToDp() < 750 -> {
                    _binding.joinCircleImageView.hide()
                    _binding.createCircleImageView.hide()
                }
                variantNumber == 2 -> {
                    _binding.joinCircleImageView.hide()
                    _binding.createCircleImageView.hide()

                    // Each params object is edited and then assigned back, so the view requests a
                    // new layout with the changed rules.
                    with(_binding.askCreateCircleRootView.layoutParams as LayoutParams) {
                        removeRule(ALIGN_PARENT_BOTTOM)
                        addRule(ALIGN_PARENT_TOP)
                        _binding.askCreateCircleRootView.layoutParams = this
                    }
                    with(_binding.joinCircleRootView.layoutParams as LayoutParams) {
                        removeRule(ABOVE)
                        addRule(BELOW, R.id.askCreateCircleRootView)
                        _binding.joinCircleRootView.layoutParams = this
                    }

                    with(_binding.blueLineView.layoutParams as LayoutParams) {
                        removeRule(ALIGN_TOP)
                        addRule(ALIGN_BOTTOM, R.id.askCreateCircleRootView)
                        _binding.blueLineView.layoutParams = this
                    }

                    with(_binding.orTextView.layoutParams as LayoutParams) {
                        removeRule(ABOVE)
                        addRule(BELOW, R.id.askCreateCircleRootView)
                        // The negative margin pulls the label 27 dp upward, so it overlaps the
                        // bottom edge of the block it sits below, where the blue line is also
                        // aligned.
                        topMargin = -27.dpToPixels().toInt()
                        _binding.orTextView.layoutParams = this
                    }

                    with(_binding.createCircleButton.layoutParams as LayoutParams) {
                        bottomMargin = 60.dpToPixels().toInt()
                        _binding.createCircleButton.layoutParams = this
                    }

                    if (screenSize.height.pixelsToDp() > 750) {

                        with(_binding.pinViewIncluder.layoutParams as LayoutParams) {
                            // 5 percent of the pixel height, for example 120 px on a 2400 px
                            // screen; the same value is used for the tip and join labels below.
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.pinViewIncluder.layoutParams = this
                        }

                        with(_binding.tipTextView.layoutParams as LayoutParams) {
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.tipTextView.layoutParams = this
                        }

                        with(_binding.joinCircleTextView.layoutParams as LayoutParams) {
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.joinCircleTextView.layoutParams = this
                        }
                    }
                }
                variantNumber == 3 -> {
                    _binding.joinCircleImageView.hide()
                    _binding.createCircleImageView.hide()

                    if (screenSize.height.pixelsToDp() > 750) {

                        with(_binding.pinViewIncluder.layoutParams as LayoutParams) {
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.pinViewIncluder.layoutParams = this
                        }

                        with(_binding.tipTextView.layoutParams as LayoutParams) {
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.tipTextView.layoutParams = this
                        }

                        with(_binding.joinCircleTextView.layoutParams as LayoutParams) {
                            topMargin = (screenSize.height * 0.05).toInt()
                            _binding.joinCircleTextView.layoutParams = this
                        }
                    }
                }
            }

            with(_binding.subTitleTextView.layoutParams as LayoutParams) {
                // Keeps the subtitle clear of the status bar, for example 96 px bar plus 3 percent
                // of 2400 px gives 168 px.
                topMargin =
                    StatusBarManager.getStatusBarHeight(requireActivity()) + (screenSize.height * 0.03).toInt()
                _binding.subTitleTextView.layoutParams = this
            }

            with(_binding.askHaveCodeTextView.layoutParams as LayoutParams) {
                // 6 percent of the height, for example 144 px on a 2400 px screen.
                topMargin = (screenSize.height * 0.06).toInt()
                _binding.askHaveCodeTextView.layoutParams = this
            }

            // IntroActivity gets the choice screen and its analytics event. Every other host skips
            // straight to the create form with the gradient hidden and a different event logged.
            if (activity is IntroActivity) {
                FirebaseAppEventsManager.AppEvent.logCreateOrJoinCircleScreenShowed()
                _binding.mainCreateOrJoinCircleRootView.show()
                _binding.createCircleRootView.hide()
                _binding.createCircleDetailsTextView.show()
                DisplayUtils.makePartOfTextBold(
                    textView = _binding.subTitleTextView,
                    text = _binding.subTitleTextView.text.toString(),
                    fontFamily = R.font.roboto_bold,
                    fontColor = R.color.black,
                )
                DisplayUtils.makePartOfTextBold(
                    textView = _binding.tipTextView,
                    text = _binding.tipTextView.text.toString(),
                    fontFamily = R.font.roboto_bold,
                    fontColor = R.color.black,
                )
            } else {
                FirebaseAppEventsManager.AppEvent.logCreateNewCircleScreenShowed()
                _binding.mainCreateOrJoinCircleRootView.hide()
                _binding.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
                _binding.createCircleRootView.show()
                _binding.gradientView.hide()
                _binding.createCircleDetailsTextView.hide()
            }

            // The title bar sits 10 dp below the status bar.
            with(_binding.layoutTitle.root.layoutParams as LayoutParams) {
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity()) + 10.dpToPixels().toInt()
                _binding.layoutTitle.root.layoutParams = this
            }

            // Brings the remove-photo item in line with circlePictureBitmap, which is null on a
            // fresh instance.
            updateRemoveImageView()
            _binding.circleNameLayout.error = null

            // Starts hidden; the avatar click expands it and several paths hide it again.
            bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetCreateCircleIncluder.bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.layoutTitle.titleScreenTextView.text =
                Resources.getString(R.string.tv_title_circle_screen)
            _binding.layoutTitle.titleScreenTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            _binding.avatarViewIncluder.avatarImageView.setImageBitmap(
                Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group).overlayWithLightBlack())
            _binding.bottomSheetCreateCircleIncluder.bottomSheetTitle.text =
                Resources.getString(R.string.circle_photo)

            with(_binding.layoutTitle.titleScreenTextView.layoutParams as FrameLayout.LayoutParams) {
                gravity = Gravity.CENTER
            }

            // Vertical padding and the avatar size below scale with screen height through
            // percentOf.
            _binding.circleAvatarParentView.setPadding(
                0,
                2.5.percentOf(screenSize.height.toDouble()).toInt(),
                0,
                2.5.percentOf(screenSize.height.toDouble()).toInt()
            )

            with(_binding.avatarViewIncluder.root.layoutParams as LayoutParams) {
                topMargin = 3.75.percentOf(screenSize.height.toDouble()).toInt()
                bottomMargin = 3.75.percentOf(screenSize.height.toDouble()).toInt()
                width = 26.25.percentOf(screenSize.height.toDouble()).toInt()
                // Height copies width, keeping the avatar square.
                height = width
                _binding.avatarViewIncluder.root.layoutParams = this
            }

            // Starts gray; the PIN listener switches it to the primary color once the code is
            // ready.
            _binding.joinCircleTextView.setBackgroundTintMode(PorterDuff.Mode.SRC_IN)
            _binding.joinCircleTextView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
            // Invite codes are eight characters long
            _binding.pinViewIncluder.initialize(8)
        } catch (ex: Exception) {
            // Failures are logged and swallowed, leaving the screen partly set up.
            Logger.error(ex)
        }
    }

    /**
     * Casts the host to BaseActivity, so this fragment only works inside a BaseActivity.
     */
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

        // Focuses the first empty PIN box, or the last one when all are filled. Example: with 3 of
        // 8 characters typed, pinViews[3] gets focus; with 8 typed, pinViews[7]. Returning true
        // consumes every touch event on the area.
        _binding.joinCircleClickedView.setOnTouchListener { v, event ->
            val pinNumber = _binding.pinViewIncluder.getPinCode()
            if (pinNumber.length >= _binding.pinViewIncluder.pinViewChildCount) {
                _binding.pinViewIncluder.pinViews[pinNumber.length - 1]
            } else {
                _binding.pinViewIncluder.pinViews[pinNumber.length]
            }.requestFocus()

            // Asks for the keyboard only when it is not already known to be open.
            if (!isKeyboardShowed) {
                ViewUtils.showKeyboard(_binding.pinViewIncluder)
                isKeyboardShowed = true
            }
            true
        }
        // Goes through the dispatcher so the arrow follows the same path as the system back
        // button.
        _binding.layoutTitle.backImageView.setOnClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        _binding.bottomSheetCreateCircleIncluder.overlayView.setOnTouchListener { view, event ->
            true
        }
        // Without camera permission it asks for it and stops. The permission callback clicks this
        // button again on grant, and that second pass reaches the launch.
        _binding.bottomSheetCreateCircleIncluder.cameraButtonParentView.setOnClick {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateCircleIncluder.overlayView.hide()
            if (!PermissionManager.hasCameraPermission(requireContext())) {
                requestCameraPermission()
                return@setOnClick
            }
            // ACTION_IMAGE_CAPTURE with no output URI; the result's thumbnail is read by the
            // camera callback in onCreate.
            getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        }
        _binding.bottomSheetCreateCircleIncluder.galleryButtonParentView.setOnClick {
            openGallery()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateCircleIncluder.overlayView.hide()
        }

        // Restores the default avatar and clears the picture. updateRemoveImageView then makes
        // this item unclickable again until a new picture is chosen.
        _binding.bottomSheetCreateCircleIncluder.thirdButtonParentView.setOnClick {
            _binding.avatarViewIncluder.avatarImageView.setImageBitmap(
                Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group).overlayWithLightBlack()
            )

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            _binding.bottomSheetCreateCircleIncluder.overlayView.hide()
            circlePictureBitmap = null
            updateRemoveImageView()
        }

        // Hides the keyboard and shows the overlay, which catches touches behind the expanded
        // sheet.
        _binding.avatarViewIncluder.avatarImageView.setOnClick {
            _binding.bottomSheetCreateCircleIncluder.root.show()
            activity?.let { ViewUtils.hideKeyBoardFromView(it) }
            _binding.bottomSheetCreateCircleIncluder.overlayView.show()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Shows progress first. With no connection the offline dialog appears, progress is hidden
        // and nothing else happens; otherwise createCircleFromInput starts in a coroutine. A null
        // context returns before anything is shown.
        _binding.nextTextViewParent.setOnClick {
            DialogManager.showProgress(
                context ?: return@setOnClick,
                R.string.creating_circle
            )

            if (activity is IntroActivity) {
                FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleButtonClicked()
            }
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) {
                DialogManager.hideProgress()
                return@setOnClick
            }
            launch {
                createCircleFromInput()
            }
            // Clears the name error as soon as the user types a non-blank name after an attempt.
            circleNameTextWatcher?.let { _binding.circleNameEditText.removeTextChangedListener(it) }
            circleNameTextWatcher = CircleNameTextWatcher(this@CreateOrJoinCircleFragment).also {
                _binding.circleNameEditText.addTextChangedListener(it)
            }
        }
        // Hides the overlay whenever the sheet ends up hidden, including a swipe-down that no
        // click handler sees.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    _binding.bottomSheetCreateCircleIncluder.overlayView.hide()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // This listener replaces the earlier one on the overlay. A tap hides the sheet, and the
        // state callback above then hides the overlay.
        _binding.bottomSheetCreateCircleIncluder.overlayView.setOnTouchListener { view, motionEvent ->
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        }
        // Switches from the choice screen to the create form. The name is pre-filled with the
        // default string and the cursor placed at its end.
        _binding.createCircleButton.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleCardClicked()
            _binding.mainCreateOrJoinCircleRootView.hide()
            _binding.gradientView.setBackgroundResource(R.drawable.onboarding_bg)
            _binding.createCircleRootView.show()
            FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleScreenShowed()
            _binding.circleNameEditText.isFocusable = true
            _binding.circleNameEditText.requestFocus()
            val default = Resources.getString(R.string.family)
            _binding.circleNameEditText.setText(default)
            _binding.circleNameEditText.setSelection(default.length)
        }


        _binding.pinViewIncluder.setOnPinListener(onReady = {
            _binding.joinCircleTextView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
        }, onNotReady = {
            _binding.joinCircleTextView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
        })

        // A blank code shows a toast. An offline device or a detached fragment stops after
        // analytics. Only exactly eight ASCII letters or digits start
        // JoinCircleWithInvitationCode; anything else shows the invalid-code dialog. Example:
        // "AB12CD3" (seven characters) or "AB12-D34" (a hyphen) both get the dialog.
        _binding.joinCircleTextView.setOnClick {
            val pinCode = _binding.pinViewIncluder.getPinCode()
            if (pinCode.isBlank()) {
                Toast.makeText(context, Resources.getString(R.string.tv_join_circle_sub_title),
                    Toast.LENGTH_LONG)
                    .show()
                return@setOnClick
            }
            if (activity is IntroActivity) {
                FirebaseAppEventsManager.AppEvent.logOnboardingCheckInviteCodeButtonClicked()
            } else {
                FirebaseAppEventsManager.AppEvent.logCheckInviteCodeButtonClicked()
            }
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) {
                return@setOnClick
            }
            ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)
            if (pinCode.length == 8 && Regex("^[a-zA-Z0-9]*$").matches(pinCode)) {
                launch {
                    JoinCircleWithInvitationCode(this@CreateOrJoinCircleFragment, pinCode).run()
                }
            } else {
                DialogManager.show(
                    context = context ?: return@setOnClick,
                    contentResId = R.string.error_invalid_verify_invite_code_message,
                    buttonTextResId = R.string.close
                )
            }
        }
    }

    /**
     * Registered while the fragment is constructed, which meets the registration-before-creation
     * rule; the same-named function below launches it. A grant re-clicks the camera button. A
     * denial offers a dialog leading to the app settings, and any exception here is swallowed.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            try {
                if (isGranted) {
                    _binding.bottomSheetCreateCircleIncluder.cameraButtonParentView.performClick()
                } else {
                    DialogManager.show(
                        context = requireContext(),
                        titleResId = R.string.camera_permission_title,
                        contentResId = R.string.camera_permission_needed,
                        positiveButtonTextResId = R.string.settings,
                        positiveButtonAction = { dialog ->
                            dialog.dismiss()
                            openAppSettings()
                        },
                        negativeButtonTextResId = R.string.cancel
                    )
                }
            } catch (e: Exception) {
            }
        }

    /**
     * Returns true when there is no picture or the upload succeeded, and false when the activity
     * is gone or the upload threw. The picture is center-cropped to 1024 by 1024 and stored back
     * before encoding, so a retry reuses the cropped image. On failure the dialog's retry clicks
     * Next again, restarting the whole create flow, while cancel returns to the default avatar.
     * The finally block hides the progress dialog on every exit after the try starts.
     */
    internal suspend fun tryToUploadCircleAvatar(): Boolean {
        if (circlePictureBitmap == null) {
            return true
        }
        if (activity == null) {
            return false
        }
        try {
            DialogManager.showProgress(requireActivity(), R.string.uploading_image)
            circlePictureBitmap = circlePictureBitmap!!.centerCrop(1024, 1024)
            MediaManager.updateCircleAvatar(
                circle!!,
                circlePictureBitmap!!.toByteArray(),
            )
        } catch (ex: Exception) {
            if (activity is MainActivity) {
                _binding.nextTextView.text = Resources.getString(R.string.close)
            }
            DialogManager.show(
                context = activity ?: return false,
                titleResId = R.string.retry_image_upload_title,
                contentResId = R.string.retry_image_upload,
                positiveButtonTextResId = R.string.retry,
                positiveButtonAction = { dialog ->
                    dialog.dismiss()
                    _binding.nextTextViewParent.performClick()
                },
                negativeButtonTextResId = R.string.cancel,
                negativeButtonAction = {
                    circlePictureBitmap = null
                    _binding.avatarViewIncluder.avatarImageView.setImageBitmap(
                        Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group).overlayWithLightBlack()
                    )
                    it.dismiss()
                },
                gender = currentUser?.gender
            )
            Logger.error(ex)
            return false
        } finally {
            DialogManager.hideProgress()
        }
        return true
    }

    /**
     * In IntroActivity with a circle present, IntroActivity may show a subscription screen
     * instead; true from it ends this method. Otherwise it navigates to addMatesFragment with the
     * circle id, which may be null, and the opened-from-create flag.
     */
    internal suspend fun startTargetFragmentAfterCreateCircle() {
        if (activity is IntroActivity && circle != null) {
            // ?: false covers a null activity, which then falls through to normal navigation.
            val wasShown = (activity as IntroActivity?)?.navigateToSubscriptionFragmentIfNeeded(
                this,
                circle!!,
            ) ?: false

            if (wasShown) return
        }

        val bundle = Bundle()
        bundle.putString("circleId", circle?.id)
        bundle.putBoolean(KEY_OPENED_FROM_CREATE_CIRCLE_FRAGMENT, true)
        findNavController().navigate(R.id.addMatesFragment, bundle)
    }

    /**
     * Runs in a coroutine, so the change lands on a later main-thread pass. No picture means a
     * gray, unclickable remove item; a picture means a blue, clickable one.
     */
    internal fun updateRemoveImageView() {
        launch {
            if (circlePictureBitmap == null) {
                _binding.bottomSheetCreateCircleIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo)
                _binding.bottomSheetCreateCircleIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.gray))
                _binding.bottomSheetCreateCircleIncluder.thirdButtonParentView.isClickable = false
            } else {
                _binding.bottomSheetCreateCircleIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo_blue)
                _binding.bottomSheetCreateCircleIncluder.thirdItemTextView.setTextColor(
                    Resources.getColor(R.color.gray_dark)
                )
                _binding.bottomSheetCreateCircleIncluder.thirdButtonParentView.isClickable = true
            }
        }
    }

    /**
     * Also focuses the name field, and hides the gradient that initializeViews never shows again.
     */
    private fun changeViewToDarkMode() {
        _binding.createOrJoinCircleParentView.setBackgroundResource(R.color.black)
        _binding.layoutTitle.backImageView.setImageResource(R.drawable.arrow_left_white)
        _binding.layoutTitle.titleScreenTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.circleAvatarParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.nextRelativeLayout.setBackgroundResource(R.color.transparent)
        _binding.circleNameEditText.isFocusable = true
        _binding.circleNameEditText.requestFocus()
        _binding.circleNameLayout.setBoxStrokeColor(Resources.getColor(R.color.dark_mode_blue_color))
        _binding.circleNameEditText.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        _binding.nextTextView.setTextColor(Resources.getColor(R.color.black))
        _binding.bottomSheetCreateCircleIncluder.bottomSheet.background =
            Resources.getDrawableWithTint(R.drawable.shape_bottom_sheet, R.color.dark_mode_bg_color1)
        _binding.bottomSheetCreateCircleIncluder.bottomSheetTitle.setTextColor(Resources.getColor(R.color.white))
        _binding.bottomSheetCreateCircleIncluder.cameraTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.bottomSheetCreateCircleIncluder.galleryTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.bottomSheetCreateCircleIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.gradientView.hide()
    }

    /**
     * Limited to images; the chosen URI arrives in the gallery callback registered in onCreate.
     */
    private fun openGallery() {
        getImageFromGalleryLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Launches the permission launcher property of the same name with the camera permission.
     */
    private fun requestCameraPermission() {
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }
}
