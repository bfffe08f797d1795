/*
 * Shows one image taken from the fragment arguments, with a toolbar padded below the status bar, a
 * back button and a rotate button. onCreateView inflates the binding, then loads the image and
 * sets the listeners before returning the root view, so both steps run again each time the view is
 * created.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentImagePreviewBinding
import net.obvolio.familytracker.extension.setImageCenterInside
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Logger

class ImagePreviewFragment : BaseFragment() {

    /** View binding instance */
    private lateinit var _binding: FragmentImagePreviewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        _binding = FragmentImagePreviewBinding.inflate(layoutInflater)

        // Set paddingTop of toolbarParentView based on Fitting the Activitys Windows of device
        _binding.toolbarParentView.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )

        initViews()
        initListener()

        // Return the root view
        return _binding.root
    }

    private fun initViews() {

        try {

            val extraPhotoURL = arguments?.getString(IMAGE_URL_KEY)

            // Extract & get the name of the imageFilePath
            val splitPhotoURL = extraPhotoURL?.split(",")?.lastOrNull()

            // The value is null when the argument is missing, and then nothing is loaded. For
            // "a,b" only "b" is loaded.
            splitPhotoURL?.run {

                _binding.imageView.setImageCenterInside(this, R.drawable.image_place_holder)
            }

        } catch (exception: Exception) {

            Logger.error(exception)
        }
    }

    private fun initListener() {

        _binding.backButton.setOnClick {

            activity?.apply {

                onBackPressedDispatcher?.onBackPressed()
            }
        }

        // Each tap adds to the current rotation without wrapping, so four taps give 360, not 0.
        _binding.rotateButton.setOnClick {

            // Rotate 90 degree
            _binding.imageView.rotation += 90F
        }
    }

    companion object {

        /**
         * Key that initViews reads the image string from.
         */
        const val IMAGE_URL_KEY = "imageUrl"
    }
}
