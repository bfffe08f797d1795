/*
 * Wraps one radio-button row of the link-subscription-to-circle dialog, whose root is a
 * FrameLayout holding the button. bind looks up the single required child and throws if it is
 * absent. It then reuses the root as the parent-view field.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class LinkSubscripsionToCircleDialogItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton circleRadioButton;

  /**
   * Same object as the root, since bind casts the root into this field instead of searching for a
   * child.
   */
  @NonNull
  public final FrameLayout circleRadioButtonParentView;

  private LinkSubscripsionToCircleDialogItemBinding(@NonNull FrameLayout rootView,
      @NonNull RadioButton circleRadioButton,
      @NonNull FrameLayout circleRadioButtonParentView) {
    this.rootView = rootView;
    this.circleRadioButton = circleRadioButton;
    this.circleRadioButtonParentView = circleRadioButtonParentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkSubscripsionToCircleDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkSubscripsionToCircleDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true, addView below does it, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.link_subscripsion_to_circle_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkSubscripsionToCircleDialogItemBinding bind(@NonNull View rootView) {
    // Only the radio button is searched for, so it is the only ID that can appear in the
    // missing-view message.
    int id;
    missingId: {
      id = R.id.circleRadioButton;
      RadioButton circleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (circleRadioButton == null) {
        break missingId;
      }

      // This cast comes after the lookup. A missing radio button therefore reports the missing ID
      // even when the root is not a FrameLayout, and a ClassCastException appears only once the
      // button is found.
      FrameLayout circleRadioButtonParentView = (FrameLayout) rootView;

      return new LinkSubscripsionToCircleDialogItemBinding((FrameLayout) rootView,
          circleRadioButton, circleRadioButtonParentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
