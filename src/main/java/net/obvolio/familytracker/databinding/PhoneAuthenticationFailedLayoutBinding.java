/*
 * Binds the phone_authentication_failed_layout resource, which has a RelativeLayout root holding a
 * card with images, texts and a back button. Both inflate overloads end in bind, which looks up
 * eight children by id in a fixed order and throws with the name of the first one that is absent.
 * One of the nine public view fields is not looked up at all.
 * phoneAuthenticationFailedLayoutParentView is the root itself, so that field and getRoot() return
 * the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class PhoneAuthenticationFailedLayoutBinding implements ViewBinding {
  /**
   * bind sets this from the same view it assigns to phoneAuthenticationFailedLayoutParentView, so
   * the two fields refer to one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView checkInSuccessTextView;

  @NonNull
  public final RelativeLayout phoneAuthenticationFailedCardRelativeView;

  @NonNull
  public final MaterialCardView phoneAuthenticationFailedCardView;

  @NonNull
  public final ImageView phoneAuthenticationFailedFakeImageView;

  @NonNull
  public final ImageView phoneAuthenticationFailedImageView;

  /**
   * No id lookup backs this field, because bind assigns it the root view. It can never be reported
   * missing, but changing the root's type in the layout also breaks the cast that fills this
   * field.
   */
  @NonNull
  public final RelativeLayout phoneAuthenticationFailedLayoutParentView;

  @NonNull
  public final TextView phoneAuthenticationFailedTextView;

  @NonNull
  public final TextView phoneAuthenticationRetryTextView;

  private PhoneAuthenticationFailedLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull TextView checkInSuccessTextView,
      @NonNull RelativeLayout phoneAuthenticationFailedCardRelativeView,
      @NonNull MaterialCardView phoneAuthenticationFailedCardView,
      @NonNull ImageView phoneAuthenticationFailedFakeImageView,
      @NonNull ImageView phoneAuthenticationFailedImageView,
      @NonNull RelativeLayout phoneAuthenticationFailedLayoutParentView,
      @NonNull TextView phoneAuthenticationFailedTextView,
      @NonNull TextView phoneAuthenticationRetryTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.checkInSuccessTextView = checkInSuccessTextView;
    this.phoneAuthenticationFailedCardRelativeView = phoneAuthenticationFailedCardRelativeView;
    this.phoneAuthenticationFailedCardView = phoneAuthenticationFailedCardView;
    this.phoneAuthenticationFailedFakeImageView = phoneAuthenticationFailedFakeImageView;
    this.phoneAuthenticationFailedImageView = phoneAuthenticationFailedImageView;
    this.phoneAuthenticationFailedLayoutParentView = phoneAuthenticationFailedLayoutParentView;
    this.phoneAuthenticationFailedTextView = phoneAuthenticationFailedTextView;
    this.phoneAuthenticationRetryTextView = phoneAuthenticationRetryTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params. The
    // caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater, so inflate returns the layout root for
    // bind. The addView below then does the attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.phone_authentication_failed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups follow the constructor's argument order. For example, if backButton exists but
    // checkInSuccessTextView does not, the second step breaks with id equal to
    // R.id.checkInSuccessTextView, and no later child is searched.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.checkInSuccessTextView;
      TextView checkInSuccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInSuccessTextView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedCardRelativeView;
      RelativeLayout phoneAuthenticationFailedCardRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedCardRelativeView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedCardView;
      // MaterialCardView comes from the Material Components library. The layout element with this
      // id must be that class or a subclass of it, or the assignment throws ClassCastException.
      MaterialCardView phoneAuthenticationFailedCardView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedCardView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedFakeImageView;
      ImageView phoneAuthenticationFailedFakeImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedFakeImageView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedImageView;
      ImageView phoneAuthenticationFailedImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedImageView == null) {
        break missingId;
      }

      // The root needs no lookup because it is the view bind was given. id is left unchanged here,
      // so a later break still reports the child that failed, not the root.
      RelativeLayout phoneAuthenticationFailedLayoutParentView = (RelativeLayout) rootView;

      id = R.id.phoneAuthenticationFailedTextView;
      TextView phoneAuthenticationFailedTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedTextView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationRetryTextView;
      TextView phoneAuthenticationRetryTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationRetryTextView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as
      // phoneAuthenticationFailedLayoutParentView, so both fields end up holding the same view.
      return new PhoneAuthenticationFailedLayoutBinding((RelativeLayout) rootView, backButton,
          checkInSuccessTextView, phoneAuthenticationFailedCardRelativeView,
          phoneAuthenticationFailedCardView, phoneAuthenticationFailedFakeImageView,
          phoneAuthenticationFailedImageView, phoneAuthenticationFailedLayoutParentView,
          phoneAuthenticationFailedTextView, phoneAuthenticationRetryTextView);
    }
    // Only the eight looked-up ids can reach this line, because the root is never checked by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
