/*
 * A RecyclerView adapter that lists the users for one place, with an arrive switch and a leave
 * switch on each row. Binding fills in the name, then starts coroutines that look up the user's
 * circle member and watch-rule state, load the avatar, and enable or disable both switches. User
 * toggles go through attemptToSwitch to the registered listeners, whose suspend result becomes the
 * switch's final state. Listeners must be set before any view holder is created, because they are
 * read only when a holder is constructed. Tapping a disabled switch's overlay opens a hint dialog
 * that can navigate to the watch rules screen for that user.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CircleMemberPlaceWatchRuleItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.view.DialogManager

class PlaceCircleMembersWatchRuleAdapter(
        var context: Context,
        var place: Place,
        var users: List<User>,
        var isPlaceEnable: Boolean,
        val coroutineScope: CoroutineScope,
        var isDarkMode: Boolean,
        val fragment: Fragment) : RecyclerView.Adapter<PlaceCircleMembersWatchRuleAdapter.ViewHolder>() {

    //listeners
    private var arrivesListener: OnItemArrivesAttemptToSwitchListener? = null
    /**
     * Both listeners are read only in the ViewHolder init block, so one set after a holder already
     * exists never reaches that holder.
     */
    private var leavesListener: OnItemLeavesAttemptToSwitchListener? = null

    //region attempt to switch Listener definitions

    fun setOnItemArrivesAttemptToSwitchListener(listener: OnItemArrivesAttemptToSwitchListener) {
        arrivesListener = listener
    }

    /**
     * The implementation receives the switch and its state before the tap, and its returned
     * Boolean is the state the switch keeps.
     */
    interface OnItemArrivesAttemptToSwitchListener {
        suspend fun onItemArrivesAttemptToSwitch(switchMaterial: SwitchMaterial, originalChecked: Boolean, user: User): Boolean
    }

    // endregion

    //region attempt to switch Listener definitions

    fun setOnItemLeavesAttemptToSwitchListener(listener: OnItemLeavesAttemptToSwitchListener) {
        leavesListener = listener
    }

    interface OnItemLeavesAttemptToSwitchListener {
        suspend fun onItemLeavesAttemptToSwitch(switchMaterial: SwitchMaterial, originalChecked: Boolean, user: User): Boolean
    }

    // endregion

    inner class ViewHolder(val binding: CircleMemberPlaceWatchRuleItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The wiring runs once per holder, not per bind, so the row's user is looked up from
         * bindingAdapterPosition at tap time.
         */
        init {
            arrivesListener?.let { listener ->
                binding.arrivesSwitch.attemptToSwitch { switchMaterial, originalChecked ->

                    val position = bindingAdapterPosition
                    // With no adapter position the row is being removed or is not laid out yet, so
                    // the switch keeps its original state and no listener is called.
                    if (position == RecyclerView.NO_POSITION) return@attemptToSwitch originalChecked

                    val user = users[position]
                    val finalChecked = listener.onItemArrivesAttemptToSwitch(switchMaterial, originalChecked, user)
                    // The dark-mode color follows the listener's final answer, not the tapped
                    // state.
                    if(isDarkMode){
                        binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(finalChecked)
                    }
                    finalChecked
                }
            }

            leavesListener?.let { listener ->
                binding.leavesSwitch.attemptToSwitch { switchMaterial, originalChecked ->

                    val position = bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@attemptToSwitch originalChecked

                    val user = users[position]
                    val finalChecked = listener.onItemLeavesAttemptToSwitch(switchMaterial, originalChecked, user)
                    if(isDarkMode){
                        binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(finalChecked)
                    }
                    finalChecked
                }
            }

            // The hid overlays are shown only when the switches are disabled, so these taps
            // explain why a switch can't be used.
            binding.hidArrivesSwitch.setOnClick {
                showHintDialog(bindingAdapterPosition)
            }

            binding.hidLeavesSwitch.setOnClick {
                showHintDialog(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = context.inflater
        val binding = CircleMemberPlaceWatchRuleItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = users.size

    /**
     * Rows are recycled, so every value set here must also be reset on the other branch, or a
     * previous user's state would remain.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        var userAvatarBitmap: Bitmap? = null

        holder.binding.userNameTextView.text = user.fullName
        // The user id in the tag lets the async blocks below check that this holder still shows
        // the same user after a suspend.
        holder.binding.userImageView.tag = user.id

        // This is only the starting color; the disabled branches below turn the name gray.
        if (isDarkMode) {
            holder.binding.userNameTextView.setTextColor(Resources.getColor(R.color.white))
        } else {
            holder.binding.userNameTextView.setTextColor(Resources.getColor(R.color.black))
        }


        coroutineScope.launch {
            // If there is no circle member for this user, the coroutine returns without loading
            // the avatar or touching the switches.
            val circleMember = CircleMemberManager.getCircleMember(users[position], getCurrentCircle()!!) ?: return@launch

            val isMasterSwitchEnabled = WatchRulesManager.isAllPlacesMasterSwitchEnabled(circleMember)
            val isArrivingBackgroundTaskEnabled = WatchRulesManager.isPlaceEnterNotificationEnabled(circleMember, place)
            val isLeavingBackgroundTaskEnabled = WatchRulesManager.isPlaceExitNotificationEnabled(circleMember, place)

            // The avatar loads in a child coroutine, so the switch update below does not wait for
            // it.
            launch {
                userAvatarBitmap = MediaManager.getUserAvatar(getCurrentCircle(), user)
                // If the holder was rebound to another user while the avatar loaded, the bitmap is
                // dropped.
                if (holder.binding.userImageView.tag != user.id) return@launch

                holder.binding.userImageView.setImageBitmap(userAvatarBitmap)
            }

            // The three rule values are already known here, so the tag check only guards against a
            // holder rebound during the lookups above.
            coroutineScope.launch {
                if (holder.binding.userImageView.tag != user.id) return@launch
                //arrivals switch
                if (isPlaceEnable && isMasterSwitchEnabled) {
                    // A switch is enabled only when both the place and the member's master switch
                    // are on. For example, isPlaceEnable true with the master switch off takes the
                    // else branch: unchecked, not clickable, overlay shown.
                    holder.binding.hidArrivesSwitch.hide()
                    with(holder.binding.arrivesSwitch.materialSwitch) {
                        isClickable = true
                        // The tag is set only while this code assigns isChecked and is cleared
                        // right after, so it is present only during this programmatic change.
                        setTag(R.integer.triggeredByDeveloper, true)
                        isChecked = isArrivingBackgroundTaskEnabled
                        setTag(R.integer.triggeredByDeveloper, null)
                    }
                } else {
                    holder.binding.hidArrivesSwitch.show()
                    with(holder.binding.arrivesSwitch.materialSwitch) {
                        isClickable = false
                        setTag(R.integer.triggeredByDeveloper, true)
                        isChecked = false
                        setTag(R.integer.triggeredByDeveloper, null)
                        // Either disabled switch grays the user's name, overriding the color set
                        // at the start of the bind.
                        holder.binding.userNameTextView.setTextColor(Resources.getColor(R.color.gray_light1))
                    }
                }

                //leaves switch
                if ((isPlaceEnable && isMasterSwitchEnabled)) {
                    holder.binding.hidLeavesSwitch.hide()
                    with(holder.binding.leavesSwitch.materialSwitch) {
                        isClickable = true
                        setTag(R.integer.triggeredByDeveloper, true)
                        isChecked = isLeavingBackgroundTaskEnabled
                        setTag(R.integer.triggeredByDeveloper, null)
                    }
                } else {
                    holder.binding.hidLeavesSwitch.show()
                    with(holder.binding.leavesSwitch.materialSwitch) {
                        isClickable = false
                        setTag(R.integer.triggeredByDeveloper, true)
                        isChecked = false
                        setTag(R.integer.triggeredByDeveloper, null)
                        holder.binding.userNameTextView.setTextColor(Resources.getColor(R.color.gray_light1))
                    }
                }

                // Colors are applied after both switches are set, using their final checked state.
                if (isDarkMode) {
                    holder.binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(holder.binding.arrivesSwitch.materialSwitch.isChecked)
                    holder.binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(holder.binding.leavesSwitch.materialSwitch.isChecked)
                }
            }
        }
    }

    /**
     * The position is the one read when the overlay was tapped. Cancel only closes the dialog,
     * while the positive button closes it and then opens the watch rules screen.
     */
    fun showHintDialog(position: Int) {
        DialogManager.show(context, null, R.string.member_disable_place_notification_hint, R.string.go_to_settings, {
            it.dismiss()
            // Without a row position the dialog still closes, but there is no row to open
            // rules for.
            if (position != RecyclerView.NO_POSITION) {
                val user = users[position]
                val userId = user.id
                val bundle = Bundle()
                // The user id goes into the navigation arguments under the key "userId".
                bundle.putString("userId", userId)
                this.fragment.findNavController().navigate(R.id.watchRulesFragment, bundle)
            }
        }, R.string.cancel)
    }
}
