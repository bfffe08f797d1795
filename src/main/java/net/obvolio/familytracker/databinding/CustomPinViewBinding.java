/*
 * Binds custom_pin_view, a RelativeLayout root with one required LinearLayout child. bind finds
 * that child or throws, so both fields of a constructed instance are non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class CustomPinViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The one child bind requires, found by id among the views below the root.
   */
  @NonNull
  public final LinearLayout pinViewsLinearLayout;

  private CustomPinViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pinViewsLinearLayout) {
    this.rootView = rootView;
    this.pinViewsLinearLayout = pinViewsLinearLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPinViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when not attaching. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.custom_pin_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPinViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pinViewsLinearLayout;
      // The result is cast to LinearLayout on assignment, so a view with this id of another class
      // throws ClassCastException instead of taking the missing-view path.
      LinearLayout pinViewsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinViewsLinearLayout == null) {
        break missingId;
      }

      return new CustomPinViewBinding((RelativeLayout) rootView, pinViewsLinearLayout);
    }
    // Only one id is ever assigned, so any failure that reaches this line names
    // pinViewsLinearLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
