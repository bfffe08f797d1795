/*
 * Binds the chat_empty_screen layout, whose root is a NestedScrollView, to an add button, a Lottie
 * animation view and two hint texts. inflate builds the tree and hands its root to bind. bind
 * resolves each child by id beneath that root and either returns a binding holding them or throws
 * with the resource name of the first one not found. getRoot returns the scroll view, which is
 * what a caller adds to a container.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class ChatEmptyScreenBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * The two hint fields differ only by the 2 in their ids. bind looks up
   * emptyScreenHint2NoMembersTextView before emptyScreenHintNoMembersTextView, so if both are
   * missing the error names the former.
   */
  @NonNull
  public final TextView emptyScreenHint2NoMembersTextView;

  @NonNull
  public final TextView emptyScreenHintNoMembersTextView;

  private ChatEmptyScreenBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton addButton, @NonNull LottieAnimationView animationView,
      @NonNull TextView emptyScreenHint2NoMembersTextView,
      @NonNull TextView emptyScreenHintNoMembersTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.animationView = animationView;
    this.emptyScreenHint2NoMembersTextView = emptyScreenHint2NoMembersTextView;
    this.emptyScreenHintNoMembersTextView = emptyScreenHintNoMembersTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEmptyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatEmptyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the scroll view. With attach true the inflater
    // would return parent, and bind would then search and cast the wrong tree.
    View root = inflater.inflate(R.layout.chat_empty_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEmptyScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addButton;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.emptyScreenHint2NoMembersTextView;
      TextView emptyScreenHint2NoMembersTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenHint2NoMembersTextView == null) {
        break missingId;
      }

      id = R.id.emptyScreenHintNoMembersTextView;
      TextView emptyScreenHintNoMembersTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenHintNoMembersTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; any other root type throws
      // ClassCastException.
      return new ChatEmptyScreenBinding((NestedScrollView) rootView, addButton, animationView,
          emptyScreenHint2NoMembersTextView, emptyScreenHintNoMembersTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
