/*
 * Extension functions on Android views for visibility changes, soft keyboard control, colour
 * tinting, image loading through Glide, margins, and layout, scroll or visibility callbacks. The
 * animated visibility helpers install a LayoutTransition on the parent before changing visibility.
 * Several callbacks launch work in a fresh Main-dispatcher CoroutineScope that is never stored, so
 * nothing here cancels it. The await helpers suspend until the next global layout pass.
 */
package net.obvolio.familytracker.extension

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import com.bumptech.glide.Glide
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.listener.OnSingleClickListener

/**
 * The listener is attached to this view, so the view passed back is the receiver, which lets the
 * unchecked cast to T hold.
 */
inline fun <T : View> T.setOnClick(crossinline action: (T) -> Unit) {
    setOnClickListener(object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            action(v as T)
        }
    })
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.showWithAnimation(duration: Long? = null) {

    // A transition is only created when the parent has none, so the duration applies only on the
    // first call, and an existing transition is reused unchanged. Disabling DISAPPEARING lets the
    // hidden view vanish at once while siblings still animate.
    if ((parent as ViewGroup).layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        if (duration != null) {
            transition.setDuration(duration)
        }
        (parent as ViewGroup).layoutTransition = transition
    }
    visibility = View.VISIBLE
}

fun View.hideWithAnimation(duration: Long? = null) {

    if ((parent as ViewGroup).layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)

        if (duration != null) {
            transition.setDuration(duration)
        }
        (parent as ViewGroup).layoutTransition = transition
    }
    visibility = View.GONE
}

fun View.invisibleWithAnimation(duration: Long? = null) {

    if ((parent as ViewGroup).layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        if (duration != null) {
            transition.setDuration(duration)
        }
        (parent as ViewGroup).layoutTransition = transition
    }
    visibility = View.INVISIBLE
}

fun View.showKeyboard() {
    // The window token is null while the view is detached, and then hiding does nothing.
    val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.updateTextColor(@ColorRes colorResourceId: Int) {
    setTextColor(Resources.getColor(colorResourceId))

    // SRC_ATOP tints only the opaque pixels of the background, which for an EditText includes its
    // underline.
    background.colorFilter = PorterDuffColorFilter(
            Resources.getColor(colorResourceId),
            PorterDuff.Mode.SRC_ATOP
    )
}

fun ImageView.updateDrawableColor(@ColorRes colorResourceId: Int) {

    drawable?.let { drawable ->
        val color = Resources.getColor(colorResourceId)
        // Mutating first gives this view its own drawable state, so other users of the same
        // resource keep their colour.
        val wrappedDrawable = drawable.mutate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            @Suppress("EXPERIMENTAL_API_USAGE")
            wrappedDrawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            @Suppress("DEPRECATION")
            wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}

fun TextView.updateTextColor(@ColorRes colorResourceId: Int) {
    setTextColor(Resources.getColor(colorResourceId))
}

fun View.suspendPost(action: suspend View.() -> Unit) {
    // Posting defers the block until after pending layout work. Each call then launches a separate
    // coroutine.
    post {
        CoroutineScope(Dispatchers.Main).launch {
            action()
        }
    }
}

fun View.onGlobalLayout(action: suspend View.() -> Unit) {
    // The listener is never removed, so the action runs again on every layout pass, each time in a
    // new coroutine.
    viewTreeObserver.addOnGlobalLayoutListener {
        CoroutineScope(Dispatchers.Main).launch {
            action()
        }
    }
}

private suspend fun View.awaitGlobalLayout(dimension: View.() -> Int): Int = suspendCancellableCoroutine { continuation ->
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first makes this a one-shot wait, and the isActive check skips
            // resuming a coroutine that was already cancelled.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (continuation.isActive) continuation.resume(this@awaitGlobalLayout.dimension())
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

// Resumes with the height measured at the first global layout pass; later passes are ignored.
suspend fun View.globallyMeasuredHeight(): Int = awaitGlobalLayout { measuredHeight }

/**
 * Like the height variant, this reads the width only at the first layout pass.
 */
suspend fun View.globallyMeasuredWidth(): Int = awaitGlobalLayout { measuredWidth }

fun View.onReachedBottom(block: () -> Unit) {
    viewTreeObserver.addOnScrollChangedListener {
        // The receiver must be a ViewGroup whose last child is the scrolled content. For example,
        // a child bottom of 2000 with a height of 800 and a scrollY of 1200 gives 0, which
        // triggers the block. This can happen on every scroll event that lands exactly there.
        val view = (this as ViewGroup).getChildAt(childCount - 1)
        val diff = view.bottom - (this.height + this.scrollY)
        if (diff == 0) block()
    }
}

inline fun <T : View> T.setOnVisibilityChangedListener(crossinline action: (visibility: Int) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener {
        // The view's tag stores the last reported visibility, which overwrites any other tag. The
        // tag starts as null, so the first layout pass always reports.
        if (tag != visibility) {
            action(visibility)
            tag = visibility
        }
    }
}

fun ImageView.setImageCenterInside(url: String, @DrawableRes placeHolder: Int) {
    // The placeholder is shown while the URL loads.
    Glide.with(this).load(url).placeholder(placeHolder).centerInside().into(this)
}

fun ImageView.setImage(uri: Uri, @DrawableRes placeHolder: Int) {
    Glide.with(this).load(uri).placeholder(placeHolder).centerCrop().into(this)
}

fun ImageView.setImageCenterInside(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).centerInside().into(this)
}

/**
 * The defaults read the current margins, so only the arguments passed change. The cast fails if
 * the parent does not supply MarginLayoutParams.
 */
fun View.updateMargins(start: Int = marginStart, top: Int = marginTop, end: Int = marginEnd, bottom: Int = marginBottom) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        marginStart = start
        topMargin = top
        marginEnd = end
        bottomMargin = bottom

        // Reassigning layoutParams makes the view request a new layout so the margins take effect.
        layoutParams = this
    }
}
