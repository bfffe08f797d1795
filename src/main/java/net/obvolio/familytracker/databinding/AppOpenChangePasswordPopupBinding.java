/*
 * Binds the app_open_change_password_popup layout: title and details text, two password fields, an
 * action button and a close image. The inflate overloads create the tree and pass its root to
 * bind, which looks up the six ids in turn and only then builds the instance through the private
 * constructor. Callers read the public fields. The class keeps no state beyond these references,
 * and any missing id ends binding with a NullPointerException.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class AppOpenChangePasswordPopupBinding implements ViewBinding {
  /**
   * The root must be a LinearLayoutCompat, since bind casts it without checking.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatEditText confirmPasswordEditText;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final AppCompatEditText newPasswordEditText;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, reachable only from bind once all six views are known to be present.
   */
  private AppOpenChangePasswordPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton actionButton, @NonNull AppCompatImageView closeButton,
      @NonNull AppCompatEditText confirmPasswordEditText, @NonNull TextView detailsTextView,
      @NonNull AppCompatEditText newPasswordEditText, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.detailsTextView = detailsTextView;
    this.newPasswordEditText = newPasswordEditText;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AppOpenChangePasswordPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent to size the root against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppOpenChangePasswordPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout itself. The parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.app_open_change_password_popup, parent, false);
    // Attaching happens after inflating so that root still points at the layout. A true flag
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppOpenChangePasswordPopupBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // Lookups stop at the first absent id, so a layout lacking both actionButton and
      // titleTextView reports only actionButton.
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirmPasswordEditText;
      AppCompatEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.newPasswordEditText;
      AppCompatEditText newPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new AppOpenChangePasswordPopupBinding((LinearLayoutCompat) rootView, actionButton,
          closeButton, confirmPasswordEditText, detailsTextView, newPasswordEditText, titleTextView);
    }
    // Reached only through a break. id then holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
