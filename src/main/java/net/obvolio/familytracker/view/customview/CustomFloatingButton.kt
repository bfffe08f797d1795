/*
 * Floating action button that clears its pressed state whenever the base touch handling returns
 * false, so an unconsumed touch does not leave it drawn pressed.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton

class CustomFloatingButton(context: Context, attributeSet: AttributeSet?) :
    FloatingActionButton(context, attributeSet) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = super.onTouchEvent(event)
        if (!result) this.isPressed = false
        return result
    }
}
