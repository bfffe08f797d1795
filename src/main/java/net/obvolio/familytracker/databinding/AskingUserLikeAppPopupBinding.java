/*
 * Binds the asking_user_like_app_popup layout: a card holding a title, details text, like and
 * dislike text views, a plain view named lineView and a close image. Both inflate overloads lead
 * to bind, which looks up the six ids in order. It builds the instance through the private
 * constructor only when all are found. The class holds only these references, and a missing id
 * throws a NullPointerException carrying that id's resource name.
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

public final class AskingUserLikeAppPopupBinding implements ViewBinding {
  /**
   * bind casts the root to MaterialCardView, so the layout's top view must be of that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final AppCompatTextView detailsTextView;

  @NonNull
  public final AppCompatTextView disLikeTextView;

  @NonNull
  public final AppCompatTextView likeAppTextView;

  /**
   * Typed as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Called only from bind, once all six views are non-null.
   */
  private AskingUserLikeAppPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull AppCompatTextView detailsTextView,
      @NonNull AppCompatTextView disLikeTextView, @NonNull AppCompatTextView likeAppTextView,
      @NonNull View lineView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.detailsTextView = detailsTextView;
    this.disLikeTextView = disLikeTextView;
    this.likeAppTextView = likeAppTextView;
    this.lineView = lineView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AskingUserLikeAppPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskingUserLikeAppPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the card itself, which bind needs. With true it would return
    // the parent.
    View root = inflater.inflate(R.layout.asking_user_like_app_popup, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskingUserLikeAppPopupBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If closeImageView and lineView are both
      // absent, only closeImageView is named.
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      AppCompatTextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.disLikeTextView;
      AppCompatTextView disLikeTextView = ViewBindings.findChildViewById(rootView, id);
      if (disLikeTextView == null) {
        break missingId;
      }

      id = R.id.likeAppTextView;
      AppCompatTextView likeAppTextView = ViewBindings.findChildViewById(rootView, id);
      if (likeAppTextView == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new AskingUserLikeAppPopupBinding((MaterialCardView) rootView, closeImageView,
          detailsTextView, disLikeTextView, likeAppTextView, lineView, titleTextView);
    }
    // Turns the failed numeric id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
