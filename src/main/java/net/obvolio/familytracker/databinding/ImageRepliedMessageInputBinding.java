/*
 * Inflates R.layout.image_replied_message_input and binds its MaterialCardView root with seven
 * children: two AppCompat image views, two plain Views, a nested MaterialCardView and two
 * AppCompat text views. The inflate overloads create the tree and pass it to bind. bind searches
 * for each id in declaration order and stops at the first one it cannot find. Only a complete set
 * of seven views produces a binding, and the fields are final and assigned once in the private
 * constructor.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class ImageRepliedMessageInputBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  /**
   * lineView and mapClickableView are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View lineView;

  /**
   * A second MaterialCardView, distinct from the root, found by its own id below it.
   */
  @NonNull
  public final MaterialCardView locationCardView;

  @NonNull
  public final View mapClickableView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView nameTextView;

  @NonNull
  public final AppCompatImageView repliedMessageImageView;

  private ImageRepliedMessageInputBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull View lineView,
      @NonNull MaterialCardView locationCardView, @NonNull View mapClickableView,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView nameTextView,
      @NonNull AppCompatImageView repliedMessageImageView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.lineView = lineView;
    this.locationCardView = locationCardView;
    this.mapClickableView = mapClickableView;
    this.messageTextView = messageTextView;
    this.nameTextView = nameTextView;
    this.repliedMessageImageView = repliedMessageImageView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the card root itself rather than the parent, so bind gets
    // the view it expects.
    View root = inflater.inflate(R.layout.image_replied_message_input, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRepliedMessageInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Seven lookups run in the order of the fields, and the first null sets the reported id.
      // With closeImageView and nameTextView both absent, only closeImageView is named.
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

      id = R.id.locationCardView;
      MaterialCardView locationCardView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.repliedMessageImageView;
      AppCompatImageView repliedMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessageImageView == null) {
        break missingId;
      }

      // The root cast occurs last, after all children are found. A root that is not a
      // MaterialCardView throws ClassCastException here.
      return new ImageRepliedMessageInputBinding((MaterialCardView) rootView, closeImageView,
          lineView, locationCardView, mapClickableView, messageTextView, nameTextView,
          repliedMessageImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported by resource name, for example
    // "net.obvolio.familytracker:id/nameTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
