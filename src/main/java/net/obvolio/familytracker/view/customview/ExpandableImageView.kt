/*
 * Shows a circular image that, when tapped, loads the original avatar of the user whose id is
 * stored in the view's tag. It opens that avatar enlarged in a BigImageDialog.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.Logger

class ExpandableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CircleImageView(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        setOnClickListener(this@ExpandableImageView)
    }

    override fun onClick(v: View?) {
        // Runs on the main dispatcher in the app scope. A missing user or avatar ends the tap
        // silently, and any exception is only logged.
        app.launch(Dispatchers.Main) {
            try {
                // The tag must hold a String user id; any other tag becomes null.
                val userId = tag as? String
                val user = UserManager.getUser(userId) ?: return@launch
                var originalAvatarImageBitmap = MediaManager.getOriginalUserAvatar(user, desiredWidth = Int.MIN_VALUE, desiredHeight = Int.MIN_VALUE) ?: return@launch

                // Anything that is not at least 1024 wide and exactly 1024 high is resized to 1024
                // by 1024. For example, 800 by 800 and 1024 by 2048 are resized, while 2048 by
                // 1024 is kept.
                if (originalAvatarImageBitmap.width < 1024 || originalAvatarImageBitmap.height != 1024) {
                    originalAvatarImageBitmap = Bitmaps.resizeBitmap(originalAvatarImageBitmap, 1024, 1024)
                }

                // Assumes the view sits in an AppCompatActivity; otherwise the cast throws and the
                // error is logged.
                BigImageDialog.newInstance(originalAvatarImageBitmap).show((context as AppCompatActivity).supportFragmentManager, null)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
