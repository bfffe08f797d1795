/*
 * Inflates the layout R.layout.heart_rate_result_popup and holds typed references to its
 * LinearLayoutCompat root and to five child views, so callers need not look them up by id. Both
 * inflate overloads end in bind, which resolves each child in turn. bind constructs the binding
 * only when all five children are present, and otherwise throws naming the first absent id. The
 * fields are final and set once in the private constructor, so a binding always reflects the
 * single view tree it was built from.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import net.obvolio.familytracker.R;

public final class HeartRateResultPopupBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayoutCompat rather
   * than plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final CircularProgressIndicator circularProgressIndicator;

  @NonNull
  public final AppCompatTextView heartRateTextView;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView titleTextView;

  private HeartRateResultPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton cancelButton,
      @NonNull CircularProgressIndicator circularProgressIndicator,
      @NonNull AppCompatTextView heartRateTextView, @NonNull MaterialButton saveButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.circularProgressIndicator = circularProgressIndicator;
    this.heartRateTextView = heartRateTextView;
    this.saveButton = saveButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeartRateResultPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build the root's layout parameters
    // from, and the root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeartRateResultPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root's layout parameters suit it. Attaching
    // is left to the explicit addView below, because passing true would make the inflater return
    // the parent instead of the root that bind needs.
    View root = inflater.inflate(R.layout.heart_rate_result_popup, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeartRateResultPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.heartRateTextView;
      AppCompatTextView heartRateTextView = ViewBindings.findChildViewById(rootView, id);
      if (heartRateTextView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast happens only after all five lookups succeed. A root of another type fails here
      // with ClassCastException rather than with the missing-view exception.
      return new HeartRateResultPopupBinding((LinearLayoutCompat) rootView, cancelButton,
          circularProgressIndicator, heartRateTextView, saveButton, titleTextView);
    }
    // Reached only through a break, so id holds the first failed lookup. If both saveButton and
    // titleTextView are absent, only saveButton is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, for example
    // "net.obvolio.familytracker:id/saveButton", not the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
