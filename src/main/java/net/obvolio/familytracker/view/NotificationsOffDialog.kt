/*
 * Builds a full-screen prompt inside the IntroActivity's dialogView that tells the user
 * notifications are off. It inflates the layout, applies dark-mode colours, and sizes the card and
 * image from the real screen size. It then centres the card a little above the middle and reveals
 * it. The two buttons close the prompt; one stops it from being shown again, and the other opens
 * the system notification settings for this app.
 */
package net.obvolio.familytracker.view

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.NotificationsOffDialogLayoutBinding
import net.obvolio.familytracker.extension.globallyMeasuredHeight
import net.obvolio.familytracker.extension.globallyMeasuredWidth
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.manager.DarkModeManager

internal suspend fun showNotificationsAreOffDialogContent(activeActivity: IntroActivity) {
    // A visible dialogView means a prompt is already on screen, so a second call does nothing.
    if (activeActivity.dialogView.visibility == View.VISIBLE) return

    with(activeActivity) {
        // Clears anything left in the shared container so that only this layout is measured and
        // shown.
        dialogView.removeAllViews()

        val inflater = activeActivity.inflater
        val binding = NotificationsOffDialogLayoutBinding.inflate(inflater, null, false)
        binding
            .mainDialogRelativeLayout
            .bringToFront()

        if (DarkModeManager.isDarkMode()) {
            binding.apply {
                textViewsRelativeView.setBackgroundResource(R.color.dark_mode_bg_color)
                notificationsDialogTitleTextView.setTextColor(Resources.getColor(R.color.white))
                notificationsDialogBodyTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }

        // The container is made visible and then invisible, so it can be laid out and measured
        // without appearing. The final show() reveals it once it is positioned.
        dialogView.show()
        dialogView.invisible()

        dialogView.addView(binding.root)

        val screenSize = DisplayUtils.getRealScreenSize(this)

        with(binding) {
            val layoutParams = root.layoutParams
            layoutParams.height = screenSize.height
            layoutParams.width = screenSize.width
            root.layoutParams = layoutParams

            val cardViewLayoutParams = textViewsCardView.layoutParams
            // This assumes percentOf returns that percentage of its argument. A width of 280 would
            // give 238, and a width of 1080 would give 810, so narrow screens get a relatively
            // wider card.
            cardViewLayoutParams.width = when {
                screenSize.width < 300 -> 85.percentOf(screenSize.width.toDouble())
                else -> 75.percentOf(screenSize.width.toDouble())
            }.toInt()

            textViewsCardView.layoutParams = cardViewLayoutParams


            val imageViewLayoutParams =
                notificationsOffImageView.layoutParams as RelativeLayout.LayoutParams

            val imageViewLayoutWidth = screenSize.width
            // The image spans the full screen width and 40% of the height. The bitmap is decoded
            // at exactly those sizes, so it fills the view without further scaling.
            val imageViewLayoutHeight = 40.percentOf(screenSize.height.toDouble()).toInt()

            imageViewLayoutParams.width = imageViewLayoutWidth
            imageViewLayoutParams.height = imageViewLayoutHeight


            val bitmap = Bitmaps.fromDrawableResId(
                    drawableResId = R.drawable.notifications_off_dialog_pic,
                    width = imageViewLayoutWidth,
                    height = imageViewLayoutHeight
            )
            notificationsOffImageView.setImageBitmap(bitmap)
            notificationsOffImageView.layoutParams = imageViewLayoutParams

            // Closes the prompt and stores that it should not be shown again.
            negativeButton.setOnClick {
                dialogView.removeAllViews()
                dialogView.hide()

                Preferences.setShowNotificationsDialog(false)
            }

            // Closes the prompt without changing the stored preference, so it can appear again
            // later, and opens the app's notification settings.
            positiveButton.setOnClick {
                dialogView.removeAllViews()
                dialogView.hide()

                // The app_package and app_uid extras are read by older Android versions.
                // android.provider.extra.APP_PACKAGE is Settings.EXTRA_APP_PACKAGE, which Android
                // 8 and later use.
                val intent = Intent().apply {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("app_package", app.packageName)
                    putExtra("app_uid", app.applicationInfo.uid)
                    putExtra("android.provider.extra.APP_PACKAGE", app.packageName)
                }
                startActivity(intent)
            }


            val negativeButtonLayoutParams = negativeButton
                    .layoutParams as RelativeLayout.LayoutParams

            // Gives both buttons the same width by copying the positive button's measured width.
            negativeButtonLayoutParams.width = positiveButton.globallyMeasuredWidth()
        }

        // Hides the keyboard so it cannot cover the prompt.
        dialogView.hideKeyboard()


        binding
                .root.bringToFront()

        var mainDialogViewParams = binding.mainDialogRelativeLayout
                .layoutParams as RelativeLayout.LayoutParams

        // The margin is one third of the free vertical space, which places the card above centre.
        // For example, a screen height of 1920 and a dialog height of 900 give (1920 − 900) / 3 =
        // 340.
        val topOrBottomMargin = (screenSize.height
                - binding
                .mainDialogRelativeLayout
                .globallyMeasuredHeight())
                .div(3.0).toInt()

        mainDialogViewParams.topMargin = topOrBottomMargin
        binding.mainDialogRelativeLayout.layoutParams = mainDialogViewParams


        dialogView.show()
    }
}
