/*
 * Binds a card layout whose MaterialCardView root holds a close image, a divider view, a message
 * container, and name and message labels. inflate builds the tree and passes it to bind. bind
 * looks up the five children in order and throws at the first missing id. On success, every field
 * is non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class VoiceRepliedMessageInputBinding implements ViewBinding {
  /**
   * No public field exposes the root, so getRoot is the only way to reach it from an instance.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final View lineView;

  @NonNull
  public final RelativeLayout messageParentView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView nameTextView;

  /**
   * Private; bind calls it only after all five children were found.
   */
  private VoiceRepliedMessageInputBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull View lineView,
      @NonNull RelativeLayout messageParentView, @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatTextView nameTextView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.lineView = lineView;
    this.messageParentView = messageParentView;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true the view is added to parent here, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.voice_replied_message_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRepliedMessageInputBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // The id is set before each lookup so the error can name it. closeImageView is checked first
      // and is reported first when several views are missing.
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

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

      // The root is cast only here, after all five lookups. A root that is not a MaterialCardView
      // throws ClassCastException only once every child has been found.
      return new VoiceRepliedMessageInputBinding((MaterialCardView) rootView, closeImageView,
          lineView, messageParentView, messageTextView, nameTextView);
    }
    // The resource name of the failed id, of the form package:id/entry, completes the message, for
    // example ending in id/nameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
