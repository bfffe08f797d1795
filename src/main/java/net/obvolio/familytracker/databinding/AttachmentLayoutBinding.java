/*
 * Binds the attachment_layout layout: an attachment name text and a close image inside a
 * FrameLayout root. Inflation passes the root to bind, which looks up the two child ids and takes
 * subscribeCardView from the root itself. If a child id is missing, bind throws a
 * NullPointerException naming the first one.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class AttachmentLayoutBinding implements ViewBinding {
  /**
   * Must be a FrameLayout, because bind casts the root to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView attachmentNameTextView;

  @NonNull
  public final AppCompatImageView closeButton;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final FrameLayout subscribeCardView;

  private AttachmentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView attachmentNameTextView, @NonNull AppCompatImageView closeButton,
      @NonNull FrameLayout subscribeCardView) {
    this.rootView = rootView;
    this.attachmentNameTextView = attachmentNameTextView;
    this.closeButton = closeButton;
    this.subscribeCardView = subscribeCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.attachment_layout, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.attachmentNameTextView;
      AppCompatTextView attachmentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentNameTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Taken from the root by a cast, not by a lookup, so it can never be the view reported
      // missing.
      FrameLayout subscribeCardView = (FrameLayout) rootView;

      return new AttachmentLayoutBinding((FrameLayout) rootView, attachmentNameTextView, closeButton,
          subscribeCardView);
    }
    // Only the two looked-up ids can reach here, and id holds whichever was null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
