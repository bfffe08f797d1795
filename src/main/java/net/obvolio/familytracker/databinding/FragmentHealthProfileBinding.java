/*
 * Binds the health profile screen's layout to typed fields. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up thirteen required children by id, in
 * alphabetical order of field name. When every lookup returns a view, it builds a binding holding
 * them and the root RelativeLayout. The first lookup that returns null stops the sequence, and a
 * NullPointerException names that id. Later views are never looked up in that case, so the message
 * reports only one absent view even when several are missing.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

/**
 * Each public field is set once in the private constructor and is non-null, because bind
 * constructs only after all thirteen lookups succeed. getRoot returns the RelativeLayout that
 * contains all of them.
 */
public final class FragmentHealthProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final AppCompatTextView ageTextView;

  @NonNull
  public final AppCompatTextView allergiesTextView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatTextView bloodTypeTextView;

  @NonNull
  public final AppCompatTextView chronicDiseasesTextView;

  @NonNull
  public final AppCompatTextView heightLabelTextView;

  @NonNull
  public final AppCompatTextView heightTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final AppCompatTextView userNameTextView;

  @NonNull
  public final AppCompatTextView weightTextView;

  private FragmentHealthProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull AppCompatTextView ageTextView,
      @NonNull AppCompatTextView allergiesTextView, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatTextView bloodTypeTextView,
      @NonNull AppCompatTextView chronicDiseasesTextView,
      @NonNull AppCompatTextView heightLabelTextView, @NonNull AppCompatTextView heightTextView,
      @NonNull AppCompatTextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull CircleImageView userImageView, @NonNull AppCompatTextView userNameTextView,
      @NonNull AppCompatTextView weightTextView) {
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.ageTextView = ageTextView;
    this.allergiesTextView = allergiesTextView;
    this.backButton = backButton;
    this.bloodTypeTextView = bloodTypeTextView;
    this.chronicDiseasesTextView = chronicDiseasesTextView;
    this.heightLabelTextView = heightLabelTextView;
    this.heightTextView = heightTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.weightTextView = weightTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must place the returned root into a
    // hierarchy and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to derive layout params; attachment is left to the explicit
    // addView below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_health_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps it equal to the id whose lookup failed when control
      // breaks out of the block.
      id = R.id.actionBarLayoutParent;
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.ageTextView;
      AppCompatTextView ageTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageTextView == null) {
        break missingId;
      }

      id = R.id.allergiesTextView;
      AppCompatTextView allergiesTextView = ViewBindings.findChildViewById(rootView, id);
      if (allergiesTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bloodTypeTextView;
      AppCompatTextView bloodTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (bloodTypeTextView == null) {
        break missingId;
      }

      id = R.id.chronicDiseasesTextView;
      AppCompatTextView chronicDiseasesTextView = ViewBindings.findChildViewById(rootView, id);
      if (chronicDiseasesTextView == null) {
        break missingId;
      }

      id = R.id.heightLabelTextView;
      AppCompatTextView heightLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (heightLabelTextView == null) {
        break missingId;
      }

      id = R.id.heightTextView;
      AppCompatTextView heightTextView = ViewBindings.findChildViewById(rootView, id);
      if (heightTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userImageView;
      // The lookup's result is cast to the declared type on assignment. A view with this id of
      // another class throws ClassCastException here instead of the missing-view exception.
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      AppCompatTextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.weightTextView;
      AppCompatTextView weightTextView = ViewBindings.findChildViewById(rootView, id);
      if (weightTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only at this point. A root of another type passes all
      // thirteen lookups and then throws ClassCastException.
      return new FragmentHealthProfileBinding((RelativeLayout) rootView, actionBarLayoutParent,
          ageTextView, allergiesTextView, backButton, bloodTypeTextView, chronicDiseasesTextView,
          heightLabelTextView, heightTextView, titleTextView, toolbar, userImageView,
          userNameTextView, weightTextView);
    }
    // If, for example, ageTextView is missing, id is still R.id.ageTextView, and the message ends
    // with its resource name in the form package:id/ageTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
