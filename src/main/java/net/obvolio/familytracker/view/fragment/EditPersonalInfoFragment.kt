/*
 * Shows and edits the signed-in user's account screen: name, age, profile picture, email
 * verification state and linked sign-in providers. Setup runs in onCreateView (fresh binding,
 * dark-mode colors, an optionally pre-expanded editor) and then onViewCreated, where
 * initializeViews must run before updateLinkAndUnlinkViews and initializeListener. Picture changes
 * flow from the bottom sheet's camera or gallery buttons through activity-result launchers
 * registered in onCreate into userImageBitmap, which stays non-null until updatePicture uploads it
 * or the back-press dialog discards it. Work runs either in the fragment's own scope
 * (Dispatchers.Main plus job) or in lifecycleScope. The visibility of userImageView doubles as the
 * collapsed/expanded flag for the name editor.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentEditPersonalInfoBinding
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.pixelsToDp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Acts as its own CoroutineScope so view work can use a bare launch. The back handling is exposed
 * through OnBackPressedListener, whose return value says whether the press was consumed.
 */
class EditPersonalInfoFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {

    /**
     * Parent of every coroutine started through this fragment's own launch. onDestroyView cancels
     * only its children, so the job stays active and new launches work after the view is
     * recreated.
     */
    private val job = Job()
    /**
     * Main dispatcher, so coroutine bodies here may touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Gender-aware button labels, built in initializeViews and read by updateLinkAndUnlinkViews.
     * Reading them earlier throws because they are lateinit.
     */
    private lateinit var unLinkText: String
    private lateinit var linkText: String
    /**
     * Assigned in initializeViews. onBackPressed checks isInitialized because a back press can
     * arrive before that.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Nullable because they are only registered in onCreate. Click handlers use ?.run and skip
     * silently if a launcher is absent.
     */
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? =
        null
    /**
     * Picture picked or captured but not yet uploaded. Non-null means there is an unsaved change,
     * which makes onBackPressed ask before leaving. updatePicture and the dialog's yes branch
     * reset it to null.
     */
    var userImageBitmap: Bitmap? = null
    /**
     * Last avatar loaded from MediaManager, used to restore the image views when a pending picture
     * is discarded. It is only assigned by a coroutine in initializeViews (when fullName is
     * non-null) or by updatePicture, and reading it before then throws.
     */
    lateinit var originalUserImageBitmap: Bitmap

    /**
     * Registered as a property initializer because activity-result contracts must be registered
     * before the fragment reaches the started state.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            try {
                // On grant, re-clicking the camera button re-enters its click handler. The
                // permission check there now passes, and the camera opens without the user tapping
                // again.
                if (isGranted) {
                    // Permission is granted
                    _binding.bottomSheetIncluder.cameraButtonParentView.performClick()
                } else {
                    // On denial, offers a settings shortcut, since the system may no longer show
                    // the permission prompt after repeated denials.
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

    /**
     * Registers both image launchers here, before the fragment starts, as the Activity Result API
     * requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                uri ?: return@registerForActivityResult
                // The decoded image becomes the pending picture at once; cropping then runs in
                // this fragment's scope.
                userImageBitmap = Bitmaps.rawFromUri(requireContext(), uri)
                launch { cropUserImage() }
            }

        getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val image = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.extras?.getParcelable("data", Bitmap::class.java)
                } else {
                    result.data?.extras?.getParcelable<Bitmap>("data")
                } ?: return@registerForActivityResult
                launch { cropImage(image) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The return value of super is ignored; this fragment always returns its own binding root.
        super.onCreateView(inflater, container, savedInstanceState)

        // _binding outlives onDestroyView. When the view is rebuilt, for example on return from
        // the back stack, the old root is detached from any parent before a new binding replaces
        // it.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        _binding = FragmentEditPersonalInfoBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        _binding.personalInfoToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )

        // Applied before the link buttons are styled. updateLinkAndUnlinkViews later overwrites
        // the link button colors per link state.
        if (isDarkMode) updateViewColor()

        // When opened from the user profile, the screen starts with the name editor expanded: up
        // arrow, avatar and name hidden, and the change-profile block shown.
        arguments?.getBoolean("PRESSED_ON_USER_PROFILE")?.let { isPressedOnUserProfile ->

            if (isPressedOnUserProfile) {
                _binding.userInfoEditorViewsTriggerImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
                _binding.lineView.hide()
                _binding.userImageView.hide()
                _binding.userNameTextView.hide()
                _binding.changeProfileLinearLayout.show()
                hideSaveButton()
            }
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pan mode moves the window instead of resizing it when the keyboard opens over the name
        // field.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Order matters: initializeViews assigns the lateinit bottomSheetBehavior, linkText and
        // unLinkText, which the next two calls read. It assigns them whether or not currentUser
        // has a fullName.
        initializeViews()
        // Runs once here; the method is public so other flows can refresh the link buttons after a
        // link or unlink.
        updateLinkAndUnlinkViews()
        initializeListener()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from a verification link or the change-email screen
        // refreshes the three email views.
        lifecycleScope.launch {
            try {
                // The account is reloaded only when Preferences asks for it and the email is still
                // unverified. The verified event is logged only when the reload turns an
                // unverified state into a verified one.
                if (Preferences.shouldReloadFirebaseUser()) {
                    if (!FirebaseManager.isEmailVerified()) {
                        FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()
                        if (FirebaseManager.isEmailVerified()) {
                            FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                        }
                    }
                }

                // Read after the optional reload, so the views reflect the refreshed account.
                val isEmailVerified = FirebaseManager.isEmailVerified()

                // Example: when unverified, the change and verify links are visible and the
                // verified badge is gone; when verified, it is the reverse.
                _binding.changeEmailTextView.visibility =
                    if (!isEmailVerified) View.VISIBLE else View.GONE
                _binding.verifyEmailTextView.visibility =
                    if (!isEmailVerified) View.VISIBLE else View.GONE
                _binding.verifiedEmailTextView.visibility =
                    if (!isEmailVerified) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                // Any failure, including a failed reload, leaves the views as they were and is
                // only logged.
                Logger.error(e)
            }
        }
    }

    /**
     * Cancels coroutines that may still touch the old binding. lifecycleScope coroutines are not
     * affected and follow the fragment's own lifecycle.
     */
    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Returns true when the press was handled here. Priority: close an open bottom sheet, then
     * guard an unsaved picture in the collapsed view, otherwise collapse the expanded editor.
     */
    override fun onBackPressed(): Boolean {

        // Performs the same three steps as hideBottomSheet.
        if (::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            _binding.bottomSheetIncluder.root.hide()
            _binding.bottomSheetIncluder.overlayView.hide()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        } else if (_binding.userImageView.visibility == View.VISIBLE) {
            // Choosing yes restores the views, clears the pending picture and dispatches back
            // again. On that pass userImageBitmap is null, so the method reaches return false.
            if (userImageBitmap != null) {
                context?.let {
                    DialogManager.show(
                        it,
                        R.string.user_did_not_save_title,
                        R.string.user_did_not_save,
                        R.string.yes,
                        { dialog ->
                            _binding.userImageView.setImageBitmap(originalUserImageBitmap)
                            _binding.avatarImageView.setImageBitmap(originalUserImageBitmap)
                            userImageBitmap = null
                            dialog.dismiss()
                            activity?.onBackPressedDispatcher?.onBackPressed()
                        },
                        R.string.no,
                        { dialog -> dialog.dismiss() },
                        gender = currentUser?.gender
                    )
                    // Consumes the press while the dialog is open. With no context the press falls
                    // through to return false and leaves without asking.
                    return true
                }
            }
            return false
        }
        // The editor is expanded, so back collapses it through the same click handler as a tap on
        // the header.
        _binding.accountDetailRelative.performClick()
        return true
    }

    /**
     * Fills the views from Preferences, FirebaseManager and currentUser. It also assigns
     * bottomSheetBehavior, linkText and unLinkText, which later setup reads. currentUser must be
     * non-null here because of the !! reads below.
     */
    private fun initializeViews() {

        val userAge = Preferences.userAge
        // The age is truncated to a whole number: 13.9 is shown as 13.
        userAge?.let {
            _binding.userAgeTextView.text =
                String.format(Resources.getString(R.string.s_years), it.toInt().toString())
        }

        // Privacy settings appear only for a known age above 13. Example: 13.5 passes even though
        // it displays as 13; 13.0 or null hides it.
        if (userAge == null || userAge <= 13.0) {
            _binding.privacySettingsView.hide()
        }

        val isLinkedOrSignedInWithPhoneNumber =
            FirebaseManager.isLinkedOrSignedInWithPhoneNumber()
        // Anonymous users get the sign-up entry and no link rows at all.
        if (FirebaseManager.firebaseUser?.isAnonymous == true) {
            _binding.signUpParentView.show()
            _binding.linkFacebookLayout.hide()
            _binding.linkGoogleLayout.hide()
            _binding.linkPhoneNumberLayout.hide()
            _binding.linkEmailLayout.hide()
        } else {
            _binding.signUpParentView.hide()
            // The Facebook and Google rows need both an age above 13 and a verified email.
            // Otherwise only the email row is shown here, though the fullName block below may also
            // show it.
            if (userAge != null && userAge > 13.0 && FirebaseManager.isEmailVerified()) {
                _binding.linkFacebookLayout.show()
                _binding.linkGoogleLayout.show()
            } else {
                _binding.linkEmailLayout.show()
            }

            // The phone row is only shown when a phone provider is already linked; it is never
            // offered to unlinked users here.
            if (isLinkedOrSignedInWithPhoneNumber) {
                _binding.linkPhoneNumberLayout.show()
            }
        }

        // Sets the remove-photo item's look and clickability according to whether a picture
        // exists.
        updateRemoveImageView()
        _binding.googleAccountHintTextView.text =
            Resources.getString(R.string.tv_add_another_authentication_method, currentUser!!.gender)
        _binding.facebookAccountHintTextView.text =
            Resources.getString(R.string.tv_add_another_authentication_method, currentUser!!.gender)
        _binding.phoneNumberHintTextView.text =
            Resources.getString(R.string.tv_add_another_authentication_method, currentUser!!.gender)
        _binding.emailAccountHintTextView.text =
            Resources.getString(R.string.tv_add_another_authentication_method, currentUser!!.gender)
        updateMarginViewsRelativeHeightScreen()

        bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetIncluder.bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // These must be set before onViewCreated calls updateLinkAndUnlinkViews.
        linkText = Resources.getString(R.string.tv_Link, currentUser?.gender)
        unLinkText = Resources.getString(R.string.tv_unlink, currentUser?.gender)

        // Everything in this block, including the avatar load, is skipped when currentUser has no
        // fullName.
        currentUser?.fullName?.let { userName ->

            _binding.userNameTextView.text = userName

            _binding.userNameEditText.setText(userName)
            // Puts the cursor at the end of the prefilled name.
            _binding.userNameEditText.setSelection(userName.length)

            if (FirebaseManager.isLinkedOrSignedInWithGoogle()) {
                _binding.googleAccountInfoTextView.text = currentUser!!.emailAddress
                _binding.googleAccountHintTextView.hide()
            }
            if (FirebaseManager.isLinkedOrSignedInWithFacebook()) {
                _binding.facebookAccountInfoTextView.text = currentUser!!.emailAddress
                _binding.facebookAccountHintTextView.hide()
            }
            if (FirebaseManager.isLinkedOrSignedInWithEmail()) {
                _binding.emailAccountInfoTextView.text = currentUser!!.emailAddress
                _binding.emailAccountHintTextView.hide()
                // Shows the email row for email-linked users even when the age or verification
                // rule above hid it.
                _binding.linkEmailLayout.show()
            }
            if (FirebaseManager.isLinkedOrSignedInWithPhoneNumber()) {
                _binding.phoneNumberInfoTextView.text = currentUser!!.phoneNumber
                _binding.phoneNumberHintTextView.hide()
            }

            _binding.userNameEditText.requestFocus()
            _binding.userNameEditorView.requestFocus()

            // Raises the sheet and the camera icon above the sibling views that would otherwise
            // cover them, then redraws.
            _binding.bottomSheetIncluder.root.bringToFront()
            _binding.bottomSheetIncluder.root.invalidate()
            _binding.editPersonalInfoParentView.invalidate()
            _binding.openCameraImageView.bringToFront()

            // The avatar loads asynchronously, so the image views keep their layout default until
            // it arrives. The avatar gets a darkening overlay so the camera icon stays readable.
            launch {
                originalUserImageBitmap = MediaManager.getUserAvatar(
                    currentCircle,
                    currentUser
                )
                _binding.userImageView.setImageBitmap(originalUserImageBitmap)
                _binding.avatarImageView.setImageBitmap(
                        originalUserImageBitmap.overlayWithLightBlack()
                )
            }
        }
    }

    /**
     * Wires every click and text handler. It reads bottomSheetBehavior, so it must run after
     * initializeViews.
     */
    private fun initializeListener() {
        // The age dialog action runs in this fragment's scope and is cancelled with the view.
        _binding.userAgeParentView.setOnClick { launch { AgeDialogAction(this@EditPersonalInfoFragment).run() } }
        _binding.signUpParentView.setOnClick {
            findNavController().navigate(R.id.signUpFragment)
            (activity as? MainActivity)?.setSignUpTargetFragment(this)
        }
        _binding.privacySettingsView.setOnClick {
            findNavController().navigate(R.id.privacySettingsFragment)
        }
        _binding.userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Clears the name error once any non-blank text exists. The save button appears only
            // while the text differs from the stored fullName. Example: with "Ann" stored, typing
            // "Ann " shows save, and deleting the space hides it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isNotBlank() == true) _binding.userNameEditorView.error = null
                if (currentUser?.fullName == _binding.userNameEditText.text.toString()) {
                    hideSaveButton()
                } else showSaveButton()
            }
        })
        _binding.changeEmailTextView.setOnClick {
            findNavController().navigate(R.id.changeEmailScreen)
        }
        _binding.verifyEmailTextView.setOnClick {

            // Without a timeline date the click does nothing.
            val now = TimelineManager.getDate() ?: return@setOnClick
            // The stored pair holds the time and address of the last request. A new email is
            // refused within 70 seconds of a request to the same address. Example: a request 50
            // seconds ago gives dateDiff 50 and shows the toast, while at 80 seconds it proceeds.
            // A different current address is never throttled.
            Preferences.lastRequestVerificationEmailInfo?.let {
                if (it.second == FirebaseManager.authFirebase.currentUser?.email) {
                    val dateDiff = DateUtils.getDateDiff(it.first, now, TimeUnit.SECONDS)
                    if (dateDiff < 70) {
                        DialogManager.hideProgress()
                        Toast.makeText(
                            requireContext(),
                            String.format(
                                Resources.getString(R.string.can_not_send_new_verification_email),
                                FirebaseManager.authFirebase.currentUser?.email
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClick
                    }
                }
            }
            // Runs in lifecycleScope, so it is not cancelled by onDestroyView.
            lifecycleScope.launch { VerificationEmailAction(this@EditPersonalInfoFragment).run() }
        }
        initializeBackImageViewClickedListener()
        initializeCameraImageViewClickedListener()
        initializeGalleryImageViewClickedListener()
        initializeRemoveImageViewClickedListener()
        initializeUserImageViewClickedListener()
        initializeBottomSheetStateChangeListener()
        initializeShowOrHideEditUserProfile()
        initializeLinkOrUnlinkWithPhoneNumber()
        initializeLinkOrUnlinkWithFacebook()
        initializeLinkOrUnlinkWithGoogle()
        initializeOverlayViewClickedListener()
        initializeAccountInfoLayoutClickedListener()
        initializeDeleteAccountTextViewClickedListener()
        initializeSaveTextViewClickedListener()
    }

    private fun initializeAccountInfoLayoutClickedListener() {
        // An empty handler, so taps on this row have no effect.
        _binding.accountInfoLayout.setOnClick {}
    }

    /**
     * Deletion starts only with a context and when showNoInternetConnection returns false; a true
     * result stops the click.
     */
    private fun initializeDeleteAccountTextViewClickedListener() {
        _binding.deleteAccountTextView.setOnClick {
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick
            // Runs in lifecycleScope, so it survives view destruction if navigation away happens
            // mid-action.
            lifecycleScope.launch { deleteAccountAction() }
        }
    }

    private fun initializeBackImageViewClickedListener() {
        _binding.backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    private fun initializeOverlayViewClickedListener() {
        // Any touch on the dimmed overlay, of any action type, closes the sheet and consumes the
        // event.
        _binding.bottomSheetIncluder.overlayView.setOnTouchListener { _, _ ->
            hideBottomSheet()
            true
        }
    }

    private fun initializeShowOrHideEditUserProfile() {
        // Toggles between the collapsed header (avatar and name) and the expanded editor, using
        // userImageView visibility as the current state.
        _binding.accountDetailRelative.setOnClickListener {

            if (_binding.userImageView.visibility == View.VISIBLE) {
                // With no current user the header does not expand.
                val user = currentUser ?: return@setOnClickListener
                launch { showEditUserProfile(user) }
                _binding.userNameEditorView.requestFocus()
                // When expanded, the name area stretches up to the save button; when collapsed, it
                // sits between the avatar and the arrow with 16dp and 3dp margins.
                _binding.nameUserRelative.layoutParams =
                    RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START, _binding.accountDetailRelative.id)
                        marginStart = 0
                        addRule(RelativeLayout.START_OF, _binding.saveTextView.id)
                    }
                _binding.userInfoEditorViewsTriggerImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
                _binding.lineView.hide()
                _binding.userImageView.hide()
                _binding.userNameTextView.hide()
                _binding.changeProfileLinearLayout.show()
            } else {
                // Collapsing hides the keyboard and the save button, but the typed text stays in
                // the field.
                _binding.userNameEditText.hideKeyboard()
                hideSaveButton()
                _binding.nameUserRelative.layoutParams =
                    RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        marginStart = 16.dpToPixels().toInt()
                        addRule(RelativeLayout.START_OF, _binding.userInfoEditorViewsTriggerImageView.id)
                        addRule(RelativeLayout.END_OF, _binding.userImageView.id)
                        marginEnd = 3.dpToPixels().toInt()
                    }
                _binding.userInfoEditorViewsTriggerImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
                _binding.lineView.show()
                _binding.userImageView.show()
                _binding.userNameTextView.show()
                _binding.changeProfileLinearLayout.hide()

            }
        }
    }

    /**
     * The save button and the arrow share one slot, so exactly one of them is visible after each
     * call.
     */
    fun showSaveButton() {
        _binding.userInfoEditorViewsTriggerImageView.hide()
        _binding.saveTextView.show()
    }

    private fun hideSaveButton() {
        _binding.userInfoEditorViewsTriggerImageView.show()
        _binding.saveTextView.hide()
    }

    /**
     * A linked phone number can be unlinked only when isSignedInWithMultipleProviders is true, so
     * the click does nothing for a phone-only account. An unlinked number is added through
     * phoneFragment.
     */
    private fun initializeLinkOrUnlinkWithPhoneNumber() {
        _binding.linkPhoneTextView.setOnClick {
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            if (FirebaseManager.isLinkedOrSignedInWithPhoneNumber()) {
                if (!FirebaseManager.isSignedInWithMultipleProviders()) return@setOnClick
                launch { linkOrUnlinkWithPhoneNumber() }
            } else {
                // Cleared before navigating, so the shared flag reads false while phoneFragment is
                // open.
                FirebaseManager.isSingInWithPhoneNumber = false
                // Logs the provider as "phone_number".
                FirebaseAppEventsManager.AppEvent.logLinkButtonClicked("PHONE_NUMBER".lowercase())
                findNavController().navigate(R.id.phoneFragment)
            }
        }
    }


    private fun initializeLinkOrUnlinkWithFacebook() {
        _binding.linkFacebookTextView.setOnClick {
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick
            // Link or unlink is decided inside the shared action, which gets this fragment for
            // callbacks.
            launch { linkOrUnlinkWithFacebookAction(this@EditPersonalInfoFragment) }
        }
    }

    private fun initializeLinkOrUnlinkWithGoogle() {
        _binding.linkGoogleTextView.setOnClick {
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick
            launch { linkOrUnlinkWithGoogle() }
        }

    }

    private fun initializeSaveTextViewClickedListener() {
        // Saving runs in this fragment's scope and is cancelled if the view is destroyed.
        _binding.saveTextView.setOnClick { launch { saveUserInfo() } }
    }

    /**
     * Closes the sheet first, then either requests the camera permission or opens the capture app.
     * The permission callback re-clicks this button after a grant.
     */
    private fun initializeCameraImageViewClickedListener() {
        _binding.bottomSheetIncluder.cameraButtonParentView.setOnClick {
            hideBottomSheet()

            if (!PermissionManager.hasCameraPermission(requireContext())) {
                requestCameraPermission()
                return@setOnClick
            }

            // Inside run the receiver is the ActivityResultLauncher, so launch here is the
            // launcher's own launch and not a coroutine builder.
            getImageFromCameraLauncher?.run {
                try {
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    launch(cameraIntent)
                } catch (e: Exception) {
                    Logger.error(e)
                    Toast.makeText(
                        requireContext(),
                        R.string.general_error_message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    private fun requestCameraPermission() {
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    private fun initializeGalleryImageViewClickedListener() {

        _binding.bottomSheetIncluder.galleryButtonParentView.setOnClick {
            // As with the camera, launch here resolves to the launcher's member. The request is
            // limited to images.
            getImageFromGalleryLauncher?.run {
                try {
                    launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "You have no Gallery app", Toast.LENGTH_LONG)
                        .show()
                    Logger.error(e)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            // Closed after launching; the order does not matter because the picker opens as a
            // separate screen.
            hideBottomSheet()
        }
    }

    private fun initializeRemoveImageViewClickedListener() {
        // This item's clickability is controlled by updateRemoveImageView.
        _binding.bottomSheetIncluder.thirdButtonParentView.setOnClick {
            hideBottomSheet()
            launch { removeUserImage() }
        }
    }

    private fun initializeUserImageViewClickedListener() {
        // The camera icon sits over the avatar and simply forwards its taps.
        _binding.openCameraImageView.setOnClick {
            _binding.avatarImageView.performClick()
        }
        _binding.avatarImageView.setOnClick {
            // The keyboard is hidden so it does not cover the sheet. The sheet opens only with a
            // network connection.
            _binding.userNameEditText.hideKeyboard()
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick
            showBottomSheet()
        }
    }

    private fun initializeBottomSheetStateChangeListener() {
        // Requires bottomSheetBehavior, which initializeViews assigns.
        bottomSheetBehavior.addBottomSheetCallback(BottomSheetStateChangeListener())
    }

    /**
     * Root and overlay visibility are kept paired with the behavior state; showBottomSheet is the
     * exact inverse.
     */
    private fun hideBottomSheet() {
        _binding.bottomSheetIncluder.root.hide()
        _binding.bottomSheetIncluder.overlayView.hide()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showBottomSheet() {
        _binding.bottomSheetIncluder.root.show()
        _binding.bottomSheetIncluder.overlayView.show()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Sets each provider row's info text, hint and link/unlink button from the current account.
     * Unlinked rows get the highlighted style with linkText; linked rows get the plain style with
     * unLinkText, or no button. Requires linkText and unLinkText from initializeViews.
     */
    fun updateLinkAndUnlinkViews() {
        val providerData = FirebaseManager.firebaseUser?.providerData
        // Finds the non-"firebase" provider whose email equals the account email, meaning the
        // provider the account email came from. That provider is never offered an unlink button.
        val providerInfo = providerData?.find {
            it.providerId != "firebase" && it.email == FirebaseManager.firebaseUser?.email
        }
        Logger.debug("DDDDD", "user email:" + FirebaseManager.firebaseUser?.email)
        val providerId = providerInfo?.providerId
        Logger.debug("DDDDD", "providerId:$providerId")
        Logger.debug("DDDDD", "providerId:$providerId")
        val userProviders = FirebaseManager.getProviderIds()
        val buttonLinkNoSelectedStyle: Drawable
        val buttonLinkNoSelectedTextColor: Int
        val buttonLinkSelectedStyle: Drawable
        val buttonLinkSelectedTextColor: Int
        // The "selected" style (blue or primary) marks a link action; the plain style (white or
        // black) marks an unlink action.
        if (isDarkMode) {

            buttonLinkNoSelectedStyle =
                Resources.getDrawableWithTint(R.drawable.border, R.color.white)
            buttonLinkNoSelectedTextColor = Resources.getColor(R.color.white)
            buttonLinkSelectedStyle =
                Resources.getDrawableWithTint(R.drawable.border, R.color.dark_mode_blue_color)
            buttonLinkSelectedTextColor = Resources.getColor(R.color.dark_mode_blue_color)
        } else {

            buttonLinkNoSelectedStyle = Resources.getDrawableWithTint(R.drawable.border, R.color.black)
            buttonLinkNoSelectedTextColor = Resources.getColor(R.color.black)
            buttonLinkSelectedStyle =
                Resources.getDrawableWithTint(R.drawable.border, R.color.colorPrimary)
            buttonLinkSelectedTextColor = Resources.getColor(R.color.colorPrimary)
        }

        if (FirebaseManager.isLinkedOrSignedInWithGoogle()) {
            _binding.googleAccountInfoTextView.show()
            _binding.googleAccountHintTextView.hide()
            // Unlink appears only when getProviderIds has more than two entries and Google is not
            // the email source. Example: a size of 3 with the email from "password" shows unlink;
            // a size of 2 hides the button.
            if (userProviders.size > 2 && providerId != "google.com") {
                _binding.linkGoogleTextView.show()
                _binding.linkGoogleTextView.setTextColor(buttonLinkNoSelectedTextColor)
                _binding.linkGoogleTextView.background = buttonLinkNoSelectedStyle
                _binding.linkGoogleTextView.text = unLinkText
            } else {
                _binding.linkGoogleTextView.hide()
            }
            val googleProvider =
                providerData?.find { it.providerId == "google.com" }
            // Shows the Google provider's own email, which may differ from the account email.
            googleProvider?.let { _binding.googleAccountInfoTextView.text = it.email }

        } else {
            _binding.googleAccountInfoTextView.hide()
            _binding.googleAccountHintTextView.show()
            _binding.linkGoogleTextView.show()
            _binding.linkGoogleTextView.text = linkText
            _binding.linkGoogleTextView.background = buttonLinkSelectedStyle
            _binding.linkGoogleTextView.setTextColor(buttonLinkSelectedTextColor)
        }

        // The email row only switches between info and hint here; it has no link button in this
        // method.
        if (FirebaseManager.isLinkedOrSignedInWithEmail()) {
            _binding.emailAccountInfoTextView.show()
            _binding.emailAccountHintTextView.hide()

            val emailProvider =
                providerData?.find { it.providerId == "password" }
            emailProvider?.let { _binding.emailAccountInfoTextView.text = it.email }

        } else {
            _binding.emailAccountInfoTextView.hide()
            _binding.emailAccountHintTextView.show()
        }

        if (FirebaseManager.isLinkedOrSignedInWithFacebook()) {
            _binding.facebookAccountInfoTextView.show()
            _binding.facebookAccountHintTextView.hide()
            // Same rule as Google: more than two provider ids and not the email source.
            if (userProviders.size > 2 && providerId != "facebook.com") {
                _binding.linkFacebookTextView.show()
                _binding.linkFacebookTextView.setTextColor(buttonLinkNoSelectedTextColor)
                _binding.linkFacebookTextView.background = buttonLinkNoSelectedStyle
                _binding.linkFacebookTextView.text = unLinkText
            } else {
                _binding.linkFacebookTextView.hide()
            }
            val facebookProvider =
                providerData?.find { it.providerId == "facebook.com" }
            facebookProvider?.let { _binding.facebookAccountInfoTextView.text = it.email }

        } else {
            _binding.facebookAccountInfoTextView.hide()
            _binding.linkFacebookTextView.show()
            _binding.facebookAccountHintTextView.show()
            _binding.linkFacebookTextView.text = linkText
            _binding.linkFacebookTextView.background = buttonLinkSelectedStyle
            _binding.linkFacebookTextView.setTextColor(buttonLinkSelectedTextColor)
        }
        if (FirebaseManager.isLinkedOrSignedInWithPhoneNumber()) {
            _binding.phoneNumberInfoTextView.show()
            // currentUser must be non-null when a phone provider is linked.
            _binding.phoneNumberInfoTextView.text = currentUser!!.phoneNumber
            _binding.phoneNumberHintTextView.hide()
            // Unlike Google and Facebook, the phone button ignores the email-source provider and
            // depends only on the provider count.
            if (userProviders.size > 2) {
                _binding.linkPhoneTextView.show()
                _binding.linkPhoneTextView.setTextColor(buttonLinkNoSelectedTextColor)
                _binding.linkPhoneTextView.background = buttonLinkNoSelectedStyle
                _binding.linkPhoneTextView.text = unLinkText
            } else {
                _binding.linkPhoneTextView.hide()
            }


        } else {
            _binding.phoneNumberInfoTextView.hide()
            _binding.linkPhoneTextView.show()
            _binding.phoneNumberHintTextView.show()
            _binding.linkPhoneTextView.text = linkText
            _binding.linkPhoneTextView.background = buttonLinkSelectedStyle
            _binding.linkPhoneTextView.setTextColor(buttonLinkSelectedTextColor)
        }
    }

    /**
     * Uploads the pending picture, if any, then reloads the avatar and refreshes both image views
     * and the user's map marker. If the upload throws, userImageBitmap stays set (already cropped)
     * and the views keep their current images.
     */
    suspend fun updatePicture() = coroutineScope {
        userImageBitmap ?: return@coroutineScope
        // Center-cropped to a 1024x1024 square before it is converted to bytes for upload.
        userImageBitmap =
            userImageBitmap!!.centerCrop(1024, 1024)
        MediaManager.updateUserAvatar(userImageBitmap!!.toByteArray())
        // Cleared right after a successful upload, so onBackPressed no longer asks about unsaved
        // changes.
        userImageBitmap = null
        // The views show the avatar as MediaManager returns it after the update, not the local
        // bitmap.
        originalUserImageBitmap = MediaManager.getUserAvatar(
            currentCircle,
            currentUser
        )
        _binding.userImageView.setImageBitmap(originalUserImageBitmap)
        _binding.avatarImageView.setImageBitmap(originalUserImageBitmap.overlayWithLightBlack())
        // Without a current user state the marker is left unchanged. The marker is looked up by
        // the state's tag in MapManager.usersMarkers.
        val userState = currentUser!!.getUserStateImmediately() ?: return@coroutineScope
        val marker = MapManager.usersMarkers[userState.userMarkerTag]
        userState.updateMarkerIcon(marker)
    }

    /**
     * On screens taller than 680dp, rows scale with the screen height; shorter screens keep the
     * layout's own heights.
     */
    private fun updateMarginViewsRelativeHeightScreen() {
        activity?.let {
            val size = DisplayUtils.getRealScreenSize(it)
            val screenHeightDp = size.height.toDouble().pixelsToDp()
            // Example: an 800dp screen gives 800 × 0.115 = 92dp for the header and link rows, and
            // 800 × 0.085 = 68dp for the account-info and delete rows.
            if (screenHeightDp > 680.0f) {

                _binding.accountDetailRelative.layoutParams.height =
                    (screenHeightDp * 0.115).dpToPixels().toInt()
                _binding.linkEmailLayout.layoutParams.height =
                    (screenHeightDp * 0.115).dpToPixels().toInt()
                _binding.linkFacebookLayout.layoutParams.height =
                    (screenHeightDp * 0.115).dpToPixels().toInt()
                _binding.linkGoogleLayout.layoutParams.height =
                    (screenHeightDp * 0.115).dpToPixels().toInt()
                _binding.linkPhoneNumberLayout.layoutParams.height =
                    (screenHeightDp * 0.115).dpToPixels().toInt()
                _binding.accountInfoLayout.layoutParams.height =
                    (screenHeightDp * 0.085).dpToPixels().toInt()
                _binding.deleteAccountTextView.layoutParams.height =
                    (screenHeightDp * 0.085).dpToPixels().toInt()
            }
        }
    }

    /**
     * Greys out the remove-photo item and makes it unclickable when the user has no picture.
     * Because launch dispatches on Dispatchers.Main, the change is posted and applies after the
     * caller's current main-thread work finishes.
     */
    fun updateRemoveImageView() {
        launch {
            if (currentUser?.picture.isNullOrEmpty()) {

                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(
                    R.drawable.ic_remove_profile_photo
                )

                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(
                    Resources.getColor(R.color.gray)
                )

                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = false

            } else {

                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(
                    R.drawable.ic_remove_profile_photo_blue
                )

                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(
                    Resources.getColor(R.color.gray_dark)
                )

                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = true
            }
        }
    }

    /**
     * Dark-mode recoloring, called only from onCreateView when isDarkMode is set. The shadow is
     * hidden in dark mode.
     */
    private fun updateViewColor() {
        _binding.editPersonalInfoParentView.setBackgroundResource(R.color.black)
        _binding.personalInfoToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.accountDetailRelative.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.accountDetailsTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.facebookAccountTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.emailAccountTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.googleAccountTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.phoneAccountTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.deleteAccountTextView.setTextColor(Resources.getColor(R.color.dark_mode_red_color))
        _binding.accountInfoTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.accountDetailsParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.linkFacebookLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.linkEmailLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.linkGoogleLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.linkPhoneNumberLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        val blueBackground =
            Resources.getDrawableWithTint(R.drawable.border, R.color.dark_mode_blue_color)
        _binding.linkFacebookTextView.background = blueBackground
        _binding.linkGoogleTextView.background = blueBackground
        _binding.linkPhoneTextView.background = blueBackground
        _binding.saveTextView.background = blueBackground
        val blueColor = Resources.getColor(R.color.dark_mode_blue_color)
        _binding.linkFacebookTextView.setTextColor(blueColor)
        _binding.linkGoogleTextView.setTextColor(blueColor)
        _binding.linkPhoneTextView.setTextColor(blueColor)
        _binding.saveTextView.setTextColor(blueColor)
        // The name field's outline uses the same blue as the buttons.
        _binding.userNameEditorView.setBoxStrokeColor(blueColor)
        _binding.userNameEditText.setTextColor(Resources.getColor(R.color.white))
        _binding.changeProfileLinearLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.accountInfoLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.deleteAccountTextView.setBackgroundResource(R.color.dark_mode_bg_color)
        val background = Resources.getDrawableWithTint(
            R.drawable.shape_bottom_sheet,
            R.color.dark_mode_bg_color1
        )
        // The sheet keeps its shape drawable, tinted with the dark background color.
        _binding.bottomSheetIncluder.bottomSheet.background = background
        _binding.bottomSheetIncluder.bottomSheetTitle.setTextColor(
            Resources.getColor(
                R.color.white
            )
        )
        _binding.bottomSheetIncluder.cameraTextView.setTextColor(
            Resources.getColor(
                R.color.text_pointer
            )
        )
        _binding.bottomSheetIncluder.galleryTextView.setTextColor(
            Resources.getColor(
                R.color.text_pointer
            )
        )
        _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(
            Resources.getColor(
                R.color.text_pointer
            )
        )
        _binding.shadowImageView.hide()
    }

    /**
     * Public and lateinit: it is assigned in onCreateView and kept after onDestroyView. Any access
     * before the first onCreateView throws.
     */
    lateinit var _binding: FragmentEditPersonalInfoBinding
}
