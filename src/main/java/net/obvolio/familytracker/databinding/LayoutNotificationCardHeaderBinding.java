/*
 * Gives typed access to the notification card header layout, whose only view is a TextView.
 * inflate builds it and passes it to bind, which casts the root, so notificationCardHeaderTextView
 * and getRoot return the same object.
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

public final class LayoutNotificationCardHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView notificationCardHeaderTextView;

  private LayoutNotificationCardHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView notificationCardHeaderTextView) {
    this.rootView = rootView;
    this.notificationCardHeaderTextView = notificationCardHeaderTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. It must be non-null when
    // attachToParent is true, since the view is then added to it directly.
    View root = inflater.inflate(R.layout.layout_notification_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationCardHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the header text, so no child lookup is made. A root of any other type fails with
    // a ClassCastException.
    TextView notificationCardHeaderTextView = (TextView) rootView;

    return new LayoutNotificationCardHeaderBinding((TextView) rootView,
        notificationCardHeaderTextView);
  }
}
