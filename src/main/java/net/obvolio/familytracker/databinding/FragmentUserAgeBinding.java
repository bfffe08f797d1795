/*
 * Binds the user age layout, whose top view is a NestedScrollView, to typed fields. inflate
 * creates the tree and passes it to bind. bind finds ten required views by id beneath the root,
 * reuses the root as userAgeScrollView, and builds the binding through the private constructor.
 * The first id that cannot be found ends bind with an exception naming it, so a returned binding
 * has every field non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentUserAgeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Only the reference is held here; nothing in this class reads or sets the picker's date.
   */
  @NonNull
  public final DatePicker birthdayPicker;

  @NonNull
  public final CheckBox checkAgreePrivacyPolicyCheckBox;

  @NonNull
  public final LinearLayout checkAgreePrivacyPolicyLayout;

  @NonNull
  public final TextView checkAgreePrivacyPolicyTextView;

  /**
   * One of two RelativeLayouts with distinct ids near the continue text; both are required, and
   * either one missing makes bind throw.
   */
  @NonNull
  public final RelativeLayout continueParentView;

  @NonNull
  public final TextView continueTextView;

  @NonNull
  public final RelativeLayout continueTextViewParent;

  @NonNull
  public final AppCompatImageView shadowImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final NestedScrollView userAgeScrollView;

  @NonNull
  public final TextView whyAgeTextView;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private FragmentUserAgeBinding(@NonNull NestedScrollView rootView,
      @NonNull DatePicker birthdayPicker,
      @NonNull CheckBox checkAgreePrivacyPolicyCheckBox,
      @NonNull LinearLayout checkAgreePrivacyPolicyLayout,
      @NonNull TextView checkAgreePrivacyPolicyTextView,
      @NonNull RelativeLayout continueParentView, @NonNull TextView continueTextView,
      @NonNull RelativeLayout continueTextViewParent,
      @NonNull AppCompatImageView shadowImageView, @NonNull TextView titleTextView,
      @NonNull NestedScrollView userAgeScrollView, @NonNull TextView whyAgeTextView) {
    this.rootView = rootView;
    this.birthdayPicker = birthdayPicker;
    this.checkAgreePrivacyPolicyCheckBox = checkAgreePrivacyPolicyCheckBox;
    this.checkAgreePrivacyPolicyLayout = checkAgreePrivacyPolicyLayout;
    this.checkAgreePrivacyPolicyTextView = checkAgreePrivacyPolicyTextView;
    this.continueParentView = continueParentView;
    this.continueTextView = continueTextView;
    this.continueTextViewParent = continueTextViewParent;
    this.shadowImageView = shadowImageView;
    this.titleTextView = titleTextView;
    this.userAgeScrollView = userAgeScrollView;
    this.whyAgeTextView = whyAgeTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. Attaching is done by addView below, so root
    // stays the NestedScrollView that bind casts.
    View root = inflater.inflate(R.layout.fragment_user_age, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAgeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before searching, so when a break happens id names that view. For
      // example, if birthdayPicker is found but the check box is absent, id is
      // R.id.checkAgreePrivacyPolicyCheckBox and the later views are not searched.
      id = R.id.birthdayPicker;
      DatePicker birthdayPicker = ViewBindings.findChildViewById(rootView, id);
      if (birthdayPicker == null) {
        break missingId;
      }

      id = R.id.checkAgreePrivacyPolicyCheckBox;
      CheckBox checkAgreePrivacyPolicyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (checkAgreePrivacyPolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.checkAgreePrivacyPolicyLayout;
      LinearLayout checkAgreePrivacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkAgreePrivacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.checkAgreePrivacyPolicyTextView;
      TextView checkAgreePrivacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkAgreePrivacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.continueParentView;
      RelativeLayout continueParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueParentView == null) {
        break missingId;
      }

      id = R.id.continueTextView;
      TextView continueTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueTextView == null) {
        break missingId;
      }

      id = R.id.continueTextViewParent;
      RelativeLayout continueTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (continueTextViewParent == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      AppCompatImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast comes after nine lookups and before the whyAgeTextView lookup, so a root that is
      // not a NestedScrollView throws ClassCastException only when those first nine views exist.
      NestedScrollView userAgeScrollView = (NestedScrollView) rootView;

      id = R.id.whyAgeTextView;
      TextView whyAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyAgeTextView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so both root fields end up holding the same object.
      return new FragmentUserAgeBinding((NestedScrollView) rootView, birthdayPicker,
          checkAgreePrivacyPolicyCheckBox, checkAgreePrivacyPolicyLayout,
          checkAgreePrivacyPolicyTextView, continueParentView, continueTextView,
          continueTextViewParent, shadowImageView, titleTextView, userAgeScrollView,
          whyAgeTextView);
    }
    // The resource name, in the form package:id/entry, makes the message readable; the exception
    // type is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
