/*
 * Shows and edits the current user's health profile: height, weight, age, blood type, and growing
 * lists of allergies and chronic diseases. onViewCreated loads the profile in a coroutine, then
 * initViews fills the fields and builds the editable rows, and then initListener wires the edit
 * dialogs and the save button. Edits go into newHealthProfileInfo, which the dialog callbacks
 * create or update. On save, the row texts are gathered into it and sent with
 * UserManager.updateUserHealthProfile. Each list keeps an empty trailing row, and typing into it
 * appends another row, up to the cap.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.enums.HealthProfileInfoType
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentMyHealthProfileBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.customview.NewEnteredTextValueView

class MyHealthProfileFragment : BaseFragment() {

    /**
     * Kept across view recreation, which is why onCreateView checks isInitialized before inflating
     * again.
     */
    private lateinit var _binding: FragmentMyHealthProfileBinding

    /**
     * initViews sets both fields to the same loaded object, so while a profile exists, setting a
     * field through newHealthProfileInfo also shows through this one.
     */
    private var oldHealthProfileInfo: UserHealthProfile? = null
    private var newHealthProfileInfo: UserHealthProfile? = null

    /**
     * Rows are kept in the same order as in their parent layout. The last entry is the empty row
     * whose typing adds the next row.
     */
    private val allergiesViews: MutableList<NewEnteredTextValueView> = mutableListOf()
    private val chronicDiseasesViews: MutableList<NewEnteredTextValueView> = mutableListOf()

    /**
     * addAllergiesView and addChronicDiseasesView stop adding once a list holds this many rows.
     * Example: starting from one empty row, typing fills rows until the list has 10, then no more
     * are added.
     */
    private val maxAllergiesChronicDiseases = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If an earlier view exists, its root is taken out of its old parent before a new binding
        // replaces it, and any pending transition on it is ended.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.run {
                removeView(_binding.root)
                endViewTransition(_binding.root)
            }
        }
        _binding = FragmentMyHealthProfileBinding.inflate(layoutInflater)

        // paddings
        _binding.toolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        // Removes the toolbar's default start and end insets, so the only offset is the status-bar
        // height set as top padding.
        _binding.toolbar.setContentInsetsAbsolute(0, 0)

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in lifecycleScope, so the load is cancelled if the fragment's lifecycle is
        // destroyed first.
        lifecycleScope.launch {
            try {
                // getCurrentUser() must be non-null here. Any failure, including the load itself,
                // is logged and shown, and then only the back button is set up.
                val healthProfile = UserManager.getUserHealthProfile(getCurrentUser()!!.id)
                // initViews must run before initListener, because the dialogs read
                // newHealthProfileInfo, which initViews sets.
                initViews(healthProfile)
                initListener()
                FirebaseAppEventsManager.AppEvent.logCurrentUserHealthProfileShowed()
            } catch (e: Exception) {
                Logger.error(e)
                // Set here as well because initListener, which normally wires the back button, was
                // skipped.
                _binding.backButton.setOnClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
                // If the fragment no longer has a context, the coroutine ends without showing the
                // dialog.
                DialogManager.show(context ?: return@launch, R.string.general_error_message)
            }
        }
    }

    /**
     * A null profile leaves the text views unchanged but still adds the two empty trailing rows.
     * Height and weight are shown converted to the unit chosen in Preferences, followed by its
     * unit text.
     */
    private fun initViews(userHealthProfile: UserHealthProfile?) {
        oldHealthProfileInfo = userHealthProfile
        newHealthProfileInfo = userHealthProfile
        userHealthProfile?.run {
            height?.also {
                val heightUnit = Preferences.heightUnit
                _binding.heightTextView.text = "${heightUnit.getShowingValue(it)} ${heightUnit.unitText}"
            }
            weight?.also {
                val weightUnit = Preferences.weightUnit
                _binding.weightTextView.text = "${weightUnit.getShowingValue(it)} ${weightUnit.unitText}"
            }
            age?.also { _binding.ageTextView.text = it.toString() }
            bloodType?.also { _binding.bloodTypeTextView.text = it }
            // Each stored entry gets a prefilled row with its close button shown and wired. These
            // rows get no text watcher.
            allergies?.forEach { addView(allergiesViews, _binding.allergiesParentView, it) }
            chronicDiseases?.forEach { addView(chronicDiseasesViews, _binding.chronicDiseasesParentView, it) }
        }
        // Adds the trailing empty row after any stored rows. This call skips the cap check, so the
        // cap only applies to rows added by typing.
        addView(allergiesViews, _binding.allergiesParentView) { addAllergiesView() }
        addView(chronicDiseasesViews, _binding.chronicDiseasesParentView) { addChronicDiseasesView() }
    }

    private fun initListener() {
        _binding.backButton.setOnClick { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // With no height yet, the dialog opens at 170 converted to the display unit. The callback
        // converts the entered value back with getSavingValue before storing it.
        _binding.heightTextView.setOnClick {
            DialogManager.showHealthProfileInfoBottomSheetDialog(requireContext(),
                value = Preferences.heightUnit.getShowingValue((newHealthProfileInfo?.height ?: 170)),
                healthProfileInfoType = HealthProfileInfoType.HEIGHT
            ) { newInfo, unitText ->
                _binding.heightTextView.text = "$newInfo ${unitText ?: ""}"
                _binding.saveButtonView.isEnabled = true
                // The let receiver is unused. If no profile was loaded, a new one is created whose
                // id and userId are both the current user's id.
                newHealthProfileInfo.let {
                    val heightUnit = Preferences.heightUnit
                    if (newHealthProfileInfo == null) newHealthProfileInfo = UserHealthProfile(
                        id = getCurrentUser()!!.id,
                        userId = getCurrentUser()!!.id,
                        height = heightUnit.getSavingValue(newInfo)
                    )
                    else newHealthProfileInfo?.height = heightUnit.getSavingValue(newInfo)
                }
            }
        }

        _binding.weightTextView.setOnClick {
            DialogManager.showHealthProfileInfoBottomSheetDialog(
                requireContext(),
                value = Preferences.weightUnit.getShowingValue(newHealthProfileInfo?.weight ?: 70.0).toString(),
                healthProfileInfoType = HealthProfileInfoType.WEIGHT
            ) { newInfo, unitText ->
                _binding.weightTextView.text = "$newInfo ${unitText ?: ""}"
                _binding.saveButtonView.isEnabled = true
                newHealthProfileInfo.let {
                    val weightUnit = Preferences.weightUnit
                    if (newHealthProfileInfo == null) newHealthProfileInfo = UserHealthProfile(
                        id = getCurrentUser()!!.id,
                        userId = getCurrentUser()!!.id,
                        weight = weightUnit.getSavingValue(newInfo.toDouble())
                    )
                    else newHealthProfileInfo?.weight = weightUnit.getSavingValue(newInfo.toDouble())
                }
            }
        }

        _binding.ageTextView.setOnClick {
            DialogManager.showHealthProfileInfoBottomSheetDialog(
                requireContext(),
                value = newHealthProfileInfo?.age?.toString() ?: Preferences.userAge?.toInt()?.toString() ?: "",
                healthProfileInfoType = HealthProfileInfoType.AGE
            ) { newInfo, unitText ->
                _binding.ageTextView.text = "$newInfo ${unitText ?: ""}"
                _binding.saveButtonView.isEnabled = true
                newHealthProfileInfo.let {
                    // newInfo must be integer text, because toInt throws on anything else.
                    if (newHealthProfileInfo == null) newHealthProfileInfo = UserHealthProfile(
                        id = getCurrentUser()!!.id,
                        userId = getCurrentUser()!!.id,
                        age = newInfo.toInt()
                    )
                    else newHealthProfileInfo?.age = newInfo.toInt()
                }
            }
        }

        // Blood type is stored as the raw text the dialog returns, with no unit conversion.
        _binding.bloodTypeTextView.setOnClick {
            DialogManager.showHealthProfileInfoBottomSheetDialog(
                requireContext(),
                value = newHealthProfileInfo?.bloodType ?: "",
                healthProfileInfoType = HealthProfileInfoType.BLOOD_TYPE
            ) { newInfo, unitText ->
                _binding.bloodTypeTextView.text = "$newInfo ${unitText ?: ""}"
                _binding.saveButtonView.isEnabled = true
                newHealthProfileInfo.let {
                    if (newHealthProfileInfo == null) newHealthProfileInfo = UserHealthProfile(
                        id = getCurrentUser()!!.id,
                        userId = getCurrentUser()!!.id,
                        bloodType = newInfo
                    )
                    else newHealthProfileInfo?.bloodType = newInfo
                }
            }
        }

        _binding.saveButtonView.setOnClick {
            // Builds fresh lists from every row in display order. Rows whose text is null are
            // skipped.
            val allergies = mutableListOf<String>()
            val chronicDiseases = mutableListOf<String>()
            allergiesViews.forEach { allergiesView -> allergiesView.text?.also { allergies.add(it) } }
            chronicDiseasesViews.forEach { chronicDiseaseView -> chronicDiseaseView.text?.also { chronicDiseases.add(it) } }
            // Replaces the stored lists wholesale. If newHealthProfileInfo is null because nothing
            // was loaded or edited, these assignments and the save below do nothing, though the
            // click event is still logged.
            newHealthProfileInfo?.allergies = allergies
            newHealthProfileInfo?.chronicDiseases = chronicDiseases

            FirebaseAppEventsManager.AppEvent.logSaveMyHealthProfileButtonClicked()

            newHealthProfileInfo?.let {
                lifecycleScope.launch {
                    try {
                        // The progress dialog is shown before the update call and hidden in
                        // finally.
                        DialogManager.showProgress(requireContext(), R.string.updating)
                        UserManager.updateUserHealthProfile(newHealthProfileInfo!!)
                        // The saved age is mirrored into Preferences.userAge, which the age dialog
                        // falls back to.
                        newHealthProfileInfo?.age?.also { Preferences.userAge = it.toDouble() }
                        Toast.makeText(requireContext(), R.string.successfully_saved, Toast.LENGTH_LONG).show()
                        // On success the screen pops back after 150 ms.
                        Do.onMain({ requireActivity().onBackPressedDispatcher.onBackPressed() }, 150)
                    } catch(e: Exception) {
                        Logger.error(e)
                        DialogManager.show(requireContext(), R.string.general_error_message)
                    } finally {
                        DialogManager.hideProgress()
                        // This runs on success and on failure. The progress dialog is hidden.
                    }
                }
            }
        }
    }

    /**
     * Creates an empty row with a text watcher whose onAdd appends the next row, then recomputes
     * close-button visibility for the whole list.
     */
    fun addView(
        viewsList: MutableList<NewEnteredTextValueView>, parentView: ViewGroup, onAdd: () -> Unit
    ) {
        NewEnteredTextValueView(requireContext()).apply {
            parentView.addView(this)
            viewsList.add(this)
            updateCloseButtonVisibility(viewsList)
            setViewListeners(this, viewsList, onAdd)
        }
    }

    /**
     * Creates a prefilled row for a stored entry. Its close button is shown directly instead of
     * through updateCloseButtonVisibility.
     */
    fun addView(viewsList: MutableList<NewEnteredTextValueView>, parentView: ViewGroup, text: String) {
        NewEnteredTextValueView(requireContext()).apply {
            parentView.addView(this)
            viewsList.add(this)
            binding.closeImageView.show()
            binding.editText.setText(text)
            binding.closeImageView.setOnClickListener { removeView(this, viewsList) }
        }
    }

    /**
     * Shows the close button on every row except the last, and hides it everywhere when there is
     * only one row. Example: with 3 rows, indexes 0 and 1 show it and index 2 hides it.
     */
    private fun updateCloseButtonVisibility(viewsList: MutableList<NewEnteredTextValueView>) {
        viewsList.forEachIndexed { index, view ->
            view.binding.closeImageView.visibility =
                if (viewsList.size > 1 && index != viewsList.size - 1) View.VISIBLE else View.GONE
        }
    }

    private fun setViewListeners(
        view: NewEnteredTextValueView, viewsList: MutableList<NewEnteredTextValueView>, onAdd: () -> Unit
    ) {
        view.binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    when {
                        // At or above Constants.MAX_TEXT_LENGTH, only the toast fires. The when
                        // exits, so no row is added on that keystroke.
                        s != null && s.length >= Constants.MAX_TEXT_LENGTH -> Toast.makeText(
                            requireContext(), getString(R.string.max_number_char_text), Toast.LENGTH_LONG
                        ).show()
                        // Only the current last row adds a row. Once a new row is appended,
                        // further typing in the earlier one no longer adds rows.
                        !s.isNullOrEmpty() && view == viewsList.last() -> onAdd()
                    }
                    // Any text change, including deleting text, enables saving.
                    if (!_binding.saveButtonView.isEnabled) _binding.saveButtonView.isEnabled = true
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        })
        view.binding.closeImageView.setOnClickListener { removeView(view, viewsList) }
    }

    /**
     * Detaches the row from its parent, drops it from the list, and recomputes which close buttons
     * show. The last row can't be removed this way because its close button is hidden.
     */
    private fun removeView(view: NewEnteredTextValueView, viewsList: MutableList<NewEnteredTextValueView>) {
        (view.parent as? ViewGroup)?.run { removeView(view) }
        viewsList.remove(view)
        updateCloseButtonVisibility(viewsList)
    }

    private fun addAllergiesView(text: String? = null) {
        // When text is given, it is written into the current last row before the cap check. The
        // shown callers pass none.
        text?.also { allergiesViews.lastOrNull()?.binding?.editText?.setText(it) }
        // The cap counts every row in the list, including prefilled ones.
        if (allergiesViews.size >= maxAllergiesChronicDiseases) return
        addView(allergiesViews, _binding.allergiesParentView) { addAllergiesView() }
    }

    private fun addChronicDiseasesView(text: String? = null) {
        text?.also { chronicDiseasesViews.lastOrNull()?.binding?.editText?.setText(it) }
        // The same cap and trailing-row logic as addAllergiesView, applied to the chronic diseases
        // list.
        if (chronicDiseasesViews.size >= maxAllergiesChronicDiseases) return
        addView(chronicDiseasesViews, _binding.chronicDiseasesParentView) { addChronicDiseasesView() }
    }
}
