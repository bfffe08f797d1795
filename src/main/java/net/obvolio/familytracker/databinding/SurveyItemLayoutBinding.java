/*
 * Binds the survey_item_layout tree, holding its checkbox and text view along with the root
 * RelativeLayout, which is exposed both by getRoot() and as parentView. inflate builds the tree,
 * and bind resolves the two children by id, throwing a NullPointerException that names the first
 * one it cannot find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class SurveyItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox optionCheckbox;

  @NonNull
  public final TextView optionTextView;

  /**
   * Same object as the root: bind assigns it by casting rootView instead of searching for an id.
   */
  @NonNull
  public final RelativeLayout parentView;

  private SurveyItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox optionCheckbox, @NonNull TextView optionTextView,
      @NonNull RelativeLayout parentView) {
    this.rootView = rootView;
    this.optionCheckbox = optionCheckbox;
    this.optionTextView = optionTextView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root of this layout is returned for bind; attaching is left to
    // the next step, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.survey_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If optionCheckbox is missing, the break leaves id at R.id.optionCheckbox and optionTextView
    // is never looked up.
    missingId: {
      id = R.id.optionCheckbox;
      AppCompatCheckBox optionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (optionCheckbox == null) {
        break missingId;
      }

      id = R.id.optionTextView;
      TextView optionTextView = ViewBindings.findChildViewById(rootView, id);
      if (optionTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, and does so only after both
      // children were found.
      RelativeLayout parentView = (RelativeLayout) rootView;

      return new SurveyItemLayoutBinding((RelativeLayout) rootView, optionCheckbox, optionTextView,
          parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
