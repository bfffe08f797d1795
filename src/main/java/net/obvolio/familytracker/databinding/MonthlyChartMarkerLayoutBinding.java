/*
 * Binds a chart marker layout that holds a date label and a value label inside a RelativeLayout.
 * inflate builds the layout and calls bind. bind finds the two labels by id and reuses the root
 * itself for a second field.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class MonthlyChartMarkerLayoutBinding implements ViewBinding {
  /**
   * Backs getRoot. rootView and rootView_ always refer to the same object, since bind passes the
   * root for both.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final AppCompatTextView dateTextView;

  /**
   * Public alias of the root layout, exposed as a field alongside the two labels.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView valueTextView;

  private MonthlyChartMarkerLayoutBinding(@NonNull RelativeLayout rootView_,
      @NonNull AppCompatTextView dateTextView, @NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView valueTextView) {
    this.rootView_ = rootView_;
    this.dateTextView = dateTextView;
    this.rootView = rootView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static MonthlyChartMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthlyChartMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without attaching, inflate returns this layout's own root. A true attachToParent then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.monthly_chart_marker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthlyChartMarkerLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dateTextView;
      AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so id keeps dateTextView's value here. A root that
      // is not a RelativeLayout fails with ClassCastException, not the missing-view message.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.valueTextView;
      AppCompatTextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new MonthlyChartMarkerLayoutBinding(rootView_, dateTextView, rootView_, valueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
