/*
 * Binds the three text views of a dialog layout: the content text and a negative and a positive
 * choice. inflate builds the tree and hands the root to bind. bind finds the views in order and
 * either returns the binding or throws a NullPointerException naming the first missing id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class AskingUserApproveUsingPersonalDataInChatSupportDialogBinding
    implements ViewBinding {
  /**
   * Must be a RelativeLayout, because bind casts the root to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView negativeTextView;

  @NonNull
  public final TextView positiveTextView;

  /**
   * Private. bind calls it after all three lookups return non-null.
   */
  private AskingUserApproveUsingPersonalDataInChatSupportDialogBinding(
      @NonNull RelativeLayout rootView, @NonNull TextView contentTextView,
      @NonNull TextView negativeTextView, @NonNull TextView positiveTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.negativeTextView = negativeTextView;
    this.positiveTextView = positiveTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskingUserApproveUsingPersonalDataInChatSupportDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskingUserApproveUsingPersonalDataInChatSupportDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout itself, and the parent is used only for layout params.
    View root = inflater.inflate(R.layout.asking_user_approve_using_personal_data_in_chat_support_dialog, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskingUserApproveUsingPersonalDataInChatSupportDialogBinding bind(
      @NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // If contentTextView is absent, the block ends here and the other two ids are not checked.
      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.negativeTextView;
      TextView negativeTextView = ViewBindings.findChildViewById(rootView, id);
      if (negativeTextView == null) {
        break missingId;
      }

      id = R.id.positiveTextView;
      TextView positiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (positiveTextView == null) {
        break missingId;
      }

      return new AskingUserApproveUsingPersonalDataInChatSupportDialogBinding(
          (RelativeLayout) rootView, contentTextView, negativeTextView, positiveTextView);
    }
    // id holds the last id tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
