/*
 * Binds the support_popup_layout tree. inflate creates the tree and passes the root to bind, which
 * looks up the separator view and the two text views by id and wraps them, with the
 * MaterialCardView root, in one object whose fields are all final. A missing view ends bind with a
 * NullPointerException naming the id, and a root of another type fails at the final cast.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class SupportPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as a plain View, so any view class with the chatSupportSeparator id satisfies the
   * lookup.
   */
  @NonNull
  public final View chatSupportSeparator;

  @NonNull
  public final TextView chatSupportTextView;

  @NonNull
  public final TextView emailSupportTextView;

  private SupportPopupLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull View chatSupportSeparator, @NonNull TextView chatSupportTextView,
      @NonNull TextView emailSupportTextView) {
    this.rootView = rootView;
    this.chatSupportSeparator = chatSupportSeparator;
    this.chatSupportTextView = chatSupportTextView;
    this.emailSupportTextView = emailSupportTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return this layout's root; parent only supplies layout
    // params unless attachToParent is true, and in that case it must be non-null.
    View root = inflater.inflate(R.layout.support_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportPopupLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id naming that view, so if both text views are missing, only
    // chatSupportTextView, which is checked first, is reported.
    missingId: {
      id = R.id.chatSupportSeparator;
      View chatSupportSeparator = ViewBindings.findChildViewById(rootView, id);
      if (chatSupportSeparator == null) {
        break missingId;
      }

      id = R.id.chatSupportTextView;
      TextView chatSupportTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatSupportTextView == null) {
        break missingId;
      }

      id = R.id.emailSupportTextView;
      TextView emailSupportTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailSupportTextView == null) {
        break missingId;
      }

      return new SupportPopupLayoutBinding((MaterialCardView) rootView, chatSupportSeparator,
          chatSupportTextView, emailSupportTextView);
    }
    // Reached only through a break from the block above, with id holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
