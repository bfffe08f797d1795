/*
 * Shows InteractiveMessage items as rows whose text is each message's body, and reports a tap on a
 * row to the click listener along with the message at that row. Each view holder captures the
 * click listener when it is created, so setOnItemClickListener must be called before the list is
 * first laid out.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.databinding.InteractiveMessageLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class InteractiveMessagesAdapter(
    val coroutineScope: CoroutineScope,
    val messagesList: List<InteractiveMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Because this is lateinit, reading it in MessageViewHolder's init before
     * setOnItemClickListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemClickListener
    private lateinit var itemLongClickListener: OnItemLongClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(
            InteractiveMessageLayoutBinding.inflate(parent.context.inflater, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return messagesList.size
    }


    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a holder created for row 2 is only reused for
        // row 2, and 5 messages give 5 separate view types.
        return position
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MessageViewHolder).bind(messagesList[position])
    }

    internal fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    internal fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    interface OnItemClickListener {

        fun onItemClick(message: InteractiveMessage)
    }

    interface OnItemLongClickListener {

        fun onItemLongClick(view: View, message: InteractiveMessage, position: Int)
    }

    private inner class MessageViewHolder(binding: InteractiveMessageLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val messageView = binding.messageView

        init {
            // The listener must be set before any view holder is created
            val listener = itemClickListener
            binding.root.setOnClick {
                // The holder may have no adapter position, for example while its row is being
                // removed. Such clicks are ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION)
                    // The message is looked up by the adapter position at click time, not at bind
                    // time, so the click reports whatever messagesList holds at that row now.
                    listener.onItemClick(messagesList[bindingAdapterPosition])
            }
        }

        fun bind(message: InteractiveMessage) {
            // The body is the only field of the message that the row shows.
            messageView.text = message.body
        }

    }
}
