/*
 * Gives typed access to the history card header layout, whose top view is a single TextView.
 * inflate builds the view and passes it to bind, which casts the root, so
 * historyCardHeaderTextView and getRoot return the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

public final class LayoutHistoryCardHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView historyCardHeaderTextView;

  private LayoutHistoryCardHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView historyCardHeaderTextView) {
    this.rootView = rootView;
    this.historyCardHeaderTextView = historyCardHeaderTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true it must be
    // non-null, because the view is then added to it directly.
    View root = inflater.inflate(R.layout.layout_history_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the text view. A root of any other type fails
    // with a ClassCastException.
    TextView historyCardHeaderTextView = (TextView) rootView;

    return new LayoutHistoryCardHeaderBinding((TextView) rootView, historyCardHeaderTextView);
  }
}
