/*
 * Feeds a RecyclerView with one row per entry in usersStates and one trailing row that opens the
 * invite screen. The invite row always sits at index usersStates.size, so it comes after the last
 * member and is counted in the total. UserStateViewHolder fills each member row with name, place
 * text, battery, last update time and avatar, and fetches the place text and avatar in
 * coroutineScope. Bind reads the public fields isDarMode, isFirstUpdatingLocation and
 * connectivityErrorMessage, so changes to them show up only when rows are rebound. The click
 * listener must be set before rows are created, because each row reads it once in its constructor.
 */
package net.obvolio.familytracker.view.adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.AddNewMemberViewBinding
import net.obvolio.familytracker.databinding.UserStateItemBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.listener.OnItemClickListener

class CircleMembersStatesAdapter(
    val fragment: MainFragment,
    var usersStates: List<UserState>,
    val coroutineScope: CoroutineScope,
    var isDarMode: Boolean,
    var connectivityErrorMessage: String? = null
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * View type constants, plus the stable id given to the invite row; a member whose creationTime
     * equals that number would share its id.
     */
    companion object {
        private const val USER_STATE_TYPE = 0
        private const val INVITE_USER_TYPE = 1
        private const val INVITE_USER_VIEW_ID = 1999888L
    }

    /**
     * Read once in each UserStateViewHolder init; setting it later leaves clicks on rows that
     * already exist unchanged.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Read only when binding the current user's row while it has no lastKnownLocation; it picks
     * the updating text over the tap-to-refresh text.
     */
    var isFirstUpdatingLocation = false
    /**
     * Checked at click time rather than bind time, so switching it stops or restores clicks at
     * once without a rebind.
     */
    var isClickable = true

    init {
        // Stable ids come from getItemId: creationTime for members and the fixed constant for the
        // invite row.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == USER_STATE_TYPE)
        {
            val userStateItemBinding = UserStateItemBinding.inflate(parent.context.inflater,
                parent,
                false)
            UserStateViewHolder(userStateItemBinding)
        }
        else
        {
            val addNewMemberViewBinding = AddNewMemberViewBinding.inflate(parent.context.inflater,
                parent,
                false)
            AddNewMemberViewHolder(addNewMemberViewBinding)
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the invite row; with 3 states there are 4 items, where positions 0 to
        // 2 are members and 3 is the invite row.
        return usersStates.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == usersStates.size) INVITE_USER_TYPE else USER_STATE_TYPE
    }

    override fun getItemId(position: Int): Long {
        // Indexes below size map to the member's creationTime; anything from size up gets the
        // invite id, so the list is never indexed past its end.
        return if(position >= usersStates.size) INVITE_USER_VIEW_ID else usersStates[position].creationTime
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
     // The invite row has no per-position data, and all its setup runs once in its init.
     if (holder is UserStateViewHolder) holder.bind(usersStates[position])
    }

    /**
     * Wraps the lambda in an OnItemClickListener; it needs to be called before the first
     * onCreateViewHolder to reach any row.
     */
    fun setOnItemClickListener(action: (View, Int) -> Unit) {
        this.listener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                action.invoke(view, position)
            }
        }
    }

    inner class AddNewMemberViewHolder(val binding: AddNewMemberViewBinding) : ViewHolder(binding.root)
    {
        init {

            // Styling runs only when the holder is built, so a later isDarMode change does not
            // restyle invite rows that already exist.
            if (isDarMode)
            {
                binding.addNewMemberTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                val drawable = Resources.getDrawableWithTint(R.drawable.border, R.color.dark_mode_blue_color)
                binding.addNewMemberParentView.background = drawable
            }

            // Logs the click event first, then navigates with the current circle id, which is null
            // when getCurrentCircle returns null.
            binding.addNewMemberParentView.setOnClick {
                FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("From bottom sheet in main screen")
                val bundle = Bundle()
                bundle.putString("circleId", getCurrentCircle()?.id)
                fragment.findNavController().navigate(R.id.addMatesFragment, bundle)
            }
        }
    }

    inner class UserStateViewHolder(val userStateItemBinding: UserStateItemBinding) :
        ViewHolder(userStateItemBinding.root)
    {
        /**
         * Kept so a rebind can cancel the previous member's loads; otherwise a late result could
         * write into a row now showing someone else.
         */
        private var placeJob: Job? = null
        private var avatarJob: Job? = null

        init {
            itemView.isClickable = true

            if (isDarMode)
            {
                userStateItemBinding.userNameTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            }

            // the listener set at creation time is the one used for clicks
            val listener = listener
            if (listener != null)
            {
                userStateItemBinding.root.setOnClick {
                    if (!isClickable) return@setOnClick
                    // Read at click time because the row may have moved since binding; NO_POSITION
                    // during removal or a pending update skips the callback.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION)
                    {
                        listener.onItemClick(it, position)
                    }
                }
            }
        }

        fun bind(userState: UserState)
        {
            // Cancel before anything else so no load still running from the last bind can
            // overwrite what this bind sets.
            placeJob?.cancel()
            avatarJob?.cancel()
            // set user name
            val userId = userState.userId
            val userName = userState.userName

            val currentUser = getCurrentUser()
            if (userId == currentUser?.id) userStateItemBinding.userNameTextView.text =
                Resources.getString(R.string.you)
            else userStateItemBinding.userNameTextView.text = userName

            // set current UserState place
            if (isDarMode) userStateItemBinding.userCurrentPlaceTextView.setTextColor(Resources.getColor(
                R.color.dark_mode_red_color))
            else userStateItemBinding.userCurrentPlaceTextView.setTextColor(Resources.getColor(
                R.color.warning_message_text_color))

            // Place text precedence: location error, then no known location, then the connectivity
            // error (current user only), then the place message fetched in the background. The
            // warning colour set above stays unless a branch below switches it to gray.
            if (userState.getLocationErrorMessage() != null)
            {
                userStateItemBinding.userCurrentPlaceTextView.text = userState.getLocationErrorMessage()
            }
            else if (userState.lastKnownLocation == null)
            {
                // check if userState is yourself

                if (userId == currentUser?.id)
                {
                    userStateItemBinding.userCurrentPlaceTextView.text =
                        if (isFirstUpdatingLocation)
                        {
                            userStateItemBinding.userCurrentPlaceTextView.setTextColor(Resources.getColor(
                                R.color.gray_dark1))
                            Resources.getString(R.string.updating_location_bottom_sheet)
                        }
                        else Resources.getString(R.string.tap_refresh_location_text)
                }
                else
                {
                    userStateItemBinding.userCurrentPlaceTextView.text =
                        Resources.getString(R.string.no_updates_since_while)
                }
            }
            else
            {
                if (userId == currentUser?.id && connectivityErrorMessage != null)
                {
                    userStateItemBinding.userCurrentPlaceTextView.text = connectivityErrorMessage
                }
                else
                {
                    // Only this branch changes the colour to gray after loading, so error texts
                    // keep the warning colour.
                    placeJob = coroutineScope.launch {
                        val locationMessage = userState.getLocationMessage()
                        // Skips writing if bind has since cancelled this job, so a slow lookup
                        // cannot replace a newer member's text.
                        if (!isActive) return@launch
                        userStateItemBinding.userCurrentPlaceTextView.text = locationMessage
                        userStateItemBinding.userCurrentPlaceTextView.setTextColor(Resources.getColor(
                            R.color.gray_dark1))
                    }
                }
            }

            // set user battery level
            userState.batteryLevel?.let {  level ->

                userStateItemBinding.userBatteryStateImageView.run {
                    show()
                    chargeLevel = level
                    isCharging = userState.batteryCharging ?: false
                }
                // The text is the number followed by the resource string, so a level of 80 gives
                // "80" and that string.
                userStateItemBinding.batteryPercentageTextView.text = level.toString() + Resources.getString(R.string.discount)
                userStateItemBinding.batteryPercentageTextView.show()

            } ?: run {

                // A null batteryLevel hides both the icon and the percentage, so a recycled row
                // shows no battery from an earlier member.
                userStateItemBinding.userBatteryStateImageView.hide()
                userStateItemBinding.batteryPercentageTextView.hide()
            }

            // set last update time of userState
            coroutineScope.launch {
                // Hidden first so a reused row never shows the previous member's time while this
                // one loads.
                userStateItemBinding.userStateLastUpdateTime.visibility = View.INVISIBLE
                // Prefers the location update time over the general update time; if both are null
                // the label stays invisible.
                val updateTime = userState.lastLocationUpdateTime ?: userState.lastUpdateTime ?: return@launch

                // A null formatted result also leaves the label invisible.
                userState.getLastUpdateTimeAsString(Date(updateTime))?.let {
                    userStateItemBinding.userStateLastUpdateTime.text = it
                    userStateItemBinding.userStateLastUpdateTime.show()
                }
            }

            // insert the userState image
            avatarJob = coroutineScope.launch {
                val userAvatar = MediaManager.getUserAvatar(userState)
                // The same cancellation check as the place text keeps a stale avatar off a rebound
                // row.
                if (!isActive) return@launch
                userStateItemBinding.userAvatarImageView.setImageBitmap(userAvatar)
            }
        }
    }
}
