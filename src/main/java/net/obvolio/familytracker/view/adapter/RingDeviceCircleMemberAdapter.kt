/*
 * Shows one row per UserState with the member's avatar, name and a switch that controls whether
 * that member may ring this device. Each holder fills its views in a coroutine on the given scope.
 * Before starting a new load it cancels the previous one, and after each lookup it checks for
 * cancellation, so a recycled holder is not filled with another item's data. A tap on the row goes
 * to the hint text, which passes it on to the switch. The switch's attempt callback adds or
 * removes the member from the ring blacklist and returns the state to keep, and a single
 * adapter-wide mutex runs these callbacks one at a time across all rows.
 */
package net.obvolio.familytracker.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CircleMemberRingDeviceItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

class RingDeviceCircleMemberAdapter(
    var usersStates: List<UserState>,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<RingDeviceCircleMemberAdapter.MyViewHolder>() {

    /**
     * Shared by every holder. Each switch attempt locks it for its whole blacklist call, so a
     * second tap on any row suspends until the first change has finished and returned its state.
     */
    val mutex = Mutex()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            CircleMemberRingDeviceItemBinding.inflate(parent.context.inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return usersStates.size
    }

    /**
     * The position indexes usersStates directly, so the list must match the size last reported by
     * getItemCount.
     */
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(usersStates[position])
    }

    inner class MyViewHolder(val binding: CircleMemberRingDeviceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the coroutine that is filling this holder's views. onBind cancels it first so a
         * slow load for an earlier item cannot write into the views after the holder is reused.
         */
        private var bindJob: Job? = null

        init {
            itemView.isClickable = true
            itemView.isLongClickable = false

            // The row and the hint text both end in a click on the material switch, so every tap
            // path goes through the same attemptToSwitch callback.
            itemView.setOnClick {
                binding.allowToRingMeHintTextView.performClick()
            }
            binding.allowToRingMeHintTextView.setOnClick {
                binding.allowToRingMeSwitchView.materialSwitch.performClick()
            }
            // The lambda's last expression is the switch state that is kept, and originalChecked
            // is the state from before the tap.
            binding.allowToRingMeSwitchView.attemptToSwitch { _, originalChecked ->
                mutex.lock()
                try {
                    FirebaseAppEventsManager.AppEvent.logRingMyDeviceWatchRuleSwitchClicked()
                    val adapterPosition = bindingAdapterPosition
                    // NO_POSITION means the holder has no current item. The switch then stays at
                    // its original state without any blacklist call.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                        originalChecked
                    } else {
                        // The item is read at tap time rather than captured at bind time, so the
                        // blacklist change applies to whatever member the holder shows now.
                        val usersState = usersStates[adapterPosition]
                        val circleMember =
                            CircleMemberManager.getCircleMember(usersState.circleMemberId)
                        // The colour is reset only in dark mode. In light mode a missing member
                        // returns originalChecked without touching the colour.
                        if (circleMember == null && isDarkMode)
                            binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                        if (circleMember == null) return@attemptToSwitch originalChecked
                        Logger.debug("ffff", circleMember.id)
                        // When the add or remove call returns true, the switch is set to the
                        // opposite of originalChecked. On false or on an exception, originalChecked
                        // is kept.
                        if (originalChecked) {
                            try {
                                // Example: the switch is on (originalChecked true) because
                                // canRingMe was true at bind. Adding the member to the blacklist
                                // succeeds, so the switch is kept off and coloured for false.
                                if (CircleMemberManager.addToRingDeviceBlacklist(circleMember)) {
                                    binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(
                                        false
                                    )
                                    false
                                } else {
                                    binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                                    originalChecked
                                }
                            } catch (e: Exception) {
                                binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                                originalChecked
                            }
                        } else {
                            try {
                                // Mirror case: a switch that was off becomes on only after the
                                // member is removed from the blacklist.
                                if (CircleMemberManager.removeFromRingDeviceBlacklist(circleMember)) {
                                    binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(
                                        true
                                    )
                                    true
                                } else {
                                    binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                                    originalChecked
                                }
                            } catch (e: Exception) {
                                binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                                originalChecked
                            }
                        }
                    }
                } finally {
                    mutex.unlock()
                }
            }
        }

        fun onBind(userState: UserState) {
            bindJob?.cancel()
            bindJob = coroutineScope.launch {
                val circleMember =
                    CircleMemberManager.getCircleMember(userState.circleMemberId) ?: return@launch
                // Throws CancellationException if a newer onBind cancelled this job, which ends it
                // before it touches any view.
                ensureActive()

                if (isDarkMode)
                    binding.circleMemberNameTextView.setTextColor(Resources.getColor(R.color.white))

                binding.circleMemberAvatarImageView.tag = userState.userId
                val userAvatar = MediaManager.getUserAvatar(userState)
                ensureActive()
                binding.circleMemberAvatarImageView.setImageBitmap(userAvatar)
                binding.circleMemberNameTextView.text = userState.userName

                val canRingMe = CircleMemberManager.canRingMe(circleMember)
                ensureActive()
                // The triggeredByDeveloper tag is true only around the programmatic isChecked
                // assignment, which marks that one change as coming from the code rather than from
                // the user. It is cleared right after.
                binding.allowToRingMeSwitchView.materialSwitch.setTag(
                    R.integer.triggeredByDeveloper,
                    true
                )
                binding.allowToRingMeSwitchView.materialSwitch.isChecked = canRingMe
                binding.allowToRingMeSwitchView.materialSwitch.setTag(
                    R.integer.triggeredByDeveloper,
                    null
                )
                // The colour is taken from the freshly loaded canRingMe, so it matches the checked
                // state that was just set.
                binding.allowToRingMeSwitchView.updateSwitchColorBlueStyleForDarkMode(
                    canRingMe
                )
            }


        }
    }
}
