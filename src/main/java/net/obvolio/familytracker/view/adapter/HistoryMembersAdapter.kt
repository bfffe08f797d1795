/*
 * Displays a horizontal-style list of circle members, one avatar and name per UserState, and
 * reports taps on avatars to a caller-supplied action. The listener must be set through
 * setOnItemClickListener before any view holder is created, because each holder reads it only
 * once, in its init block. Binding sets the name, starts an asynchronous avatar load in
 * coroutineScope, and picks one of three styles. The style depends on whether the row is the
 * selected member and whether isLocked is set.
 */
package net.obvolio.familytracker.view.adapter

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.HistoryMemberItemBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.listener.OnItemClickListener

class HistoryMembersAdapter(
    var fragment: BaseFragment,
    val coroutineScope: CoroutineScope,
    var userStates: List<UserState>,
    var selectedCircleMember: CircleMember,
    var isLocked: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a view holder is constructed, so replacing it later does not affect holders
     * that already exist.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Checked at tap time, so toggling it takes effect immediately for existing holders without
     * rebinding.
     */
    var isClickable = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UserStateViewHolder(
            HistoryMemberItemBinding.inflate(
                parent.context.inflater,
                parent,
                false
            )
        )

    /**
     * An empty userStates list shows no items and triggers no binding.
     */
    override fun getItemCount(): Int = userStates.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserStateViewHolder) {
            val userState = userStates[position]
            holder.bind(userState)
        }
    }

    /**
     * Wraps the lambda in an OnItemClickListener; the position passed on is the adapter position
     * captured when the tap happened.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(
                    itemView,
                    position
                )
            }
        }
    }


    /**
     * Returning the position makes every item its own view type, so the recycled-view pool only
     * reuses a holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class UserStateViewHolder(val binding: HistoryMemberItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            val viewHolder = this
            // Only the avatar image gets a click handler; the root being clickable consumes
            // touches on the rest of the item.
            itemView.isClickable = true
            // With no listener set yet, the holder gets no avatar click handler at all.
            listener?.let {
                binding.memberImageView.setOnClick { view ->
                    if (!isClickable)
                        return@setOnClick
                    val position = viewHolder.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION)
                        return@setOnClick
                    // Tapping the member who is already selected is ignored, so the action only
                    // fires for a switch to a different member.
                    if (userStates[position].userId == selectedCircleMember.userId) {
                        return@setOnClick
                    }
                    // The action runs inside coroutineScope rather than directly on the click, so
                    // it follows that scope's dispatcher and lifecycle.
                    coroutineScope.launch {
                        if (position != RecyclerView.NO_POSITION) it.onItemClick(
                            view,
                            position
                        )
                    }
                }
            }
        }

        fun bind(userState: UserState) {
            try {
                val userId = userState.userId
                val currentUser = getCurrentUser()

                // When there is no current user, the id comparison is against null, so the row
                // shows userName unless userId is also null.
                if (userId == currentUser?.id) {
                    binding.memberNameTextView.text = Resources.getString(R.string.you)
                } else {
                    binding.memberNameTextView.text = userState.userName
                }

                // The image is set whenever the load finishes; an exception from loading or
                // setting it is logged and leaves the previous image in place.
                coroutineScope.launch {
                    try {
                        val bitmap = MediaManager.getUserAvatar(userState)
                        binding.memberImageView.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                // Every branch sets the lock icon, text size, tint and size, so a reused holder
                // never keeps styling from an earlier bind. For example, the selected member takes
                // the last branch even when isLocked is true.
                if (isLocked && userState.userId != selectedCircleMember.userId) {
                    binding.lockImageView.show()
                    binding.memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                    binding.userImageParentView.backgroundTintList =
                        ColorStateList.valueOf(Resources.getColor(R.color.sub_color))
                    (binding.userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                        width =
                            53.dpToPixels().toInt()
                        height =
                            53.dpToPixels().toInt()
                    }
                } else if (!isLocked && userState.userId != selectedCircleMember.userId) {
                    binding.lockImageView.hide()
                    binding.memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                    binding.userImageParentView.backgroundTintList =
                        ColorStateList.valueOf(Resources.getColor(R.color.white))
                    (binding.userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                        width =
                            53.dpToPixels().toInt()
                        height =
                            53.dpToPixels().toInt()
                    }
                } else {
                    binding.lockImageView.hide()
                    binding.memberNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                    binding.userImageParentView.backgroundTintList =
                        ColorStateList.valueOf(Resources.getColor(R.color.highlighted_word))
                    (binding.userImageParentView.layoutParams as RelativeLayout.LayoutParams).apply {
                        // The selected member's avatar frame is 63dp against 53dp for the others,
                        // with 11 versus 9 dip text, so it stands out in the row.
                        width =
                            63.dpToPixels().toInt()
                        height =
                            63.dpToPixels().toInt()
                    }
                }
            } catch (e: Exception) {
                // Any failure during binding is logged rather than thrown, so one bad item cannot
                // crash the list.
                Logger.error(e)
            }
        }
    }
}
