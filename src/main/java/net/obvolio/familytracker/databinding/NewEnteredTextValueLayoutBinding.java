/*
 * Binds an editable text row: an edit field and a close icon inside a RelativeLayout. inflate
 * creates the row and calls bind. bind finds the two children and uses the root itself for
 * parentView, so getRoot() and parentView return one object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class NewEnteredTextValueLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final AppCompatEditText editText;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout parentView;

  private NewEnteredTextValueLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull AppCompatEditText editText,
      @NonNull RelativeLayout parentView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.editText = editText;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewEnteredTextValueLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewEnteredTextValueLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is this row rather than parent. A null
    // parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.new_entered_text_value_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewEnteredTextValueLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // closeImageView is checked before editText, so when both are missing the message names
    // closeImageView.
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.editText;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // parentView is not looked up; the root is reused. A root of another type throws
      // ClassCastException here.
      RelativeLayout parentView = (RelativeLayout) rootView;

      return new NewEnteredTextValueLayoutBinding((RelativeLayout) rootView, closeImageView,
          editText, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
