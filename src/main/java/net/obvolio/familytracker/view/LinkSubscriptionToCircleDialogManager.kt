/*
 * Shows a dialog in which the user picks the circle that a store subscription purchase should be
 * attached to, then links the purchase to that circle. showLinkCircleToSubscriptionDialog builds
 * the layout, sizes the list and takes the subscription label from the purchase's first product
 * id. It also wires an adapter whose click listener rewrites a captured selectedCircle. For four
 * locales, updateLinkToCircleText redraws the confirm text with the chosen name styled. Tapping
 * that text dismisses the dialog and starts a coroutine that checks the network and calls
 * SubscriptionManager; on success it clears Preferences.purchaseIsNotLinked and sets
 * currentCircle, and on failure it offers a recovery that reloads circles.
 */
package net.obvolio.familytracker.view

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.LinkSubscriptionToCircleDialogLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.LinkSubscriptionToCircleDialogAdapter
import net.obvolio.familytracker.view.manager.LanguageManager

object LinkSubscriptionToCircleDialogManager {
    // Marks the start and end of the circle name so it can be styled separately
    private const val HIDDEN_CHARACTER = "\u200D"

    /**
     * Returns the dialog already shown. It needs a non-empty circles list and a purchase with at
     * least one product. If the product id does not parse to a week, month or year duration, it
     * throws RuntimeException before any dialog appears.
     */
    fun showLinkCircleToSubscriptionDialog(purchase: Purchase,
                                           circles: List<Circle>,
                                           activity: Activity): MaterialDialog {
        // Captured by the item click listener and the link coroutine alike, so both always
        // see the latest choice. The first circle is preselected, so an empty list throws
        // NoSuchElementException here.
        var selectedCircle = circles.first()

        val binding = LinkSubscriptionToCircleDialogLayoutBinding.inflate(activity.inflater, null, false)

        // The root fills the dialog's width and wraps its height; layoutParams is then reused for
        // the list's own params.
        var layoutParams: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        binding.root.layoutParams = layoutParams

        layoutParams = binding.linkSubscriptionToCircleDialogRecyclerView.layoutParams
        // For up to three circles the list wraps its rows. From four on it is capped at 240dp and
        // scrolls, so five circles give a 240dp list. The params object is changed here and
        // assigned back below so the new height takes effect.
        if (circles.size <= 3) {
            layoutParams.height = WRAP_CONTENT
        } else {
            layoutParams.height = 240.dpToPixels().toInt()
        }

        // Only the first product id is parsed, and only the second value of the returned pair (the
        // duration) is used; null becomes a RuntimeException.
        val subscriptionDuration = SubscriptionManager.parseProductId(purchase.products.first())?.second
                ?: throw RuntimeException("Subscription duration is null when linking it with circle")
        // Any duration other than the three listed throws, so a label always exists past this
        // point.
        val subscriptionName = when (subscriptionDuration) {
            SubscriptionDuration.ONE_WEEK -> Resources.getString(R.string.weekly_subscription)
            SubscriptionDuration.ONE_MONTH -> Resources.getString(R.string.monthly_subscription)
            SubscriptionDuration.ONE_YEAR -> Resources.getString(R.string.annual_subscription)
            else -> throw RuntimeException("Subscription duration is incorrect when linking it with " +
                    "circle")
        }
        binding.linkSubscriptionToCircleDialogHintTextView.text = String.format(Resources.getString(R.string.link_subscription_to_circle_hint_text), subscriptionName)
        binding.linkSubscriptionToCircleDialogRecyclerView.layoutParams = layoutParams

        binding.linkSubscriptionToCircleDialogRecyclerView.apply {
            // Fixed size is declared because the height was already set above, and selection
            // changes never add or remove rows.
            setHasFixedSize(true)
            setItemViewCacheSize(10)

            val linearLayoutManager = LinearLayoutManager(activity, VERTICAL, false)
            linearLayoutManager.isItemPrefetchEnabled = true
            linearLayoutManager.initialPrefetchItemCount = 4
            layoutManager = linearLayoutManager

            // The adapter receives the preselected circle so it can mark that row on first draw.
            val adapter = LinkSubscriptionToCircleDialogAdapter(circles, selectedCircle)
            this.adapter = adapter

            // Only in these four locales does the confirm text carry the circle name. Elsewhere
            // the placeholder is filled with String.empty, and item clicks leave the text
            // unchanged.
            when {
                LanguageManager.isArLocale() || LanguageManager.isEnLocale() || LanguageManager.isRuLocale() || LanguageManager.isGeLocale() -> {
                    updateLinkToCircleText(selectedCircle, activity, binding)
                }
                else -> binding.linkToCircleTextView.text = String.format(Resources.getString(R.string.link_to_x_circle), String.empty)
            }

            adapter.setOnItemClickListener(object : LinkSubscriptionToCircleDialogAdapter.OnCircleItemClickListener {
                override fun onItemClick(itemView: View, position: Int, circle: Circle) {
                    // Writing the captured var is what makes the later link coroutine use this
                    // circle rather than the first one.
                    selectedCircle = circle
                    adapter.selectedCircle = selectedCircle
                    // Every row is redrawn so the previously selected row loses its mark as well.
                    adapter.notifyDataSetChanged()

                    when {
                        // The same four locales as at setup, checked in a different order, so the
                        // name in the text follows each new choice.
                        LanguageManager.isEnLocale() || LanguageManager.isArLocale() || LanguageManager.isGeLocale() || LanguageManager.isRuLocale() -> {
                            updateLinkToCircleText(selectedCircle, activity, binding)
                        }
                    }
                }
            })
        }

        // apply configures the shown dialog and returns it to the caller.
        return DialogManager.show(
                context = activity,
                view = binding.root).apply {

            removePadding()
            // The text view acts as the confirm button. The dialog is dismissed before the link
            // starts, so the user cannot pick again while it runs.
            binding.linkToCircleTextView.setOnClick {
                dismiss()

                // The work runs in the app-wide scope on the main thread, so it continues after
                // the dialog is gone while still using the captured activity.
                app.launch(Dispatchers.Main) {
                    try {
                        if (NetworkUtils.isNetworkAvailable()) {
                            DialogManager.showProgress(activity, R.string.link)

                            // link circle to subscription
                            val circleIsLinked = SubscriptionManager.linkPurchaseWithCircle(purchase, selectedCircle)
                            // A false result is turned into an exception so it takes the same
                            // error path as a thrown failure.
                            if (circleIsLinked) {
                                // Clearing this flag records that the purchase now has a circle.
                                Preferences.purchaseIsNotLinked = null
                                currentCircle = selectedCircle

                                DialogManager.hideProgress()
                                // During intro, the user continues to MainActivity and the intro
                                // is finished. From any other activity, only a success message is
                                // shown.
                                if (activity is IntroActivity) {
                                    DialogManager.show(context = activity,
                                            titleResId = null,
                                            contentResId = R.string.x_circle_is_premium,
                                            positiveButtonTextResId = R.string._continue,
                                            positiveButtonAction = { dialog ->
                                                dialog.dismiss()
                                                currentCircle = selectedCircle
                                                activity.startActivity(Intent(activity,
                                                        MainActivity::class.java))
                                                activity.finish()
                                            },
                                            gender = currentUser?.gender)
                                } else {
                                    DialogManager.show(activity, R.string.purchasing_successfully_message)
                                }
                            } else {
                                throw RuntimeException("Link circle with subscription failed")
                            }
                        } else {
                            // Offline, nothing is linked and no progress is shown; closing the
                            // message finishes the activity.
                            DialogManager.show(context = activity,
                                    titleResId = R.string.no_internet_connection,
                                    contentResId = R.string.no_internet_description,
                                    positiveButtonTextResId = R.string.close,
                                    positiveButtonAction = {
                                        it.dismiss()
                                        activity.finish()
                                    })
                        }
                    } catch (exception: Exception) {
                        // The inner try keeps a failure while hiding progress, logging or showing
                        // the error dialog from escaping the coroutine; such a failure is only
                        // logged.
                        try {
                            DialogManager.hideProgress()
                            Logger.error(exception)

                            DialogManager.show(context = activity,
                                    titleResId = R.string.error,
                                    contentResId = R.string.general_error_message,
                                    positiveButtonTextResId = R.string.close,
                                    positiveButtonAction = {
                                        it.dismiss()
                                        app.launch(Dispatchers.Main) {
                                            // The recovery reloads all circles and lets the
                                            // current user choose one. If a circle comes back,
                                            // MainActivity opens with it; if no circle comes back
                                            // or there is no user, the app restarts. Errors here
                                            // are only logged.
                                            try {
                                                val circles = CircleManager.getAllCirclesImmediately()
                                                val chosenCircle = currentUser?.chooseCirclePremiumOrFreemium(circles)
                                                if (chosenCircle != null) {
                                                    currentCircle = chosenCircle
                                                    activity.startActivity(Intent(activity, MainActivity::class.java))
                                                    activity.finish()
                                                } else {
                                                    restartApp(activity)
                                                }
                                            } catch (exception: Exception) {
                                                Logger.error(exception)
                                            }
                                        }
                                    })
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }
                }
            }
        }
    }

    /**
     * The whole text first gets the light font. The name is wrapped in the hidden markers, and the
     * span runs from the first marker up to, but not including, the second. For example, if the
     * formatted text were "Link to " + marker + "Home" + marker, the first index would be 8, the
     * second 13, and the span would cover [8, 13).
     */
    private fun updateLinkToCircleText(selectedCircle: Circle,
                                       activity: Activity,
                                       binding: LinkSubscriptionToCircleDialogLayoutBinding) {
        ResourcesCompat.getFont(activity, R.font.muli_light)?.let { typeface ->
            binding.linkToCircleTextView.typeface = typeface
        }
        val finalText = String.format(Resources.getString(R.string.link_to_x_circle),
                "$HIDDEN_CHARACTER${selectedCircle.name}$HIDDEN_CHARACTER")
        // The plain string is set first and replaced below by the spanned copy built from the same
        // text.
        binding.linkToCircleTextView.text = finalText

        val firstHiddenCharacterIndex = finalText.indexOf(HIDDEN_CHARACTER)
        // The search starts one past the first marker, so it finds the closing marker and not the
        // opening one again.
        val secondHiddenCharacterIndex = finalText.indexOf(HIDDEN_CHARACTER, firstHiddenCharacterIndex + 1)
        val spannableString = SpannableString(finalText)

        ResourcesCompat.getFont(activity, R.font.muli_extrabold)?.let {
            // StyleSpan takes only the extrabold typeface's style flags, not the font itself, so
            // the name keeps the view's light typeface with that style applied. If the font fails
            // to load, no span is added.
            spannableString.setSpan(StyleSpan(it.style),
                    firstHiddenCharacterIndex,
                    secondHiddenCharacterIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.linkToCircleTextView.text = spannableString
        binding.linkToCircleTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
