/*
 * Binds text_replied_message_layout, a RelativeLayout holding the same lineView,
 * messageParentView, messageTextView and nameTextView IDs as the reply input card but without a
 * close image. inflate creates the tree and calls bind. bind requires all four children and builds
 * one instance from them and the root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class TextRepliedMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final RelativeLayout messageParentView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView nameTextView;

  private TextRepliedMessageLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View lineView,
      @NonNull RelativeLayout messageParentView, @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatTextView nameTextView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.messageParentView = messageParentView;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, then adds the root explicitly; parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.text_replied_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextRepliedMessageLayoutBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // The four lookups run in a fixed order, and the first null one breaks out with id left at its
    // ID. The code after the block is reached only through such a break, because success returns
    // from inside the block.
    missingId: {
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.messageParentView;
      RelativeLayout messageParentView = ViewBindings.findChildViewById(rootView, id);
      if (messageParentView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AppCompatTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      return new TextRepliedMessageLayoutBinding((RelativeLayout) rootView, lineView,
          messageParentView, messageTextView, nameTextView);
    }
    // Turns the failed ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
