/*
 * Shows a circle's alert contacts: circle members flagged as alert contacts and, for circles that
 * qualify, external phone contacts. After the view is created, a coroutine on the main dispatcher
 * loads the circle's users and then builds the views and click listeners, while LiveData observers
 * redraw both lists whenever the stored data changes. Users whose role is not MEMBER get two edit
 * dialogs. One toggles circle members and records the changes in selectedCircleMembersMap before
 * saving; the other collects unchecked external contacts in deletedExternalAlertContactsMap and
 * asks for confirmation before deleting them. Adding a contact first checks the contacts
 * permission, then opens the system phone picker, reads the chosen name and number, and navigates
 * to the contact info screen with them. Every launch runs under one Job, and that Job's children
 * are cancelled when the view is destroyed.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.loader.content.CursorLoader
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.EditEmergencyCircleMembersDialogLayoutBinding
import net.obvolio.familytracker.databinding.EmergencyContactsItemBinding
import net.obvolio.familytracker.databinding.FragmentEmergencyContactsBinding
import net.obvolio.familytracker.databinding.ListItemSelectableEmergencyUserBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Acts as its own CoroutineScope, so every bare launch below runs on the main thread under the
 * shared job and can touch views directly.
 */
class EmergencyContactsFragment : BaseFragment(), CoroutineScope {
    /**
     * Kept across view recreations; onCreateView detaches the previous root from its parent before
     * inflating a replacement.
     */
    private lateinit var _binding: FragmentEmergencyContactsBinding

    private lateinit var externalAlertContactsLiveData: LiveData<List<ExternalAlertContact>>
    /**
     * Set by the external contacts observer to the list exactly as delivered, unsorted, and read
     * when the external contacts edit dialog opens.
     */
    private lateinit var externalAlertContacts: List<ExternalAlertContact>
    private lateinit var circleMemberContactsLiveData: LiveData<List<CircleMember>>
    /**
     * showCircleAlertContactsEditDialog checks that this is initialized before it builds the
     * member rows from it.
     */
    lateinit var circleMembers: List<CircleMember>
    /**
     * Assigned in initializeViews once the current user's membership in the current circle
     * resolves; role checks and the member ordering read it.
     */
    private lateinit var currentUserCircleMember: CircleMember
    /**
     * Inflated once in initializeViews and reused every time the member dialog opens; only its
     * rows are rebuilt.
     */
    private lateinit var emergencyCircleMembersDialogBinding: EditEmergencyCircleMembersDialogLayoutBinding
    /**
     * Unlike the member dialog binding, this one is replaced with a fresh inflation each time the
     * external contacts dialog opens.
     */
    private lateinit var emergencyContactsDialogBinding: EditEmergencyCircleMembersDialogLayoutBinding

    /**
     * Parent of every coroutine launched here; only its children are cancelled on onDestroyView,
     * so the job stays usable when the view is recreated.
     */
    private val job = Job()
    var circleMemberContactsList: MutableList<CircleMember> = mutableListOf()
    /**
     * Pending member edits keyed by member id; a later toggle of the same row overwrites the
     * earlier entry. Cleared when the dialog opens and on discard.
     */
    var selectedCircleMembersMap: HashMap<String, CircleMember> = hashMapOf()
    /**
     * External contacts the user unchecked, keyed by contact id; checking a row again removes its
     * entry.
     */
    var deletedExternalAlertContactsMap: HashMap<String, ExternalAlertContact> = hashMapOf()
    lateinit var circleMembersMaterialDialog: MaterialDialog
    lateinit var contactMaterialDialog: MaterialDialog
    /**
     * Set to true once currentUserCircleMember has been assigned.
     */
    var isInitValue = false
    /**
     * Loaded in onViewCreated before any view setup, so dialog rows can look up names and avatars
     * by user id.
     */
    lateinit var users: List<User>

    companion object {
        const val KEY_CONTACT_PHONE_NUMBER = "contactPhoneNumber"
        const val KEY_CONTACT_NAME = "contactName"
        private const val PICK_CONTACT = 10
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Registered as a field initializer, because the activity result API requires registration
     * before the fragment is started. On RESULT_OK it reads the first row at the returned URI and
     * opens the contact info screen.
     */
    private val pickContactLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { contactUri: Uri ->
                    contactUri.let {
                        // A null projection asks for every column; loadInBackground runs the query
                        // directly on the thread delivering the result rather than through a
                        // loader.
                        val cursorLoader = CursorLoader(requireContext(), it, null, null, null, null)
                        cursorLoader.loadInBackground()?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // The picker is started with the phone content type, so the URI names
                            // a phone data row that can carry both a display name and a number. A
                            // missing column gives -1, and the early return leaves the screen
                            // unchanged.
                            val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                            if (nameIndex < 0) return@registerForActivityResult
                            val name: String? = cursor.getString(nameIndex)
                            val phoneNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            if (phoneNumberIndex < 0) return@registerForActivityResult
                            val phoneNumber: String = cursor.getString(phoneNumberIndex)!!
                            // Without a display name the phone number is used as the contact name
                            if (!name.isNullOrEmpty()) {
                                startContactInfoFragment(phoneNumber, name)
                            } else {
                                startContactInfoFragment(phoneNumber, phoneNumber)
                            }
                        }
                        }
                    }
                }
            }
        }

    /**
     * Denial does nothing; a grant re-enters startContactsActivity, which now passes the
     * permission check and opens the picker.
     */
    private val requestContactsPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()) { isGranted: Boolean -> if (isGranted) startContactsActivity() }

    /**
     * The old root is detached before the new inflation replaces _binding, so the previous view
     * hierarchy is not left inside a container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentEmergencyContactsBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        _binding.emergencyToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        if (isDarkMode()) {
            changeViewToDarkMode()
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The users query has to finish before views and listeners are set up, because the dialog
        // rows look names up in users.
        FirebaseAppEventsManager.AppEvent.logAlertContactsScreenShowed()
        launch {
            users = CircleMemberManager.getCircleUsersImmediately(getCurrentCircle()!!)
            initializeViews()
            initializeListener()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending launches that would otherwise write into the destroyed binding.
        job.cancelChildren()
    }

    /**
     * Builds the member dialog binding synchronously, then resolves the current member in a
     * coroutine. That coroutine applies role-based visibility and theme tints, starts the member
     * observer, and loads external contacts only for circles that qualify by creation date.
     */
    private fun initializeViews() {
        // Nothing is built when the fragment is not attached to an activity.
        activity ?: return
        this.emergencyCircleMembersDialogBinding =
            EditEmergencyCircleMembersDialogLayoutBinding.inflate(layoutInflater, null, false).also {
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, 0)
                it.root.layoutParams = layoutParams

                if (isDarkMode()) {
                    it.root.setBackgroundResource(R.color.dark_mode_bg_color)
                    it.contactDialogTitle.setTextColor(Resources.getColor(R.color.white))
                    it.saveTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                }
                // The member dialog only toggles existing members, so its add button stays hidden.
                it.addNewTextView.hide()
                it.contactDialogTitle.text = getString(R.string.circle_members)
                it.contactDialogHint.text =
                    Resources.getString(R.string.emergency_circle_member_dialog_hint_text, getCurrentUser()!!.gender)
                _binding.addContactHintTextView.text =
                    Resources.getString(R.string.add_external_title, getCurrentUser()!!.gender)
            }

        launch {
            (getCurrentUser()?.getCircleMember(getCurrentCircle() ?: return@launch) ?: return@launch).also {
                currentUserCircleMember = it
                isInitValue = true

                // A plain MEMBER loses the edit and add controls; ADMIN and OWNER keep them.
                if (currentUserCircleMember.role == Role.MEMBER) {
                    _binding.editCircleMembersLinerLayout.hide()
                    _binding.editContactLinerLayout.hide()
                    _binding.addContactRelative.hide()

                    // The owner hint appears only for members of a circle that is non-rewarded
                    // premium.
                    getCurrentCircle()?.let { circle ->
                        if (circle.isNonRewardedPremium()) {
                            _binding.ownerMemberHintTextView.show()
                        }
                    }
                }

                if (isDarkMode()) {
                    _binding.editCircleMemberImageView.setImageDrawable(Resources.getDrawableWithTint(
                        R.drawable.ic_edit_circle_members_emergency,
                        R.color.white))
                    _binding.editContactImageView.setImageResource(R.drawable.ic_invite_mate)
                    _binding.addContactImageView.setImageResource(R.drawable.ic_invite_mate)
                    _binding.editCircleMembersLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.white))
                    _binding.editContactLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.white))
                    _binding.addContactLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.white))
                } else {
                    _binding.editCircleMemberImageView.setImageResource(R.drawable.ic_edit_circle_members_emergency)
                    _binding.editContactImageView.setImageDrawable(Resources.getDrawableWithTint(
                        R.drawable.ic_invite_mate,
                        R.color.black))
                    _binding.addContactImageView.setImageDrawable(Resources.getDrawableWithTint(
                        R.drawable.ic_invite_mate,
                        R.color.black))
                    _binding.editCircleMembersLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.black))
                    _binding.editContactLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.black))
                    _binding.addContactLinerLayout.setBackground(Resources.getDrawableWithTint(R.drawable.border,
                        R.color.black))
                }
                initializeCircleMembersEmergencyContacts()

                // Circles created on or after DISABLE_EXTERNAL_ALERT_DATE never load external
                // contacts. A null creationDate makes the let yield null, which is not true, so
                // such a circle takes the else branch and loads them.
                if (getCurrentCircle()?.creationDate?.let { date -> date >= Constants.DISABLE_EXTERNAL_ALERT_DATE } == true) {
                    _binding.addContactRelative.hide()
                } else {
                    _binding.emergencyContactsCard.show()
                    _binding.editEmergencyHintTextView.text = Resources.getString(R.string.emergency_explained_text)
                    // Runs after currentUserCircleMember is assigned, which the observer's role
                    // check relies on.
                    initializeExternalEmergencyContacts()
                }
            }
        }
    }

    /**
     * The nested launch in initializeViews is dispatched separately, so these listeners can be
     * attached before the current member exists; the member dialog guards against that.
     */
    private fun initializeListener() {
        setEditCircleAlertContactsLayoutClickedListener()
        setExternalAlertContactsEditLayoutClickedListener()
        _binding.backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
        // Enters the permission-then-picker flow in startContactsActivity.
        _binding.addContactLinerLayout.setOnClick { startContactsActivity() }
    }

    private fun initializeCircleMembersEmergencyContacts() {
        // Without a current circle the method returns and no observer is attached.
        circleMemberContactsLiveData =
            CircleMemberManager.getCircleMembers(getCurrentCircle() ?: return)
        // Bound to viewLifecycleOwner, so the observer stops at onDestroyView and a new one is
        // added for the next view.
        circleMemberContactsLiveData.observe(viewLifecycleOwner) { members ->
            applyCircleMembers(members)
        }
    }

    /**
     * Only non-rewarded premium circles observe external contacts; every other circle has both the
     * card and the add section hidden. Failures while setting up the observer are logged, not
     * rethrown.
     */
    private suspend fun initializeExternalEmergencyContacts() {
        coroutineScope {
            try {
                val currentCircle = getCurrentCircle()

                if (currentCircle?.isNonRewardedPremium() == true) {
                    externalAlertContactsLiveData = AlertManager.getExternalContacts(getCurrentCircle()!!.id)
                    externalAlertContactsLiveData.observe(viewLifecycleOwner) { externalContacts ->
                        this@EmergencyContactsFragment.externalAlertContacts = externalContacts.also {
                            // Sorting uses String order, which is case-sensitive: ["bob", "Zoe",
                            // "Adam"] becomes ["Adam", "Zoe", "bob"].
                            val sortedList = it.sortedWith(compareBy { contact -> contact.name })
                            initializeEmergencyOtherContactLayout(sortedList)
                            // An empty list swaps the card for the add section, which MEMBER users
                            // never see; a non-empty list does the reverse.
                            if (sortedList.isEmpty()) {
                                if (currentUserCircleMember.role != Role.MEMBER) {
                                    _binding.addContactRelative.show()
                                }
                                _binding.emergencyContactsCard.hide()
                            } else {
                                _binding.addContactRelative.hide()
                                _binding.emergencyContactsCard.show()
                            }
                        }
                    }
                } else {
                    _binding.emergencyContactsCard.hide()
                    _binding.addContactRelative.hide()
                }
            } catch (e: Exception) {
                Logger.error("Error while initializing emergency contacts", e)
            }
        }
    }

    /**
     * Rebuilds the member card on the main thread. An empty list labels the button "add" and
     * returns before the parent layout is shown.
     */
    fun initializeEmergencyCircleMemberLayout(circleMembers: List<CircleMember>) {
        launch {
            _binding.emergencyCircleMembersLayout.removeAllViews()

            if (circleMembers.isEmpty()) {
                _binding.editCircleMemberTextView.text = Resources.getString(R.string.add)
                return@launch
            }

            _binding.editCircleMemberTextView.text = Resources.getString(R.string.edit)

            for (circleMember in circleMembers) {
                EmergencyContactsItemBinding.inflate(layoutInflater, null, false).also {
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Member rows get a 10dp start margin and 5dp on the other sides; external
                    // rows use 30dp on the right instead.
                    layoutParams.setMargins(10.dpToPixels().toInt(),
                        5.dpToPixels().toInt(),
                        5.dpToPixels().toInt(),
                        5.dpToPixels().toInt())
                    it.root.layoutParams = layoutParams

                    updateContactsViewAccording(circleMember, it.contactTypeLayout, it.contactTypeTextView)
                    showEmergencyCircleMember(this@EmergencyContactsFragment, circleMember, it)
                    _binding.emergencyCircleMembersLayout.addView(it.root)
                }
            }
            // The parent layout is shown only once at least one row has been added.
            _binding.emergencyCircleMembersParentLayout.show()
        }
    }

    /**
     * Runs inside the LiveData observer, so every change to the external contacts redraws the
     * whole card.
     */
    private fun initializeEmergencyOtherContactLayout(externalAlertContacts: List<ExternalAlertContact>) {
        _binding.emergencyContactsLayout.removeAllViews()
        for (externalAlertContact in externalAlertContacts) {
            EmergencyContactsItemBinding.inflate(layoutInflater, null, false).also {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(10.dpToPixels().toInt(),
                    5.dpToPixels().toInt(),
                    30.dpToPixels().toInt(),
                    5.dpToPixels().toInt())
                it.root.layoutParams = layoutParams

                it.contactNameTextView.text = externalAlertContact.name
                // Contacts that are not yet approved show the pending label.
                if (!externalAlertContact.approved) {
                    it.pendingTextView.show()
                } else {
                    it.pendingTextView.hide()
                }
                it.contactCodeTextView.show()
                // The badge shows the name's first character in upper case, e.g. "maria" gives
                // "M".
                it.contactCodeTextView.text = externalAlertContact.name[0].toString().uppercase()
                it.contactImageView.setImageResource(R.color.red_normal)
                _binding.emergencyContactsLayout.addView(it.root)
            }
        }
    }

    private fun setEditCircleAlertContactsLayoutClickedListener() {
        _binding.editCircleMembersLinerLayout.setOnClick { showCircleAlertContactsEditDialog() }
    }

    private fun setExternalAlertContactsEditLayoutClickedListener() {
        _binding.editContactLinerLayout.setOnClick { showExternalAlertContactsEditDialog() }
    }

    /**
     * Each open rebuilds the rows from the current circleMembers, so checkboxes reset to the
     * stored alert flags and earlier unsaved toggles are lost.
     */
    private fun showCircleAlertContactsEditDialog() {
        activity ?: return
        // Taps do nothing until the dialog binding, the circle members and the current member
        // are ready.
        if (!this::emergencyCircleMembersDialogBinding.isInitialized || !this::circleMembers.isInitialized ||
            !this::currentUserCircleMember.isInitialized) {
            return
        }

        // Cleared before the rows are rebuilt. Row checkboxes get their initial state before their
        // listeners are attached, so building the rows adds nothing to the map.
        selectedCircleMembersMap.clear()
        initializeEmergencyCircleMembersDialogView(emergencyCircleMembersDialogBinding,
            orderCircleMemberAccordingRole(circleMembers))

        circleMembersMaterialDialog = DialogManager.show(activity ?: return,
            null,
            emergencyCircleMembersDialogBinding.root,
            cancelable = true)

        FirebaseAppEventsManager.AppEvent.logCircleAlertContactsEditPopupShowed()

        emergencyCircleMembersDialogBinding.discardTextView.setOnClick {
            selectedCircleMembersMap.clear()
            circleMembersMaterialDialog.dismiss()
        }
        // Saving runs in a coroutine, so saveCircleAlertContacts can suspend while the dialog
        // stays open.
        emergencyCircleMembersDialogBinding.saveTextView.setOnClick { launch { saveCircleAlertContacts() } }
    }

    /**
     * Builds a fresh dialog from the current externalAlertContacts each time. Save closes the
     * dialog and, when online and at least one contact is unchecked, asks for confirmation before
     * deleting.
     */
    private fun showExternalAlertContactsEditDialog() {
        launch {
            activity ?: return@launch
            deletedExternalAlertContactsMap.clear()
            // initializeEmergencyContactDialogView also assigns this field from inside its
            // builder, so the isInitialized check below sees the new binding.
            emergencyContactsDialogBinding = initializeEmergencyContactDialogView(externalAlertContacts)
            if (this@EmergencyContactsFragment::emergencyContactsDialogBinding.isInitialized) {
                contactMaterialDialog = DialogManager.show(activity ?: return@launch,
                    view = emergencyContactsDialogBinding.root,
                    cancelable = true)

                FirebaseAppEventsManager.AppEvent.logExternalAlertContactsEditPopupShowed()

                emergencyContactsDialogBinding.discardTextView.setOnClick {
                    deletedExternalAlertContactsMap.clear()
                    contactMaterialDialog.dismiss()
                }

                emergencyContactsDialogBinding.saveTextView.setOnClick click@ {
                    // The dialog closes before the connectivity check, so a failed check leaves
                    // the pending deletions in the map until the next open clears them.
                    contactMaterialDialog.dismiss()

                    val currentActivity = activity ?: return@click

                    if (DialogManager.showNoInternetConnection(currentActivity)) {
                        return@click
                    }

                    // With nothing unchecked, save only closes the dialog. Otherwise "yes"
                    // launches deleteExternalAlertContacts with the confirmation dialog and this
                    // fragment.
                    if (deletedExternalAlertContactsMap.values.isNotEmpty()) {
                        DialogManager.show(activity ?: return@click,
                            null,
                            R.string.delete_emergency_contact_dialog_title,
                            R.string.yes,
                            { launch { deleteExternalAlertContacts(it, this@EmergencyContactsFragment) } },
                            R.string.no,
                            gender = getCurrentUser()?.gender)
                    }
                }
            }
        }
    }

    /**
     * Adds one checkbox row per member to a new vertical LinearLayout inside the scroll view.
     * Changes are recorded only through the checkbox listeners.
     */
    private fun initializeEmergencyCircleMembersDialogView(
        dialogBinding: EditEmergencyCircleMembersDialogLayoutBinding, circleMembers: List<CircleMember>,
    ) {
        dialogBinding.selectableEmergencyContactsScrollView.removeAllViews()

        // With no context the method returns, and the scroll view stays empty after the
        // removeAllViews above.
        LinearLayout(context ?: return).also {
            it.orientation = LinearLayout.VERTICAL
            dialogBinding.selectableEmergencyContactsScrollView.addView(it)

            for (circleMember in circleMembers) {
                ListItemSelectableEmergencyUserBinding.inflate(layoutInflater, null, false).also { binding ->
                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        60.dpToPixels().toInt())
                    binding.root.layoutParams = layoutParams

                    if (isDarkMode()) {
                        binding.selectableUserName.setTextColor(Resources.getColor(R.color.white))
                    }

                    binding.selectableUserContactCodeTextView.hide()
                    // The starting state is the member's stored alert flag.
                    binding.selectableUserCheckBox.isChecked = circleMember.isAlertContact
                    binding.selectableUserContactTypeLayout.let { contactTypeLayout ->
                        binding.selectableUserContactTypeTextView.let { contactTypeTextView ->
                            updateContactsViewAccording(circleMember, contactTypeLayout, contactTypeTextView)
                        }
                    }

                    // A member whose user is missing from users keeps the layout's default name
                    // and gets no avatar.
                    val user = users.find { it.id == circleMember.userId }
                    user?.let {
                        // The current user's row reads "You" instead of their full name.
                        binding.selectableUserName.text = if (it.id == getCurrentUser()?.id) {
                            Resources.getString(R.string.you)
                        } else {
                            it.fullName
                        }

                        launch { setCircleMemberDialogAvatar(binding, it) }
                    }

                    // Owners other than the current user are locked as checked and greyed out, so
                    // they cannot be removed as alert contacts; an owner viewing their own row can
                    // still toggle it.
                    if (circleMember.role == Role.OWNER && circleMember.id != this@EmergencyContactsFragment.currentUserCircleMember.id) {
                        binding.selectableUserCheckBox.isEnabled = false
                        binding.selectableUserCheckBox.isClickable = false
                        binding.selectableUserCheckBox.isChecked = true
                        binding.selectableUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        binding.selectableUserName.setTextColor(Resources.getColor(R.color.gray_light))
                        it.addView(binding.root)
                    } else {
                        it.addView(binding.root)
                    }

                    // Records a copy of the member that carries the new checked state. Unchecking
                    // and then rechecking still leaves an entry with isAlertContact true, even
                    // though that matches the stored value.
                    binding.selectableUserCheckBox.setOnCheckedChangeListener { buttonView, _ ->
                        val updatedCircleMember = CircleMember(circleMember.id,
                            circleMember.circleId,
                            circleMember.userId,
                            circleMember.role,
                            buttonView.isChecked,
                            circleMember.ringDeviceBlacklist)
                        selectedCircleMembersMap[updatedCircleMember.id] = updatedCircleMember
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog binding whose rows all start checked, since every listed contact is
     * currently active. The add button shows only while the contact count is below the limit.
     */
    private suspend fun initializeEmergencyContactDialogView(externalAlertContacts: List<ExternalAlertContact>): EditEmergencyCircleMembersDialogLayoutBinding {
        return coroutineScope {
            EditEmergencyCircleMembersDialogLayoutBinding.inflate(layoutInflater, null, false).also {
                emergencyContactsDialogBinding = it

                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, 0)
                it.root.layoutParams = layoutParams

                if (isDarkMode()) {
                    it.root.setBackgroundResource(R.color.dark_mode_bg_color)
                    it.contactDialogTitle.setTextColor(Resources.getColor(R.color.white))
                    it.addNewTextView.setTextColor(Resources.getColor(R.color.white))
                    it.addNewTextView.setTextColor(Resources.getColor(R.color.white))
                    it.saveTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    it.addNewTextView.setBackground(Resources.getDrawableWithTint(R.drawable.border, R.color.white))
                } else {
                    it.addNewTextView.setBackground(Resources.getDrawableWithTint(R.drawable.border, R.color.black))
                }

                it.contactDialogTitle.text = getString(R.string.other_contact)
                it.contactDialogHint.text = getString(R.string.emergency_contacts_dialog_hint_text)

                // A stored limit of 0 falls back to three contacts
                val maxAlert = Preferences.getEmergencyContactsNumberLimit().let { if (it == 0) Constants.EMERGENCY_CONTACTS_NUMBERS_LIMIT else it }
                // With a limit of 3, two contacts show the add button and three hide it.
                if (externalAlertContacts.size < maxAlert) {
                    it.addNewTextView.show()
                }
                it.selectableEmergencyContactsScrollView.removeAllViews()

                LinearLayout(context).also { linearLayout ->
                    linearLayout.orientation = LinearLayout.VERTICAL
                    it.selectableEmergencyContactsScrollView.addView(linearLayout)

                    for (externalAlertContact in externalAlertContacts) {
                        ListItemSelectableEmergencyUserBinding.inflate(layoutInflater, null, false).also { binding ->
                            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                60.dpToPixels().toInt())
                            binding.root.layoutParams = layoutParams

                            if (isDarkMode()) {
                                binding.selectableUserName.setTextColor(Resources.getColor(R.color.white))
                            }

                            binding.selectableUserCheckBox.isChecked = true
                            // The tag carries the contact so the listener can read it back from
                            // the CompoundButton alone.
                            binding.selectableUserCheckBox.tag = externalAlertContact
                            binding.selectableUserName.text = externalAlertContact.name
                            binding.selectableUserContactCodeTextView.text =
                                externalAlertContact.name[0].toString().uppercase()
                            binding.selectableUserImageView.setImageResource(R.color.red_normal)
                            linearLayout.addView(binding.root)

                            binding.selectableUserCheckBox.setOnCheckedChangeListener { buttonView, _ ->
                                val contactToDelete = buttonView.tag as ExternalAlertContact

                                // Unchecking marks the contact for deletion, keyed by id; checking
                                // it again cancels that.
                                if (!buttonView.isChecked) {
                                    deletedExternalAlertContactsMap[contactToDelete.id] = contactToDelete
                                } else {
                                    deletedExternalAlertContactsMap.remove(contactToDelete.id)
                                }
                            }
                        }
                    }
                }

                // Pending deletions are dropped when the dialog opens again, since every contact
                // then shows checked.
                it.addNewTextView.setOnClick {
                    // Starts the permission/picker flow and closes the dialog, dropping any
                    // unsaved unchecks.
                    startContactsActivity()
                    contactMaterialDialog.dismiss()
                }
            }
        }
    }

    /**
     * MEMBER hides the role badge; ADMIN and OWNER show a white-tinted frame with the text and
     * border in the role's color. Without a context it returns before the badge text is set.
     */
    private fun updateContactsViewAccording(
        circleMember: CircleMember, contactTypeLayout: FrameLayout, contactTypeTextView: TextView,
    ) {
        when (circleMember.role) {
            Role.MEMBER -> contactTypeLayout.hide()
            Role.ADMIN -> {
                contactTypeLayout.show()
                contactTypeLayout.background =
                    Resources.getDrawableWithTint(R.drawable.shape_role_border, R.color.white)
                contactTypeTextView.background =
                    Resources.getDrawableWithTint(R.drawable.shape_border_1dp, R.color.admin_text_color)
                contactTypeTextView.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        context ?: return,
                        R.color.admin_text_color))
                contactTypeTextView.text = resources.getString(R.string.admin)
            }
            Role.OWNER -> {
                contactTypeLayout.show()
                contactTypeLayout.background =
                    Resources.getDrawableWithTint(R.drawable.shape_role_border, R.color.white)
                contactTypeTextView.background =
                    Resources.getDrawableWithTint(R.drawable.shape_border_1dp, R.color.owner_text_color)
                contactTypeTextView.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        context ?: return,
                        R.color.owner_text_color))
                contactTypeTextView.text = resources.getString(R.string.owner)
            }
        }
    }

    /**
     * Puts owners first, then admins in input order, then everyone else, and finally moves the
     * current member to the front. Each owner is inserted at index 0, so several owners end up in
     * reverse order. Example: [M1, A1, O1, A2, Me] gives [O1, A1, A2, M1, Me], and then [Me, O1,
     * A1, A2, M1]. currentUserCircleMember must already be set.
     */
    fun orderCircleMemberAccordingRole(circleMembers: List<CircleMember>): List<CircleMember> {
        val membersRoleLow = mutableListOf<CircleMember>()
        val membersRoleHigh = mutableListOf<CircleMember>()

        for (member in circleMembers) {
            when (member.role) {
                Role.ADMIN -> membersRoleHigh.add(member)
                Role.OWNER -> membersRoleHigh.add(0, member)
                else -> membersRoleLow.add(member)
            }
        }
        membersRoleHigh.addAll(membersRoleLow)

        // The current member is moved only if an equal element is in the list; otherwise the role
        // order stands.
        if (membersRoleHigh.contains(currentUserCircleMember)) {
            membersRoleHigh.remove(currentUserCircleMember)
            membersRoleHigh.add(0, currentUserCircleMember)
        }

        return membersRoleHigh
    }

    /**
     * The name and number are passed under the companion keys, which the destination reads from
     * its arguments.
     */
    private fun startContactInfoFragment(contactPhoneNumber: String, contactName: String) {
        Bundle().also { bundle ->
            bundle.putString(KEY_CONTACT_NAME, contactName)
            bundle.putString(KEY_CONTACT_PHONE_NUMBER, contactPhoneNumber)
            findNavController().navigate(R.id.contactInfoFragment, bundle)
        }
    }

    /**
     * Without the contacts permission it requests it and returns, and a grant calls this method
     * again. With the permission it opens the picker limited to phone entries.
     */
    private fun startContactsActivity() {
        if (!PermissionManager.isReadContactsPermissionGranted()) {
            requestContactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            return
        }
        val contactPickerIntent = Intent(Intent.ACTION_PICK).also { it.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE }
        pickContactLauncher.launch(contactPickerIntent)
    }

    /**
     * Called from onCreateView right after inflation, before any data loads, so the screen never
     * shows the light colors in dark mode.
     */
    private fun changeViewToDarkMode() {
        _binding.alertContactsParentView.setBackgroundResource(R.color.black)
        _binding.emergencyToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.emergencyCircleMembersParentLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.emergencyContactsParentLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.editEmergencyHintTextView.setTextColor(Resources.getColor(R.color.dark_mode_red_color))
        _binding.emergencyCircleMembersTitleTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.emergencyOtherContactsTitleTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.editCircleMemberTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.editContactTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.addContactTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.alertActionBarShadowView.hide()
    }
}
