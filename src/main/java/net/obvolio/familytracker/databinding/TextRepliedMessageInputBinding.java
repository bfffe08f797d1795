/*
 * Binds the reply preview card text_replied_message_input, whose root is a MaterialCardView.
 * inflate builds the tree and hands it to bind. bind looks up five required children by ID,
 * closeImageView first, and passes them with the cast root to the private constructor. A missing
 * child stops bind with a NullPointerException naming it, so no instance with an absent view is
 * ever made.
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

public final class TextRepliedMessageInputBinding implements ViewBinding {
  /**
   * Held as MaterialCardView, so getRoot returns that type and callers need no cast.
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

  private TextRepliedMessageInputBinding(@NonNull MaterialCardView rootView,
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
  public static TextRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the root gets layout parameters. The root is added to parent in the
    // next step when asked, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.text_replied_message_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextRepliedMessageInputBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in the order closeImageView, lineView, messageParentView, messageTextView,
    // nameTextView; the first that returns null breaks out, leaving id set to its ID. For example,
    // a layout lacking only nameTextView passes four checks and reports R.id.nameTextView.
    missingId: {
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

      // Throws ClassCastException if rootView is not a MaterialCardView, such as a view from a
      // layout with a different root type.
      return new TextRepliedMessageInputBinding((MaterialCardView) rootView, closeImageView, lineView,
          messageParentView, messageTextView, nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
