/*
 * Shows a screen saying that the user needs approval, with spacing scaled to the device's real
 * screen height. onCreateView inflates the binding once and returns the same root on later calls,
 * so initView and initListener run only on first creation. One text opens an informational dialog,
 * and the continue text navigates to parentApprovalFragment. onResume sets light status bar icons.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentUserApprovalBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.view.DialogManager

class UserApprovalFragment : BaseFragment() {
    /**
     * Held across view recreation so the inflated layout and its click listeners are reused rather
     * than rebuilt.
     */
    private lateinit var _binding: FragmentUserApprovalBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A reused root must first leave its old parent, since Android lets a view have only one
        // parent.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        } else {
            _binding = FragmentUserApprovalBinding.inflate(layoutInflater)
            initView()
            initListener()
        }
        return _binding.root
    }

    private fun initView() {
        val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
        // A top margin equal to the status bar height places the content below the status bar.
        _binding.userApprovalRelativeLayout.updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = statusBarHeight
        }

        activity?.let {
            // The sizes below are fractions of the full physical screen height, cut down by toInt;
            // on a 2000 px screen the title gets 70 px margins and the image is 500 px wide.
            val screenHeight = DisplayUtils.getRealScreenSize(it).height.toDouble()

            _binding.titleTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = (0.035 * screenHeight).toInt()
                bottomMargin = (0.035 * screenHeight).toInt()
            }

            _binding.approvalNeedImageView.updateLayoutParams<RelativeLayout.LayoutParams> {
                width = (0.25 * screenHeight).toInt()
            }

            _binding.approvalNeedDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = (0.045 * screenHeight).toInt()
                bottomMargin = (0.055 * screenHeight).toInt()
            }

            _binding.ageTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = (0.04 * screenHeight).toInt()
                bottomMargin = (0.025 * screenHeight).toInt()
            }

            _binding.canNotReachParentTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = (0.03 * screenHeight).toInt()
                bottomMargin = (0.03 * screenHeight).toInt()
            }
        }
    }

    private fun initListener() {
        _binding.canNotReachParentTextView.setOnClick {
            // With no context, such as after the fragment is detached, the tap does nothing.
            context?.let {
                DialogManager.show(
                    it,
                    R.string.not_near_parents_title,
                    R.string.not_near_parents_details,
                    R.string.ok
                )
            } ?: return@setOnClick
        }
        _binding.continueTextView.setOnClick {
            findNavController().navigate(R.id.parentApprovalFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the light icons apply each time this screen comes back to
        // the foreground.
        StatusBarManager.setLightIconStatusBar(requireActivity())
    }
}
