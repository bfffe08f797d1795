/*
 * Binds the five named child views of the rate_us_popup layout, plus its card root, to typed final
 * fields. Both inflate methods end in bind. bind checks each view in turn and builds an instance
 * only when all of them are present. The first view that cannot be found ends the sequence with a
 * NullPointerException that names its id.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class RateUsPopupBinding implements ViewBinding {
  /**
   * Returned by getRoot as a MaterialCardView, so callers get card methods without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatImageView bgImageView;

  @NonNull
  public final AppCompatImageView emojiImageView;

  @NonNull
  public final AppCompatTextView laterTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views that were
   * already checked for null.
   */
  private RateUsPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton actionButton, @NonNull AppCompatImageView bgImageView,
      @NonNull AppCompatImageView emojiImageView, @NonNull AppCompatTextView laterTextView,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bgImageView = bgImageView;
    this.emojiImageView = emojiImageView;
    this.laterTextView = laterTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateUsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout parameters for the root without attaching
    // it. A true attachToParent with a null parent fails on the addView call below.
    View root = inflater.inflate(R.layout.rate_us_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateUsPopupBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // Order matters for the error message. If actionButton and bgImageView exist but
      // emojiImageView does not, the exception names emojiImageView even when later views are also
      // absent.
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bgImageView;
      AppCompatImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.emojiImageView;
      AppCompatImageView emojiImageView = ViewBindings.findChildViewById(rootView, id);
      if (emojiImageView == null) {
        break missingId;
      }

      id = R.id.laterTextView;
      AppCompatTextView laterTextView = ViewBindings.findChildViewById(rootView, id);
      if (laterTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new RateUsPopupBinding((MaterialCardView) rootView, actionButton, bgImageView,
          emojiImageView, laterTextView, titleTextView);
    }
    // Resolves the id left by the failed step into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
