/*
 * Binds the distance_unit_dialog_layout tree. inflate builds the tree from the layout, and bind
 * finds the two radio buttons and the title below its LinearLayout root, throwing an exception
 * that names the first id not found.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class DistanceUnitDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton defaultUnitTextView;

  @NonNull
  public final RadioButton imperialUnitTextView;

  @NonNull
  public final TextView titleTextView;

  private DistanceUnitDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton defaultUnitTextView, @NonNull RadioButton imperialUnitTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.defaultUnitTextView = defaultUnitTextView;
    this.imperialUnitTextView = imperialUnitTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceUnitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching goes through addView, not the inflater; a true attachToParent with a null parent
   * throws NullPointerException.
   */
  @NonNull
  public static DistanceUnitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.distance_unit_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceUnitDialogLayoutBinding bind(@NonNull View rootView) {
    // Lookups run in field order, and id records each id just before its lookup, so a break leaves
    // id at the first missing view. The default_unit_text_view and imperial_unit_text_view ids
    // fill the camel-case fields. Each view found must also be the declared RadioButton or
    // TextView, or the assignment throws ClassCastException.
    int id;
    missingId: {
      id = R.id.default_unit_text_view;
      RadioButton defaultUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (defaultUnitTextView == null) {
        break missingId;
      }

      id = R.id.imperial_unit_text_view;
      RadioButton imperialUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (imperialUnitTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child was found, so a root of
      // another type fails with ClassCastException only after the lookups succeed.
      return new DistanceUnitDialogLayoutBinding((LinearLayout) rootView, defaultUnitTextView,
          imperialUnitTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
