/*
 * Shows the circle's members as a list of rows. Each row is filled in by a coroutine that looks up
 * the member's user record, then sets the name, the avatar, the history buttons for the premium
 * state and the avatar margins. The adapter holds the member list, the premium flag and the dark
 * mode flag, and its holders read them. The click listeners and dark mode are read once, when a
 * holder is created, so they must be set before the list first creates its rows.
 */
package net.obvolio.familytracker.view.adapter

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.LayoutCircleMemberHistoryItemBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.listener.OnItemClickListener

/**
 * Changing circleMembers, isPremium or isDarkMode reaches only rows bound or created afterwards,
 * because the adapter sends no change notification itself.
 */
class HistoryCircleMembersAdapter(
    var circleMembers: List<CircleMember>,
    var isPremium: Boolean,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) :
    RecyclerView.Adapter<HistoryCircleMembersAdapter.MyViewHolder>() {
    /**
     * Read only in MyViewHolder's init block, so a listener set after a holder exists is never
     * attached to that holder.
     */
    private var listener: OnItemClickListener? = null
    private var watchAdsListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return circleMembers.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            LayoutCircleMemberHistoryItemBinding.inflate(viewGroup.context.inflater, viewGroup, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val currentCircleMember = circleMembers[position]

        // The connector line is hidden on the last row only. The show() branch is needed because a
        // recycled holder may still carry the hidden line from an earlier last position.
        if (position == circleMembers.size - 1) {
            myViewHolder.binding.lineView.hide()
        } else {
            myViewHolder.binding.lineView.show()
        }

        // Everything else in the row is filled in asynchronously by onBind.
        myViewHolder.onBind(currentCircleMember)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setOnWatchAdItemClickListener(listener: OnItemClickListener) {
        watchAdsListener = listener
    }

    inner class MyViewHolder(val binding: LayoutCircleMemberHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private var bindJob: Job? = null
        /**
         * The margins from the inflated layout are captured once per holder, so onBind can restore
         * them before applying the first-row or last-row margin.
         */
        private val defaultTopMargin = (binding.circleMemberAvatarImageView.layoutParams as RelativeLayout.LayoutParams).topMargin
        private val defaultBottomMargin = (binding.circleMemberAvatarImageView.layoutParams as RelativeLayout.LayoutParams).bottomMargin

        init {
            itemView.isClickable = true

            if (isDarkMode) {
                binding.circleMemberNameTextView.setTextColor(Resources.getColor(R.color.text_pointer))
                val drawable = Resources.getDrawableWithTint(
                    R.drawable.arrow_details,
                    R.color.dark_mode_blue_color
                )
                binding.showCircleMemberHistoryButton.setImageDrawable(drawable)
            }

            // A click whose bindingAdapterPosition is NO_POSITION is ignored. That happens, for
            // example, while the row is being removed.
            listener?.let { itemListener ->
                itemView.setOnClick { view ->
                    val adapterPosition: Int = bindingAdapterPosition

                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        itemListener.onItemClick(view, adapterPosition)
                    }
                }
            }

            watchAdsListener?.let { adListener ->
                binding.watchAdButton.setOnClick { view ->
                    val adapterPosition: Int = bindingAdapterPosition

                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        adListener.onItemClick(view, adapterPosition)
                    }
                }
            }
        }

        fun onBind(circleMember: CircleMember) {
            // Cancelling the previous lookup stops an earlier, slower job for another member from
            // writing into this recycled row.
            bindJob?.cancel()
            bindJob = coroutineScope.launch {
                val user = AppDatabase.getInstance().userDao().get(circleMember.userId)

                // If the user record is missing, the error is logged and the row's views keep
                // whatever the holder showed before.
                if (user == null) {
                    Logger.error("Could not get the circle member's user object. circle member id = ${circleMember.id}")
                } else {
                    // The current user's own row shows the "you" string chosen by their gender
                    // instead of the full name.
                    binding.circleMemberNameTextView.text = if (user.id == getCurrentUser()!!.id)
                        Resources.getString(R.string.you, getCurrentUser()!!.gender)
                    else
                        user.fullName

                    // Circle member avatar
                    val currentCircle = getCurrentCircle()
                    val circleMemberAvatar = MediaManager.getUserAvatar(currentCircle, user)
                    // The tag records which user's avatar the image view is showing.
                    binding.circleMemberAvatarImageView.tag = user.id
                    binding.circleMemberAvatarImageView.setImageBitmap(circleMemberAvatar)

                    // Without premium, only the current user's own row gets the history button,
                    // and every other row shows the locked button. The watch-ad button is hidden
                    // in every branch.
                    if (!isPremium) {
                        if (user.id == getCurrentUser()!!.id) {
                            binding.showCircleMemberHistoryButton.show()
                            binding.circleMemberHistoryLockedButton.hide()
                            binding.watchAdButton.hide()
                        } else {
                            binding.showCircleMemberHistoryButton.hide()
                            binding.circleMemberHistoryLockedButton.show()
                            binding.watchAdButton.hide()
                        }
                    } else {
                        binding.showCircleMemberHistoryButton.show()
                        binding.circleMemberHistoryLockedButton.hide()
                        binding.watchAdButton.hide()
                    }

                    // We change the top and bottom margin of the circle member avatar depending if it is the
                    // first or last item in the list for a beautiful display.
                    val defaultParams = binding.circleMemberAvatarImageView.layoutParams as RelativeLayout.LayoutParams
                    // The margins are reset to the layout defaults first, because this holder may
                    // have been showing the first or last member before.
                    defaultParams.topMargin = defaultTopMargin
                    defaultParams.bottomMargin = defaultBottomMargin
                    binding.circleMemberAvatarImageView.layoutParams = defaultParams
                    // Rows are matched by equality with the list ends, and the first check wins.
                    // With three members, row 0 gets a 12dp top margin, row 2 a 12dp bottom margin
                    // and row 1 keeps the defaults. A list with one member gets only the top
                    // margin.
                    if (circleMembers.firstOrNull() == circleMember) {
                        val params = binding.circleMemberAvatarImageView.layoutParams as RelativeLayout.LayoutParams
                        params.topMargin = 12.dpToPixels().toInt()
                        binding.circleMemberAvatarImageView.layoutParams = params
                    } else if (circleMembers.lastOrNull() == circleMember) {
                        val params = binding.circleMemberAvatarImageView.layoutParams as RelativeLayout.LayoutParams
                        params.bottomMargin = 12.dpToPixels().toInt()
                        binding.circleMemberAvatarImageView.layoutParams = params
                    }
                }
            }
        }
    }
}
