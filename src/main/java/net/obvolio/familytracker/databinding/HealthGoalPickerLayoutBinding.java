/*
 * Gives typed, non-null references to the views of the health_goal_picker_layout: three
 * NumberPickers, a MaterialButton, two separate TextViews and a LinearLayout container. Both
 * inflate overloads end in bind, which checks all seven children in a fixed order and throws a
 * NullPointerException naming the first absent one. An instance is therefore built only when every
 * view exists. Fields are final and set once.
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

public final class HealthGoalPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
  public final TextView tvTitle;

  @NonNull
  public final NumberPicker unitPicker;

  private HealthGoalPickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker firstValuePicker, @NonNull LinearLayout pickerParentView,
      @NonNull MaterialButton saveButton, @NonNull NumberPicker secondValuePicker,
      @NonNull TextView titleTextView, @NonNull TextView tvTitle, @NonNull NumberPicker unitPicker) {
    this.rootView = rootView;
    this.firstValuePicker = firstValuePicker;
    this.pickerParentView = pickerParentView;
    this.saveButton = saveButton;
    this.secondValuePicker = secondValuePicker;
    this.titleTextView = titleTextView;
    this.tvTitle = tvTitle;
    this.unitPicker = unitPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthGoalPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left detached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthGoalPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the root itself because attachToRoot is false; the manual addView below
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.health_goal_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthGoalPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search means a break leaves it on the first missing view. If every
    // view before tvTitle is found but tvTitle is not, id is R.id.tvTitle and unitPicker is never
    // searched.
    missingId: {
      id = R.id.firstValuePicker;
      NumberPicker firstValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (firstValuePicker == null) {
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

      id = R.id.secondValuePicker;
      NumberPicker secondValuePicker = ViewBindings.findChildViewById(rootView, id);
      if (secondValuePicker == null) {
        break missingId;
      }

      // titleTextView and tvTitle are two distinct ids, each required; finding one does not
      // satisfy the other.
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.unitPicker;
      NumberPicker unitPicker = ViewBindings.findChildViewById(rootView, id);
      if (unitPicker == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new HealthGoalPickerLayoutBinding((LinearLayout) rootView, firstValuePicker,
          pickerParentView, saveButton, secondValuePicker, titleTextView, tvTitle, unitPicker);
    }
    // getResourceName converts the failing int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
