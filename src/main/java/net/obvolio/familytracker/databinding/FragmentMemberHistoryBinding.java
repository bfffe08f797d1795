/*
 * Holds typed references to the root and eight required child views of the fragment_member_history
 * layout, so callers avoid repeated id lookups. An instance comes either from inflate, which
 * builds the view tree from the layout and passes its root to bind, or from bind called on a tree
 * inflated elsewhere. bind resolves each child id in a fixed order and throws with the resource
 * name of the first one not found. Only after all are found does it call the private constructor.
 * The placeholder child is wrapped in its own nested binding instead of being stored as a raw
 * view.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentMemberHistoryBinding implements ViewBinding {
  /**
   * Backs getRoot; bind casts the same root twice, so this and the public rootView field refer to
   * one RelativeLayout object.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final MaterialCardView emptyHistoryCardView;

  @NonNull
  public final RelativeLayout emptyHistoryParentView;

  @NonNull
  public final TextView emptyHistoryTextView;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final ProgressBar loadingDataAnimationProgressView;

  @NonNull
  public final MaterialCardView loadingDataParentView;

  @NonNull
  public final LayoutHistoryCardLoadingStateBinding placeholderView;

  @NonNull
  public final MaterialButton retryButton;

  /**
   * Also exposes the layout root, as a public field; it always holds the same instance as
   * rootView_.
   */
  @NonNull
  public final RelativeLayout rootView;

  private FragmentMemberHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView emptyHistoryCardView,
      @NonNull RelativeLayout emptyHistoryParentView, @NonNull TextView emptyHistoryTextView,
      @NonNull RecyclerView historyRecyclerView,
      @NonNull ProgressBar loadingDataAnimationProgressView,
      @NonNull MaterialCardView loadingDataParentView,
      @NonNull LayoutHistoryCardLoadingStateBinding placeholderView,
      @NonNull MaterialButton retryButton, @NonNull RelativeLayout rootView2) {
    this.rootView_ = rootView;
    this.emptyHistoryCardView = emptyHistoryCardView;
    this.emptyHistoryParentView = emptyHistoryParentView;
    this.emptyHistoryTextView = emptyHistoryTextView;
    this.historyRecyclerView = historyRecyclerView;
    this.loadingDataAnimationProgressView = loadingDataAnimationProgressView;
    this.loadingDataParentView = loadingDataParentView;
    this.placeholderView = placeholderView;
    this.retryButton = retryButton;
    this.rootView = rootView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentMemberHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_member_history, parent, false);
    // If the flag is true and the parent is null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past this block while id still holds the failed lookup, so the code after
    // the block can name that view.
    missingId: {
      id = R.id.emptyHistoryCardView;
      MaterialCardView emptyHistoryCardView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryCardView == null) {
        break missingId;
      }

      id = R.id.emptyHistoryParentView;
      RelativeLayout emptyHistoryParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryParentView == null) {
        break missingId;
      }

      id = R.id.emptyHistoryTextView;
      TextView emptyHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryTextView == null) {
        break missingId;
      }

      id = R.id.historyRecyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingDataAnimationProgressView;
      ProgressBar loadingDataAnimationProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataAnimationProgressView == null) {
        break missingId;
      }

      id = R.id.loadingDataParentView;
      MaterialCardView loadingDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataParentView == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }
      // The placeholder subtree goes to the nested binding, so that class's own lookups run on its
      // children.
      LayoutHistoryCardLoadingStateBinding placeholderViewBinding = LayoutHistoryCardLoadingStateBinding.bind(placeholderView);

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a RelativeLayout; the same cast is
      // repeated for the first constructor argument.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      return new FragmentMemberHistoryBinding((RelativeLayout) rootView, emptyHistoryCardView,
          emptyHistoryParentView, emptyHistoryTextView, historyRecyclerView,
          loadingDataAnimationProgressView, loadingDataParentView, placeholderViewBinding,
          retryButton, rootView2);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
