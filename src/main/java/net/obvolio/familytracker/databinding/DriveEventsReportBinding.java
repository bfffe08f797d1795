/*
 * Binds the drive_events_report tree, whose LinearLayout root also serves as
 * driveViolationsParentView. bind casts the root first, then finds six TextViews below it by id
 * and passes them all to the private constructor; a missing id stops binding with an exception
 * that names it. DrivingAlertsViewBinding calls bind on a view found inside its own tree, so this
 * binding also works on a subtree, not only on a freshly inflated layout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class DriveEventsReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, with no id lookup of its own.
   */
  @NonNull
  public final LinearLayout driveViolationsParentView;

  @NonNull
  public final TextView harshBrakesTextView;

  @NonNull
  public final TextView harshBrakesTitleTextView;

  @NonNull
  public final TextView highestSpeedExceededTextView;

  @NonNull
  public final TextView rapidAccelTextView;

  @NonNull
  public final TextView rapidAccelerationTextView;

  @NonNull
  public final TextView speedLimitTextView;

  private DriveEventsReportBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout driveViolationsParentView, @NonNull TextView harshBrakesTextView,
      @NonNull TextView harshBrakesTitleTextView, @NonNull TextView highestSpeedExceededTextView,
      @NonNull TextView rapidAccelTextView, @NonNull TextView rapidAccelerationTextView,
      @NonNull TextView speedLimitTextView) {
    this.rootView = rootView;
    this.driveViolationsParentView = driveViolationsParentView;
    this.harshBrakesTextView = harshBrakesTextView;
    this.harshBrakesTitleTextView = harshBrakesTitleTextView;
    this.highestSpeedExceededTextView = highestSpeedExceededTextView;
    this.rapidAccelTextView = rapidAccelTextView;
    this.rapidAccelerationTextView = rapidAccelerationTextView;
    this.speedLimitTextView = speedLimitTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveEventsReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only to build layout params for the root. When attachToParent is
   * true, the root is added with addView, which needs a non-null parent.
   */
  @NonNull
  public static DriveEventsReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drive_events_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriveEventsReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException at
      // once. id is still unassigned at this point, which the compiler accepts because no break
      // can happen before the first lookup.
      LinearLayout driveViolationsParentView = (LinearLayout) rootView;

      // From here each id is stored before its lookup, so the break target can name the first
      // missing view; harshBrakesTextView and harshBrakesTitleTextView are separate ids, and both
      // are required.
      id = R.id.harshBrakesTextView;
      TextView harshBrakesTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTextView == null) {
        break missingId;
      }

      id = R.id.harshBrakesTitleTextView;
      TextView harshBrakesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTitleTextView == null) {
        break missingId;
      }

      id = R.id.highestSpeedExceededTextView;
      TextView highestSpeedExceededTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestSpeedExceededTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelTextView;
      TextView rapidAccelTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationTextView;
      TextView rapidAccelerationTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationTextView == null) {
        break missingId;
      }

      id = R.id.speedLimitTextView;
      TextView speedLimitTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitTextView == null) {
        break missingId;
      }

      return new DriveEventsReportBinding((LinearLayout) rootView, driveViolationsParentView,
          harshBrakesTextView, harshBrakesTitleTextView, highestSpeedExceededTextView,
          rapidAccelTextView, rapidAccelerationTextView, speedLimitTextView);
    }
    // Reached only through a break; the message ends with the resource name, such as
    // ":id/speedLimitTextView" when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
