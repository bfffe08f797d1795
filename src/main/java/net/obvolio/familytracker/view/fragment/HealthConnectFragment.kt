/*
 * Guides the user to install Health Connect, grant its health permissions or open its settings,
 * and starts a health data sync once permissions come back. The permission launcher is registered
 * in onCreate, and the single view binding is reused across view recreations. Every onResume
 * rebuilds three tappable bold links and shows the install and access hints from fresh checks. The
 * access link launches the permission request and stamps the time, which the launcher callback
 * later reads to decide whether to sync or to show a settings dialog.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.HealthConnectManager
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentHealthConnectBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class HealthConnectFragment : BaseFragment() {

    private lateinit var _binding: FragmentHealthConnectBinding
    /**
     * Set when the permission request is launched and null before the first request; the callback
     * uses it to measure how fast the result came back.
     */
    private var requestHealthPermissionTime: Long? = null
    private lateinit var healthPermissionLauncher: ActivityResultLauncher<Set<String>>
    private val requestPermissionActivityContract =
        PermissionController.createRequestPermissionResultContract()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity result launchers must be registered before the fragment is started, so this
        // happens in onCreate; the returned permission set is ignored and the state is checked
        // again instead.
        healthPermissionLauncher =
            registerForActivityResult(requestPermissionActivityContract) { _ ->
                lifecycleScope.launch {
                    try {
                        // The sync runs when Health Connect is not installed or when every
                        // permission is held; otherwise the timing branch below decides whether a
                        // dialog appears.
                        if (!HealthConnectManager.checkHealthConnectInstalled() || HealthConnectManager.checkAllHealthPermissions()) {
                            // Sync health data with the Health Connect app
                            HealthManager.syncHealthDataWithHealthConnectApp()
                        } else if (requestHealthPermissionTime != null &&
                            (System.currentTimeMillis() - requestHealthPermissionTime!!) < 1500
                        ) {
                            // Permission result came back almost at once: point the user to the settings
                            DialogManager.show(
                                requireContext(),
                                null,
                                R.string.request_health_connect_permission_text,
                                R.string.settings,
                                { dialog ->
                                    dialog.dismiss()
                                    try {
                                        HealthManager.openHealthConnectSettings(
                                            requireActivity()
                                        )
                                    } catch (ex: Exception) {
                                        // A failure to open settings is only logged, because the
                                        // dialog is already dismissed at this point.
                                        Logger.error(ex)
                                    }
                                },
                                R.string.cancel
                            )
                        }
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding outlives the view, so a second onCreateView detaches the old root from its
        // former parent before returning it; adding a view that still has a parent throws.
        if (!::_binding.isInitialized) {
            _binding = FragmentHealthConnectBinding.inflate(layoutInflater)

            // Sets the top padding to the status bar height so the toolbar sits below it; this
            // runs only on first inflation.
            _binding.toolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
            _binding.toolbar.setContentInsetsAbsolute(0, 0)
        } else {
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding in onResume makes the hints reflect changes made in the store or in Health
        // Connect settings while the user was away.
        initViews()
    }

    private fun initListener() {
        // Handle back button click
        _binding.backButton
            .setOnClick {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
    }

    private fun initViews() {
        try {
            // Both hints start hidden and are shown below only by the install and permission
            // checks.
            _binding.installHealthConnectTextView.hide()
            _binding.accessHealthConnectTextView.hide()

            DisplayUtils.makePartOfTextBold(
                textView = _binding.installHealthConnectTextView,
                text = _binding.installHealthConnectTextView.text.toString(),
                fontFamily = R.font.muli_extrabold,
                fontColor = R.color.colorPrimary,
                action = { HealthConnectManager.openStoreToInstallHealthConnect(requireActivity()) },
                true
            )

            DisplayUtils.makePartOfTextBold(
                textView = _binding.accessHealthConnectTextView,
                text = _binding.accessHealthConnectTextView.text.toString(),
                fontFamily = R.font.muli_extrabold,
                fontColor = R.color.colorPrimary,
                action = {
                    if (HealthConnectManager.checkHealthConnectInstalled()) {
                        PermissionManager.requestAllHealthPermissions(healthPermissionLauncher)
                        // The time is recorded right after launching, and the launcher callback
                        // compares against it.
                        requestHealthPermissionTime = System.currentTimeMillis()
                    } else {
                        HealthConnectManager.openStoreToInstallHealthConnect(requireActivity())
                    }
                },
                true
            )

            DisplayUtils.makePartOfTextBold(
                textView = _binding.otherHealthAppAccessHealthConnectTextView,
                text = _binding.otherHealthAppAccessHealthConnectTextView.text.toString(),
                fontFamily = R.font.muli_extrabold,
                fontColor = R.color.colorPrimary,
                action = {
                    if (HealthConnectManager.checkHealthConnectInstalled()) {
                        HealthManager.openHealthConnectSettings(requireActivity())
                    } else {
                        HealthConnectManager.openStoreToInstallHealthConnect(requireActivity())
                    }
                },
                true
            )

            // When Health Connect is missing, both the install and the access hints show.
            if (!HealthConnectManager.checkHealthConnectInstalled()) {
                _binding.installHealthConnectTextView.show()
                _binding.accessHealthConnectTextView.show()
            }

            // The permission check is a suspend call, so it runs in a coroutine and may show the
            // access hint after initViews returns.
            lifecycleScope.launch {
                if (HealthConnectManager.checkAllHealthPermissions().not()) {
                    _binding.accessHealthConnectTextView.show()
                }
            }
        } catch (ex: Exception) {
            // Any failure while building the links is logged, so the screen still appears with
            // whatever state was set.
            Logger.error(ex)
        }
    }

}
