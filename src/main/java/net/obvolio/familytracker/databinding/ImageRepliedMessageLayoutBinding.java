/*
 * Inflates R.layout.image_replied_message_layout and binds its RelativeLayout root with six
 * children found by id: two plain Views, a CardView and three AppCompat views. Compared with
 * ImageRepliedMessageInputBinding, it binds no close image view, names its image repliedImageView,
 * and types its card as CardView under a RelativeLayout root. bind looks up each id in turn and
 * returns a binding only when all six are present; otherwise it throws with the resource name of
 * the first missing one.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ImageRepliedMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View lineView;

  /**
   * Typed as CardView, so MaterialCardView-only methods are not available through this field.
   */
  @NonNull
  public final CardView locationCardView;

  @NonNull
  public final View mapClickableView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final AppCompatImageView repliedImageView;

  private ImageRepliedMessageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View lineView, @NonNull CardView locationCardView, @NonNull View mapClickableView,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView nameTextView,
      @NonNull AppCompatImageView repliedImageView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.locationCardView = locationCardView;
    this.mapClickableView = mapClickableView;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
    this.repliedImageView = repliedImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the inflated root itself, which bind needs.
    // Attaching, when asked, happens through addView with a parent that must not be null.
    View root = inflater.inflate(R.layout.image_replied_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRepliedMessageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run lineView, locationCardView, mapClickableView, messageTextView, nameTextView,
      // repliedImageView. With mapClickableView and repliedImageView both absent, for example,
      // mapClickableView is reported.
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.locationCardView;
      CardView locationCardView = ViewBindings.findChildViewById(rootView, id);
      if (locationCardView == null) {
        break missingId;
      }

      id = R.id.mapClickableView;
      View mapClickableView = ViewBindings.findChildViewById(rootView, id);
      if (mapClickableView == null) {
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

      id = R.id.repliedImageView;
      AppCompatImageView repliedImageView = ViewBindings.findChildViewById(rootView, id);
      if (repliedImageView == null) {
        break missingId;
      }

      // Cast only after every lookup succeeds. A root other than RelativeLayout throws
      // ClassCastException.
      return new ImageRepliedMessageLayoutBinding((RelativeLayout) rootView, lineView,
          locationCardView, mapClickableView, messageTextView, nameTextView, repliedImageView);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
