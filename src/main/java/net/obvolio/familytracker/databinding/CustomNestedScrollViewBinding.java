/*
 * Wraps the custom_nested_scroll_view layout, whose root is a NestedScrollView with no child views
 * bound, so the binding holds only that root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

public final class CustomNestedScrollViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  private CustomNestedScrollViewBinding(@NonNull NestedScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNestedScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNestedScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when not attaching. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.custom_nested_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNestedScrollViewBinding bind(@NonNull View rootView) {
    // Unlike the other bind methods shown, this one looks up no children. The explicit null test
    // gives an NPE with the message rootView, and a non-null root that is not a NestedScrollView
    // throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomNestedScrollViewBinding((NestedScrollView) rootView);
  }
}
