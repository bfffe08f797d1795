/*
 * Draws the footer or header row of a paged list from its load state. It shows a spinner while
 * loading, a retry button and message after an error, and nothing otherwise. The retry function
 * given to the adapter runs when the row's button is clicked, so the caller decides what gets
 * reloaded.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.PagingLoadingLayoutBinding
import net.obvolio.familytracker.extension.inflater

/**
 * Adapter that displays a loading spinner when state is [LoadState.Loading], and an error message and retry
 * button when state is an instance of [LoadState.Error].
 */
class HistoryLoadingStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<HistoryLoadingStateAdapter.NetworkStateItemViewHolder>() {

    override fun onBindViewHolder(holder: NetworkStateItemViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, state: LoadState): NetworkStateItemViewHolder {
        val binding =
            PagingLoadingLayoutBinding.inflate(parent.context.inflater, parent, false)

        // Each holder gets a lambda that calls the adapter's retry function.
        return NetworkStateItemViewHolder(binding) { retry() }
    }

    class NetworkStateItemViewHolder(private val binding: PagingLoadingLayoutBinding, private val retryCallback: () -> Unit) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.retryButton.setOnClickListener { retryCallback() }
        }

        fun bind(loadState: LoadState) {
            val isError = loadState is LoadState.Error
            // The message text is always the same fixed string, whatever the error. Whether the
            // message is visible still depends on the error's own message, which is checked below.
            if (isError) {
                binding.errorTextView.text = Resources.getString(R.string.unexpected_error_body)
            }

            // In the NotLoading state, the spinner, the retry button and the text are all gone.
            binding.progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
            binding.retryButton.visibility = if (isError) View.VISIBLE else View.GONE
            // The message is shown only when the error has a non-blank message. An Error wrapping
            // an exception with a null message shows the retry button but no text.
            binding.errorTextView.visibility = if ((loadState as? LoadState.Error)?.error?.message.isNullOrBlank()
                                                   .not()
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
