/*
 * A support contact form that collects an email, a subject, a description and up to three gallery
 * images, then submits them through UserManager.sendSupportEmail. Images chosen in the photo
 * picker registered in onCreate become AttachmentsView rows in imagesParentView, and each row
 * carries its Uri as its view tag. On submit, those tags are read back in display order.
 * updateAddPhotoImage re-enables and tints the add-photo button, and the picker callback disables
 * it once three rows exist. The submit button tracks whether all three text fields are non-blank,
 * and the email is validated before the sending coroutine starts.
 */
package net.obvolio.familytracker.view.fragment

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentContactUsBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.customview.AttachmentsView

class ContactUsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so any read before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _binding: FragmentContactUsBinding

    // Photo picker launcher allowing up to three images to be selected.
    private var getImagesFromResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started. The picker caps a single pick at three, but rows already
        // added still count, so the callback enforces the total itself.
        getImagesFromResultLauncher =
            registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(3)) { urisList ->
                try {
                    // When three rows already exist, every newly picked Uri is ignored, the button
                    // shows its untinted icon and is disabled, and a limit toast appears.
                    if (_binding.imagesParentView.childCount >= 3) {
                        _binding.addPhotoImageView.setImageResource(R.drawable.ic_add_photo)
                        _binding.addPhotoImageView.isEnabled = false
                        _binding.addPhotoTextView.hide()
                        Toast.makeText(requireContext(), String.format(Resources.getString(
                            R.string.attachments_limit), "3"), Toast.LENGTH_LONG).show()
                        return@registerForActivityResult
                    }
                    // Seeded with the current row count so that new names continue the numbering.
                    // For example, with one existing row, two picks become the image string plus 2
                    // and plus 3, each followed by ".jpg".
                    var imagesParentViewChildCount = _binding.imagesParentView.childCount
                    for (uri in urisList) {
                        try {
                            _binding.addPhotoTextView.hide()
                            // This call re-enables the button on every pass, so the limit checks
                            // that follow must disable it again afterwards.
                            updateAddPhotoImage()
                            if (_binding.imagesParentView.childCount >= 3) {
                                _binding.addPhotoImageView.setImageResource(R.drawable.ic_add_photo)
                                _binding.addPhotoImageView.isEnabled = false
                                Toast.makeText(requireContext(), String.format(Resources.getString(
                                    R.string.attachments_limit), "3"), Toast.LENGTH_LONG).show()
                                return@registerForActivityResult
                            }
                            imagesParentViewChildCount++
                            val attachmentsView = AttachmentsView(requireContext())
                            attachmentsView.setText(Resources.getString(R.string.image) + imagesParentViewChildCount + ".jpg")
                            // Submit casts each child's tag to Uri, so every child of
                            // imagesParentView must be an AttachmentsView tagged this way.
                            attachmentsView.setTag(uri)
                            _binding.imagesParentView.addView(attachmentsView)
                            // Closing a row re-enables the add button. It then shows the hint
                            // again if no rows remain, or renumbers the remaining rows from 1 in
                            // order. For example, removing the first of three rows turns the names
                            // ending 2 and 3 into names ending 1 and 2.
                            attachmentsView.setOnCloseClickedListener {
                                _binding.imagesParentView.removeView(attachmentsView)
                                updateAddPhotoImage()

                                if (_binding.imagesParentView.children.toList().isEmpty()) {
                                    _binding.addPhotoTextView.show()
                                } else {
                                    var j = 0
                                    for (view in _binding.imagesParentView.children) {
                                        j++
                                        (view as AttachmentsView).setText(Resources.getString(R.string.image) + j + ".jpg")
                                    }
                                }
                            }
                            // After the third row is added, the loop stops and any remaining
                            // picked URIs are dropped without a toast. For example, with two
                            // existing rows and three picks, only the first pick is added.
                            if (_binding.imagesParentView.childCount >= 3) {
                                _binding.addPhotoImageView.setImageResource(R.drawable.ic_add_photo)
                                _binding.addPhotoImageView.isEnabled = false

                                break
                            }
                        } catch (e: Exception) {
                            // A failure on one Uri is logged, and the loop moves on to the next
                            // one.
                            Logger.error("Error decoding image from gallery, cause: " + e.cause, e)
                        }
                    }
                } catch (e: Exception) {
                    // Anything escaping the loop is both logged and reported to Crashlytics.
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View {
        // If a binding remains from an earlier view, its root is detached from its old parent
        // before a fresh binding replaces it. This means the form fields and attachment rows start
        // empty again.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentContactUsBinding.inflate(layoutInflater)
        // Pads the toolbar's top by the status bar height so its content sits below the status
        // bar.
        _binding.contactUsToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen restores light status bar icons.
        StatusBarManager.setLightIconStatusBar(requireActivity())
    }

    private fun initViews() {
        // Styles the attachments label with the theme's accent colour: the dark-mode blue in dark
        // mode, otherwise the primary colour.
        DisplayUtils.makePartOfTextBold(
            _binding.attachmentsLabelTextView,
            _binding.attachmentsLabelTextView.text.toString(),
            R.font.roboto_regular,
            if (isDarkMode()) R.color.dark_mode_blue_color else R.color.colorPrimary,
            {}, false, 14
        )
        updateAddPhotoImage()

        // Clears any children the layout itself declares, so that only picker-created rows, each
        // tagged with a Uri, can reach submit.
        _binding.imagesParentView.removeAllViews()

        val realScreenSize = DisplayUtils.getRealScreenSize(requireActivity())
        // Prefills the email from the signed-in user. The text watchers are attached later in
        // initListener, so this prefill does not change the submit button's enabled state.
        FirebaseManager.firebaseUser?.email?.let {
            _binding.emailEditText.setText(it)
        }
        // Both sizes scale with the real screen height. For example, on a screen 2000 px tall the
        // description box is 300 px high and the submit button has a 140 px top margin.
        _binding.descriptionEditText.updateLayoutParams<LinearLayout.LayoutParams> {
            height = (realScreenSize.height * 0.15).toInt()
        }
        _binding.submitButton.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = (realScreenSize.height * 0.07).toInt()
        }
    }

    private fun initListener() {
        // While a finger is down, the parent is told not to intercept touches, so the description
        // field can scroll inside a scrolling parent. This is released on ACTION_UP, and returning
        // false lets the EditText still handle the event.
        _binding.descriptionEditText.setOnTouchListener { view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        _binding.addPhotoImageView.setOnClick {
            // Opens the picker restricted to images. The result is handled by the callback
            // registered in onCreate.
            getImagesFromResultLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        _binding.addPhotoTextView.setOnClick {
            _binding.addPhotoImageView.performClick()
        }

        _binding.backButton.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        _binding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // All three watchers compute the same condition from the three fields. For
                // example, clearing only the subject disables submit, even while the email and
                // description have text.
                _binding.submitButton.isEnabled = !editable.isNullOrBlank() &&
                        !_binding.subjectEditText.text.isNullOrBlank() &&
                        !_binding.descriptionEditText.text.isNullOrBlank()
            }
        })

        _binding.subjectEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                _binding.submitButton.isEnabled = !editable.isNullOrBlank() &&
                        !_binding.emailEditText.text.isNullOrBlank() &&
                        !_binding.descriptionEditText.text.isNullOrBlank()
            }
        })

        _binding.descriptionEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                _binding.submitButton.isEnabled = !editable.isNullOrBlank() &&
                        !_binding.subjectEditText.text.isNullOrBlank() &&
                        !_binding.emailEditText.text.isNullOrBlank()
            }
        })

        _binding.submitButton.setOnClick {
            val email = _binding.emailEditText.text.toString()
            val subject = _binding.subjectEditText.text.toString()
            val description = _binding.descriptionEditText.text.toString()


            // An invalid email stops the submit before any progress dialog or send. The error is
            // cleared, focus moves to the email field, and the error is then set again.
            if (!isValidEmail(email)) {
                _binding.emailEditText.error = null
                _binding.emailEditText.requestFocus()
                _binding.emailEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment's lifecycle ends.
            lifecycleScope.launch {
                try {
                    DialogManager.showProgress(requireContext(), R.string.sending)

                    // Collects the URIs in row order, which matches the numbered names shown to
                    // the user.
                    val attachmentsUrisList = mutableListOf<Uri>()
                    for (view in _binding.imagesParentView.children) {
                        attachmentsUrisList.add(view.tag as Uri)
                    }

                    // The success dialog is reached only if this call returns without throwing.
                    // Any exception goes to the generic error dialog instead.
                    UserManager.sendSupportEmail(email, subject, description, attachmentsUrisList)

                    DialogManager.hideProgress()

                    DialogManager.show(requireContext(), positiveButtonAction = {
                        it.dismiss()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }, contentResId = R.string.support_email_sent_success, positiveButtonTextResId =
                    R.string.dismiss, titleResId = null)
                } catch (e: Exception) {
                    Logger.error(e)
                    DialogManager.show(requireContext(), R.string.general_error_message)
                } finally {
                    // Runs on both the success and failure paths, so the progress dialog is hidden
                    // even when sending throws.
                    DialogManager.hideProgress()
                }
            }

        }
    }

    /**
     * Always re-enables the button and applies the theme tint. Callers that need the disabled
     * state, such as the picker callback, must set it after this call.
     */
    private fun updateAddPhotoImage() {
        _binding.addPhotoImageView.isEnabled = true
        if (isDarkMode()) {
            _binding.addPhotoImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_add_photo,
                    R.color.dark_mode_blue_color
                )
            )
        } else {
            _binding.addPhotoImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_add_photo,
                    R.color.colorPrimary
                )
            )
        }
    }
}
