/*
 * Binds the six named child views of the request_app_open_password_popup layout, plus its
 * LinearLayoutCompat root, to typed final fields. Both inflate methods end in bind. bind checks
 * each view in turn and builds an instance only when all of them are present. The first view that
 * cannot be found ends the sequence with a NullPointerException that names its id.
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

public final class RequestAppOpenPasswordPopupBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayoutCompat, which is also the type bind casts the root
   * to.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final TextView forgetPasswordTextView;

  /**
   * Typed as AppCompatEditText, so callers can read and change the entered text directly through
   * this field.
   */
  @NonNull
  public final AppCompatEditText passwordEditText;

  @NonNull
  public final TextView titleTextView;

  /**
   * Reached only from bind, after each argument has passed its null check.
   */
  private RequestAppOpenPasswordPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton actionButton, @NonNull AppCompatImageView closeButton,
      @NonNull TextView detailsTextView, @NonNull TextView forgetPasswordTextView,
      @NonNull AppCompatEditText passwordEditText, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
    this.detailsTextView = detailsTextView;
    this.forgetPasswordTextView = forgetPasswordTextView;
    this.passwordEditText = passwordEditText;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestAppOpenPasswordPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestAppOpenPasswordPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching waits for the next step. With
    // attachToParent true a null parent would fail at addView.
    View root = inflater.inflate(R.layout.request_app_open_password_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestAppOpenPasswordPopupBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // Six lookups run in this fixed order. For example, with actionButton present and
      // closeButton missing, id still holds R.id.closeButton when the block exits, and no further
      // views are checked.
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

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.forgetPasswordTextView;
      TextView forgetPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      AppCompatEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reaching this line means all six views were found; only the root cast can still fail here.
      return new RequestAppOpenPasswordPopupBinding((LinearLayoutCompat) rootView, actionButton,
          closeButton, detailsTextView, forgetPasswordTextView, passwordEditText, titleTextView);
    }
    // Converts the id from the failed step into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
