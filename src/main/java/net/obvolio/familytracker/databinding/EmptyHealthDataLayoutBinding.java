/*
 * Wraps the empty-health-data layout, whose binding holds only its LinearLayoutCompat root and has
 * no child views to look up. Both inflate overloads pass the new view to bind, which rejects null
 * and casts the root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

public final class EmptyHealthDataLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private EmptyHealthDataLayoutBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyHealthDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyHealthDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_health_data_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyHealthDataLayoutBinding bind(@NonNull View rootView) {
    // A cast of null succeeds, and there is no child lookup that would touch rootView first.
    // Without this check a binding with a null root would be returned instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyHealthDataLayoutBinding((LinearLayoutCompat) rootView);
  }
}
