/*
 * Binds users to rows that show a name, an avatar and a switch for one watch-rule event type. Each
 * bind starts a coroutine on the given scope. It fetches the avatar, then either disables and
 * unchecks the switch when the rule is off or reads the member's setting for the event type and
 * applies it. The image view's tag holds the bound user's id and is rechecked after each
 * suspension, so a recycled row is not written with another user's data. The listener must be set
 * before holders are created, because each holder reads it once in init.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CircleMemberRuleItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.view.customview.WaitableSwitchView

class CircleMemberWatchRuleAdapter(
    var context: Context,
    var users: List<User>,
    var isEnabledWatchRule: Boolean,
    var watchRuleEventType: WatchRuleEventType,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<CircleMemberWatchRuleAdapter.ViewHolder>() {
    /**
     * Stays null until the setter runs, and holders built while it is null get no click or switch
     * handling.
     */
    private var listener: OnItemAttemptToSwitchListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            CircleMemberRuleItemBinding.inflate(parent.context.inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.userNameTextView.text = user.fullName

        if (isDarkMode) {
            holder.userNameTextView.setTextColor(Resources.getColor(R.color.white))
        } else {
            holder.userNameTextView.setTextColor(Resources.getColor(R.color.black))
        }

        // The coroutine below compares this tag with user.id to detect that the row was rebound
        // while it was suspended.
        holder.userImageView.tag = user.id
        coroutineScope.launch {
            val bitmap = MediaManager.getUserAvatar(currentCircle, user)
            // The avatar fetch may suspend, so if the row now shows someone else the whole update
            // is dropped.
            if (holder.userImageView.tag != user.id) return@launch

            if (!isEnabledWatchRule) {
                // Grey overrides the white or black color chosen above for disabled rows.
                holder.userNameTextView.setTextColor(Resources.getColor(R.color.gray_light1))

                holder.switch.materialSwitch.isEnabled = false
                holder.switch.materialSwitch.isClickable = false
                holder.binding.root.isClickable = false

                // The tag marks this isChecked assignment as made by code rather than the user,
                // and it is cleared right after.
                holder.switch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                holder.switch.materialSwitch.isChecked = false
                holder.switch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
            } else {
                holder.switch.materialSwitch.isEnabled = true
                holder.switch.materialSwitch.isClickable = true
                holder.binding.root.isClickable = true

                // If no member is found the coroutine ends here, leaving the switch state, its
                // color and the avatar unchanged for this bind.
                val member = CircleMemberManager.getCircleMember(users[position], currentCircle!!)
                    ?: return@launch

                // Event types not listed here show as checked.
                val switchState = when (watchRuleEventType) {
                    WatchRuleEventType.CHECK_IN -> WatchRulesManager.isCheckInNotificationEnabled(
                        member
                    )
                    WatchRuleEventType.HIGH_SPEED_LIMIT -> WatchRulesManager.isTopSpeedNotificationEnabled(
                        member
                    )
                    WatchRuleEventType.LOW_BATTERY -> WatchRulesManager.isLowBatteryNotificationEnabled(
                        member
                    )
                    else -> true
                }

                // The member and rule lookups may suspend, so the binding is checked again before
                // the switch is touched.
                if (holder.userImageView.tag != user.id) return@launch

                holder.switch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                holder.switch.materialSwitch.isChecked = switchState
                holder.switch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
            }

            // Runs in both branches, so the color matches the switch's final checked state.
            holder.switch.updateSwitchColor(holder.switch.materialSwitch.isChecked)

            // Sets the bitmap on the main dispatcher, guarded by the same tag check.
            coroutineScope.launch(Dispatchers.Main) {
                // The tag records which user this row is currently bound to.
                if (holder.userImageView.tag != user.id) return@launch
                holder.userImageView.setImageBitmap(bitmap)
            }
        }
    }

    fun setOnItemAttemptToSwitchListener(listener: OnItemAttemptToSwitchListener) {
        this.listener = listener
    }

    interface OnItemAttemptToSwitchListener {
        suspend fun onItemAttemptToSwitch(
            switchMaterial: SwitchMaterial,
            originalChecked: Boolean,
            user: User
        ): Boolean
    }

    inner class ViewHolder(val binding: CircleMemberRuleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val userNameTextView: TextView = binding.userNameTextView
        val userImageView: ImageView = binding.userImageView
        val switch: WaitableSwitchView = binding.circleMemberRuleSwitch

        init {
            // The listener is captured when the holder is built, so setting a new one later does
            // not reach existing holders.
            listener?.let { onItemAttemptToSwitchListener ->
                binding.root.setOnClick {
                    // A tap anywhere on the row is forwarded to the switch.
                    binding.circleMemberRuleSwitch.materialSwitch.performClick()
                }

                // The lambda returns the switch's new checked state. When the holder is not bound
                // to a position, the listener is skipped and the inverse of isChecked is returned,
                // so a checked switch yields false.
                binding.circleMemberRuleSwitch.attemptToSwitch { switchMaterial, originalChecked ->
                    val position = bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        !switchMaterial.isChecked
                    } else {
                        val user = users[position]
                        // The listener's answer becomes the switch state, and the color is updated
                        // to match before it is returned.
                        val result =
                            onItemAttemptToSwitchListener.onItemAttemptToSwitch(switchMaterial, originalChecked, user)
                        binding.circleMemberRuleSwitch.updateSwitchColor(result)
                        result
                    }
                }
            }
        }
    }
}
