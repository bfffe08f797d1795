/*
 * Shows the chat groups of the current circle as a list and opens a chosen group in the chat
 * screen. The fragment is its own coroutine scope on the main thread, tied to a Job that is
 * cancelled in onDestroy. onCreateView builds the binding once; initializeViews then subscribes to
 * ChatsManager.allGroups. Each emission rebuilds the list: the circle's group comes first,
 * followed by the one-to-one groups with other circle members. Those one-to-one groups also drive
 * the new-chat button, which either offers members who have no conversation yet or sends the user
 * to the add-mates screen.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.app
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
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersAdapter
import net.obvolio.familytracker.view.adapter.GroupListAdapter
import kotlin.coroutines.CoroutineContext

class GroupListFragment : BaseFragment(), CoroutineScope {


    /**
     * Set only in onDestroy, so it stays false across onDestroyView; onCreateView uses it to reuse
     * the cached binding instead of inflating again.
     */
    private var viewDestroyed = false


    /**
     * Built once per fragment instance and kept while the fragment sits on the back stack, so its
     * listeners and the allGroups observer are attached only once.
     */
    private lateinit var _binding: FragmentGroupsListBinding

    /**
     * Inflated again each time the members dialog opens.
     */
    private lateinit var membersDialogBinding: CircleMemberDialogBinding

    /**
     * Holds the list last given to groupListAdapter, with the circle group at index 0; replaced on
     * every allGroups emission and edited in place by the delete popup.
     */
    lateinit var userGroups: MutableList<ChatGroup>
    lateinit var groupListAdapter: GroupListAdapter
    lateinit var circleMemberAdapter: CircleMembersAdapter
    /**
     * Stays empty until the first allGroups emission is handled; the new-chat button and the
     * members dialog both read it to decide which members still need a conversation.
     */
    var currentCircleOneToOneGroups: List<ChatGroup> = emptyList()


    private val job = Job()

    /**
     * Every launch in this class runs on the main thread under job, so cancelling job in onDestroy
     * stops all pending work started here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var groupDialog: MaterialDialog

    companion object {
        /**
         * Both values are in dp; they cap the members list at 375 dp, which equals five items of
         * 75 dp.
         */
        private const val USERS_PARENT_VIEW_HEIGHT = 375
        private const val USER_ITEM_HEIGHT = 75
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment comes back from the back stack, it returns the view tree it already
        // has; otherwise it inflates one and wires up views and listeners a single time.
        if (::_binding.isInitialized && !viewDestroyed) {
            // Reuse the cached view: detach it from its previous parent first
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        } else {
            _binding = FragmentGroupsListBinding.inflate(layoutInflater)
            initializeViews()
            initializeListener()
        }
        return _binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logConversationScreenShowed()
    }




    /**
     * Both click handlers go through the binding, so this must run after _binding has been
     * inflated.
     */
    private fun initializeListener() {
        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        _binding.newChatView.setOnClick {
            launch {
                try {
                    val currentCircle = getCurrentCircle() ?: return@launch
                    val circleUsers = currentCircle.getUsers() ?: return@launch
                    // Opens the picker only if some other member still has no one-to-one group.
                    // For example, with 4 users and 2 such groups, 2 < 3 opens the dialog; with 3
                    // groups, or a circle of only 1 user, it navigates to add mates.
                    if (circleUsers.size > 1 && currentCircleOneToOneGroups.size < circleUsers.size - 1) {
                        showCircleMembersDialog()
                    } else {
                        findNavController().navigate(R.id.addMatesFragment)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * Puts the activity into full-screen chat layout: it picks the status bar color for the theme,
     * hides the banner and bottom navigation, pins the bar to the parent bottom, and removes the
     * host's bottom padding.
     */
    override fun onResume() {
        super.onResume()
        StatusBarManager.resetStatusBar(requireActivity())
        if(isDarkMode()){
            StatusBarManager.changeStatusBarColor(requireActivity(), R.color.dark_mode_action_bar_color)
        }else{
            StatusBarManager.changeStatusBarColor(requireActivity(), R.color.colorPrimary)
        }
        StatusBarManager.setStatusBarOverLay(requireActivity())
        try {
            // When hosted outside MainActivity, only the status bar changes are made.
            val mainActivity = activity as? MainActivity ?: return
            mainActivity.binding.admobBannerParentView.hide()
            mainActivity.binding.bottomNavigationBarParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                removeRule(RelativeLayout.ABOVE)
            }
            mainActivity.binding.bottomNavigationBarParentView.hide()

            mainActivity.binding.hostFragmentParent.updatePadding(
                bottom = 0
            )
        }catch(e: Exception){
            Logger.error(e)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        viewDestroyed = true
    }

    /**
     * Called once from initializeViews, so the divider decoration is added only once.
     */
    private fun setUpGroupsRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        _binding.recyclerGroupCircleList.layoutManager = linearLayoutManager
        _binding.recyclerGroupCircleList.adapter = groupListAdapter
        _binding.recyclerGroupCircleList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }



    /**
     * The list starts empty and is filled by the coroutine. Because Dispatchers.Main dispatches
     * the launch, the coroutine runs after this method returns, so groupDialog has already been
     * assigned when it calls dismiss.
     */
    fun showCircleMembersDialog() {
        membersDialogBinding = CircleMemberDialogBinding.inflate(layoutInflater, null, false)
        membersDialogBinding.dialogTitle.text = Resources.getString(R.string.starting_chat_popup_title)
        membersDialogBinding.selectTextView.text = Resources.getString(R.string.cancel)
        val recyclerView = membersDialogBinding.circleMembersRecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(10)
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        linearLayoutManager.isItemPrefetchEnabled = true
        linearLayoutManager.initialPrefetchItemCount = 4
        recyclerView.layoutManager = linearLayoutManager
        var circleMembers = mutableListOf<User>()
        // The adapter keeps this empty list until setData supplies the filtered members below.
        circleMemberAdapter = CircleMembersAdapter(requireContext(), circleMembers, false, this, false)
        recyclerView.adapter = circleMemberAdapter
        initializeRecyclerViewItemListener()
        membersDialogBinding.selectTextView.setOnClick {
            if (::groupDialog.isInitialized) {
                groupDialog.dismiss()
            }
        }
        launch {
            val circle = getCurrentCircle()!!
            circleMembers = CircleMemberManager.getCircleUsersImmediately(circle).toMutableList()
            // The current user is removed by equality, while members who already have a
            // conversation are removed by id.
            circleMembers = circleMembers.filter { it != getCurrentUser() }.toMutableList()
            // Only offer members that have no one-to-one conversation yet
            currentCircleOneToOneGroups.forEach { group ->
                val userId = ChatsManager.getAnotherUserIdFromGroupId(group.id)
                circleMembers.removeAll { it.id == userId }
            }
            // If every member is filtered out, the dialog closes and the user is sent to the
            // add-mates screen instead.
            if (circleMembers.isEmpty()) {
                groupDialog.dismiss()
                findNavController().navigate(R.id.addMatesFragment)
            } else {
                val layoutParams = recyclerView.layoutParams
                // With up to four members the list is sized to fit them. Each item is 75 dp
                // converted to pixels, truncated to an int, then multiplied by the count. Five or
                // more members get the fixed 375 dp height and scroll.
                if (circleMembers.size <= 4) {
                    layoutParams.height = USER_ITEM_HEIGHT.dpToPixels().toInt() * circleMembers.size
                } else {
                    layoutParams.height = USERS_PARENT_VIEW_HEIGHT.dpToPixels().toInt()
                }
                recyclerView.layoutParams = layoutParams
                circleMemberAdapter.setData(circleMembers)
                circleMemberAdapter.notifyDataSetChanged()
            }
        }
        groupDialog = DialogManager.create(
            requireContext(),
            view = membersDialogBinding.root
        )
        groupDialog.show()
    }





    private fun setUpGroupListAdapter() {
        groupListAdapter.setOnItemClickListener(object : GroupListAdapter.OnItemClickListener {
            override fun onItemClick(group: ChatGroup) {
                // Any group whose id differs from the current circle id is opened as one-to-one;
                // this includes the case where getCurrentCircle returns null.
                enterGroup(group.id, isOneToOneGroup = group.id != getCurrentCircle()?.id)
            }
        })
        groupListAdapter.setOnItemLongClickListener(object :
            GroupListAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                view: View,
                group: ChatGroup,
                position: Int
            ) {
                showDeleteConversationPopup(view, group, position)
            }
        })
    }

    /**
     * Picking a member builds the one-to-one group id from the two user ids. If no group with that
     * id exists yet, it stores a new ONE_TO_ONE group before opening the chat, so the chat screen
     * can find it.
     */
    private fun initializeRecyclerViewItemListener() {
        circleMemberAdapter.setOnItemClickListener(object : CircleMembersAdapter.OnItemCircleMemberClickListener {
            override fun onItemClick(user: User?, position: Int) {
                launch {
                    try {
                        val currentUser = getCurrentUser() ?: return@launch
                        val currentUserId = currentUser.id ?: return@launch
                        // A null user or user id ends the coroutine without navigating or
                        // dismissing the dialog.
                        val otherUserId = user?.id ?: return@launch
                        val id = ChatsManager.getOneToOneGroupId(currentUserId, otherUserId)
                        var adapterItem = ChatsManager.getGroupById(id)
                        if (adapterItem == null) {
                            adapterItem = ChatGroup(id, ChatGroupType.ONE_TO_ONE, null)
                            AppDatabase.getInstance().chatGroupDao().upsert(adapterItem)
                        }
                        enterGroup(id, isOneToOneGroup = true)
                        groupDialog.dismiss()
                    } catch (e: Exception){
                        Logger.error(e)
                    }
                }
            }
        })
    }

    /**
     * The observer is registered with the fragment itself as lifecycle owner, not the view's
     * owner; because the binding is cached, it is registered once per fragment instance.
     */
    private fun initializeViews() {

        groupListAdapter = GroupListAdapter(this)
        setUpGroupsRecyclerView()

        setUpGroupListAdapter()

        try {
            val allGroupsLiveData = ChatsManager.allGroups.asLiveData()
            // Each emission starts its own coroutine, so a slow circle lookup can finish after a
            // later emission has been handled.
            allGroupsLiveData.observe(this) { allGroups ->
                launch {
                    try {
                        val currentCircle = getCurrentCircle() ?: return@launch
                        val users = currentCircle.getUsers() ?: return@launch
                        // A circle of zero or one user has nobody to chat with, so the empty
                        // screen is shown instead of the list.
                        if (users.isNullOrEmpty() || users.size == 1) {
                            showEmptyView()
                        } else {
                            // Reuses the MULTI_USER group whose id equals the circle id. If there
                            // is none, it creates and stores one; if the circle id is null at that
                            // point, the coroutine ends.
                            val circleChatGroup = allGroups.firstOrNull {
                                it.type == ChatGroupType.MULTI_USER && it.id == getCurrentCircle()?.id
                            } ?: let {
                                val circleGroup = ChatGroup(
                                    getCurrentCircle()?.id ?: return@launch,
                                    ChatGroupType.MULTI_USER,
                                    null
                                )
                                AppDatabase.getInstance().chatGroupDao().upsert(circleGroup)
                                circleGroup
                            }
                            val otherCircleUsers = users.filter { it.id != getCurrentUser()?.id }

                            // Computes the expected one-to-one group id for every other member;
                            // only the ids that already exist in allGroups become list entries.
                            val currentCircleOneToOneGroupIds = otherCircleUsers.map {
                                ChatsManager.getOneToOneGroupId(getCurrentUser()!!.id, it.id)
                            }
                            currentCircleOneToOneGroups =
                                allGroups.filter { it.id in currentCircleOneToOneGroupIds }

                            hideEmptyView()

                            val list = mutableListOf<ChatGroup>()
                            list.addAll(currentCircleOneToOneGroups)
                            // Puts the circle group in front, so index 0 is always the circle
                            // group; the delete popup relies on that position.
                            list.add(0, circleChatGroup)
                            userGroups = list
                            groupListAdapter.setGroupList(list)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

        } catch (e: Exception){
            Logger.error(e)
        }
    }



    /**
     * Passes the group id and the one-to-one flag to the chat destination as bundle arguments.
     */
    fun enterGroup(groupId: String, isOneToOneGroup: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("oneToOneGroup", isOneToOneGroup)
            putString("groupId", groupId)
        }
        findNavController().navigate(R.id.chatFragment, bundle)

    }

    /**
     * Deleting only changes the in-memory userGroups and the adapter; the next allGroups emission
     * rebuilds the list from the full group set.
     */
    fun showDeleteConversationPopup(view: View, group: ChatGroup, position: Int) {
        val popMenu = PopupMenu(app, view)
        popMenu.setOnMenuItemClickListener { menuItem ->
            when(menuItem.itemId){
                R.id.deleteConversation -> {
                    launch {
                        try {
                            // If no emission has been handled yet, userGroups is unset and only a
                            // refresh of the adapter runs.
                            if (::userGroups.isInitialized) {
                                if(position != 0){ // pour éviter de retirer le premier groupe
                                    userGroups.remove(group)
                                }
                                groupListAdapter.setGroupList(userGroups)
                            }
                            groupListAdapter.notifyDataSetChanged()
                        }catch(e: Exception){
                            DialogManager.show(
                                app,
                                R.string.general_error_message
                            )
                            Logger.error(e)
                        }
                    }
                    // Returning true marks the delete item as handled; every other menu item falls
                    // through to false.
                    true
                }
                else -> false
            }
        }
        popMenu.inflate(R.menu.chat_group_menu)
        popMenu.show()
    }

    /**
     * Inflates a new empty screen on each call and clears the container first, so it holds only
     * one child however often emissions repeat.
     */
    fun showEmptyView() {
        _binding.recyclerGroupCircleList.hide()

        val emptyScreenBinding = ChatEmptyScreenBinding.inflate(layoutInflater, null, false)
        emptyScreenBinding.addButton.text = Resources.getString(R.string.invite_people)
        _binding.emptyParentView.show()
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.addView(emptyScreenBinding.root)
        emptyScreenBinding.animationView.playAnimation()

        emptyScreenBinding.addButton.setOnClick {
            findNavController().navigate(R.id.addMatesFragment)
        }

        _binding.recyclerGroupCircleList.hide()

    }

    /**
     * Undoes showEmptyView and is called before each list update, so the list becomes visible
     * again once the circle gains members.
     */
    fun hideEmptyView() {
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.hide()

        _binding.recyclerGroupCircleList.show()
    }


}
