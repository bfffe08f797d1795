/*
 * Shows each User as a row with name and avatar in a RecyclerView. Because getItemViewType returns
 * the position itself, onCreateViewHolder knows which row it builds and can give the last row a
 * bottom margin. onBindViewHolder fills in the text, then loads the avatar bitmap in a coroutine
 * on the main dispatcher. The click listener must be set before holders are created, since each
 * ViewHolder reads it only once, in init.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CircleMemberItemBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick

/**
 * isCircleScreen turns off the extra margin under the last row, and isDarkMode makes the name text
 * white when a row is bound.
 */
class CircleMembersAdapter(
    val context: Context,
    var users: List<User>,
    var isCircleScreen:Boolean = false,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<CircleMembersAdapter.ViewHolder>() {

    /**
     * Read only in ViewHolder.init, so a listener set after holders exist never reaches them.
     */
    private var listener: OnItemCircleMemberClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CircleMemberItemBinding.inflate(
            parent.context.inflater,
            parent,
            false
        )
        // Extra bottom space under the last member when not on the circle screen
        if (viewType == users.size - 1 && !isCircleScreen) {
            val layoutParams = RelativeLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // The 95 is in dp; dpToPixels converts it and the result is truncated to Int.
            layoutParams.setMargins(0, 0, 0, 95.dpToPixels().toInt())
            binding.root.layoutParams = layoutParams
        }
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position, and
     * onCreateViewHolder can compare viewType with users.size - 1; with 5 users, only type 4 gets
     * the margin.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        // The color is changed only in dark mode; otherwise the layout's own text color stays.
        if(isDarkMode){
            holder.memberNameTextView.setTextColor(Resources.getColor(R.color.white))
        }
        holder.memberNameTextView.text = user.fullName
        // The role text is hidden on every row.
        holder.memberRoleTextView.hide()

        // The avatar is fetched in the adapter's scope after the name is already shown, and the
        // bitmap is applied once getUserAvatar returns.
        coroutineScope.launch(Dispatchers.Main) {
              val bitmap = MediaManager.getUserAvatar(null,user)
            // The tag records which user's avatar this view shows.
            holder.memberIconImageView.tag = user.id
            holder.memberIconImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Only the list reference is swapped; this method makes no notify call.
     */
    fun setData(users: List<User>) {
        this.users = users}

    fun setOnItemClickListener(listener: OnItemCircleMemberClickListener) {
        this.listener = listener
    }

    interface OnItemCircleMemberClickListener {
        fun onItemClick(user: User?, position: Int)
    }

    inner class ViewHolder(val binding: CircleMemberItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var memberNameTextView: TextView = binding.userNameTextView
        var memberIconImageView: CircleImageView = binding.userImageView
        var memberRoleTextView: TextView = binding.memberTypeTextView

        init {
            // The listener is copied once; if none was set yet, this row never handles clicks.
            val clickListener = listener
            if (clickListener != null){
                itemView.setOnClick {
                    // bindingAdapterPosition is NO_POSITION while the item is being removed or
                    // rebound, so a click at that moment is dropped.
                    val position: Int = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) clickListener.onItemClick(users[position], position)
                }
            }
        }
    }
}
