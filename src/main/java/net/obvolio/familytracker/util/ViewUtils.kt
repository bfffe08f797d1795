package net.obvolio.familytracker.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import net.obvolio.familytracker.app.app

object ViewUtils {

    /**
     * Hides the soft keyboard from the activity's focused view, or from its window when nothing
     * has focus.
     */
    fun hideKeyBoardFromView(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.window.decorView
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses the view and shows the keyboard for it; without a view the keyboard is shown for
     * whatever has focus.
     */
    @Suppress("DEPRECATION")
    fun showKeyboard(view: View? = null) {
        val inputMethodManager = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view == null) {
            inputMethodManager.showSoftInput(app.activeActivity?.currentFocus ?: return, InputMethodManager.SHOW_FORCED)
        } else {
            view.requestFocus()
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun clearFocusEditText(editText: EditText) {
        editText.clearFocus()
    }
}
