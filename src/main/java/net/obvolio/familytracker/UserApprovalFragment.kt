/*
 * Shows an approval screen and keeps its inflated view in a field, so later onCreateView calls
 * reuse it and the setup runs only once. On first inflation, the vertical margins of four text
 * views are set as fractions of the screen height. One text view then opens an explanatory dialog,
 * and another navigates to the parent approval destination.
 */
package net.obvolio.familytracker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.extension.setOnClickAction
import net.obvolio.familytracker.view.DialogManager
import tools.android.app.layout.ScreenUtils

class UserApprovalFragment : Fragment() {

    /**
     * Survives view recreation while the fragment instance lives; it is read only after the
     * isInitialized check or the inflate below assigns it.
     */
    lateinit var parentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A reused view may still be attached to its previous container, and returning a view that
        // already has a parent would fail when the fragment adds it again, so it is detached
        // first.
        if (::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        } else {
            parentView = inflater.inflate(R.layout.fragment_user_approval, container, false)

            // With no activity available, the margins stay as the layout file defines them, but
            // the click handlers below are still attached.
            lifecycleActivity?.let { activity ->
                val listHeight = ScreenUtils.getScreenSize(activity).height

                // Scale the vertical margins with the screen height
                parentView.findViewById<TextView>(R.id.titleTextView).run {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    // The cast needs the view's parent to be a RelativeLayout; for a screen 2000
                    // pixels high this gives a top margin of 90 and a bottom margin of 110.
                    val topMargin = (listHeight * 0.045).toInt()
                    layoutParams.topMargin = topMargin
                    val bottomMargin = (listHeight * 0.055).toInt()
                    layoutParams.bottomMargin = bottomMargin
                    // Assigning the params back makes the view request a new layout pass with the
                    // changed margins.
                    setLayoutParams(layoutParams)
                }

                parentView.findViewById<TextView>(R.id.approvalNeedDetailsTextView).run {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    val topMargin = (listHeight * 0.045).toInt()
                    layoutParams.topMargin =topMargin
                    val bottomMargin = (listHeight * 0.055).toInt()
                    layoutParams.bottomMargin = bottomMargin
                    setLayoutParams(layoutParams)
                }

                parentView.findViewById<TextView>(R.id.ageTextView).run {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    val topMargin = (listHeight * 0.04).toInt()
                    layoutParams.topMargin = topMargin
                    val bottomMargin = (listHeight * 0.025).toInt()
                    layoutParams.bottomMargin = bottomMargin
                    setLayoutParams(layoutParams)
                }

                parentView.findViewById<TextView>(R.id.canNotReachParentTextView).run {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    val topMargin = (listHeight * 0.03).toInt()
                    layoutParams.topMargin = topMargin
                    val bottomMargin = (listHeight * 0.03).toInt()
                    layoutParams.bottomMargin = bottomMargin
                    setLayoutParams(layoutParams)
                }
            }

            // The context check means the dialog is only shown while the fragment is attached.
            parentView.findViewById<TextView>(R.id.canNotReachParentTextView).setOnClickAction {
                context?.let {
                    DialogManager.showDialog(it, R.string.not_near_parents_title, R.string.not_near_parents_details, R.string.ok)
                }
            }

            parentView.findViewById<TextView>(R.id.continueTextView).setOnClickAction {
                // Navigates with no arguments, navigation options or extras.
                findNavController().navigate(R.id.parentApprovalFragment, null, null)
            }

        }

        // Returns the same view instance on every call.
        return parentView
    }
}
