/*
 * Binds the bottom_sheet_button_layout tree to an icon, a name label, a lock image and a plain
 * View with the id clickedView. inflate creates the tree and passes its root to bind. bind
 * resolves the four children beneath the root and fails with a NullPointerException naming the
 * first absent id. Otherwise it builds the binding around the root cast to RelativeLayout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class BottomSheetButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View clickedView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatImageView lockImageView;

  @NonNull
  public final AppCompatTextView nameView;

  private BottomSheetButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View clickedView, @NonNull AppCompatImageView iconView,
      @NonNull AppCompatImageView lockImageView, @NonNull AppCompatTextView nameView) {
    this.rootView = rootView;
    this.clickedView = clickedView;
    this.iconView = iconView;
    this.lockImageView = lockImageView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout root itself. It is added to parent
    // afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetButtonLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clickedView;
      View clickedView = ViewBindings.findChildViewById(rootView, id);
      if (clickedView == null) {
        break missingId;
      }

      id = R.id.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.lockImageView;
      AppCompatImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      id = R.id.nameView;
      AppCompatTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, after all children were found.
      return new BottomSheetButtonLayoutBinding((RelativeLayout) rootView, clickedView, iconView,
          lockImageView, nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
