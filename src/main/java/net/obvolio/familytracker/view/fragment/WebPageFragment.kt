/*
 * Shows a web page in a WebView with JavaScript turned off, or a no-internet panel while the
 * network is down. The page address comes from the fragment arguments under SITE_URL_KEY.
 * onCreateView inflates the binding and offsets it below the status bar in a way that depends on
 * the host activity. onViewCreated sets up the WebView and starts the first load. onResume retries
 * the load if an earlier attempt found no network, and any navigation the WebView asks about is
 * handed to an external ACTION_VIEW activity.
 */
package net.obvolio.familytracker.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import com.yariksoffice.lingver.Lingver

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentWebPageBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.LanguageManager

class WebPageFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Reused across onCreateView calls and never cleared here; every use below dereferences it
     * with !!, so each path assumes the view has been inflated.
     */
    private var _binding: FragmentWebPageBinding? = null

    /**
     * Result of the last network check in loadSite; while it is false, onResume keeps retrying the
     * load.
     */
    private var online = false

    /**
     * Set only from the SITE_URL_KEY argument, so onResume checks isInitialized before loading.
     */
    private lateinit var siteUrl: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Detaches a root left over from an earlier onCreateView before a new binding replaces it.
        if (_binding?.root != null) {
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
        }

        _binding = FragmentWebPageBinding.inflate(layoutInflater)

        // Inside MainActivity the status bar height becomes top padding; inside IntroActivity,
        // below, it becomes a top margin instead.
        if (activity is MainActivity) {
            _binding!!.root.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        }

        // Without a context no view is returned, even though the binding was already inflated and
        // padded.
        context ?: return null

        if (activity is IntroActivity) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            _binding!!.root.layoutParams = params
        }

        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
    }

    override fun onResume() {
        super.onResume()
        if (context != null) {
            // Reapplies the stored app language on every resume, falling back to the
            // LanguageManager locale when none is stored.
            Lingver.getInstance().setLocale(requireContext(), Preferences.appLanguage ?: LanguageManager.getLanguageLocale())

            // Example: the page was opened offline and the network came back before resuming, so
            // the page is loaded now.
            if (!online && ::siteUrl.isInitialized && NetworkUtils.isNetworkAvailable()) {
                loadSite()
            }
        }
    }

    /**
     * Always reports that the back press was not handled here.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    private fun initializeView() {
        // The user's gender selects the text variant; it is passed as null when there is no
        // current user.
        _binding!!.textViewNoInternetDescription.text = Resources.getString(R.string.no_internet_description, getCurrentUser()?.gender)

        val arguments = this.arguments
        if (arguments != null) {
            // Without a SITE_URL_KEY string, nothing is configured or loaded and siteUrl stays
            // uninitialized.
            arguments.getString(SITE_URL_KEY)?.let { siteUrl ->
                this.siteUrl = siteUrl

                val webSettings = _binding!!.webViewLayout.webView.settings
                webSettings.javaScriptEnabled = false

                _binding!!.webViewLayout.webView.webViewClient = object : WebViewClient() {

                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                        // Returning true keeps the WebView from loading the URL itself; if no app
                        // can open it, a general error toast is shown instead.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            view.context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
                        }

                        return true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Hides the spinner that loadSite showed.
                        _binding!!.progressBarWebPage.hide()
                    }
                }

                loadSite()
            }
        }
    }

    private fun loadSite() {
        online = NetworkUtils.isNetworkAvailable()
        if (online) {
            _binding!!.progressBarWebPage.show()
            // Skips reloading when the WebView already holds siteUrl, for example when resuming
            // after a successful load.
            if (_binding!!.webViewLayout.webView.originalUrl != siteUrl) {
                _binding!!.webViewLayout.webView.loadUrl(siteUrl)
            }
        }
        // Runs whether or not the load started, so the offline panel appears when the check
        // failed.
        updateViews()
    }

    private fun updateViews() {
        // Checks the network again rather than reading online, so the panels follow connectivity
        // at this moment.
        if (NetworkUtils.isNetworkAvailable()) {
            _binding!!.webViewLayout.webView.visibility = View.VISIBLE
            _binding!!.layoutInternetConnectivity.visibility = View.GONE
        } else {
            _binding!!.webViewLayout.webView.visibility = View.GONE
            _binding!!.layoutInternetConnectivity.visibility = View.VISIBLE
        }
    }

    companion object {
        const val SITE_URL_KEY = "siteUrl"
    }
}
