/*
 * A screen that lists the members of the current circle other than the signed-in user, shows the
 * user's own role badge, and lets them change roles, remove members and pick a map marker color
 * per member. On view creation a coroutine on the main dispatcher loads the members, looks up each
 * one's user in the local database and fills two parallel lists. Those lists then feed the
 * RecyclerView adapter. Adapter click listeners open confirm dialogs or the color picker; role and
 * removal results come back through updateUIForNewRole, which edits the same lists and refreshes
 * the adapter. A color choice is written into the shared color map, saved through
 * CircleMemberManager, and pushed to the adapter, the row and the map marker.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentEditMatesBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.EditMatesAdapter
import net.obvolio.familytracker.view.listener.OnItemClickListener
import net.obvolio.familytracker.view.manager.CircleMembersColorsManager
import net.obvolio.familytracker.view.manager.MapManager

/**
 * The fragment is its own CoroutineScope, so click handlers and dialog callbacks can launch work
 * bound to the fragment's lifetime instead of the view's.
 */
class EditMatesFragment : BaseFragment(), CoroutineScope {
    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy cancels all of them.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept as a lateinit field so onCreateView can tell whether a binding from an earlier view
     * already exists.
     */
    private lateinit var _binding: FragmentEditMatesBinding
    private lateinit var editMatesAdapter: EditMatesAdapter
    internal var circle: Circle? = null
    /**
     * Keys are circle member ids (the swatch tag set in setCircleMemberColorLayoutClickedListener)
     * and values are camel-case color names; assigned in initializeRecyclerView, so a color pick
     * needs that step to have run.
     */
    private lateinit var membersColorsNamesMap: Map<String, String>
    internal var currentUserCircleMember: CircleMember? = null
    /**
     * Kept index-aligned with users: every member and its user are inserted together at the same
     * end, so adapter position i names the same person in both lists.
     */
    private val circleMemberWithOutCurrentUser = ArrayList<CircleMember>()
    internal val users = ArrayList<User>()
    private var circleMembers: List<CircleMember>? = null
    /**
     * Stays MEMBER unless the current user's own membership is found in initializeView.
     */
    private var currentUserRole = Role.MEMBER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When a binding survives from an earlier view, its root is detached from any former
        // parent and its pending transition ended before a fresh binding replaces it.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        _binding = FragmentEditMatesBinding.inflate(layoutInflater)

        with(_binding) {
            // The top padding equals the status bar height, so the toolbar content sits below the
            // status bar.
            editMatesToolbar.setPadding(
                    0,
                    StatusBarManager.getStatusBarHeight(requireActivity()),
                    0,
                    0
            )

            if (isDarkMode) {
                changeViewToDarkMode()
            }
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logCircleMembersPrivilegeScreenShowed()
        // Runs in a coroutine because initializeView suspends. If initializeView throws, the
        // exception is only logged and initializeListener is skipped, so no listeners are set; an
        // early return from initializeView (no circle) still reaches initializeListener.
        launch {
            try {
                initializeView()
                initializeListener()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initializeListener() {
        initializeBackButtonClickListener()

        // Tapping the overlay behind the color picker closes both; returning true consumes the
        // touch so it does not reach the rows underneath.
        _binding.emptyView.setOnTouchListener { _, _ ->
            _binding.colorIconsParent.hide()
            _binding.emptyView.hide()
            true
        }

        _binding.addMemberButtonParentView.setOnClick {
            // Navigation happens only once a circle has been loaded; its id is passed under
            // KEY_CIRCLE_ID.
            circle?.let {
                FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("From edit members screen")
                val bundle = Bundle()
                bundle.putString(KEY_CIRCLE_ID, it.id)
                findNavController().navigate(R.id.addMatesFragment, bundle)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is cancelled when the fragment is destroyed, not when its view is, so launched
        // work can outlive a view that is torn down while the fragment is kept.
        job.cancel()
    }

    private suspend fun initializeView() {
        // currentUser!! throws when there is no signed-in user; onViewCreated catches and logs it.
        _binding.colorsHintTextView.text = Resources.getString(R.string.select_color, currentUser!!.gender)
        // Both lists are cleared first so that running this again does not duplicate rows.
        users.clear()
        circleMemberWithOutCurrentUser.clear()
        circle = currentCircle ?: return
        circleMembers = circle!!.getMembers() ?: return
        // Example: members [Member A, Owner B, current user as Admin, Member C] give users [B, A,
        // C] and currentUserRole ADMIN. Each owner goes to the front, so with two owners the later
        // one ends up first. A member whose user is not in the local database is left out of both
        // lists, which keeps them aligned.
        circleMembers!!.forEach {
            if (it.userId == currentUser?.id) {
                currentUserRole = it.role
                return@forEach
            }

            val user = AppDatabase.getInstance().userDao().get(it.userId)
            if (user != null && it.role == Role.OWNER) {
                users.add(0, user)
                circleMemberWithOutCurrentUser.add(0, it)
            } else if (user != null) {
                users.add(user)
                circleMemberWithOutCurrentUser.add(it)
            }
        }

        with(_binding) {
            // MEMBER hides the badge; ADMIN and OWNER build the same badge and differ only in tint
            // and label.
            when (currentUserRole) {
                Role.MEMBER -> currentMemberTypeLayout.hide()
                Role.ADMIN -> {
                    val textViewBackground = Resources.getDrawableWithTint(R.drawable.shape_border_1dp, R.color.admin_text_color)
                    val layoutBackground = Resources.getDrawableWithTint(R.drawable.shape_role_border, R.color.white)
                    currentMemberTypeLayout.background = layoutBackground
                    currentMemberTypeTextView.background = textViewBackground
                    currentMemberTypeTextView.setTextColor(ContextCompat.getColor(app, R.color.admin_text_color))
                    currentMemberTypeTextView.text = Resources.getString(R.string.admin)
                    currentMemberTypeLayout.show()
                }
                Role.OWNER -> {
                    val textViewBackground = Resources.getDrawableWithTint(R.drawable.shape_border_1dp, R.color.owner_text_color)
                    val layoutBackground = Resources.getDrawableWithTint(R.drawable.shape_role_border, R.color.white)
                    currentMemberTypeLayout.background = layoutBackground
                    currentMemberTypeTextView.background = textViewBackground
                    currentMemberTypeTextView.setTextColor(ContextCompat.getColor(app, R.color.owner_text_color))
                    currentMemberTypeTextView.text = Resources.getString(R.string.owner)
                    currentMemberTypeLayout.show()
                }
            }
        }
        initializeRecyclerView()
    }

    private suspend fun initializeRecyclerView() {
        circleMembers ?: return
        // The viewer's own membership is needed for its stored config; without it the adapter is
        // never created.
        currentUserCircleMember = circleMembers!!.firstOrNull { it.userId == currentUser?.id } ?: return
        val circleMemberConfig = CircleMemberManager.getMemberConfigImmediately(currentUserCircleMember!!)
        // The config's color JSON is parsed into a member id to color name map and passed with the
        // full member list to CircleMembersColorsManager.getAllCircleMembersColors; its result is
        // the map the adapter reads and the color picker later edits.
        membersColorsNamesMap = (DataParser.fromJsonObjectToMap(circleMemberConfig.circleMembersColors) as Map<String, String>).let { CircleMembersColorsManager.getAllCircleMembersColors(it, circleMembers!!) }

        with(_binding) {
            // Rows have a fixed size; up to 10 are cached off screen and 4 are prefetched when the
            // list first appears.
            editMatesRecyclerView.setHasFixedSize(true)
            editMatesRecyclerView.setItemViewCacheSize(10)
            editMatesRecyclerView.layoutManager =
                    LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            .apply {
                                isItemPrefetchEnabled = true
                                initialPrefetchItemCount = 4
                            }

            editMatesAdapter = EditMatesAdapter(
                    membersColorsNamesMap,
                    circleMemberWithOutCurrentUser,
                    users,
                    currentUserRole,
                    this@EditMatesFragment,
                    isDarkMode
            )

            // Listeners are registered before the adapter is attached to the RecyclerView.
            initializeRecyclerViewItemListener()

            editMatesRecyclerView.adapter = editMatesAdapter

            // The header row shows the viewer's avatar and the "you" label instead of their name.
            memberImageView.setImageBitmap(MediaManager.getUserAvatar(circle, currentUser))
            memberNameTextView.text = Resources.getString(R.string.you)
        }
    }

    private fun initializeRecyclerViewItemListener() {
        editMatesAdapter.setOnChangeMemberRoleTextViewClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                context?.let {
                    // When showNoInternetConnection returns true the click is dropped; otherwise a
                    // yes/no dialog asks for confirmation and its yes button launches
                    // ChangeMemberRoleCoroutine.run with this fragment and the row position.
                    if (DialogManager.showNoInternetConnection(it)) return
                    context?.let { dialogContext ->
                        DialogManager.show(
                                dialogContext,
                                null,
                                R.string.dialog_message_change_role_member_in_circle,
                                R.string.yes,
                                { dialog: MaterialDialog ->
                                    launch {
                                        ChangeMemberRoleCoroutine.run(dialog, this@EditMatesFragment, position)
                                    }
                                },
                                R.string.no,
                                null,
                                gender = currentUser?.gender
                        )
                    }
                }
            }
        })

        editMatesAdapter.setOnRemoveMemberTextViewClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // context!! throws if the fragment is no longer attached when the row is tapped.
                if (DialogManager.showNoInternetConnection(context!!)) return
                FirebaseAppEventsManager.AppEvent.logRemoveMemberButtonClicked()
                DialogManager.show(
                        context!!,
                        null,
                        R.string.dialog_message_remove_member_from_circle,
                        R.string.yes,
                        RemoveMemberDialogCallback(this@EditMatesFragment, position),
                        R.string.no,
                        null,
                        gender = currentUser?.gender
                )
            }
        })

        editMatesAdapter.setOnChangeMemberColorViewClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Passes the row's color layout so the picker can read its tag and its position on
                // screen.
                launch {
                    SetMemberColorListenerCoroutine.run(
                            this@EditMatesFragment,
                            position,
                            itemView.findViewById(R.id.circleMemberColorLayout)
                    )
                }
            }
        })
    }

    /**
     * Returns without changes if UserManager.getUser finds nothing. Otherwise, when not removed,
     * the listed member with the same id gets the new role copied onto it; when removed, the user
     * and the member are taken out of both lists by equality, which keeps them aligned. The
     * adapter is then given the lists again and fully rebound.
     */
    suspend fun updateUIForNewRole(newCircleMember: CircleMember, isRemoved: Boolean = false) {
        val user = UserManager.getUser(newCircleMember.userId) ?: return

        if (isRemoved.not()) {
            circleMemberWithOutCurrentUser.firstOrNull {
                it.id == newCircleMember.id
            }?.let {
                it.role = newCircleMember.role
            }
        } else {
            users.remove(user)
            circleMemberWithOutCurrentUser.remove(newCircleMember)
        }

        editMatesAdapter.circleMembers = circleMemberWithOutCurrentUser
        editMatesAdapter.users = users
        editMatesAdapter.notifyDataSetChanged()
    }

    private fun initializeBackButtonClickListener() {
        _binding.backButton.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    fun setCircleMemberColorLayoutClickedListener(
            circleMemberColorLayout: RelativeLayout,
            targetedCircleMember: CircleMember,
            currentCircleMember: CircleMember
    ) {
        // Builds a swatch for each MemberColorIcon value: a 32dp rounded square with 16dp margins.
        // A check mark is shown on the swatch whose color resource id equals the tag on the tapped
        // row's color layout. Each swatch's frame is tagged with the target member id and its
        // check image with the color; the selection handler reads both back.
        val colors = MemberColorIcon.values()
        _binding.circleMembersColorsLayout.removeAllViews()
        _binding.emptyView.show()
        for (color in colors) {
            val params =
                    RelativeLayout.LayoutParams(32.dpToPixels().toInt(), 32.dpToPixels().toInt())
            params.setMargins(16.dpToPixels().toInt(), 16.dpToPixels().toInt(), 16.dpToPixels().toInt(), 16.dpToPixels().toInt())
            // If the fragment loses its context, building stops, leaving the overlay shown with
            // the swatches added so far.
            val colorFrameLayout = context?.let { FrameLayout(it) } ?: return
            colorFrameLayout.layoutParams = params
            colorFrameLayout.background = createDrawableShape(color.getColorResourceId(isDarkMode))
            val selectedImageView = context?.let { ImageView(it) } ?: return
            selectedImageView.hide()
            selectedImageView.setImageResource(R.drawable.ic_check_white_24dp)
            colorFrameLayout.addView(selectedImageView)

            if (circleMemberColorLayout.tag == color.getColorResourceId(isDarkMode)) selectedImageView.show()

            _binding.circleMembersColorsLayout.addView(colorFrameLayout)
            colorFrameLayout.tag = targetedCircleMember.id
            selectedImageView.tag = color
            colorFrameLayout.setOnClick {
                setColorSelectedLayoutClickedListener(
                        colorFrameLayout,
                        circleMemberColorLayout,
                        targetedCircleMember,
                        currentCircleMember
                )
            }
        }

        val heightPixels = DisplayUtils.getRealScreenSize(activity ?: return).height
        val location = IntArray(2)
        circleMemberColorLayout.getLocationOnScreen(location)
        // The picker is aligned to the parent's end with a 16dp end margin; only its vertical
        // placement depends on the row.
        val params =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    marginEnd = 16.dpToPixels().toInt()
                }

        // Pin the color picker to the bottom when it would not fit below the tapped row
        if (location[1] + COLORS_LAYOUT_HEIGHT.dpToPixels().toInt() > heightPixels) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.bottomMargin = 16.dpToPixels().toInt()
        } else {
            // Example at density 3: 290dp is 870px. With a 2400px screen, a row at y=1700 gives
            // 2570 > 2400, so the picker is bottom-aligned with 48px margin; a row at y=900 gives
            // 1770, which fits, so the top margin is 900 − 72 = 828px, starting the picker 24dp
            // above the row's top.
            params.topMargin = location[1] - 24.dpToPixels().toInt()
        }

        _binding.colorIconsParent.layoutParams = params
        _binding.colorIconsParent.show()
    }

    private fun setColorSelectedLayoutClickedListener(
            view: FrameLayout,
            rootView: RelativeLayout,
            targetedCircleMember: CircleMember,
            currentCircleMember: CircleMember
    ) {
        // Offline: the picker stays open and nothing changes. Otherwise the overlay closes and a
        // progress dialog shows. The new color is stored under the target's id in the viewer's own
        // config, and the change is pushed to the adapter, the tapped row and the map marker. The
        // finally block hides the progress on success, failure or early return.
        launch {
            try {
                context?.let {
                    if (DialogManager.showNoInternetConnection(it)) return@launch
                    FirebaseAppEventsManager.AppEvent.logChangePinColorForMemberButtonClicked()
                    _binding.emptyView.hide()
                    _binding.colorIconsParent.hide()
                    DialogManager.showProgress(context ?: return@launch, R.string.circle_member_marker_color_change)

                    (membersColorsNamesMap as HashMap<String, String>)[view.tag as String] =
                            (view.getChildAt(0).tag as MemberColorIcon).nameToCamelCase()

                    // The map is saved in the current member's config, not the target's, so the
                    // color choice applies to the viewer's own view of the circle.
                    CircleMemberManager.updateCircleMemberConfig(currentCircleMember, null, membersColorsNamesMap)

                    editMatesAdapter.membersColorsNamesMap = membersColorsNamesMap
                    editMatesAdapter.notifyDataSetChanged()
                    (view.getChildAt(0).tag as MemberColorIcon).let {
                        createDrawableShape(it.getColorResourceId(isDarkMode)).also { drawable ->
                            rootView.findViewById<ImageView>(R.id.circleMemberColorImageView).background = drawable
                        }
                        // The row's tag is updated so that the next time the picker opens, the
                        // check mark is on the new color.
                        rootView.tag = it.getColorResourceId(isDarkMode)

                        // The target's marker is redrawn only when a UserState exists for that
                        // user and circle.
                        val userState = UserState.getBy(targetedCircleMember.userId, targetedCircleMember.circleId)
                        userState?.updateMarkerIcon(MapManager.usersMarkers[userState.userMarkerTag])
                    }
                }

            } catch (e: Exception) {
                // A general error dialog is shown unless the context is gone, in which case the
                // return skips it and the finally still hides the progress.
                DialogManager.show(context ?: return@launch, R.string.general_error_message, R.string.close)
                Logger.error(e)
            } finally {
                DialogManager.hideProgress()
            }
        }
    }

    /**
     * A color-filled rectangle with 5dp rounded corners, used for both the swatches and the row's
     * color indicator.
     */
    private fun createDrawableShape(colorResourceId: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.setColor(Resources.getColor(colorResourceId))

        shape.cornerRadius = 5.dpToPixels()
        return shape
    }

    /**
     * Dark mode swaps the screen and toolbar backgrounds, hides the toolbar shadow and uses the
     * dark add icon.
     */
    private fun changeViewToDarkMode() {
        with(_binding) {
            editMatesParentView.setBackgroundResource(R.color.black)
            editMatesToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
            shadowImageView.hide()
            addNewMemberTextView.setCompoundDrawablesWithIntrinsicBounds(
                    Resources.getDrawable(R.drawable.ic_add_icon_dark),
                    null,
                    null,
                    null
            )
        }
    }

    companion object {
        /**
         * Height in dp assumed for the color picker when checking whether it fits below the tapped
         * row.
         */
        private const val COLORS_LAYOUT_HEIGHT = 290
        /**
         * Bundle key under which the circle id is passed when navigating to the add-mates screen.
         */
        const val KEY_CIRCLE_ID = "circleId"
    }
}
