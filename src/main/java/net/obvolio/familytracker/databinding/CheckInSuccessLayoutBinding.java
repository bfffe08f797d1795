/*
 * Binds the check_in_success_layout tree: a card with an inner RelativeLayout, address, details,
 * success and got-it texts, and two check images. inflate produces the root and calls bind, which
 * resolves eight children by id beneath the root. bind also treats the root itself as
 * checkInLayoutParentView, so that field and getRoot return the same object. Any missing child
 * aborts with a NullPointerException naming the first absent id, and a root that is not a
 * RelativeLayout fails at the cast.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class CheckInSuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardRelativeView;

  @NonNull
  public final ImageView checkFakeImageView;

  @NonNull
  public final TextView checkInAddressTextView;

  @NonNull
  public final TextView checkInDetailsTextView;

  /**
   * Holds the root view, not a separate child; bind assigns it directly instead of searching for
   * it.
   */
  @NonNull
  public final RelativeLayout checkInLayoutParentView;

  @NonNull
  public final MaterialCardView checkInSuccessCardView;

  @NonNull
  public final TextView checkInSuccessTextView;

  @NonNull
  public final ImageView checkMarkImageView;

  @NonNull
  public final TextView gotItTextView;

  private CheckInSuccessLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardRelativeView, @NonNull ImageView checkFakeImageView,
      @NonNull TextView checkInAddressTextView, @NonNull TextView checkInDetailsTextView,
      @NonNull RelativeLayout checkInLayoutParentView,
      @NonNull MaterialCardView checkInSuccessCardView, @NonNull TextView checkInSuccessTextView,
      @NonNull ImageView checkMarkImageView, @NonNull TextView gotItTextView) {
    this.rootView = rootView;
    this.cardRelativeView = cardRelativeView;
    this.checkFakeImageView = checkFakeImageView;
    this.checkInAddressTextView = checkInAddressTextView;
    this.checkInDetailsTextView = checkInDetailsTextView;
    this.checkInLayoutParentView = checkInLayoutParentView;
    this.checkInSuccessCardView = checkInSuccessCardView;
    this.checkInSuccessTextView = checkInSuccessTextView;
    this.checkMarkImageView = checkMarkImageView;
    this.gotItTextView = gotItTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckInSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckInSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the layout root. With true it would return
    // parent, and bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.check_in_success_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckInSuccessLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Eight lookups follow in field order, and each stores its id first so the failure path can
      // report it. For example, if only gotItTextView is absent, seven lookups succeed and the
      // message names R.id.gotItTextView.
      id = R.id.cardRelativeView;
      RelativeLayout cardRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (cardRelativeView == null) {
        break missingId;
      }

      id = R.id.checkFakeImageView;
      ImageView checkFakeImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkFakeImageView == null) {
        break missingId;
      }

      id = R.id.checkInAddressTextView;
      TextView checkInAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInAddressTextView == null) {
        break missingId;
      }

      id = R.id.checkInDetailsTextView;
      TextView checkInDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInDetailsTextView == null) {
        break missingId;
      }

      // Filled with the root itself rather than a searched child, since findChildViewById looks
      // only below the root. This cast throws ClassCastException if the root is not a
      // RelativeLayout, before the remaining lookups run.
      RelativeLayout checkInLayoutParentView = (RelativeLayout) rootView;

      id = R.id.checkInSuccessCardView;
      MaterialCardView checkInSuccessCardView = ViewBindings.findChildViewById(rootView, id);
      if (checkInSuccessCardView == null) {
        break missingId;
      }

      id = R.id.checkInSuccessTextView;
      TextView checkInSuccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInSuccessTextView == null) {
        break missingId;
      }

      id = R.id.checkMarkImageView;
      ImageView checkMarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkMarkImageView == null) {
        break missingId;
      }

      id = R.id.gotItTextView;
      TextView gotItTextView = ViewBindings.findChildViewById(rootView, id);
      if (gotItTextView == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and as checkInLayoutParentView.
      return new CheckInSuccessLayoutBinding((RelativeLayout) rootView, cardRelativeView,
          checkFakeImageView, checkInAddressTextView, checkInDetailsTextView,
          checkInLayoutParentView, checkInSuccessCardView, checkInSuccessTextView, checkMarkImageView,
          gotItTextView);
    }
    // Reached only by a break, so id names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
