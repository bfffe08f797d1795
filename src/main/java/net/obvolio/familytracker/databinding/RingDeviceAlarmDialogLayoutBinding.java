/*
 * Binds the views of the ring_device_alarm_dialog_layout layout to typed final fields. Both
 * inflate methods end in bind. bind looks up seven child views in a fixed order and takes the
 * RelativeLayout root itself as one more field, then builds an instance only when every lookup
 * succeeds. The root appears twice in the result: as the private value behind getRoot and as the
 * public ringDeviceParentView. A missing view ends the sequence with a NullPointerException that
 * names its id.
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

public final class RingDeviceAlarmDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final MaterialCardView ringDeviceCardView;

  @NonNull
  public final ImageView ringDeviceImageView;

  /**
   * Holds the same object as rootView; bind sets it from the root by cast, not from a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout ringDeviceParentView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final RelativeLayout textViewsParentView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this, and it passes the root in two argument positions, so both references
   * point to one view.
   */
  private RingDeviceAlarmDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button actionButton, @NonNull TextView detailsTextView,
      @NonNull MaterialCardView ringDeviceCardView, @NonNull ImageView ringDeviceImageView,
      @NonNull RelativeLayout ringDeviceParentView, @NonNull TextView subtitleTextView,
      @NonNull RelativeLayout textViewsParentView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.detailsTextView = detailsTextView;
    this.ringDeviceCardView = ringDeviceCardView;
    this.ringDeviceImageView = ringDeviceImageView;
    this.ringDeviceParentView = ringDeviceParentView;
    this.subtitleTextView = subtitleTextView;
    this.textViewsParentView = textViewsParentView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RingDeviceAlarmDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RingDeviceAlarmDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attaching happens below. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.ring_device_alarm_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RingDeviceAlarmDialogLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // The order of these steps fixes which id is reported. If actionButton and detailsTextView
      // exist but ringDeviceCardView is missing, the message names ringDeviceCardView.
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.ringDeviceCardView;
      MaterialCardView ringDeviceCardView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceCardView == null) {
        break missingId;
      }

      id = R.id.ringDeviceImageView;
      ImageView ringDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceImageView == null) {
        break missingId;
      }

      // The root view itself is the ring device parent view.
      RelativeLayout ringDeviceParentView = (RelativeLayout) rootView;

      // The root cast just above runs before this lookup. A root of any other type therefore
      // throws ClassCastException after four views are found, even when later views are missing.
      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.textViewsParentView;
      RelativeLayout textViewsParentView = ViewBindings.findChildViewById(rootView, id);
      if (textViewsParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The first argument and the sixth are the same cast root.
      return new RingDeviceAlarmDialogLayoutBinding(ringDeviceParentView, actionButton,
          detailsTextView, ringDeviceCardView, ringDeviceImageView, ringDeviceParentView,
          subtitleTextView, textViewsParentView, titleTextView);
    }
    // Resolves the id left by the failed step into its package:id/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
