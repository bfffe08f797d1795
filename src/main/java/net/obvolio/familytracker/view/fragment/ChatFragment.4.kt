package net.obvolio.familytracker.view.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.adapter.ChatAdapter
import net.obvolio.familytracker.view.manager.CircleMembersColorsManager

class ChatFragment : BaseFragment(), CoroutineScope by BaseScope(),
    OnBackPressedListener {

    companion object {

        private const val ARG_GROUP_ID = "groupId"
        private const val ARG_IS_ONE_TO_ONE_GROUP = "oneToOneGroup"

    }

    private lateinit var _binding: FragmentChatBinding

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private lateinit var groupId: String
    private var chatWithUserId: String? = null

    private lateinit var group: ChatGroup
    private var isOneToOneGroup = false

    private var circleUsers: List<User> = emptyList()
    private var circleMembers: List<CircleMember> = emptyList()
    private lateinit var chatAdapter: ChatAdapter

    private var usersColorsMap: HashMap<String, Int> = HashMap()

    private fun initializeView() {
        if (RemoteConfigManager.voiceMessageFeatureEnabled) {
            _binding.sendMessageImageView
                .setImageResource(R.drawable.ic_voice)
            _binding.sendMessageImageView
                .rotation = 0.0f
        }

        val config = RemoteConfigManager.interactiveMessagesConfig
        if (config != null && config.isEnabled) {
            with(_binding.chatScrollingImageView) {
                val chatScrollingImageViewLayoutParams =
                    layoutParams as FrameLayout.LayoutParams
                // Raises the scroll-down button by 56 dp, converted to pixels, only when
                // interactive messages are enabled.
                chatScrollingImageViewLayoutParams.bottomMargin = 56.dpToPixels().toInt()
                layoutParams = chatScrollingImageViewLayoutParams
            }
        }
        if (isDarkMode()) {
            _binding.actionBarShadowImageView.hide()
        }
        _binding.chatScrollingImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
        // Colors are resolved off the main thread and stored on the shared
        // CircleMembersColorsManager. The palette is skipped if the fragment has no activity by
        // then.
        launch(Dispatchers.Default) {
            CircleMembersColorsManager.defaultColors = ResourcesCompat.getColor(
                Resources.getResources(),
                if (isDarkMode()) {
                    R.color.colorWhite
                } else {
                    R.color.colorBlack
                },
                null
            )
            activity?.run {
                CircleMembersColorsManager.colorsList = arrayListOf(
                    ResourcesCompat.getColor(Resources.getResources(), R.color.green, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.blue, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.orange, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.purple, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.teal, null)
                )
            }
        }
        _binding.bottomSheetLayout.thirdItemTextView
            .text = Resources.getString(R.string.current_location)
        _binding.typeMessageEditText.textDirection = View.TEXT_DIRECTION_FIRST_STRONG
        // The bare return leaves initializeView itself, not just this block, so without a group id
        // none of the setup below runs: no presence, bottom sheet or message loading.
        arguments?.run {
            ((getString(ARG_GROUP_ID) ?: return).also { groupId = it })
            isOneToOneGroup = getBoolean(ARG_IS_ONE_TO_ONE_GROUP)
        }
        if (isOneToOneGroup) {
            chatWithUserId = ChatsManager.getAnotherUserIdFromGroupId(groupId)
            // A null user id compares unequal to true, so the online label stays hidden.
            if (chatWithUserId?.let { XMPPManager.isOnline(it) } == true) {
                _binding.presenceStateTextView.show()
                _binding.presenceStateTextView.text = Resources.getString(R.string.online)
            }
        }
        _binding.bottomSheetLayout.thirdItemImageView
            .setImageResource(R.drawable.ic_location)
        bottomSheetBehavior = BottomSheetBehavior.from(
            _binding.bottomSheetLayout.bottomSheet
        )
        with(_binding) {
            bottomSheetLayout.root.hide()
            chatOverlayView.hide()
        }
        // Set to expanded while the sheet's root is hidden, so it opens fully once shown.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        _binding.sendMessageParentView.isEnabled = false
        setUpInteractiveMessageRecyclerView(isOneToOneGroup)
        // Loads the group, the circle users and the members' colors, then shows the group's messages
        launch {
            // If no group exists for groupId the coroutine ends quietly, so the adapter is never
            // built and the title, image and messages stay unset.
            try {
                (ChatsManager.getGroupById(groupId) ?: return@launch).also { chatGroup ->
                    group = chatGroup
                }
                _binding.chatTitleTextView
                    .text = group.getName()
                _binding.chatImageView
                    .setImageBitmap(group.getImage())
                circleUsers = currentCircle?.getUsers() ?: emptyList()
                // Any failure while building colors is logged and the chat still loads. This
                // includes a null user, circle or member hitting !!, a bad cast, or a color name
                // with no MemberColorIcon entry. usersColorsMap keeps whatever entries were added
                // before the failure.
                try {
                    circleMembers = currentCircle?.getMembers() ?: emptyList()
                    val map = currentUser!!.getCircleMember(currentCircle!!)!!.let {
                        CircleMemberManager
                            .getMemberConfigImmediately(it)
                            .circleMembersColors
                    }.let {
                        DataParser.fromJsonObjectToMap(it) as Map<String, String>
                    }
                    val circleMembersColorsMap = CircleMembersColorsManager
                        .getAllCircleMembersColorsMap(
                            map,
                            circleMembers
                        )
                    circleMembersColorsMap.forEach {
                        // Locale.ROOT keeps the upper-casing from changing with the device
                        // language, which could otherwise turn a stored name into one that valueOf
                        // rejects.
                        val memberColor = MemberColorIcon.valueOf(
                            it.value
                                .uppercase(Locale.ROOT)
                        )
                            .getColorResourceId(isDarkMode())
                        usersColorsMap
                            .put(it.key.userId, memberColor)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
                chatAdapter = ChatAdapter(
                    isDarkMode(),
                    requireActivity(),
                    this@ChatFragment,
                    circleUsers,
                    usersColorsMap
                )
                setUpChatListAdapter()
                setUpRecyclerView()
                // collectLatest drops a block still running when a newer list arrives, so only the
                // latest list is applied.
                ChatsManager
                    .getGroupMessages(group.id)
                    .collectLatest {
                        with(_binding) {
                            it
                                ?.run {
                                    val firstItem = isEmpty()
                                    // This position is read before submitList, so it describes the
                                    // rows already on screen rather than the new list.
                                    val lastItemPosition =
                                        (chatRecyclerView
                                            .layoutManager as LinearLayoutManager)
                                            .findFirstVisibleItemPosition()
                                    // NO_POSITION means nothing is laid out yet, which counts as
                                    // being at the end. With count() of 10 the limit is 10 - 1 - 2
                                    // = 7, so only positions 8 and 9 count.
                                    val isALastItemVisible = (lastItemPosition
                                            == RecyclerView.NO_POSITION) or
                                            (lastItemPosition
                                                > (count().minus(1)).minus(2))
                                    // This reads the group loaded once above, not a copy refreshed
                                    // with each emission.
                                    val isLastMessageMine = group
                                        .lastInteractiveMessage
                                        ?.isMine == true
                                    chatAdapter.submitList(this)
                                    if (isOneToOneGroup) {
                                        messageLoadingView.hide()
                                        noMessageTextView.hide()
                                    }
                                    // The list jumps to the newest message only when it has items
                                    // and the view was already near the end or the last message is
                                    // the user's own; otherwise the user's scroll position is
                                    // kept.
                                    if (
                                        isNotEmpty() && (
                                                firstItem ||
                                                        isALastItemVisible ||
                                                        isLastMessageMine
                                                )
                                    )
                                        chatRecyclerView
                                            .scrollToPosition(size - 1)
                                    chatRecyclerView
                                        .show()
                                    messageLoadingView
                                        .hide()
                                }
                                ?: run {
                                    if (isOneToOneGroup) {
                                        messageLoadingView
                                            .show()
                                    } else {
                                        messageLoadingView
                                            .hide()
                                        noMessageTextView
                                            .show()
                                    }
                                }
                        }
                    }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

    }

}
