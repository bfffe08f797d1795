/*
 * Shows the screen that asks the user to set up a circle. onCreateView inflates the layout, fills
 * the title and hint with partly highlighted text, and attaches the continue handler.
 * onViewCreated records an analytics event. Continue navigates to createCircleFragment, and back
 * closes the app's task instead of returning. initView and initListener dereference parentView
 * with !!, so they must run after inflation, in the order onCreateView uses.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_start_create_or_join_circle.view.*
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger

class StartCreateOrJoinCircleFragment : BaseFragment(), OnBackPressedListener {

    private var parentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // parentView has to be assigned here first, because the two init calls below rely on it
        // being non-null.
        parentView = inflater.inflate(R.layout.fragment_start_create_or_join_circle, container, false)
        initView()
        initListener()
        return parentView
    }

    private fun initView() {
        // Errors while setting or styling the text are logged rather than thrown, so the screen
        // still appears.
        try {
            parentView!!.titleTextView.text = Resources.getString(R.string.onboarding_circle_title)
            // The text is read back from the view, so the highlight is applied to the string that
            // was just set.
            DisplayUtils.makePartOfTextBold(parentView!!.titleTextView, parentView!!.titleTextView.text.toString(), R.font.muli_extrabold, R.color.highlighted_word)
            parentView!!.hintTextView.text = Resources.getString(R.string.onboarding_circle_details)
            DisplayUtils.makePartOfTextBold(parentView!!.hintTextView, parentView!!.hintTextView.text.toString(), R.font.roboto_regular, R.color.highlighted_word)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs every time the view is created, so coming back to this screen from the back
        // stack logs the event again.
        FirebaseAppEventsManager.AppEvent.logCircleDefinitionScreenShowed()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        parentView!!.continueTextView.setOnClick {
            val bundle = Bundle()
            // createCircleFragment receives the fixed tag "logInFragment" as its previous screen,
            // whichever screen actually came before.
            bundle.putString("previousFragmentTag", "logInFragment")
            findNavController().navigate(R.id.createCircleFragment, bundle)
        }
    }

    override fun onBackPressed(): Boolean {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so back leaves the flow entirely.
        activity?.finishAffinity()
        return true
    }
}
