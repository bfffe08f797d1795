/*
 * Builds one page of the onboarding tutorial: it inflates a fresh layout, picks the background
 * image and welcome text from the page index passed in the arguments, and then moves the welcome
 * text down when the status bar is tall. Only indexes 0, 1 and 2 set page content.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.onboarding_tutorial_view.view.*
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.dpToPixels

class OnboardingTutorialViewFragment : Fragment() {

    private var parentView: View? = null
    private var pageNumber: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view kept from an earlier onCreateView is detached from its old parent before a new
        // layout replaces it.
        parentView?.let{
            (parentView?.parent as? ViewGroup)?.removeView(parentView)
            (parentView?.parent as? ViewGroup)?.endViewTransition(parentView)
        }
        parentView = inflater.inflate(R.layout.onboarding_tutorial_view, container, false)

        arguments?.run {
            // Bundle.getInt returns 0 when the key is absent, so a missing index shows the first
            // page.
            pageNumber = getInt("keyFragmentIndex")
            // Any index other than 0 to 2 keeps the image and text defined in the layout.
            when(pageNumber){
                0 -> {
                    parentView!!.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_image1)
                    parentView!!.welcomeTextView.text = Resources.getString(R.string.welcome1)
                }
                1 -> {
                    parentView!!.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_image2)
                    parentView!!.welcomeTextView.text = Resources.getString(R.string.welcome2)
                }
                2 -> {
                    parentView!!.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_image3)
                    parentView!!.welcomeTextView.text = Resources.getString(R.string.welcome3)
                }
            }
        }

        // The margin changes only when the status bar is taller than 24dp, and then it becomes the
        // bar height plus 16dp. For example, at density 3 a 96px bar exceeds 72px, so the top
        // margin becomes 96 + 48 = 144px.
        if (StatusBarManager.getStatusBarHeight() > 24.dpToPixels().toInt()) {
            (parentView!!.welcomeTextView.layoutParams as RelativeLayout.LayoutParams).topMargin = StatusBarManager.getStatusBarHeight() + 16.dpToPixels().toInt() // margin + status bar height
        }

        return parentView
    }
}
