/*
 * Builds a row of circle-member avatars under a hint line naming the circle, with every size and
 * spacing taken as a fraction of the screen's real height. initView does its work in a coroutine
 * launched on the caller's scope. It scales the hint text, fills in the circle name, and orders
 * the members with the current user first. It then clears and rebuilds the row with up to five
 * avatars, plus a counter bubble once a sixth member exists. Exceptions inside that coroutine are
 * logged, not thrown.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CircleMembersImagesLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger

class CircleMembersView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The two shorter constructors delegate here, so binding is inflated and attached to this
        // view before initView or updateTextColor can use it.
        binding = CircleMembersImagesLayoutBinding.inflate(context.inflater, this, true)
    }

    private val binding: CircleMembersImagesLayoutBinding

    fun initView(
        activity: FragmentActivity,
        coroutineScope: CoroutineScope,
        circle: Circle,
        isDarkMode: Boolean = false,
        variantId: OneFeatureSubscriptionScreenVariantId? = null
    ) {
        // Everything below touches views, so the scope passed in must run on the main thread;
        // initView itself returns at once, before the row is filled.
        coroutineScope.launch {
            try {
                val realScreenSize = DisplayUtils.getRealScreenSize(activity)

                // Heights from 800dp up to under 900dp get 15sp, 700dp up to under 800dp 14sp,
                // under 700dp 12sp; 900dp and above keep the layout's size.
                if (realScreenSize.height < 900.dpToPixels() && realScreenSize.height >= 800.dpToPixels()) {
                    binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                } else if (realScreenSize.height < 800.dpToPixels() && realScreenSize.height >= 700.dpToPixels()) {
                    binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                } else if (realScreenSize.height < 700.dpToPixels()) {
                    binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }

                binding.hintMembersTextView.text = String.format(
                    Resources.getString(R.string.subscription_is_for_all),
                    circle.name
                )

                val usersStates = circle.getUserStatesImmediately()

                val orderedUserStateList = getOrderedUserStates(usersStates)

                // Clearing first lets initView be called again without stacking a second set of
                // avatars onto the first.
                binding.horizontalImagesView.removeAllViews()

                // The start margin grows by 3% of screen height for each child. On a 2000px-tall
                // screen the first child gets 60px, the second 120px and the sixth 360px, while
                // every end margin stays 60px.
                var currentMargin = 0
                for ((index, userState) in orderedUserStateList.withIndex()) {
                    // Only indexes 0 to 5 are used, so the row never holds more than six children.
                    if (index > 5) {
                        break
                    }

                    // Each item is a square 5% of the screen height, 100px on a 2000px screen.
                    val frameLayoutParams =
                        FrameLayout.LayoutParams(
                            (realScreenSize.height * 0.05).toInt(),
                            (realScreenSize.height * 0.05).toInt()
                        )

                    // The sixth slot shows a count instead of a face. With 8 members, indexes 0 to
                    // 4 get avatars and this bubble reads "+ 3", covering the sixth through
                    // eighth; with exactly six members it reads "+ 1".
                    if (index == 5) {
                        // The margins sit on this wrapping frame, while the circle and text inside
                        // it get plain same-size params so they overlap exactly.
                        val framLayout = FrameLayout(context)
                        currentMargin += (realScreenSize.height * 0.03).toInt()

                        frameLayoutParams.marginStart = currentMargin
                        frameLayoutParams.marginEnd = (realScreenSize.height * 0.03).toInt()
                        framLayout.layoutParams = frameLayoutParams

                        val circleImageView = CircleImageView(context)
                        // A white fill with a border colour from Resources.randomColor, which may
                        // differ on each call, forms the bubble behind the count.
                        circleImageView.setImageResource(R.color.white)
                        val colorRand = Resources.randomColor()
                        circleImageView.setBorderColor(colorRand)
                        circleImageView.borderWidth = 2.dpToPixels().toInt()
                        circleImageView.layoutParams = FrameLayout.LayoutParams(
                            (realScreenSize.height * 0.05).toInt(),
                            (realScreenSize.height * 0.05).toInt()
                        )
                        framLayout.addView(circleImageView)

                        val textView = TextView(context)
                        val params = FrameLayout.LayoutParams(
                            (realScreenSize.height * 0.05).toInt(),
                            (realScreenSize.height * 0.05).toInt()
                        )
                        textView.gravity = Gravity.CENTER
                        textView.layoutParams = params
                        textView.text = "+ " + (orderedUserStateList.size - 5)
                        // Only the count's colour follows dark mode here; the hint line's colour
                        // is set separately after the loop.
                        if (isDarkMode) {
                            textView.setTextColor(
                                Resources.getColor(R.color.dark_mode_blue_color)
                            )
                        } else {
                            textView.setTextColor(
                                Resources.getColor(R.color.colorPrimary)
                            )
                        }
                        textView.typeface = ResourcesCompat.getFont(app, R.font.roboto_bold)
                        // getDimension returns pixels, hence the PX unit rather than SP.
                        textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.text_size_normal)
                        )
                        framLayout.addView(textView)
                        binding.horizontalImagesView.addView(framLayout)
                    } else {
                        val circleImageView = CircleImageView(context)
                        val color = Resources.getColor(R.color.sub_color)
                        circleImageView.setBorderColor(color)
                        circleImageView.borderWidth = 2.dpToPixels().toInt()

                        // A state with no user ends the whole coroutine, not just this item:
                        // avatars already added stay, while the rest of the row and the variant
                        // colour step are skipped.
                        val user = userState.getUser() ?: return@launch
                        val avatar = MediaManager.getUserAvatar(user)
                        circleImageView.setImageBitmap(avatar)

                        currentMargin += (realScreenSize.height * 0.03).toInt()

                        frameLayoutParams.marginStart = currentMargin
                        frameLayoutParams.marginEnd = (realScreenSize.height * 0.03).toInt()

                        circleImageView.layoutParams = frameLayoutParams

                        binding.horizontalImagesView.addView(circleImageView)
                    }
                }

                // With no variant, the hint keeps whatever colour it already has.
                if (variantId != null) {
                    when (variantId) {
                        OneFeatureSubscriptionScreenVariantId.ONE ->
                            binding.hintMembersTextView.setTextColor(Resources.getColor(R.color.white))
                        OneFeatureSubscriptionScreenVariantId.TWO ->
                            binding.hintMembersTextView.setTextColor(Resources.getColor(R.color.white))
                        OneFeatureSubscriptionScreenVariantId.THREE ->
                            binding.hintMembersTextView.setTextColor(Resources.getColor(R.color.black))
                        OneFeatureSubscriptionScreenVariantId.FOUR ->
                            binding.hintMembersTextView.setTextColor(Resources.getColor(R.color.black))
                    }
                }
            } catch (e: Exception) {
                // A failure midway leaves the row and hint as far as they had been built.
                Logger.error("Couldn't get users images into horizontal list subscription view, cause: ${e.cause}", e)
            }
        }
    }

    /**
     * The argument goes through Resources.getColor like the R.color ids used in initView, so
     * callers pass a colour resource id, not a resolved colour.
     */
    fun updateTextColor(color: Int) {
        binding.hintMembersTextView.setTextColor(Resources.getColor(color))
    }

    /**
     * Puts the current user's state first, then every other state in the order given: [B, me, C]
     * becomes [me, B, C]. If several states share the current user's id, only the first is kept,
     * since the filter drops them all.
     */
    private fun getOrderedUserStates(usersStates: Iterable<UserState>): List<UserState> {
        val orderedUserStateList = arrayListOf<UserState>()

        // Current user first
        val currentUserState = usersStates.firstOrNull { it.userId == currentUser?.id }
        if (currentUserState != null) {
            orderedUserStateList.add(0, currentUserState)
        }

        orderedUserStateList.addAll(usersStates.filter { it.userId != currentUser?.id })

        return orderedUserStateList
    }
}
