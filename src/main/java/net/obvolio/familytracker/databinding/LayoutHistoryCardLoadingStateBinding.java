/*
 * Gives typed access to the loading-state layout for history cards, whose top view is a
 * LinearLayout. inflate builds it from the layout resource and hands it to bind, which casts the
 * root, so loadingStateParentView and getRoot return the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

public final class LayoutHistoryCardLoadingStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loadingStateParentView;

  private LayoutHistoryCardLoadingStateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loadingStateParentView) {
    this.rootView = rootView;
    this.loadingStateParentView = loadingStateParentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true it must be
    // non-null, because the view is added to it directly afterwards.
    View root = inflater.inflate(R.layout.layout_history_card_loading_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself, so nothing is searched. A root that is not a LinearLayout
    // fails with a ClassCastException.
    LinearLayout loadingStateParentView = (LinearLayout) rootView;

    return new LayoutHistoryCardLoadingStateBinding((LinearLayout) rootView,
        loadingStateParentView);
  }
}
