/*
 * Inflates R.layout.hint_permission_popup_layout and binds its LinearLayoutCompat root together
 * with six children: two RelativeLayouts and four TextViews. Inflation goes through inflate, which
 * hands the new tree to bind. bind looks up each child id in a fixed order and gives up at the
 * first one that is absent. Every field is public and final and is set by the constructor only
 * after all six lookups return a view, so code holding a binding can use the views directly
 * without null checks.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class HintPermissionPopupLayoutBinding implements ViewBinding {
  /**
   * The popup's root, returned by getRoot typed as LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * continueButtonParentView and continueRelative are separate lookups by separate ids. The
   * binding does not relate them, and each must exist on its own.
   */
  @NonNull
  public final RelativeLayout continueButtonParentView;

  @NonNull
  public final RelativeLayout continueRelative;

  @NonNull
  public final TextView enablePermissionsTextView;

  @NonNull
  public final TextView permissionEnableHintTextView;

  @NonNull
  public final TextView skipTextView;

  @NonNull
  public final TextView titleTextView;

  private HintPermissionPopupLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout continueButtonParentView,
      @NonNull RelativeLayout continueRelative, @NonNull TextView enablePermissionsTextView,
      @NonNull TextView permissionEnableHintTextView, @NonNull TextView skipTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.continueButtonParentView = continueButtonParentView;
    this.continueRelative = continueRelative;
    this.enablePermissionsTextView = enablePermissionsTextView;
    this.permissionEnableHintTextView = permissionEnableHintTextView;
    this.skipTextView = skipTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HintPermissionPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached tree whose root the caller may add
    // to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HintPermissionPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hint_permission_popup_layout, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HintPermissionPopupLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Six lookups run in this order. A layout missing several of these ids reports only the
      // earliest, for example continueRelative rather than skipTextView when both are absent.
      id = R.id.continueButtonParentView;
      RelativeLayout continueButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonParentView == null) {
        break missingId;
      }

      id = R.id.continueRelative;
      RelativeLayout continueRelative = ViewBindings.findChildViewById(rootView, id);
      if (continueRelative == null) {
        break missingId;
      }

      id = R.id.enablePermissionsTextView;
      TextView enablePermissionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (enablePermissionsTextView == null) {
        break missingId;
      }

      id = R.id.permissionEnableHintTextView;
      TextView permissionEnableHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionEnableHintTextView == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All six views were found, so the root is cast and the binding created. The cast throws
      // ClassCastException if the root is not a LinearLayoutCompat.
      return new HintPermissionPopupLayoutBinding((LinearLayoutCompat) rootView,
          continueButtonParentView, continueRelative, enablePermissionsTextView,
          permissionEnableHintTextView, skipTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException naming the resource, for example
    // "net.obvolio.familytracker:id/skipTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
