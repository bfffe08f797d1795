/*
 * Binds custom_waitable_switch: a RelativeLayout root, exposed both through getRoot and as
 * customViewParent, plus a required ProgressBar and SwitchMaterial. inflate creates the layout and
 * hands the root to bind. bind casts the root, looks up the two children in order and throws on
 * the first one missing, so a built instance holds all three views.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.obvolio.familytracker.R;

public final class CustomWaitableSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root, assigned by the cast at the start of bind rather than by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout customViewParent;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final SwitchMaterial switchView;

  private CustomWaitableSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customViewParent, @NonNull ProgressBar progressBarView,
      @NonNull SwitchMaterial switchView) {
    this.rootView = rootView;
    this.customViewParent = customViewParent;
    this.progressBarView = progressBarView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWaitableSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWaitableSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root layout params. Attaching is a separate
    // addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_waitable_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWaitableSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any id is set. A root of the wrong class throws ClassCastException
      // before either child is looked up, while every break below follows an assignment to id.
      RelativeLayout customViewParent = (RelativeLayout) rootView;

      id = R.id.progressBarView;
      // The result is cast to ProgressBar on assignment. A view with this id of another type
      // throws ClassCastException rather than being reported as missing.
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.switchView;
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      return new CustomWaitableSwitchBinding((RelativeLayout) rootView, customViewParent,
          progressBarView, switchView);
    }
    // If progressBarView is missing, switchView is not looked up and the message names
    // progressBarView. If only switchView is missing, it names switchView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
