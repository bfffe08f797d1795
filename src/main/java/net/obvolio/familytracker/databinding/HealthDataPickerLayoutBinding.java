/*
 * Gives typed, non-null references to the views of the health_data_picker_layout: three
 * NumberPickers, a MaterialButton, two TextViews and a LinearLayout container. Both inflate
 * overloads end in bind, which finds all seven children in a fixed order and throws a
 * NullPointerException naming the first absent one. The private constructor therefore only ever
 * receives found views. Fields are final and set once.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class HealthDataPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final NumberPicker firstValuePicker;

  @NonNull
  public final LinearLayout pickerParentView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final NumberPicker secondValuePicker;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final NumberPicker unitPicker;

  private HealthDataPickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailsTextView, @NonNull NumberPicker firstValuePicker,
      @NonNull LinearLayout pickerParentView, @NonNull MaterialButton saveButton,
      @NonNull NumberPicker secondValuePicker, @NonNull TextView titleTextView,
      @NonNull NumberPicker unitPicker) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.firstValuePicker = firstValuePicker;
    this.pickerParentView = pickerParentView;
    this.saveButton = saveButton;
    this.secondValuePicker = secondValuePicker;
    this.titleTextView = titleTextView;
    this.unitPicker = unitPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthDataPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthDataPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the root view is returned; attaching is manual and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.health_data_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthDataPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it at the first missing view. For
    // example, with detailsTextView and firstValuePicker present but pickerParentView absent, id
    // is R.id.pickerParentView and no later lookups run.
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.firstValuePicker;
      NumberPicker firstValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (firstValuePicker == null) {
        break missingId;
      }

      id = R.id.pickerParentView;
      // pickerParentView is searched among the root's children, so it must be a separate view
      // under the root, not the root itself.
      LinearLayout pickerParentView = ViewBindings.findChildViewById(rootView, id);
      if (pickerParentView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      // The generic result is cast to MaterialButton here, so a view under this id that is not a
      // MaterialButton throws ClassCastException rather than yielding null.
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.secondValuePicker;
      NumberPicker secondValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (secondValuePicker == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.unitPicker;
      NumberPicker unitPicker = ViewBindings.findChildViewById(rootView, id);
      if (unitPicker == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new HealthDataPickerLayoutBinding((LinearLayout) rootView, detailsTextView,
          firstValuePicker, pickerParentView, saveButton, secondValuePicker, titleTextView,
          unitPicker);
    }
    // getResourceName turns the failing int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
