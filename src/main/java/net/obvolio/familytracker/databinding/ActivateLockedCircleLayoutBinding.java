/*
 * Wraps the views of the activate_locked_circle_layout resource in typed final fields so callers
 * can reach them without their own lookups. Either inflate overload builds the view tree and hands
 * it to bind, which looks up seven required children by id. Bind constructs the holder only when
 * every lookup succeeds and otherwise throws NullPointerException naming the first id not found.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ActivateLockedCircleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final TextView dialogHintTextView;

  @NonNull
  public final RelativeLayout dialogImageParentView;

  @NonNull
  public final ImageView dialogImageView;

  @NonNull
  public final TextView okTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivateLockedCircleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelTextView, @NonNull AppCompatImageView closeButton,
      @NonNull TextView dialogHintTextView, @NonNull RelativeLayout dialogImageParentView,
      @NonNull ImageView dialogImageView, @NonNull TextView okTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cancelTextView = cancelTextView;
    this.closeButton = closeButton;
    this.dialogHintTextView = dialogHintTextView;
    this.dialogImageParentView = dialogImageParentView;
    this.dialogImageView = dialogImageView;
    this.okTextView = okTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivateLockedCircleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivateLockedCircleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching regardless of the flag, so the add happens below. A null parent
    // with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.activate_locked_circle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivateLockedCircleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null ends this block early, leaving id set to that view's id and skipping the
    // remaining lookups, e.g. a missing dialogHintTextView is reported before okTextView is
    // searched.
    missingId: {
      id = R.id.cancelTextView;
      TextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialogHintTextView;
      TextView dialogHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogHintTextView == null) {
        break missingId;
      }

      id = R.id.dialogImageParentView;
      RelativeLayout dialogImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (dialogImageParentView == null) {
        break missingId;
      }

      id = R.id.dialogImageView;
      ImageView dialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (dialogImageView == null) {
        break missingId;
      }

      id = R.id.okTextView;
      TextView okTextView = ViewBindings.findChildViewById(rootView, id);
      if (okTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is not looked up but cast here, so a root of another view type throws
      // ClassCastException even when all seven children were found.
      return new ActivateLockedCircleLayoutBinding((RelativeLayout) rootView, cancelTextView,
          closeButton, dialogHintTextView, dialogImageParentView, dialogImageView, okTextView,
          titleTextView);
    }
    // Only reachable via break. getResourceName converts the recorded id into its resource name,
    // and the NullPointerException propagates out through inflate to its caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
