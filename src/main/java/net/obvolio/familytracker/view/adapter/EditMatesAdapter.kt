/*
 * Binds one row per circle member in a member-editing list, showing avatar, name, role badge, role
 * and remove actions, and a color icon. Each ViewHolder fixes its layout, action visibility and
 * click listeners once, at creation, from the viewer's role, dark mode and whichever listeners are
 * set by then. onBindViewHolder then applies role-specific styling and launches coroutines on the
 * supplied scope for the avatar and the gender-dependent labels. Each coroutine checks the
 * holder's boundUser by identity before touching views, so a recycled row never shows another
 * user's late result.
 */
package net.obvolio.familytracker.view.adapter

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.EditMatesItemBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.listener.OnItemClickListener

/**
 * Rows pair users and circleMembers by userId, not by index; membersColorsNamesMap is keyed by
 * circle member id.
 */
class EditMatesAdapter(
    var membersColorsNamesMap: Map<String, String>,
    var circleMembers: List<CircleMember>,
    var users: List<User>,
    val currentUserRole: Role,
    val coroutineScope: CoroutineScope,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<EditMatesAdapter.ViewHolder>() {
    /**
     * While a listener is null, holders created in that time get no click handler for that view.
     */
    private var removeMemberListener: OnItemClickListener? = null
    private var changeMemberRoleListener: OnItemClickListener? = null
    private var changeMemberColorListener: OnItemClickListener? = null
    /**
     * Built once per adapter and shared by every holder's arrow view.
     */
    private var arrowDownWhiteDrawable: Drawable =
        Resources.getDrawableWithTint(R.drawable.arrow_down, R.color.white)

    /**
     * The count comes from circleMembers, while binding reads users at the same position.
     */
    override fun getItemCount() = circleMembers.size
    /**
     * The root's params are replaced with full-width, wrap-height RelativeLayout params: 17dp
     * start margin, 24dp top margin, and zero end and bottom margins.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = parent.context.inflater
        val binding = EditMatesItemBinding.inflate(layoutInflater, parent, false)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = 17.dpToPixels().toInt()
        layoutParams.marginEnd = 0
        layoutParams.topMargin = 24.dpToPixels().toInt()
        layoutParams.bottomMargin = 0
        binding.root.layoutParams = layoutParams
        return ViewHolder(binding)
    }

    /**
     * Reads users[position], records it as boundUser and finds the member whose userId matches.
     * With no match it returns before changing any view. Any exception, such as an out-of-range
     * index or an unknown color name, is logged and the rest of the binding is skipped.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val user = users[position]
            // Set before any coroutine starts, because each coroutine compares against it after
            // its suspending calls.
            holder.boundUser = user
            val circleMember = circleMembers.firstOrNull { it.userId == user.id } ?: return

            // The avatar needs the member's circle, so it loads in two suspending steps and is
            // applied only if this holder still shows the same User object.
            coroutineScope.launch {
                val circle = CircleManager.getCircle(circleMember.circleId)
                val userAvatar = MediaManager.getUserAvatar(circle, user)
                if (holder.boundUser !== user) return@launch
                holder.binding.userImageView.setImageBitmap(userAvatar)
            }

            holder.binding.apply {
                userNameTextView.text = user.fullName

                // Every branch sets clickability and badge visibility, because a holder can be
                // reused for a member with a different role.
                when (circleMember.role) {
                    Role.MEMBER -> {
                        // Undoes the gray styling that an earlier OWNER binding of this holder may
                        // have left.
                        restoreActionStyles(holder)
                        removeMemberTextView.isClickable = true
                        changeRoleTextView.isClickable = true
                        memberTypeLayout.hide()
                        // The label depends on gender. If getUser returns null, a null gender is
                        // passed to getString.
                        coroutineScope.launch {
                            val updatedUser = UserManager.getUser(circleMember.userId)
                            if (holder.boundUser !== user) return@launch
                            changeRoleTextView.text =
                                Resources.getString(R.string.make_admin, updatedUser?.gender)
                        }
                    }
                    Role.ADMIN -> {
                        restoreActionStyles(holder)
                        removeMemberTextView.isClickable = true
                        changeRoleTextView.isClickable = true
                        memberTypeLayout.show()
                        // The admin badge is a border tinted with the admin color, over a white
                        // role border.
                        val textBackground = Resources.getDrawableWithTint(R.drawable.shape_border_1dp,
                                R.color.admin_text_color)
                        val backgroundWhite = Resources.getDrawableWithTint(R.drawable.shape_role_border,
                                R.color.white)
                        memberTypeLayout.background = backgroundWhite
                        memberTypeTextView.background = textBackground
                        memberTypeTextView.setTextColor(ContextCompat.getColor(app, R.color.admin_text_color))
                        coroutineScope.launch {
                            val updatedUser = UserManager.getUser(circleMember.userId)
                            if (holder.boundUser !== user) return@launch
                            memberTypeTextView.text = Resources.getString(R.string.admin, updatedUser?.gender)
                            changeRoleTextView.text =
                                Resources.getString(R.string.demote_admin, updatedUser?.gender)
                        }
                    }
                    // For the owner both actions are made unclickable and drawn gray.
                    // restoreActionStyles reverses this when the holder is rebound to a member or
                    // admin.
                    Role.OWNER -> {
                        removeMemberTextView.isClickable = false
                        changeRoleTextView.isClickable = false
                        memberTypeLayout.show()
                        val textBackground = Resources.getDrawableWithTint(R.drawable.shape_border_1dp,
                                R.color.owner_text_color)
                        val backgroundWhite = Resources.getDrawableWithTint(R.drawable.shape_role_border,
                                R.color.white)
                        memberTypeLayout.background = backgroundWhite
                        memberTypeTextView.background = textBackground
                        memberTypeTextView.setTextColor(ContextCompat.getColor(app, R.color.owner_text_color))
                        removeMemberTextView.setTextColor(Resources.getColor(R.color.gray_light))
                        removeMemberTextView.background = Resources.getDrawableWithTint(R.drawable.shape_blue_border,
                                R.color.gray_light)
                        changeRoleTextView.setTextColor(Resources.getColor(R.color.gray_light))
                        changeRoleTextView.background = Resources.getDrawableWithTint(R.drawable.shape_blue_border,
                                R.color.gray_light)
                        coroutineScope.launch {
                            val updatedUser = UserManager.getUser(circleMember.userId)
                            if (holder.boundUser !== user) return@launch
                            memberTypeTextView.text = Resources.getString(R.string.owner, updatedUser?.gender)
                        }
                    }
                }

                // A missing entry falls back to "VIOLET". Uppercasing lets "violet" and "Violet"
                // resolve to the same constant. A name with no matching MemberColorIcon constant
                // makes valueOf throw, and the catch below logs it.
                val colorName = membersColorsNamesMap[circleMember.id]?.uppercase() ?: "VIOLET"
                val resId = MemberColorIcon.valueOf(colorName).getColorResourceId(isDarkMode)
                circleMemberColorImageView.setImageResource(resId)
                // The tag keeps the chosen resource id, so code that reads this layout can tell
                // which icon is shown.
                circleMemberColorLayout.tag = resId
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Copies back the text colors and backgrounds captured when the holder was created, including
     * the dark-mode tint.
     */
    private fun restoreActionStyles(holder: ViewHolder) {
        holder.binding.removeMemberTextView.setTextColor(holder.removeTextColors)
        holder.binding.removeMemberTextView.background = holder.removeBackground
        holder.binding.changeRoleTextView.setTextColor(holder.changeRoleTextColors)
        holder.binding.changeRoleTextView.background = holder.changeRoleBackground
    }

    /**
     * Inner, so it can read the adapter's role, dark mode, drawable and listeners. It reads them
     * only here, so later changes to isDarkMode or to the listeners reach only holders created
     * afterwards.
     */
    inner class ViewHolder(val binding: EditMatesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.isClickable = true
            binding.circleMemberColorLayout.isClickable = true
            binding.arrowDownImageView.setImageDrawable(arrowDownWhiteDrawable)

            // A viewer with the MEMBER role sees no action buttons. The role container is moved to
            // the top end (48dp high, 40dp end margin), and the name gets a fixed 240dp width
            // beside memberImageLayout, centered vertically.
            if (currentUserRole == Role.MEMBER) {
                binding.removeMemberTextView.hide()
                binding.changeRoleTextView.hide()
                val layoutParams =
                    binding.changeRoleParentView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = 48.dpToPixels().toInt()
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.marginEnd = 40.dpToPixels().toInt()
                val params =
                    binding.userNameTextView.layoutParams as RelativeLayout.LayoutParams
                params.width = 240.dpToPixels().toInt()
                params.addRule(RelativeLayout.END_OF, R.id.memberImageLayout)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                binding.removeMemberTextView.show()
                binding.changeRoleTextView.show()
            }
            // In dark mode the remove button border is white; otherwise it is black.
            if (isDarkMode) {
                binding.removeMemberTextView.background = Resources.getDrawableWithTint(R.drawable.shape_blue_border,
                        R.color.white)
            } else {
                binding.removeMemberTextView.background = Resources.getDrawableWithTint(R.drawable.shape_blue_border,
                        R.color.black)
            }

            // bindingAdapterPosition is NO_POSITION while the item is being removed or awaits an
            // update, so clicks in that window are dropped. Otherwise the listener gets the view
            // and the adapter position.
            removeMemberListener?.run {
                binding.removeMemberTextView.setOnClick { view ->
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        onItemClick(view, bindingAdapterPosition)
                    }
                }
            }
            changeMemberRoleListener?.run {
                binding.changeRoleTextView.setOnClick { view ->
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        onItemClick(view, bindingAdapterPosition)
                    }
                }
            }

            // The color layout was made clickable above, so this handler fires when the colored
            // icon area is tapped.
            changeMemberColorListener?.run {
                binding.circleMemberColorLayout.setOnClick { view ->
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        onItemClick(view, bindingAdapterPosition)
                    }
                }
            }
        }

        /**
         * Declared after the init block, so these are initialized after it runs. They capture the
         * remove background tinted there, which is what restoreActionStyles later puts back.
         */
        val removeTextColors = binding.removeMemberTextView.textColors
        val removeBackground: Drawable? = binding.removeMemberTextView.background
        val changeRoleTextColors = binding.changeRoleTextView.textColors
        val changeRoleBackground: Drawable? = binding.changeRoleTextView.background
        /**
         * Holds the last user bound. Async callbacks compare with !== so that an equal but
         * different User object still counts as a rebind.
         */
        var boundUser: User? = null
    }

    /**
     * Must be called before the RecyclerView creates holders, because holders attach listeners
     * only in their init block.
     */
    fun setOnRemoveMemberTextViewClickListener(listener: OnItemClickListener) {
        removeMemberListener = listener
    }
    fun setOnChangeMemberRoleTextViewClickListener(listener: OnItemClickListener) {
        changeMemberRoleListener = listener
    }
    fun setOnChangeMemberColorViewClickListener(listener: OnItemClickListener) {
        changeMemberColorListener = listener
    }
}
