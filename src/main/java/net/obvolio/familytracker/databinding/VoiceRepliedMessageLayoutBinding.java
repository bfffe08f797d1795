/*
 * Gives typed access to the views of the voice_replied_message_layout resource: a RelativeLayout
 * root holding a line view, a nested RelativeLayout and two text views. Both inflate overloads end
 * in bind, which looks up each required child by id in a fixed order. It then either builds the
 * binding or throws, naming the first id it could not find. The constructor is private, so inflate
 * and bind are the only ways to get an instance.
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

public final class VoiceRepliedMessageLayoutBinding implements ViewBinding {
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

  private VoiceRepliedMessageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View lineView, @NonNull RelativeLayout messageParentView,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView nameTextView) {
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
  public static VoiceRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view, so the view is added at most once, below; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.voice_replied_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRepliedMessageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still names the missing view; a
      // view with this id but of another class throws ClassCastException at the assignment instead
      // of returning null.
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

      // Reached only when all four lookups succeeded; the root is cast to RelativeLayout here,
      // after the child checks.
      return new VoiceRepliedMessageLayoutBinding((RelativeLayout) rootView, lineView,
          messageParentView, messageTextView, nameTextView);
    }
    // getResourceName gives the full name, so a missing lineView ends the message with
    // package:id/lineView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
