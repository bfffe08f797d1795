/*
 * Lists a circle member's places, with an arrives switch and a leaves switch on each row beside
 * the place icon and name. onBindViewHolder sets each switch's checked state. When rules are
 * enabled it reads them from WatchRulesManager in a coroutine launched on the supplied scope; the
 * job is kept per holder so a rebind cancels a stale lookup. A tap goes through attemptToSwitch,
 * which hands the row's place to the registered listener and uses the Boolean it returns as the
 * final checked state. Listeners are read only when a ViewHolder is constructed, so they must be
 * set before the RecyclerView creates holders.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.PlacesWachRuleItemBinding
import net.obvolio.familytracker.extension.inflater

/**
 * isWatchRulePlacesEnable selects one of the two bind branches, and isDarkMode is read both at
 * bind time and inside the switch callbacks at tap time. Changing these vars does not rebind rows,
 * so visible rows update only on their next bind.
 */
class PlacesCircleMemberWatchRulesAdapter(
    var context: Context,
    var circleMember: CircleMember,
    var places: MutableList<Place>,
    var isWatchRulePlacesEnable: Boolean,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<PlacesCircleMemberWatchRulesAdapter.ViewHolder>() {

    /**
     * Stays null unless the setter is called. It is read once, in ViewHolder init, so holders
     * built while it is null never get an arrives handler.
     */
    private var arrivesListener: OnItemArrivesAttemptToSwitchListener? = null
    private var leavesListener: OnItemLeavesAttemptToSwitchListener? = null

    interface OnItemArrivesAttemptToSwitchListener {
        /**
         * @return The resulting checked state, i.e. if true then the switch will be checked.
         */
        suspend fun onItemArrivesAttemptToSwitch(
            switchMaterial: SwitchMaterial,
            originalChecked: Boolean,
            place: Place
        ): Boolean
    }

    /**
     * Affects only holders created after this call, so call it before the adapter is attached or
     * before rows are laid out.
     */
    fun setOnItemArrivesAttemptToSwitchListener(listener: OnItemArrivesAttemptToSwitchListener) {
        this.arrivesListener = listener
    }

    /**
     * Same contract as the arrives listener: the returned Boolean is the resulting checked state
     * of the leaves switch.
     */
    interface OnItemLeavesAttemptToSwitchListener {
        suspend fun onItemLeavesAttemptToSwitch(
            switchMaterial: SwitchMaterial,
            originalChecked: Boolean,
            place: Place
        ): Boolean
    }

    fun setOnItemLeavesAttemptToSwitchListener(listener: OnItemLeavesAttemptToSwitchListener) {
        this.leavesListener = listener
    }

    inner class ViewHolder(val binding: PlacesWachRuleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the rule lookup for the current bind. onBindViewHolder cancels it before starting
         * the next one.
         */
        var bindJob: Job? = null
        /**
         * Captured at construction, before any bind recolors the name. It therefore keeps the
         * layout's original colors, which the light-mode branch restores after a recycled row was
         * tinted white or gray.
         */
        val defaultNameTextColors = binding.placeNameWatchRoleTextView.textColors
        init {
            // Because of let, attemptToSwitch is never installed on this switch when no arrives
            // listener was registered at construction.
            arrivesListener?.let { listener ->
                binding.arrivesSwitch.attemptToSwitch { switchMaterial, originalChecked ->
                    when (val adapterPosition = bindingAdapterPosition) {
                        // The holder is no longer bound to an item, so the listener is not called
                        // and the switch goes back to its value from before the tap.
                        RecyclerView.NO_POSITION -> {
                            if (isDarkMode) {
                                binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                            }
                            originalChecked
                        }
                        else -> {
                            // The place is looked up at tap time from the current position, not
                            // from bind time. A tap on the row now at position 2 therefore reports
                            // places[2] even if the row moved since binding.
                            val place = places[adapterPosition]
                            // The suspend listener decides the outcome. Its result becomes the
                            // switch's checked state, and in dark mode the colors are updated to
                            // match that result rather than the tapped value.
                            listener.onItemArrivesAttemptToSwitch(switchMaterial, originalChecked, place).also {
                                if (isDarkMode) {
                                    binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(it)
                                }
                            }
                        }
                    }
                }
            }

            // Mirrors the arrives handler for the leaves switch and uses the leaves listener
            // captured at construction.
            leavesListener?.let { listener ->
                binding.leavesSwitch.attemptToSwitch { switchMaterial, originalChecked ->
                    when (val adapterPosition = bindingAdapterPosition) {
                        RecyclerView.NO_POSITION -> {
                            if (isDarkMode) {
                                binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(originalChecked)
                            }
                            originalChecked
                        }
                        else -> {
                            val place = places[adapterPosition]
                            listener.onItemLeavesAttemptToSwitch(switchMaterial, originalChecked, place).also {
                                if (isDarkMode) {
                                    binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = PlacesWachRuleItemBinding.inflate(parent.context.inflater, parent, false)
        // Replaces the inflated params with full-width, wrap-height RelativeLayout params.
        binding.root.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return ViewHolder(binding)
    }

    /**
     * Positions from onBindViewHolder and bindingAdapterPosition index straight into places, so
     * the caller must notify the adapter after it adds or removes items.
     */
    override fun getItemCount(): Int = places.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = places[position]
        // Cancelled first so that a lookup still running for the place this holder showed before
        // cannot write its result onto the new row.
        holder.bindJob?.cancel()
        holder.binding.placeNameWatchRoleTextView.text = place.name

        when (isWatchRulePlacesEnable) {

            true -> {
                // Resets enabled and clickable on every bind, because a recycled holder may come
                // from the disabled branch or from a row with no circle-level option.
                holder.binding.arrivesSwitch.materialSwitch.isEnabled = true
                holder.binding.leavesSwitch.materialSwitch.isEnabled = true
                holder.binding.arrivesSwitch.materialSwitch.isClickable = true
                holder.binding.leavesSwitch.materialSwitch.isClickable = true

                // The rule lookup runs in the coroutine, so the switches change only after
                // onBindViewHolder has returned. The place is taken at bind time, and a rebind
                // cancels the earlier lookup. currentCircle!! throws if no circle is current.
                holder.bindJob = coroutineScope.launch {
                    val isWatchPlacesRuleHasChild =
                        WatchRulesManager.isPlaceNotificationEnabled(currentCircle!!, place)// to know if it has at least one of the 'ARRIVES or LEAVES' option
                    // If the holder was rebound while the lookup was suspended, ensureActive
                    // throws CancellationException, so stale results never reach the views.
                    ensureActive()

                    // With neither an arrives nor a leaves option at circle level, both switches
                    // stay enabled but are not clickable, and both are shown unchecked.
                    val arrivesChecked = isWatchPlacesRuleHasChild &&
                        WatchRulesManager.isPlaceEnterNotificationEnabled(circleMember, place)// Is arrives option for place was enabled
                    val leavesChecked = isWatchPlacesRuleHasChild &&
                        WatchRulesManager.isPlaceExitNotificationEnabled(circleMember, place)// Is leaves option for place was enabled
                    ensureActive()

                    // The tag is true only while isChecked is written here. A check-change
                    // listener fired synchronously by this write sees true, and user taps see
                    // null.
                    holder.binding.arrivesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                    holder.binding.arrivesSwitch.materialSwitch.isChecked = arrivesChecked
                    holder.binding.arrivesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)

                    holder.binding.leavesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                    holder.binding.leavesSwitch.materialSwitch.isChecked = leavesChecked
                    holder.binding.leavesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)

                    if (isDarkMode) {
                        holder.binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(arrivesChecked)
                        holder.binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(leavesChecked)
                    }
                    // The true branch resets clickable at the start of every bind, so this
                    // restriction is applied again each time a rule-less place is bound.
                    if (!isWatchPlacesRuleHasChild) {
                        holder.binding.arrivesSwitch.materialSwitch.isClickable = false
                        holder.binding.leavesSwitch.materialSwitch.isClickable = false
                    }
                }

                // In dark mode the icon and name are tinted white. In light mode the icon is used
                // untinted and the name keeps the layout's color.
                if (isDarkMode) {
                    // Tinting goes through a separate drawable rather than the resource id, so the
                    // light branch can show the icon untinted again after recycling.
                    val placeDrawable = Resources.getDrawableWithTint(place.iconCode.resource, R.color.white)
                    holder.binding.placeImageView.setImageDrawable(placeDrawable)
                    holder.binding.placeNameWatchRoleTextView.setTextColor(Resources.getColor(R.color.white))

                } else {
                    holder.binding.placeImageView.setImageResource(place.iconCode.resource)
                    // Restoring the captured colors undoes white or gray left on a recycled holder
                    // by an earlier bind.
                    holder.binding.placeNameWatchRoleTextView.setTextColor(holder.defaultNameTextColors)
                }
            }

            // No coroutine is launched here, so the switches are forced unchecked and unclickable
            // synchronously. isEnabled is left as it was, and icon and name are grayed in both
            // themes.
            false -> {
                holder.binding.arrivesSwitch.materialSwitch.isClickable = false
                holder.binding.leavesSwitch.materialSwitch.isClickable = false

                // The same tag bracketing as in the enabled branch marks these forced unchecked
                // states as programmatic.
                holder.binding.arrivesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                holder.binding.arrivesSwitch.materialSwitch.isChecked = false
                holder.binding.arrivesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)

                holder.binding.leavesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
                holder.binding.leavesSwitch.materialSwitch.isChecked = false
                holder.binding.leavesSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)

                if (isDarkMode) {
                    holder.binding.arrivesSwitch.updateSwitchColorBlueStyleForDarkMode(false)
                    holder.binding.leavesSwitch.updateSwitchColorBlueStyleForDarkMode(false)
                }

                val placeDrawable = Resources.getDrawableWithTint(place.iconCode.resource, R.color.gray_light1)
                holder.binding.placeImageView.setImageDrawable(placeDrawable)
                holder.binding.placeNameWatchRoleTextView.setTextColor(ContextCompat.getColor(app, R.color.gray_light1))
            }
        }
    }
}
