/*
 * Binds dash_pin_view: a RelativeLayout root holding a TextView and two PinView fields from the
 * com.chaos.view library. inflate creates the layout and passes its root to bind. bind requires
 * all three children and constructs the binding only when each lookup succeeds, so no field of an
 * instance is null.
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

import com.chaos.view.PinView;

import net.obvolio.familytracker.R;

public final class DashPinViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dashTextView;

  /**
   * Looked up before secondHalfPinView. If both are absent, the error names this one.
   */
  @NonNull
  public final PinView firstHalfPinView;

  @NonNull
  public final PinView secondHalfPinView;

  /**
   * Private; bind is the only caller and supplies views it has already checked.
   */
  private DashPinViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView dashTextView,
      @NonNull PinView firstHalfPinView, @NonNull PinView secondHalfPinView) {
    this.rootView = rootView;
    this.dashTextView = dashTextView;
    this.firstHalfPinView = firstHalfPinView;
    this.secondHalfPinView = secondHalfPinView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashPinViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashPinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params for the root even when not attaching. A true
    // attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.dash_pin_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashPinViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dashTextView;
      // The lookup casts to TextView on assignment, so a view with this id of an unrelated class
      // throws ClassCastException instead of the missing-view error.
      TextView dashTextView = ViewBindings.findChildViewById(rootView, id);
      if (dashTextView == null) {
        break missingId;
      }

      id = R.id.firstHalfPinView;
      PinView firstHalfPinView = ViewBindings.findChildViewById(rootView, id);
      if (firstHalfPinView == null) {
        break missingId;
      }

      id = R.id.secondHalfPinView;
      PinView secondHalfPinView = ViewBindings.findChildViewById(rootView, id);
      if (secondHalfPinView == null) {
        break missingId;
      }

      // The root is cast only here, after all three children are found. A root that is not a
      // RelativeLayout therefore fails with ClassCastException at this point.
      return new DashPinViewBinding((RelativeLayout) rootView, dashTextView, firstHalfPinView,
          secondHalfPinView);
    }
    // id holds the first lookup that returned null. A layout lacking only secondHalfPinView gets a
    // message naming that resource, after dashTextView and firstHalfPinView were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
