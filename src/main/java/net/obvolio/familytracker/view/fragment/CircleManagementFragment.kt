/*
 * Implements the circle management screen: it reads the current circle and user, switches the
 * premium and owner-only controls, and wires click handlers for navigation, leaving, deleting,
 * ringing a device and alert contacts. onCreateView inflates the layout, then onViewCreated starts
 * one coroutine on the main thread that runs initializeViews and then initializeListener. The
 * cancel handler set in initializeListener needs the member dialog layout that initializeViews
 * inflates. Each launched task runs in the fragment's own Main-plus-Job scope, whose children are
 * cancelled in onDestroyView. It can also link a purchase that has no circle yet to a non-premium
 * circle.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.CircleMemberDialogBinding
import net.obvolio.familytracker.databinding.FragmentCircleManagementBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.LinkSubscriptionToCircleDialogManager
import net.obvolio.familytracker.view.adapter.CircleMembersAdapter

class CircleManagementFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private var _binding : FragmentCircleManagementBinding? = null
    /**
     * Non-null view of _binding; it throws if read after onDestroyView has cleared the backing
     * field and before the next onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Members of the circle other than the current user; filled in initializeRecyclerView and used
     * only to look up the matching User rows.
     */
    private lateinit var circleMembers: MutableList<CircleMember>
    private lateinit var circleMemberAdapter: CircleMembersAdapter
    private lateinit var circleMembersRecyclerView: RecyclerView
    /**
     * Layout for the member dialog, inflated without a parent. It holds the member list and the
     * cancel text that dismisses ownerLeaveDialog.
     */
    lateinit var circleMemberDialogBinding: CircleMemberDialogBinding

    /**
     * Set to true only when the current user's role in the circle is OWNER; it is never reset to
     * false here.
     */
    private var isOwner = false
    private lateinit var circleId : String
    lateinit var ownerLeaveDialog: MaterialDialog
    lateinit var circleMember: CircleMember
    var activeSubscription: Subscription? = null
    var circle: Circle? = null
    /**
     * Starts true and is overwritten from the current circle's premium flag in initializeViews.
     */
    var currentCircleIsPremium: Boolean = true

    // Job of the fragment's coroutine scope
    private val job = Job()

    /**
     * Main dispatcher plus the fragment job, so every launch here runs on the UI thread and can
     * touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Clean and remove the view associated with the binding
        _binding?.let {
            (it.root.parent as? ViewGroup)?.removeView(it.root)
            (it.root.parent as? ViewGroup)?.endViewTransition(it.root)
        }

        _binding = FragmentCircleManagementBinding.inflate(layoutInflater)

        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        binding.circleManagementToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        // The circle name is put into the title format string; a null current circle is passed to
        // the format as null.
        binding.circleManagementTitleTextView.text = String.format(Resources.getString(R.string.circle_management_title), currentCircle?.name)

        if (isDarkMode) {
            changeViewToDarkMode()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logCircleManagementScreenShowed()

        launch {
            try {
                // Runs on the main thread via coroutineContext. If initializeViews throws, the
                // click handlers are still set before the failure is logged.
                try {
                    initializeViews()
                } finally {
                    initializeListener()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onDestroyView() {
        // Only the children are cancelled, so pending loads and click tasks stop with the view
        // while the job itself stays active for a later onCreateView.
        job.cancelChildren()
        super.onDestroyView()
        // Cleared after super so the binding is dropped once the view is gone and the layout is
        // not kept alive by the fragment.
        _binding = null
    }

    /**
     * Does nothing when there is no current circle. If the current user has no membership row in
     * it, the owner controls and the member list are skipped, and circleMember stays
     * uninitialized.
     */
    private suspend fun initializeViews() {
        currentCircle?.let {
            currentCircleIsPremium = it.isPremium()

            // Premium circles show the navigation arrows on ring-my-device and alert contacts;
            // other circles show crown badges in their place.
            if (currentCircleIsPremium) {
                binding.arrowRingMyDeviceImageView.show()
                binding.arrowAlertContact.show()
                binding.ringMyDeviceCrownRoundedImageView.invisible()
                binding.alertContactCrownRoundedImageView.invisible()
            } else {
                binding.ringMyDeviceCrownRoundedImageView.show()
                binding.alertContactCrownRoundedImageView.show()
                binding.arrowRingMyDeviceImageView.invisible()
                binding.arrowAlertContact.invisible()
            }

            // Must run before initializeRecyclerView and before initializeListener, because both
            // read circleMemberDialogBinding.
            initializeDialogView()

            val drawable = Resources.getDrawableWithTint(R.drawable.circles_settings, if (isDarkMode) R.color.white else R.color.black)
            with (binding) {
                circleInfoImageView.setImageDrawable(drawable)
            }

            currentCircle?.let { selectedCircle ->
                this.circleId = selectedCircle.id
                this.circle = selectedCircle

                // The role decides whether delete-circle and its separator are visible; only
                // owners see them.
                currentUser!!.getCircleMember(circle!!)?.let { circleMember ->
                    this.circleMember = circleMember
                    if (circleMember.role != Role.OWNER) {
                        binding.deleteCircleLayout.hide()
                        binding.laveCircleSeparator.hide()
                    } else {
                        this.isOwner = true
                        binding.deleteCircleLayout.show()
                        binding.laveCircleSeparator.show()
                    }

                    // Read from the database after the role check; a null result means the circle
                    // has no active subscription.
                    this.activeSubscription = circle!!.getActiveSubscriptionFromDatabase()

                    initializeRecyclerView()
                }
            }
        }
    }

    /**
     * Builds the dialog layout afresh on each call and labels its select button with the cancel
     * string.
     */
    private fun initializeDialogView() {
        circleMemberDialogBinding = CircleMemberDialogBinding.inflate(layoutInflater, null, false)
        circleMemberDialogBinding.apply {
            selectTextView.text = Resources.getString(R.string.cancel)
        }
    }

    /**
     * Called from a finally block, so these handlers are set even when loading the views fails.
     */
    private fun initializeListener() {
        setBackButtonClickedListener()
        setInviteMatesLayoutClickedListener()
        setLeaveCircleLayoutClickedListener()
        setDeleteCircleLayoutClickedListener()
        setCancelDialogClickedListener()
        setCircleInfoParentViewClickedListener()
        setAlertContactsParentViewClickedListener()
        setCircleMembersParentViewClickedListener()
        setRingMyDeviceParentViewClickedListener()
    }

    private fun setBackButtonClickedListener() {
        binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun setCircleInfoParentViewClickedListener() {
        binding.circleInfoParentView.setOnClick {
            findNavController().navigate(R.id.editCircleFragment)
        }
    }

    private fun setAlertContactsParentViewClickedListener() {
        binding.alertContactsParentView.setOnClick {
            alertContactsClicked()
        }
    }

    private fun setCircleMembersParentViewClickedListener() {
        binding.circleMembersParentView.setOnClick {
            findNavController().navigate(R.id.editMatesFragment)
        }
    }

    private fun setRingMyDeviceParentViewClickedListener() {
        binding.ringMyDeviceParentView.setOnClick {
            // The ring action is a suspend call, so it is started as a child of the fragment scope
            // and is cancelled with the view.
            launch { ringMyDeviceParentViewClick() }
        }
    }

    private fun setInviteMatesLayoutClickedListener() {
        binding.inviteMatesLayout.setOnClick {
            FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("From circle management screen")
            val bundle = Bundle().apply {
                // KEY_CIRCLE_ID carries the id set in initializeViews; it is a lateinit field, so
                // it must have been assigned before this tap.
                putString(KEY_CIRCLE_ID, circleId)
            }
            findNavController().navigate(R.id.addMatesFragment, bundle)
        }
    }

    private fun setLeaveCircleLayoutClickedListener() {
        binding.leaveCircleLayout.setOnClick {
            // The circle and context are captured first so the launched task keeps working on the
            // circle that was shown when the button was tapped.
            val circle = circle ?: return@setOnClick
            val context = context ?: return@setOnClick

            // When the no-connection dialog is shown, the tap ends here and no leave request is
            // started.
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            launch { leaveCircle(circle) }
        }
    }

    private fun setDeleteCircleLayoutClickedListener() {
        binding.deleteCircleLayout.setOnClick {
            val context = context ?: return@setOnClick

            // As with leaving, a missing connection stops the delete flow before any coroutine
            // starts.
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            launch { deleteCircleClicked() }
        }
    }

    override fun onBackPressed(): Boolean = false

    /**
     * Fills the member list inside the dialog layout, not the screen layout. The adapter starts
     * with an empty list that is filled after the query.
     */
    private suspend fun initializeRecyclerView() {
        circleMembersRecyclerView = circleMemberDialogBinding.circleMembersRecyclerView
        circleMembersRecyclerView.setHasFixedSize(true)
        circleMembersRecyclerView.setItemViewCacheSize(10)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 4
        circleMembersRecyclerView.layoutManager = layoutManager

        val users: MutableList<User> = mutableListOf()
        // Without a context it returns before the adapter is created, so later code that uses
        // circleMemberAdapter would fail.
        val context = context ?: return
        circleMemberAdapter = CircleMembersAdapter(context, users, true, this, false)
        circleMembersRecyclerView.adapter = circleMemberAdapter

        initializeRecyclerViewItemListener()

        circleMembers = mutableListOf()
        // The current user is filtered out by id here and again by equality below, so neither a
        // missing user row nor the caller ends up in the list.
        circleMembers.addAll(CircleMemberManager.getCircleMembers(circle!!.id).filter { it.userId != currentUser!!.id })
        circleMembers.forEach {
            val user = AppDatabase.getInstance().userDao().get(it.userId)

            if (user == null || user == currentUser) return@forEach

            users.add(user)
        }

        circleMemberAdapter.setData(users)

        val layoutParams = circleMembersRecyclerView.layoutParams

        // The list height grows with the count up to four rows, e.g. three users give 3 × 75 = 225
        // dp. Five or more are capped at 375 dp, which is five rows, and the rest scroll.
        if (users.size <= 4) {
            layoutParams.height = USER_ITEM_HEIGHT.dpToPixels().toInt() * users.size
        } else {
            layoutParams.height = USERS_PARENT_VIEW_HEIGHT.dpToPixels().toInt()
        }

        circleMembersRecyclerView.layoutParams = layoutParams
        circleMemberAdapter.notifyDataSetChanged()
    }

    private fun initializeRecyclerViewItemListener() {
        circleMemberAdapter.setOnItemClickListener(object : CircleMembersAdapter.OnItemCircleMemberClickListener {
            override fun onItemClick(user: User?, position: Int) {
                // A tapped member is handed to leaveCircleAsOwner; a null user cancels the launch
                // without doing anything.
                launch { leaveCircleAsOwner(user ?: return@launch) }
            }
        })
    }

    fun showDeleteCircleDialog(dialogMessage: String) {
        FirebaseAppEventsManager.AppEvent.logDeleteCircleButtonClicked()
        val activity = activity ?: return

        // The circle name is put into the dialog title; the confirm action runs
        // DeleteCircleCoroutine in the fragment scope with the open dialog.
        val title = String.format(Resources.getString(R.string.delete_circle_dialog_title), circle?.name)

        DialogManager.show(activity, title, dialogMessage, R.string.delete, { dialog -> launch { DeleteCircleCoroutine(this@CircleManagementFragment, dialog).execute() } }, R.string.no)
    }

    fun showLeaveCircleDialog(circle: Circle, leaveCircleContentResId: Int) {
        FirebaseAppEventsManager.AppEvent.logLeaveCircleButtonClicked()
        val activity = activity ?: return

        // Confirming starts LeaveCircleCoroutine for the given circle. The current user's gender
        // is passed so DialogManager can pick a variant of the text.
        DialogManager.show(activity,
            R.string.leave_circle_title,
            leaveCircleContentResId,
            R.string.leave,
            { dialog -> launch { LeaveCircleCoroutine(dialog, this@CircleManagementFragment, circle).execute() } },
            R.string.cancel,
            gender = currentUser?.gender
        )
    }

    private fun setCancelDialogClickedListener() {
        circleMemberDialogBinding.selectTextView.setOnClick {
            // ownerLeaveDialog is lateinit and must have been assigned before this cancel is
            // tapped.
            ownerLeaveDialog.dismiss()
        }
    }

    private fun changeViewToDarkMode() {
        binding.shadowImageView.hide()
    }

    /**
     * Both lookups run before either null check. With exactly one non-premium circle the purchase
     * is linked to it automatically and a local notification is posted. With two or more, the user
     * chooses a circle in a dialog. Any exception hides the progress dialog and is logged.
     */
    suspend fun linkSubscriptionToCircleIfNeeded() {
        try {
            val purchase = SubscriptionManager.getPurchaseNotLinkedWithCircle()

            val circles = SubscriptionManager.getNotPremiumCircle()

            if (purchase == null) return

            if (circles.isNullOrEmpty()) return

            val circle = circles.first()

            if (circles.size == 1) {
                SubscriptionManager.linkPurchaseWithCircle(purchase, circle)
                // The newly linked circle becomes the current circle before the notification is
                // built.
                currentCircle = circle

                // If no timeline date is available, the link and circle switch above still stand,
                // but no notification is posted.
                val updateTimestamp = TimelineManager.getDate()?.toISO8601() ?: return
                val data = hashMapOf<String, String>(
                    "n_timestamp" to updateTimestamp
                )

                currentUser?.let {
                    data["n_user_id"] = it.id
                }

                // Each notification takes the next value of a shared counter, so earlier
                // notifications are not replaced.
                val notificationId = NotificationsManager.incrementNotificationIdCounter().toInt()
                val title = String.format(Resources.getString(R.string.circle_is_now_premium_notification_title), circle.name)
                val content = Resources.getString(R.string.circle_is_premium_notification_message, currentUser?.gender)
                val sound = Settings.System.DEFAULT_NOTIFICATION_URI.toString()
                val messageType = FCMService.MessageType.CIRCLE_IS_PREMIUM

                val notification = NotificationsManager.Notification(notificationId,
                    title = title,
                    body = content,
                    soundUri = sound,
                    messageType = messageType,
                    data = data)

                NotificationsManager.showNotification(notification)

            } else {
                val activity = activity ?: return

                LinkSubscriptionToCircleDialogManager.showLinkCircleToSubscriptionDialog(purchase, circles, activity)
            }

        } catch (e: Exception) {
            DialogManager.hideProgress()
            Logger.error(e)
        }
    }

    companion object {
        /**
         * Bundle key used to pass the circle id to the add-mates screen.
         */
        const val KEY_CIRCLE_ID = "circleId"
        /**
         * Height in dp of one member row, used to size the member list.
         */
        private const val USER_ITEM_HEIGHT = 75
        private const val USERS_PARENT_VIEW_HEIGHT = 375
    }
}
