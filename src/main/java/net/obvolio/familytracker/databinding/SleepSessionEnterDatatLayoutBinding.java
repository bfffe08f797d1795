/*
 * Gives typed access to the views of the sleep-session entry layout, with a LinearLayout as root.
 * inflate builds R.layout.sleep_session_enter_datat_layout and hands its root to bind, and bind
 * can also be called on a tree inflated elsewhere. bind looks up the four child views by ID and
 * stops at the first one absent with a NullPointerException. As a result, every field of a
 * returned binding is non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class SleepSessionEnterDatatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView endDateTextView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final AppCompatTextView startDateTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private SleepSessionEnterDatatLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView endDateTextView, @NonNull MaterialButton saveButton,
      @NonNull AppCompatTextView startDateTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.endDateTextView = endDateTextView;
    this.saveButton = saveButton;
    this.startDateTextView = startDateTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SleepSessionEnterDatatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SleepSessionEnterDatatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater take layout parameters from
    // parent without adding the view. The attach is then done by addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sleep_session_enter_datat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SleepSessionEnterDatatLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block to the throw, skipping the return. Lookups run
    // in field order, so with saveButton and titleTextView both absent the message names
    // saveButton.
    missingId: {
      id = R.id.endDateTextView;
      AppCompatTextView endDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTextView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.startDateTextView;
      AppCompatTextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other view type fails here
      // with a ClassCastException.
      return new SleepSessionEnterDatatLayoutBinding((LinearLayout) rootView, endDateTextView,
          saveButton, startDateTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
