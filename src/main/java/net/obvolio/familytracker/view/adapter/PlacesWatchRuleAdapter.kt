/*
 * Shows a list of places, each row with a name, icon, address and a notification switch. Each
 * position is its own view type, and onCreateViewHolder stores that type in the row's root tag, so
 * the switch handler can find its place from the tag. The ViewHolder wires the switch to the
 * listener and sends name taps to the place screen. onBindViewHolder sets name and icon at once,
 * then reads notification state and address in a coroutine. The listener must be set before rows
 * are created.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.databinding.CircleMembersPlaceWatchRuleItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.fragment.PlacesFragment

class PlacesWatchRuleAdapter(var context: Context,
                             var fragment: PlacesFragment, var places: List<Place>, val coroutineScope: CoroutineScope, var isDarkMode: Boolean
) : RecyclerView.Adapter<PlacesWatchRuleAdapter.ViewHolder>() {
    /**
     * Read only once, in each ViewHolder's init, so rows created before the setter is called get
     * no switch handler.
     */
    private var placeStatusListener: OnItemPlaceAttemptToSwitchListener? = null

    interface OnItemPlaceAttemptToSwitchListener {
        /**
         * The returned value is the switch's new state; the ViewHolder stores it in the switch
         * view's tag.
         */
        suspend fun onItemPlaceAttemptToSwitch(originalChecked: Boolean, place: Place): Boolean
    }

    inner   class ViewHolder(val binding : CircleMembersPlaceWatchRuleItemBinding):
            RecyclerView.ViewHolder(binding.root) {

        init {
            if (isDarkMode)itemView.setBackgroundResource(R.color.dark_mode_bg_color1)
            placeStatusListener?.let { listener ->
                binding.placeStatusSwitch.attemptToSwitch{ originalChecked ->
                    // The root tag holds the view type, which equals the item position
                    val place = places[itemView.tag as Int]
                    val booleanValue = listener.onItemPlaceAttemptToSwitch(originalChecked, place)
                    // The tag uses the same true/false meaning that onBindViewHolder writes, so it
                    // follows the listener's decision rather than the state before the tap.
                    binding.placeStatusSwitch.notificationSwitchView.tag = booleanValue
                    booleanValue
                }
            }

            binding.placeNameLayoutParent.setOnClick {
                // The position is NO_POSITION while the row is not bound to an item, and the tap
                // is then ignored.
                bindingAdapterPosition.let { position ->
                    if (position != RecyclerView.NO_POSITION) {
                        val place = places[position]
                        val mBundle = Bundle()
                        // The place screen gets the place through the "placeId" argument.
                        mBundle.putString("placeId", place.id)
                        fragment.findNavController().navigate(R.id.placeFragment, mBundle)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val parentContext = parent.context
        val binding = CircleMembersPlaceWatchRuleItemBinding.inflate(parentContext.inflater, parent, false)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        binding.root.layoutParams = params
        // Because getItemViewType returns the position, the row for position 3 has viewType 3 and
        // root tag 3.
        binding.root.tag = viewType
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = places[position]

        holder.binding.placeNameWatchRoleTextView.text = place.name
        holder.binding.placeImageView.setImageResource(place.iconCode.historyResource)

        coroutineScope.launch {
            try {
                val address = place.address
                // If there is no current circle, the coroutine stops here, and neither the switch
                // nor the address is set for this row.
                with(getCurrentCircle() ?: return@launch) {
                    val isPlaceNotificationEnabled = WatchRulesManager.isPlaceNotificationEnabled(this, place)
                    // The tag always matches the icon: true with the enabled drawable, false with
                    // the disabled one.
                    if (isPlaceNotificationEnabled) {
                        holder.binding.placeStatusSwitch.notificationSwitchView.tag = true
                        holder.binding.placeStatusSwitch.notificationSwitchView.setImageResource(
                            R.drawable.notifications_settings
                        )
                    } else {
                        holder.binding.placeStatusSwitch.notificationSwitchView.tag = false
                        holder.binding.placeStatusSwitch.notificationSwitchView.setImageResource(
                            R.drawable.ic_notification_disable
                        )
                    }
                }
                // This runs only after the notification check finishes, so the address appears
                // only when a circle is found.
                holder.binding.placeAddressTextView.text = address
            } catch (e: Exception) {
                // Any failure in the check is only logged, and the row keeps what was already set.
                Logger.error(e)
            }
        }
    }

    fun setOnItemPlaceAttemptToSwitchListener(listener: OnItemPlaceAttemptToSwitchListener) {
        placeStatusListener = listener
    }

    /**
     * A separate type for each position means RecyclerView never moves a holder to a different
     * position. This keeps the root tag equal to the bound position; five places give types 0 to
     * 4.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
