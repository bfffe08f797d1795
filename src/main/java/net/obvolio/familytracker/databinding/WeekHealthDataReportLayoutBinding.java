/*
 * Binds week_health_data_report_layout, whose root is a MaterialCardView, to typed fields for its
 * image views, text views, layouts and progress bar. It also holds three nested
 * HealthValueLayoutBinding objects for the value rows. Both inflate overloads end in bind, which
 * checks eleven ids in alphabetical order and stops at the first missing one. It throws with that
 * id's resource name, or builds the nested bindings and the card binding. bind is the only route
 * to the private constructor, so every field is set once and never changes.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

public final class WeekHealthDataReportLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView addNewRecordImageView;

  @NonNull
  public final LinearLayoutCompat chartView;

  /**
   * Holds a binding, not a view: it is built by HealthValueLayoutBinding.bind from the view found
   * under the id firstValueView; secondValueView and thirdValueView are built the same way.
   */
  @NonNull
  public final HealthValueLayoutBinding firstValueView;

  @NonNull
  public final MaterialTextView goalTextView;

  @NonNull
  public final AppCompatImageView measuringHeartRateImageView;

  @NonNull
  public final AppCompatImageView moreImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final HealthValueLayoutBinding secondValueView;

  @NonNull
  public final HealthValueLayoutBinding thirdValueView;

  @NonNull
  public final MaterialTextView titleTextView;

  @NonNull
  public final LinearLayoutCompat valuesParentView;

  private WeekHealthDataReportLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView addNewRecordImageView, @NonNull LinearLayoutCompat chartView,
      @NonNull HealthValueLayoutBinding firstValueView, @NonNull MaterialTextView goalTextView,
      @NonNull AppCompatImageView measuringHeartRateImageView,
      @NonNull AppCompatImageView moreImageView, @NonNull ProgressBar progressBar,
      @NonNull HealthValueLayoutBinding secondValueView,
      @NonNull HealthValueLayoutBinding thirdValueView, @NonNull MaterialTextView titleTextView,
      @NonNull LinearLayoutCompat valuesParentView) {
    this.rootView = rootView;
    this.addNewRecordImageView = addNewRecordImageView;
    this.chartView = chartView;
    this.firstValueView = firstValueView;
    this.goalTextView = goalTextView;
    this.measuringHeartRateImageView = measuringHeartRateImageView;
    this.moreImageView = moreImageView;
    this.progressBar = progressBar;
    this.secondValueView = secondValueView;
    this.thirdValueView = thirdValueView;
    this.titleTextView = titleTextView;
    this.valuesParentView = valuesParentView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekHealthDataReportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekHealthDataReportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the addView below is
    // the only attach; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.week_health_data_report_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekHealthDataReportLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it naming the missing view; with eleven
      // checks in sequence, only the first absent id is ever reported, even if several are
      // missing.
      id = R.id.addNewRecordImageView;
      AppCompatImageView addNewRecordImageView = ViewBindings.findChildViewById(rootView, id);
      if (addNewRecordImageView == null) {
        break missingId;
      }

      id = R.id.chartView;
      LinearLayoutCompat chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.firstValueView;
      // Looked up as a plain View because it is only handed to HealthValueLayoutBinding.bind; the
      // resulting sub-binding is what gets stored.
      View firstValueView = ViewBindings.findChildViewById(rootView, id);
      if (firstValueView == null) {
        break missingId;
      }
      // The sub-binding is built as soon as its view is found, before goalTextView is checked, so
      // anything thrown by this call comes ahead of the remaining lookups.
      HealthValueLayoutBinding binding_firstValueView = HealthValueLayoutBinding.bind(firstValueView);

      id = R.id.goalTextView;
      MaterialTextView goalTextView = ViewBindings.findChildViewById(rootView, id);
      if (goalTextView == null) {
        break missingId;
      }

      id = R.id.measuringHeartRateImageView;
      AppCompatImageView measuringHeartRateImageView = ViewBindings.findChildViewById(rootView, id);
      if (measuringHeartRateImageView == null) {
        break missingId;
      }

      id = R.id.moreImageView;
      AppCompatImageView moreImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.secondValueView;
      // Same pattern as firstValueView: a plain View lookup followed at once by a nested bind.
      View secondValueView = ViewBindings.findChildViewById(rootView, id);
      if (secondValueView == null) {
        break missingId;
      }
      HealthValueLayoutBinding binding_secondValueView = HealthValueLayoutBinding.bind(secondValueView);

      id = R.id.thirdValueView;
      // Same pattern again for the third value row, checked after secondValueView and before
      // titleTextView.
      View thirdValueView = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueView == null) {
        break missingId;
      }
      HealthValueLayoutBinding binding_thirdValueView = HealthValueLayoutBinding.bind(thirdValueView);

      id = R.id.titleTextView;
      MaterialTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valuesParentView;
      LinearLayoutCompat valuesParentView = ViewBindings.findChildViewById(rootView, id);
      if (valuesParentView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root is cast to MaterialCardView here,
      // and the three sub-bindings, not their views, go to the constructor.
      return new WeekHealthDataReportLayoutBinding((MaterialCardView) rootView,
          addNewRecordImageView, chartView, binding_firstValueView, goalTextView,
          measuringHeartRateImageView, moreImageView, progressBar, binding_secondValueView,
          binding_thirdValueView, titleTextView, valuesParentView);
    }
    // getResourceName gives the full name, so a missing chartView ends the message with
    // package:id/chartView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
