/*
 * Shows chat groups in a RecyclerView, one row per group, with its name, image, a marker for
 * multi-user groups and a preview of its last message. Callers pass a list to setGroupList, which
 * redraws every row. Each row fills itself from its group and from a database lookup, all launched
 * on the coroutine scope given to the adapter. Click and long-click handlers find the row's group
 * from its current adapter position. The click listener must be registered before the first row is
 * created, because each holder copies it when it is built; the long-click listener may be set
 * later or never.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ListItemGrouplBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.isToday
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils

/**
 * Row binding launches its name, image and last-message work on this scope, so that part of a row
 * fills only while the scope is active.
 */
class GroupListAdapter(val coroutineScope: CoroutineScope) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read in the holder's init block, so reading it before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemClickListener
    /**
     * Checked with isInitialized before use, so leaving it unset only disables long clicks.
     */
    private lateinit var itemLongClickListener: OnItemLongClickListener
    private var groupList: List<ChatGroup> = ArrayList<ChatGroup>()

    fun setGroupList(groups: List<ChatGroup>) {
        this.groupList = groups
        // Every row is rebound, since nothing says which items changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListItemGrouplBinding.inflate(parent.context.inflater, parent, false)
        return ChannelHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a ChannelHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChannelHolder).bind(groupList[position], position)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    internal fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    internal fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener
    }

    /**
     * Each position is its own view type, so RecyclerView offers a recycled holder only to the
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    internal inner class ChannelHolder(val binding: ListItemGrouplBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The click listener has to be set before any holder is created.
            val listener = itemClickListener
            // Returning true consumes the long press; returning false when no listener is set, or
            // the row has no position, lets the event go on.
            itemView.setOnLongClickListener { view ->
                val bindingAdapterPosition = bindingAdapterPosition
                // The position is NO_POSITION when the row was removed or an update is still
                // pending, and indexing groupList with it would fail.
                if (this@GroupListAdapter::itemLongClickListener.isInitialized &&
                    bindingAdapterPosition != RecyclerView.NO_POSITION
                ) {
                    itemLongClickListener.onItemLongClick(view, groupList[bindingAdapterPosition], bindingAdapterPosition)
                    true
                } else {
                    false
                }
            }
            // Uses the listener captured above, so a listener set later does not reach holders
            // that already exist.
            itemView.setOnClick {
                val bindingAdapterPosition = bindingAdapterPosition
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(
                    groupList[bindingAdapterPosition]
                )
            }
        }

        /**
         * The first row gets 6dp of top margin and the last row 75dp of bottom margin; all other
         * rows get none. The branches are checked in order, so in a one-item list the single row
         * is treated as the first and gets no extra bottom margin.
         */
        fun bind(group: ChatGroup, position: Int) {
            if (position == 0) {
                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                params.topMargin = 6.dpToPixels().toInt()
                params.bottomMargin = 0
                binding.root.layoutParams = params
            } else if (position == groupList.size - 1) {
                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 75.dpToPixels().toInt()
                binding.root.layoutParams = params
            } else {
                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                params.topMargin = 0
                params.bottomMargin = 0
                binding.root.layoutParams = params
            }

            // The name and image are set inside coroutines, so they may appear after bind returns.
            coroutineScope.launch {
                binding.textViewGroupListTopic.text = group.getName()
            }

            coroutineScope.launch {
                binding.groupListImageView.setImageBitmap(group.getImage())
            }

            // Only MULTI_USER groups show the circle icon; every other type hides it.
            if (group.type == ChatGroupType.MULTI_USER) {
                binding.circleIcon.show()
            } else {
                binding.circleIcon.hide()
            }

            coroutineScope.launch {
                // With no last message id, or no matching row in the database, the date, preview
                // text and state icon are cleared.
                val lastMessageId = group.lastMessageId
                val lastMessage = lastMessageId?.let { AppDatabase.getInstance().messageDao().getById(it) }
                if (lastMessage == null) {
                    binding.textViewGroupListDate.text = null
                    binding.textViewGroupListMessage.text = null
                    binding.messageStateImageView.invisible()
                    return@launch
                }
                val date = Date(lastMessage.createdAt)

                // If there is no current user, currentUser?.id is null, so any message with a
                // non-null senderId counts as sent by someone else. Incoming messages hide the
                // state icon and are coloured primary until their state is SEEN.
                if (lastMessage.senderId != currentUser?.id) {
                    binding.messageStateImageView.invisible()
                    if (lastMessage.messageState != MessageState.SEEN) {
                        binding.textViewGroupListMessage.setTextColor(
                                Resources.getColor(R.color.colorPrimary)
                        )
                    } else {
                        binding.textViewGroupListMessage.setTextColor(
                                Resources.getColor(R.color.gray_light)
                        )
                    }
                } else {
                    // For the user's own messages, the state icon shows the message's state, and
                    // the text stays gray.
                    binding.messageStateImageView.show()
                    binding.messageStateImageView.setImageDrawable(lastMessage.getMessageStateDrawable(true))
                    binding.textViewGroupListMessage.setTextColor(
                            Resources.getColor(R.color.gray_light)
                    )
                }

                // Messages from today show only the time, in 24-hour or marker form as DateUtils
                // reports; older ones show the history card date instead.
                binding.textViewGroupListDate.text = if (date.isToday) {
                    if (DateUtils.is24HourFormat()) {
                        DateUtils.formatTime(lastMessage.createdAt)
                    } else {
                        DateUtils.formatTimeWithMarker(lastMessage.createdAt)
                    }
                } else {
                    DateUtils.getHistoryCardDetailsDate(Date(lastMessage.createdAt))
                }

                // Media types show fixed labels, and TEXT shows the body. Any other type clears
                // the preview so that text from an earlier binding does not remain.
                when (lastMessage.contentType) {
                    MessageContentType.IMAGE -> {
                        binding.textViewGroupListMessage.text = Resources.getString(R.string.image_with_emoji)
                    }
                    MessageContentType.LOCATION -> {
                        binding.textViewGroupListMessage.text = Resources.getString(R.string.location_with_emoji)
                    }
                    MessageContentType.VOICE -> {
                        binding.textViewGroupListMessage.text = Resources.getString(R.string.voice_message_with_emoji)
                    }
                    MessageContentType.TEXT -> {
                        binding.textViewGroupListMessage.text = lastMessage.body
                    }
                    else -> {
                        binding.textViewGroupListMessage.text = null
                    }
                }

            }
        }
    }

    /**
     * Receives the group of the tapped row.
     */
    interface OnItemClickListener {
        fun onItemClick(group: ChatGroup)
    }

    /**
     * Receives the pressed view, its group and its adapter position at the time of the press.
     */
    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, group: ChatGroup, position: Int)
    }

}
