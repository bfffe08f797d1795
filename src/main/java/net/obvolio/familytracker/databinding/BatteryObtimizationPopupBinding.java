/*
 * Gives typed access to the views of the battery_obtimization_popup layout: a close button, hint
 * and title texts, an image inside its own container, a positive-button container and a turn-off
 * text. inflate creates the tree and calls bind, which checks that all seven children exist under
 * the root and passes them, with the cast root, to the private constructor. Every field is final
 * and set once, so a binding refers only to the one tree it was built from.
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

public final class BatteryObtimizationPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final TextView dialogHintTextView;

  @NonNull
  public final RelativeLayout dialogImageParentView;

  @NonNull
  public final ImageView dialogImageView;

  @NonNull
  public final RelativeLayout positiveButtonParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView turnOffTextView;

  private BatteryObtimizationPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull TextView dialogHintTextView,
      @NonNull RelativeLayout dialogImageParentView, @NonNull ImageView dialogImageView,
      @NonNull RelativeLayout positiveButtonParentView, @NonNull TextView titleTextView,
      @NonNull TextView turnOffTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialogHintTextView = dialogHintTextView;
    this.dialogImageParentView = dialogImageParentView;
    this.dialogImageView = dialogImageView;
    this.positiveButtonParentView = positiveButtonParentView;
    this.titleTextView = titleTextView;
    this.turnOffTextView = turnOffTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatteryObtimizationPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatteryObtimizationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent, if given, only supplies layout params. Attaching is done separately so that
    // bind receives the layout root; with attach true the inflater would return the parent
    // instead.
    View root = inflater.inflate(R.layout.battery_obtimization_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatteryObtimizationPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. For example, with closeButton
      // present but dialogHintTextView missing, id is left at R.id.dialogHintTextView and only
      // that name appears in the message.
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

      id = R.id.positiveButtonParentView;
      RelativeLayout positiveButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.turnOffTextView;
      TextView turnOffTextView = ViewBindings.findChildViewById(rootView, id);
      if (turnOffTextView == null) {
        break missingId;
      }

      return new BatteryObtimizationPopupBinding((RelativeLayout) rootView, closeButton,
          dialogHintTextView, dialogImageParentView, dialogImageView, positiveButtonParentView,
          titleTextView, turnOffTextView);
    }
    // getResourceName gives the full package:type/entry form, such as
    // net.obvolio.familytracker:id/titleTextView, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
