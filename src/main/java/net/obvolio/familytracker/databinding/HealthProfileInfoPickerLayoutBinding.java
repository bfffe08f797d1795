/*
 * Gives typed, non-null references to the views of the health_profile_info_picker_layout: two
 * NumberPickers, a MaterialButton, two TextViews and a LinearLayout container. Both inflate
 * overloads end in bind, which finds all six children in a fixed order and throws a
 * NullPointerException naming the first absent one. Otherwise it passes them to the private
 * constructor. Fields are final, so an instance keeps the same views for its lifetime.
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

public final class HealthProfileInfoPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final LinearLayout pickerParentView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final NumberPicker unitPicker;

  @NonNull
  public final NumberPicker valuePicker;

  private HealthProfileInfoPickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailsTextView, @NonNull LinearLayout pickerParentView,
      @NonNull MaterialButton saveButton, @NonNull TextView titleTextView,
      @NonNull NumberPicker unitPicker, @NonNull NumberPicker valuePicker) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.pickerParentView = pickerParentView;
    this.saveButton = saveButton;
    this.titleTextView = titleTextView;
    this.unitPicker = unitPicker;
    this.valuePicker = valuePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthProfileInfoPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthProfileInfoPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root itself comes back; attaching is done by hand and fails on
    // a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.health_profile_info_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthProfileInfoPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned ahead of each search, so a break leaves it on the first missing view. With
    // unitPicker absent, for example, id is R.id.unitPicker and valuePicker is not searched.
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.pickerParentView;
      LinearLayout pickerParentView = ViewBindings.findChildViewById(rootView, id);
      if (pickerParentView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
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

      id = R.id.valuePicker;
      NumberPicker valuePicker = ViewBindings.findChildViewById(rootView, id);
      if (valuePicker == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new HealthProfileInfoPickerLayoutBinding((LinearLayout) rootView, detailsTextView,
          pickerParentView, saveButton, titleTextView, unitPicker, valuePicker);
    }
    // getResourceName maps the failing int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
