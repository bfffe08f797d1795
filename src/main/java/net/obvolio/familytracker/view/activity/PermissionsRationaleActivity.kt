/*
 * Shows a screen whose content is a WebPageFragment pointed at the app's privacy policy URL. The
 * URL is passed through the fragment's arguments bundle under the key siteUrl.
 */
package net.obvolio.familytracker.view.activity

import android.os.Bundle

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.databinding.ActivityPermissionRationaleBinding
import net.obvolio.familytracker.view.fragment.WebPageFragment

class PermissionsRationaleActivity : BaseActivity() {
    private lateinit var _binding: ActivityPermissionRationaleBinding
    /**
     * Read-only view of the binding; reading it before onCreate assigns _binding throws
     * UninitializedPropertyAccessException.
     */
    val binding: ActivityPermissionRationaleBinding get() = _binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityPermissionRationaleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that state.
        if (savedInstanceState == null) {
            val webPageFragment = WebPageFragment()
            val arguments = Bundle()
            arguments.putString("siteUrl", app.privacyPolicyUrl)
            webPageFragment.arguments = arguments

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, webPageFragment)
                .commit()
        }
    }
}
