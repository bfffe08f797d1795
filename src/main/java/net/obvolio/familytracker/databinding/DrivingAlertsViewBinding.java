/*
 * Binds the driving_alerts_view tree, whose MaterialCardView root holds a BarChart, a LinearLayout
 * and an included report view. bind finds the three children by id and then binds the included
 * view with DriveEventsReportBinding, so callers reach that report's views through
 * driveEventsReportIncluder.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class DrivingAlertsViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final BarChart barGraph;

  @NonNull
  public final LinearLayout barGraphParentView;

  /**
   * A full binding for the included subtree rather than a single view; its getRoot is the view
   * found under the driveEventsReportIncluder id.
   */
  @NonNull
  public final DriveEventsReportBinding driveEventsReportIncluder;

  private DrivingAlertsViewBinding(@NonNull MaterialCardView rootView, @NonNull BarChart barGraph,
      @NonNull LinearLayout barGraphParentView,
      @NonNull DriveEventsReportBinding driveEventsReportIncluder) {
    this.rootView = rootView;
    this.barGraph = barGraph;
    this.barGraphParentView = barGraphParentView;
    this.driveEventsReportIncluder = driveEventsReportIncluder;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrivingAlertsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrivingAlertsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.driving_alerts_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrivingAlertsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.barGraph;
      BarChart barGraph = ViewBindings.findChildViewById(rootView, id);
      if (barGraph == null) {
        break missingId;
      }

      id = R.id.barGraphParentView;
      LinearLayout barGraphParentView = ViewBindings.findChildViewById(rootView, id);
      if (barGraphParentView == null) {
        break missingId;
      }

      id = R.id.driveEventsReportIncluder;
      // Looked up as a plain View because only the nested bind needs its concrete type.
      View driveEventsReportIncluder = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsReportIncluder == null) {
        break missingId;
      }
      // A view missing inside the included subtree is reported by the nested bind with that
      // subtree's id, not by this method's handler; an included root that is not a LinearLayout
      // fails there with ClassCastException.
      DriveEventsReportBinding binding_driveEventsReportIncluder = DriveEventsReportBinding.bind(driveEventsReportIncluder);

      return new DrivingAlertsViewBinding((MaterialCardView) rootView, barGraph, barGraphParentView,
          binding_driveEventsReportIncluder);
    }
    // Covers only the three ids looked up in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
