package net.obvolio.familytracker.view.fragment

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.callback.OnBackPressedListener

class MainFragment : BaseFragment(), CoroutineScope by MainScope(), OnBackPressedListener {
    private var circleMembersStatesObserver: Observer<List<UserState>>? = null
    lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
    var lastTimeCircleMembersStatesAdapterNotifyDataSetChanged: Long? = null
    private lateinit var _binding: FragmentMainBinding

    private lateinit var screenSize: Size
    private val circleUsersStates = MutableLiveData<List<UserState>>()

    private fun initializeMainBottomSheet() {
        // The observer and its registration below can only be set up after this call.
        bottomSheetBehavior = BottomSheetBehavior.from<LinearLayout>(_binding.contentView.bottomSheet)
        // The bottom sheet takes two thirds of the screen height
        _binding.contentView.bottomSheet.updateLayoutParams<CoordinatorLayout.LayoutParams> {
            // For example, a 1920 px screen gives a 1286 px sheet.
            height = (0.67 * screenSize.height).toInt()
        }
        bottomSheetBehavior.setGestureInsetBottomIgnored(true)
        initializeBottomSheetUsersStatesRecyclerView()
    }

    private fun initializeBottomSheetUsersStatesRecyclerView() {
        _binding.contentView.usersStatesRecyclerView.apply {
            // With no animator, an updated row is redrawn at once instead of being animated.
            itemAnimator = null
            setItemViewCacheSize(30)
            // Only one row can receive a touch at a time.
            setMotionEventSplittingEnabled(false)
            layoutManager = LinearLayoutManager(activity).apply {
                initialPrefetchItemCount = 30
                isItemPrefetchEnabled = true
            }

            circleMembersStatesAdapter =
                CircleMembersStatesAdapter(this@MainFragment, circleUsersStates.value ?: ArrayList(), this@MainFragment, isDarkMode())

            adapter = circleMembersStatesAdapter

            lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time

            // Same members: update only the changed rows; otherwise reload the whole list
            circleMembersStatesObserver ?: Observer<List<UserState>> { states ->
                val isNewUserList = states.map(UserState::userId).containsAll(circleMembersStatesAdapter.usersStates.map(UserState::userId))
                // Rows are patched in place only when the sizes match and every shown id is still
                // present. For example, shown [a, b] and new [b, a] patches changed rows, while
                // new [a, b, c] reloads the whole list.
                if (states.size == circleMembersStatesAdapter.usersStates.size && isNewUserList) {
                    states.forEach { userState ->
                        circleMembersStatesAdapter.usersStates.find { it.userId == userState.userId }?.let { currentState ->
                            if (userState.isDifferentFrom(currentState))
                                // Replacing at the same index keeps the row in place. Rows that
                                // isDifferentFrom reports as unchanged are left alone.
                                circleMembersStatesAdapter.usersStates.indexOf(currentState).let { index ->
                                    circleMembersStatesAdapter.usersStates[index] = userState
                                    circleMembersStatesAdapter.notifyItemChanged(index)
                                }
                        } ?: run {
                            updateNotificationButtonView()
                            circleMembersStatesAdapter.usersStates.add(userState)
                            circleMembersStatesAdapter.notifyItemInserted(circleMembersStatesAdapter.itemCount)
                        }
                    }
                } else {
                    updateNotificationButtonView()
                    circleMembersStatesAdapter.usersStates = states
                    circleMembersStatesAdapter.notifyDataSetChanged()
                    // This records the time of the last full reload and stays null when
                    // TimelineManager has no date.
                    lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time
                }
            }.also { userStateListObserver ->
                circleMembersStatesObserver = userStateListObserver
                circleUsersStates.observe(this@MainFragment, userStateListObserver)
            }

            circleMembersStatesAdapter.setOnItemClickListener { _, index ->
                currentActivity?.let { activity ->
                    launch {
                        // This runs in the fragment's MainScope, so it is on the main thread.
                        openBottomSheetUser(this@MainFragment, index.toInt(), activity)
                    }
                }
            }
        }
        updateStartingTutorialView()
    }

    // The current user comes first, shown as "you", followed by the other members
    private fun getBottomSheetList(usersStates: Iterable<UserState>): List<UserState> {
        val bottomSheetUsersList = ArrayList<UserState>()
        // The name is changed on the matching state object itself, not on a copy. If no state
        // matches, the list holds only the other members, in input order.
        val currentUserState = usersStates.firstOrNull { it.userId == getCurrentUser()?.id }?.apply {
            userName = Resources.getString(R.string.you)
        }
        currentUserState?.let { bottomSheetUsersList.add(0, it) }
        bottomSheetUsersList.addAll(usersStates.filterNot { it.userId == getCurrentUser()?.id })
        return bottomSheetUsersList
    }

    /**
     * Returns only after all five updates finish. If one fails, the others are cancelled and the
     * failure is rethrown.
     */
    private suspend fun updateUserDataInBottomSheet(userState: UserState) {
        coroutineScope {
            launch(Dispatchers.Main) {
                updateBottomSheetUserName(userState)
            }
            launch(Dispatchers.Main) {
                updateBottomSheetUserAvatar(userState)
            }
            launch(Dispatchers.Main) {
                updateBottomSheetUserState(userState)
            }
            launch(Dispatchers.Main) {
                updateBottomSheetUserLocation(userState)
            }
            launch(Dispatchers.Main) {
                updateBottomSheetUserTimeline(userState)
            }
        }
    }
}
