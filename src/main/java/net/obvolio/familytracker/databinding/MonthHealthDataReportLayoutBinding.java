/*
 * Binds the monthly health report card: a date label, a chart container, a parent for three value
 * rows, a loading indicator and share controls. inflate creates the card and calls bind, which
 * finds each child by id. The three value rows are included layouts, so bind wraps each found view
 * in a HealthValueLayoutBinding and stores that nested binding instead of the raw view. Callers
 * reach row contents through firstValueView, secondValueView and thirdValueView and those
 * bindings' own fields.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class MonthHealthDataReportLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayoutCompat chartView;

  @NonNull
  public final AppCompatTextView dateTextView;

  /**
   * This is a nested binding, not a View. Its root is the view found under R.id.firstValueView.
   */
  @NonNull
  public final HealthValueLayoutBinding firstValueView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final HealthValueLayoutBinding secondValueView;

  @NonNull
  public final AppCompatImageView shareImageView;

  @NonNull
  public final ProgressBar shareProgressBar;

  @NonNull
  public final HealthValueLayoutBinding thirdValueView;

  @NonNull
  public final LinearLayoutCompat valuesParentView;

  private MonthHealthDataReportLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayoutCompat chartView, @NonNull AppCompatTextView dateTextView,
      @NonNull HealthValueLayoutBinding firstValueView, @NonNull ProgressBar progressBar,
      @NonNull HealthValueLayoutBinding secondValueView, @NonNull AppCompatImageView shareImageView,
      @NonNull ProgressBar shareProgressBar, @NonNull HealthValueLayoutBinding thirdValueView,
      @NonNull LinearLayoutCompat valuesParentView) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.dateTextView = dateTextView;
    this.firstValueView = firstValueView;
    this.progressBar = progressBar;
    this.secondValueView = secondValueView;
    this.shareImageView = shareImageView;
    this.shareProgressBar = shareProgressBar;
    this.thirdValueView = thirdValueView;
    this.valuesParentView = valuesParentView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthHealthDataReportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthHealthDataReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the result as the card root rather than parent. The optional attach
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.month_health_data_report_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthHealthDataReportLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // Ids are checked top to bottom, and the first null result ends the block with id still naming
    // that view. For example, if dateTextView and valuesParentView are both absent, only
    // dateTextView is reported.
    missingId: {
      id = R.id.chartView;
      LinearLayoutCompat chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.firstValueView;
      // This is looked up as a plain View and handed straight to HealthValueLayoutBinding.bind.
      // Any failure inside that call surfaces before progressBar and the later ids are checked.
      View firstValueView = ViewBindings.findChildViewById(rootView, id);
      if (firstValueView == null) {
        break missingId;
      }
      HealthValueLayoutBinding binding_firstValueView = HealthValueLayoutBinding.bind(firstValueView);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.secondValueView;
      View secondValueView = ViewBindings.findChildViewById(rootView, id);
      if (secondValueView == null) {
        break missingId;
      }
      // Same pattern as firstValueView: the nested bind runs before shareImageView is looked up.
      HealthValueLayoutBinding binding_secondValueView = HealthValueLayoutBinding.bind(secondValueView);

      id = R.id.shareImageView;
      AppCompatImageView shareImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareImageView == null) {
        break missingId;
      }

      id = R.id.shareProgressBar;
      ProgressBar shareProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (shareProgressBar == null) {
        break missingId;
      }

      id = R.id.thirdValueView;
      View thirdValueView = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueView == null) {
        break missingId;
      }
      HealthValueLayoutBinding binding_thirdValueView = HealthValueLayoutBinding.bind(thirdValueView);

      id = R.id.valuesParentView;
      LinearLayoutCompat valuesParentView = ViewBindings.findChildViewById(rootView, id);
      if (valuesParentView == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded. The raw included views are not kept,
      // only their bindings.
      return new MonthHealthDataReportLayoutBinding((MaterialCardView) rootView, chartView,
          dateTextView, binding_firstValueView, progressBar, binding_secondValueView, shareImageView,
          shareProgressBar, binding_thirdValueView, valuesParentView);
    }
    // The int id is turned into its full resource name so the exception says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
