/*
 * Gives typed, non-null references to the health_value_layout root and its two TextViews. bind
 * looks up the children by id and throws a NullPointerException naming the first absent one.
 * parentView is the root itself, so parentView and getRoot return the same RelativeLayout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class HealthValueLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final TextView valueTextView;

  private HealthValueLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView detailsTextView, @NonNull RelativeLayout parentView,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.parentView = parentView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthValueLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthValueLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_value_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthValueLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      // The root is not among the children that findChildViewById searches, so parentView is taken
      // by casting rootView. A root that is not a RelativeLayout throws ClassCastException here,
      // before valueTextView is checked.
      RelativeLayout parentView = (RelativeLayout) rootView;

      // detailsTextView has already been found, so a break after this lookup reports
      // R.id.valueTextView.
      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new HealthValueLayoutBinding((RelativeLayout) rootView, detailsTextView, parentView,
          valueTextView);
    }
    // getResourceName turns the failing int id into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
