/*
 * Wraps the interactive_message_layout resource, whose root is itself a MaterialButton, so binding
 * needs no child lookups. The one button serves both as getRoot and as messageView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class InteractiveMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton messageView;

  private InteractiveMessageLayoutBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton messageView) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractiveMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteractiveMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding by hand keeps every path going through bind;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.interactive_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractiveMessageLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id search is needed, but this cast throws ClassCastException if the view given to bind is
    // not a MaterialButton.
    MaterialButton messageView = (MaterialButton) rootView;

    return new InteractiveMessageLayoutBinding((MaterialButton) rootView, messageView);
  }
}
