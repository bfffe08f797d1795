/*
 * Gives typed access to the views of the survey popup layout. inflate builds the tree from
 * R.layout.survey_popup_layout and hands its root to bind. bind finds eight required children by
 * ID and wraps them, with the root, in one instance whose fields never change. Callers may also
 * call bind directly on a tree inflated elsewhere. Every field is set once in the private
 * constructor, so an instance exists only if every lookup succeeded; otherwise bind throws before
 * any object is built.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class SurveyPopupLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to RelativeLayout in bind and returned by getRoot; it is
   * private, so callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final LinearLayoutCompat surveyCardView;

  @NonNull
  public final AppCompatImageView surveyImageView;

  @NonNull
  public final LinearLayoutCompat surveyOptionParentView;

  @NonNull
  public final TextView titleView;

  /**
   * Private so that bind is the only way to create an instance, and it passes views already
   * checked to be non-null.
   */
  private SurveyPopupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull NestedScrollView scrollView,
      @NonNull TextView subTitleTextView, @NonNull MaterialButton submitButton,
      @NonNull LinearLayoutCompat surveyCardView, @NonNull AppCompatImageView surveyImageView,
      @NonNull LinearLayoutCompat surveyOptionParentView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.scrollView = scrollView;
    this.subTitleTextView = subTitleTextView;
    this.submitButton = submitButton;
    this.surveyCardView = surveyCardView;
    this.surveyImageView = surveyImageView;
    this.surveyOptionParentView = surveyOptionParentView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout_ attributes have no parent to
    // build layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false but still passes parent, so the parent can build
    // the root's layout parameters; attaching is then done by hand below. A true attachToParent
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.survey_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyPopupLayoutBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed, so the code after the block runs only on failure. Lookups run in a fixed order, so
    // only the first missing view is reported. For example, if closeImageView is found but
    // scrollView is not, id is R.id.scrollView at the break.
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.surveyCardView;
      LinearLayoutCompat surveyCardView = ViewBindings.findChildViewById(rootView, id);
      if (surveyCardView == null) {
        break missingId;
      }

      id = R.id.surveyImageView;
      AppCompatImageView surveyImageView = ViewBindings.findChildViewById(rootView, id);
      if (surveyImageView == null) {
        break missingId;
      }

      id = R.id.surveyOptionParentView;
      LinearLayoutCompat surveyOptionParentView = ViewBindings.findChildViewById(rootView, id);
      if (surveyOptionParentView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // root passed in is not a RelativeLayout.
      return new SurveyPopupLayoutBinding((RelativeLayout) rootView, closeImageView, scrollView,
          subTitleTextView, submitButton, surveyCardView, surveyImageView, surveyOptionParentView,
          titleView);
    }
    // getResourceName gives a name of the form package:type/entry, ending in id/scrollView for the
    // case traced above, and that name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
