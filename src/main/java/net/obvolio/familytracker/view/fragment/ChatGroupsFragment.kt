/*
 * Shows the logged-in user's chats for the current circle: the circle-wide group comes first,
 * followed by one-to-one groups with the other circle members. onCreateView inflates the binding
 * once and reuses it for as long as the fragment lives. initializeViews sets up the list and
 * collects ChatsManager.allGroups, rebuilding the list for each emission in a child coroutine of
 * the fragment's own scope. That coroutine writes currentCircleOneToOneGroups, which the new-chat
 * button and the member dialog read to find members who still have no one-to-one chat. userGroups
 * keeps the list last given to the adapter so the long-press delete menu can edit it.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ChatEmptyScreenBinding
import net.obvolio.familytracker.databinding.CircleMemberDialogBinding
import net.obvolio.familytracker.databinding.FragmentGroupsListBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.CircleMembersAdapter
import net.obvolio.familytracker.view.adapter.GroupListAdapter

class ChatGroupsFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent of every coroutine started with plain launch here, on the main dispatcher. It is
     * cancelled in onDestroy, not when the view is destroyed, so these coroutines can still run
     * while no view is attached.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept across view recreations. It is inflated again only on the first call or after
     * viewDestroyed is set.
     */
    private lateinit var _binding: FragmentGroupsListBinding

    private lateinit var groupDialog: MaterialDialog
    private lateinit var groupListAdapter: GroupListAdapter
    private lateinit var circleMemberAdapter: CircleMembersAdapter
    private lateinit var membersDialogBinding: CircleMemberDialogBinding
    /**
     * The same list object passed to groupListAdapter.setGroupList by the collector. The delete
     * popup checks isInitialized because no emission may have arrived yet.
     */
    private lateinit var userGroups: MutableList<ChatGroup>
    /**
     * Set only in onDestroy, which forces a fresh inflation if onCreateView runs again.
     */
    private var viewDestroyed: Boolean = false
    /**
     * Groups from the latest emission whose ids match the logged-in user's one-to-one ids with the
     * other members. It stays empty until the first emission is handled.
     */
    private var currentCircleOneToOneGroups: List<ChatGroup> = emptyList()
    /**
     * The coroutine handling the most recent group list. It is kept so the next emission can
     * cancel it.
     */
    private var groupsJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        if (!this::_binding.isInitialized || viewDestroyed) {
            _binding = FragmentGroupsListBinding.inflate(layoutInflater)
            // Adds top padding equal to the status bar height so the toolbar content starts below
            // the status bar.
            _binding.toolBarView.setPadding(
                0,
                StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0
            )
            initializeViews()
            initializeListener()
        } else {
            // Reuse the view created before
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged on every view creation, including when the binding is reused.
        FirebaseAppEventsManager.AppEvent.logConversationScreenShowed()
    }

    private fun initializeListener() {
        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        _binding.newChatView.setOnClick {
            launch {
                try {
                    // Without a current circle the click does nothing. If getUsers yields null,
                    // nothing happens either.
                    val currentCircle = currentCircle ?: return@launch
                    currentCircle.getUsers()?.let { users ->

                        // Show members if user currently in a circle with more members, but there is no
                        // chat group created with every member of that circle and logged in user.
                        //
                        // Otherwise skip it and directly go to adding mates
                        if (users.size > 1 && currentCircleOneToOneGroups.size < (users.size - 1)) {
                            showCircleMembersDialog()
                        } else {
                            findNavController().navigate(R.id.addMatesFragment)
                        }
                    }
                } catch (error: Exception) {
                    Logger.error(error)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDestroyed = true
        // Cancels every coroutine started through this scope, groupsJob included. The
        // lifecycleScope collector is stopped by the lifecycle itself.
        job.cancel()
    }


    private fun setUpGroupsRecyclerView() {
        //group recycler list
        val linearLayoutManager = LinearLayoutManager(context)
        _binding.recyclerGroupCircleList.layoutManager = linearLayoutManager
        _binding.recyclerGroupCircleList.adapter = groupListAdapter
        // Runs only from initializeViews, so a reused binding does not collect duplicate dividers.
        _binding.recyclerGroupCircleList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    private fun setUpGroupListAdapter() {
        groupListAdapter.setOnItemClickListener(object : GroupListAdapter.OnItemClickListener {
            override fun onItemClick(group: ChatGroup) {
                // The circle group's id equals the circle id, so every other group is opened with
                // the one-to-one flag set to true.
                enterGroup(group.id, group.id != currentCircle?.id)
            }
        })
        groupListAdapter.setOnItemLongClickListener(object : GroupListAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View, group: ChatGroup, position: Int) {
                // The position is passed through so the delete action can tell the circle group at
                // index 0 apart from the others.
                showDeleteConversationPopup(view, group, position)
            }
        })
    }

    private fun initializeViews() {
        groupListAdapter = GroupListAdapter(this)
        setUpGroupsRecyclerView()
        setUpGroupListAdapter()

        // Listen changes in groups
        lifecycleScope.launch {
            try {
                // Each emission starts its own coroutine in the fragment scope. The coroutine
                // still running for an earlier group list is cancelled first.
                ChatsManager.allGroups.collectLatest { groups ->
                    groupsJob?.cancel()
                    groupsJob = this@ChatGroupsFragment.launch {
                        try {
                            val circleUsers = currentCircle?.getUsers() ?: return@launch
                            // A circle with no users, or only the logged-in user, shows the invite
                            // screen and returns. The adapter's previous list is left as it was.
                            if (circleUsers.isEmpty() || circleUsers.size == 1) {
                                showEmptyView()
                                return@launch
                            }

                            // The circle group is the MULTI_USER group whose id is the circle id.
                            // If none exists, one is built, upserted into the local database and
                            // shown right away.
                            val circleGroup: ChatGroup? = groups.find {
                                it.type == ChatGroupType.MULTI_USER && it.id == currentCircle?.id
                            } ?: run {
                                // A missing circle id ends the whole child coroutine, not just
                                // this lambda, so the list is not updated.
                                val currentCircleId = currentCircle?.id ?: return@launch
                                val group = ChatGroup(
                                    currentCircleId,
                                    ChatGroupType.MULTI_USER,
                                    null
                                )
                                AppDatabase.instance.chatGroupDao().upsert(group)

                                group
                            }

                            // One to one group ids of the logged in user with every other circle member
                            val oneToOneGroupIds = circleUsers.filter { user ->
                                user.id != currentUser?.id
                            }.map { user ->
                                ChatsManager.getOneToOneGroupId(currentUser!!.id, user.id)
                            }
                            // Example: members A (logged in), B and C give the ids for (A,B) and
                            // (A,C). Only groups with those ids are kept, so groups tied to other
                            // circles drop out.
                            currentCircleOneToOneGroups = groups.filter {
                                oneToOneGroupIds.contains(it.id)
                            }

                            hideEmptyView()
                            // The order is the circle group at index 0, then the one-to-one groups
                            // in the order allGroups gave them. The same list is saved in
                            // userGroups.
                            groupListAdapter.setGroupList(
                                mutableListOf<ChatGroup>().apply {
                                    addAll(currentCircleOneToOneGroups)
                                    circleGroup?.let {
                                        add(0, it)
                                    }
                                }.also { userGroups = it }
                            )
                        } catch (error: Exception) {
                            Logger.error(error)
                        }
                    }
                }
            } catch (error: Exception) {
                Logger.error(error)
            }
        }
    }

    /**
     * A tap on a member opens the one-to-one chat with that member. Its id comes from both user
     * ids, and a local ONE_TO_ONE row is upserted when getGroupById finds none. If any id is null,
     * the tap does nothing.
     */
    private fun initializeRecyclerViewItemListener() {
        circleMemberAdapter.setOnItemClickListener(object :
            CircleMembersAdapter.OnItemCircleMemberClickListener {
            override fun onItemClick(user: User?, position: Int) {
                launch {
                    try {
                        val loggedInUser = currentUser ?: return@launch
                        val loggedInUserId = loggedInUser.id ?: return@launch
                        val chatGroupId = ChatsManager.getOneToOneGroupId(loggedInUserId, user?.id ?: return@launch)
                        val chatGroup = ChatsManager.getGroupById(chatGroupId)
                        if (chatGroup == null) {
                            AppDatabase.instance.chatGroupDao().upsert(
                                ChatGroup(
                                    chatGroupId,
                                    ChatGroupType.ONE_TO_ONE,
                                    null
                                )
                            )
                        }
                        // Navigates first, then closes the member dialog.
                        enterGroup(chatGroupId, true)
                        groupDialog.dismiss()
                    } catch (error: Exception) {
                        Logger.error(error)
                    }
                }
            }
        })

    }

    /**
     * Passes the group id and flag as navigation arguments. The destination must read the same
     * "oneToOneGroup" and "groupId" keys.
     */
    private fun enterGroup(groupId: String, isOneToOneGroup: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("oneToOneGroup", isOneToOneGroup)
            putString("groupId", groupId)
        }

        findNavController().navigate(R.id.chatFragment, bundle)
    }

    /**
     * The dialog is built with an empty adapter, member loading is queued, and then the dialog is
     * created and shown.
     */
    private fun showCircleMembersDialog() {
        // Dialog listing the circle members to start a chat with
        membersDialogBinding = CircleMemberDialogBinding.inflate(layoutInflater, null, false)
        membersDialogBinding.dialogTitle.text = Resources.getString(R.string.starting_chat_popup_title)
        // The select button is labelled Cancel and only closes the dialog.
        membersDialogBinding.selectTextView.text = Resources.getString(R.string.cancel)
        val circleMembersRecyclerView = membersDialogBinding.circleMembersRecyclerView
        circleMembersRecyclerView.setHasFixedSize(true)
        circleMembersRecyclerView.setItemViewCacheSize(10)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 4
        circleMembersRecyclerView.layoutManager = layoutManager
        var users = mutableListOf<User>()
        circleMemberAdapter = CircleMembersAdapter(requireContext(), users, false, this, false)
        circleMembersRecyclerView.adapter = circleMemberAdapter
        initializeRecyclerViewItemListener()

        membersDialogBinding.selectTextView.setOnClick {
            if (this@ChatGroupsFragment::groupDialog.isInitialized) {
                groupDialog.dismiss()
            }
        }

        // Dispatchers.Main posts this block to run after the current main-thread work, so
        // groupDialog is already assigned by the time the block can call dismiss.
        launch {
            try {
            val currentCircle = currentCircle!!
            users = CircleMemberManager.getCircleUsersImmediately(currentCircle).toMutableList()
            // Drops the logged-in user by equality with currentUser.
            users = users.filter { it != currentUser }.toMutableList()

            // Remove users whom those we already have a chat group
            currentCircleOneToOneGroups.forEach { group ->

                // Get other user ID from chat room id
                val guessedUserId = ChatsManager.getAnotherUserIdFromGroupId(group.id)
                // Removes each member who already has a one-to-one group in
                // currentCircleOneToOneGroups. The other user's id is recovered from the group id.
                users.removeAll {
                    it.id == guessedUserId
                }
            }

            // If every member already has a chat, the dialog closes and the user is sent to add
            // new mates instead.
            if (users.isEmpty()) {
                groupDialog.dismiss()
                findNavController().navigate(R.id.addMatesFragment)
            } else {
                val params: ViewGroup.LayoutParams = circleMembersRecyclerView.layoutParams

                // Fit the list to its items, up to a fixed height
                if (users.size <= 4) {
                    // Example: 3 users give 3 × 75 = 225 dp. From 5 users upward the height is
                    // capped at 375 dp, which holds exactly 5 rows, so longer lists scroll.
                    params.height = users.size * USER_ITEM_HEIGHT.dpToPixels().toInt()
                } else {
                    params.height = USERS_PARENT_VIEW_HEIGHT.dpToPixels().toInt()
                }

                circleMembersRecyclerView.layoutParams = params
                // The adapter gets the filtered list and is told to redraw all of its rows.
                circleMemberAdapter.setData(users)
                circleMemberAdapter.notifyDataSetChanged()
            }
            } catch (error: Exception) {
                Logger.error(error)
            }
        }
        groupDialog = DialogManager.create(
            requireContext(),
            null,
            membersDialogBinding.root,
            false,
            true
        )
        groupDialog.show()
    }

    /**
     * show delete popup listener when long pressed for conversation
     */

    fun showDeleteConversationPopup(v: View, group: ChatGroup, position: Int) {
        val pop = PopupMenu(app, v)
        pop.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.deleteConversation -> {
                    launch {
                        try {
                            if (this@ChatGroupsFragment::userGroups.isInitialized) {
                                // Index 0 holds the circle group, which is never removed. The
                                // removal changes only userGroups, and the next allGroups emission
                                // rebuilds the list from the groups it carries.
                                if (position != 0) {
                                    // Remove the group from the shown list
                                    userGroups.remove(group)
                                }

                                //update adapter
                                groupListAdapter.setGroupList(userGroups)
                            }

                            groupListAdapter.notifyDataSetChanged()

                        } catch (e: Exception) {
                            // A failure shows a general error dialog as well as logging it.
                            DialogManager.show(app, R.string.general_error_message)
                            Logger.error(e)
                        }
                    }

                    // Returning true marks the menu click as handled; any other item returns
                    // false.
                    true
                }
                else -> false
            }
        }
        pop.inflate(R.menu.chat_group_menu)
        pop.show()
    }

    /**
     * A new empty-screen layout is inflated on every call and replaces whatever emptyParentView
     * held before.
     */
    private fun showEmptyView() {
        _binding.recyclerGroupCircleList.hide()

        val binding = ChatEmptyScreenBinding.inflate(
            layoutInflater, null,
            false
        )

        binding.addButton.text = Resources.getString(R.string.invite_people)
        _binding.emptyParentView.show()
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.addView(binding.root)
        binding.animationView.playAnimation()
        // The invite button opens the same addMatesFragment destination used by the new-chat flow.
        binding.addButton.setOnClick {
            findNavController().navigate(R.id.addMatesFragment)
        }
        _binding.recyclerGroupCircleList.hide()
    }

    /**
     * Removes the empty screen's views instead of only hiding them, so the next showEmptyView
     * starts from an empty container.
     */
    private fun hideEmptyView() {
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.hide()
        _binding.recyclerGroupCircleList.show()
    }

    companion object {
        /**
         * Heights in dp, converted with dpToPixels when the member dialog list is sized.
         */
        private const val USERS_PARENT_VIEW_HEIGHT = 375
        private const val USER_ITEM_HEIGHT = 75
    }
}
