/*
 * Shows a paged list of notification history items as three kinds of rows: date headers, event
 * cards and a subscribe row. onCreateViewHolder picks a layout from the view type, and
 * onBindViewHolder checks both the item's kind and the holder's class before passing the item to
 * that holder's onBind. The diff callback matches items by view type and time, so paging updates
 * keep rows in place. The users, circle, places and isDarkMode fields can be reassigned and are
 * read only at bind time, so a change shows only in rows bound after it.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.LayoutNotificationCardBinding
import net.obvolio.familytracker.databinding.LayoutNotificationCardHeaderBinding
import net.obvolio.familytracker.databinding.SubViewLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.fragment.OneFeatureSubscriptionFragment
import net.obvolio.familytracker.view.listener.OnItemClickListener
import net.obvolio.familytracker.view.model.InAppNotificationCardHeader
import net.obvolio.familytracker.view.model.InAppNotificationItem
import net.obvolio.familytracker.view.model.InAppNotificationSubButton
import java.util.Date

/**
 * Event and header rows are drawn inside launches on coroutineScope, so that scope must still be
 * active; a launch in a cancelled scope never runs its block and the row stays as it was.
 */
class InAppNotificationsAdapter(val fragment: BaseFragment,
                                val coroutineScope: CoroutineScope,
                                var users: List<User>,
                                var circle: Circle,
                                var places: List<Place>,
                                var isDarkMode: Boolean)
    : PagingDataAdapter<InAppNotificationItem, RecyclerView.ViewHolder>
(inAppNotificationDiffCallback) {

    private var listener: OnItemClickListener? = null

    /**
     * Returns -1 when getItem gives null or throws. onCreateViewHolder then sends -1 to its else
     * branch, which makes an EventViewHolder.
     */
    override fun getItemViewType(position: Int): Int = try {
        getItem(position)?.getViewType() ?: -1
    } catch (e: Exception) {
        -1
    }

    /**
     * View type 0 inflates the header layout and 2 the subscribe layout. Any other value,
     * including -1 from getItemViewType, inflates the event card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> {
            HeaderViewHolder(LayoutNotificationCardHeaderBinding.inflate(parent.context.inflater, parent, false))
        }
        2 -> {
            SubViewHolder(SubViewLayoutBinding.inflate(parent.context.inflater, parent, false))
        }
        else -> {
            EventViewHolder(LayoutNotificationCardBinding.inflate(parent.context.inflater, parent, false))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            // This reads the position passed in.
            // If the item's kind does not match the holder's class, nothing is bound and the view
            // keeps its previous content.
            val viewItem = getItem(position)
            if (viewItem != null) {
                // Checking the flag and the class together lets Kotlin smart-cast viewItem, so no
                // explicit cast can throw here.
                if (viewItem.isEvent && viewItem is InAppNotification && viewHolder is EventViewHolder) {
                    viewHolder.onBind(viewItem)
                } else if (viewItem.isHeader && viewItem is InAppNotificationCardHeader && viewHolder is HeaderViewHolder) {
                    viewHolder.onBind(viewItem)
                } else if (viewItem.isSubButton && viewItem is InAppNotificationSubButton && viewHolder is SubViewHolder) {
                    viewHolder.onBind(viewItem)
                }
            }
        } catch (e: Exception) {
            // Binding errors are logged and not rethrown, so one bad item does not crash the list.
            Logger.error(e)
            e.printStackTrace()
        }
    }

    /**
     * Wraps the lambda in an OnItemClickListener. Calling this again replaces the earlier
     * listener.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }
        }
    }

    inner class EventViewHolder(val binding: LayoutNotificationCardBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(inAppNotification: InAppNotification) {
            // The views change after onBindViewHolder has returned, not during it, because the
            // block is dispatched to the main thread.
            coroutineScope.launch(Dispatchers.Main) {
                // For ROLE_CHANGED events the card shows the user whose role changed
                // (roleChangedUserId); for other events it shows userId. If no user matches, user
                // is null and the card is still drawn with a null user.
                users.firstOrNull { user ->
                    user.id == if (inAppNotification.eventType == InAppNotificationType.ROLE_CHANGED) {
                        inAppNotification.roleChangedUserId
                    } else {
                        inAppNotification.userId
                    }
                }.also { user ->
                    val place = places.firstOrNull { it.id == inAppNotification.placeId }

                    binding.notificationBackground.setBackgroundColor(inAppNotification.background)
                    binding.notificationCardTitleTextView.setTextColor(inAppNotification.textColor)
                    binding.notificationCardDetailsTextView.setTextColor(inAppNotification.textColor)
                    // The icon is set to shown or hidden on every bind, so a recycled view does
                    // not keep the alert icon from an earlier broadcast item.
                    if (inAppNotification.eventType == InAppNotificationType.CIRCLE_ALERT_BROADCAST) {
                        binding.alertIconImageView.show()
                        binding.alertIconImageView.bringToFront()
                    } else {
                        binding.alertIconImageView.hide()
                    }

                    if (inAppNotification.isIconExpandable()) binding.notificationCardIconImageView.tag = user?.id

                    // place is null when no place in places has the notification's placeId.
                    // iconBitmap receives user, circle and place as they were found.
                    binding.notificationCardIconImageView.setImageBitmap(inAppNotification.iconBitmap(user, circle, place))
                    binding.notificationCardTitleTextView.text = inAppNotification.title
                    binding.notificationCardDetailsTextView.text = inAppNotification.details
                }
            }
        }
    }

    inner class SubViewHolder(val binding: SubViewLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(sudButton: InAppNotificationSubButton) {
            // Clicking the included subscribe view opens the notification history subscription
            // screen from the adapter's fragment.
            binding.subscribeIncluder.setOnClick {
                OneFeatureSubscriptionFragment.startNotificationHistorySubscriptionScreen(fragment)
            }
        }
    }

    inner class HeaderViewHolder(val binding: LayoutNotificationCardHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Taken when the holder is created, before any bind changes the colors, so later binds can
         * restore the look from the layout.
         */
        private val defaultTextColors = binding.notificationCardHeaderTextView.textColors
        /**
         * The constant state is kept instead of the drawable, so each restore builds a new
         * drawable through newDrawable() rather than sharing one instance.
         */
        private val defaultBackground = binding.notificationCardHeaderTextView.background?.constantState

        fun onBind(cardHeader: InAppNotificationCardHeader) {
            coroutineScope.launch(Dispatchers.Main) {
                // cardHeader.time goes to Date(long), so it is read as milliseconds since the
                // epoch.
                binding.notificationCardHeaderTextView.text = DateUtils.getHistoryScreenDate(Date(cardHeader.time))
                // Dark mode is checked first, so in dark mode headers at positions 0 and 2 also
                // get the dark background and half opacity. This branch does not reset the text
                // color.
                if (isDarkMode) {
                    binding.notificationCardHeaderTextView.alpha = 0.5f
                    binding.notificationCardHeaderTextView.setBackgroundColor(Resources.getColor(R.color.dark_mode_bg_color5))
                } else if (bindingAdapterPosition != 0 && bindingAdapterPosition != 2) {
                    // Headers at positions 0 and 2 keep their default colors
                    binding.notificationCardHeaderTextView.setTextColor(Resources.getColor(R.color.history_header_text))
                    binding.notificationCardHeaderTextView.setBackgroundColor(Resources.getColor(R.color.history_header_background))
                } else {
                    // Needed because a recycled holder may have been given the history header
                    // colors at another position before.
                    binding.notificationCardHeaderTextView.setTextColor(defaultTextColors)
                    binding.notificationCardHeaderTextView.background = defaultBackground?.newDrawable()
                }
            }
        }
    }

    companion object {
        /**
         * DiffUtil uses these checks to match old and new paged items, so unchanged rows are not
         * rebound.
         */
        val inAppNotificationDiffCallback = object : DiffUtil.ItemCallback<InAppNotificationItem>() {
            override fun areItemsTheSame(oldItem: InAppNotificationItem, newItem: InAppNotificationItem): Boolean =
                when {
                    // Returns early when view types differ. The casts below then assume that
                    // isHeader and isSubButton mean the matching class for both items; newItem's
                    // flags are not checked.
                    oldItem.getViewType() != newItem.getViewType() -> {
                        false
                    }
                    oldItem.isHeader -> {
                        (oldItem as InAppNotificationCardHeader).time == (newItem as InAppNotificationCardHeader).time
                    }
                    oldItem.isSubButton -> {
                        (oldItem as InAppNotificationSubButton).time == (newItem as InAppNotificationSubButton).time
                    }
                    else -> with(oldItem as InAppNotification) {
                        // An event is identified by time and userId. Two events by the same user
                        // with the same time count as one item, and only areContentsTheSame can
                        // tell them apart.
                        time == (newItem as InAppNotification).time && userId == newItem.userId
                    }
                }

            // DiffUtil calls this only for pairs that areItemsTheSame accepted. It compares with
            // the classes' equals, so a difference in any field that equals checks causes a
            // rebind.
            override fun areContentsTheSame(oldItem: InAppNotificationItem, newItem: InAppNotificationItem): Boolean =
                when {
                    oldItem.getViewType() != newItem.getViewType() -> {
                        false
                    }
                    oldItem.isHeader -> {
                        (oldItem as InAppNotificationCardHeader) == (newItem as InAppNotificationCardHeader)
                    }
                    oldItem.isSubButton -> {
                        (oldItem as InAppNotificationSubButton) == (newItem as InAppNotificationSubButton)
                    }
                    else -> {
                        (oldItem as InAppNotification) == (newItem as InAppNotification)
                    }
                }
        }
    }
}
