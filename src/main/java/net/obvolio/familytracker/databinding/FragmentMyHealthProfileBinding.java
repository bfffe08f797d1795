/*
 * Gives a screen typed access to the root and seventeen required child views of the
 * fragment_my_health_profile layout, each stored in a final field with its concrete class. inflate
 * creates the tree from the layout, optionally adds it to a parent, and passes its root to bind.
 * bind can also be called directly on a tree inflated elsewhere. bind looks up the child ids one
 * at a time and stops at the first one that is absent, throwing with that id's resource name. It
 * calls the private constructor only when every lookup succeeds, so a returned instance never
 * holds a null view.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the layout resource fragment_my_health_profile.
 */
public final class FragmentMyHealthProfileBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; unlike the children it is private, so callers reach it
   * only through that method.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final AppCompatTextView ageLabelTextView;

  @NonNull
  public final AppCompatTextView ageTextView;

  @NonNull
  public final AppCompatTextView allergiesLabelTextView;

  @NonNull
  public final LinearLayoutCompat allergiesParentView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatTextView bloodTypeLabelTextView;

  @NonNull
  public final AppCompatTextView bloodTypeTextView;

  @NonNull
  public final AppCompatTextView chronicDiseasesLabelTextView;

  @NonNull
  public final LinearLayoutCompat chronicDiseasesParentView;

  @NonNull
  public final AppCompatTextView heightLabelTextView;

  @NonNull
  public final AppCompatTextView heightTextView;

  @NonNull
  public final MaterialButton saveButtonView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView weightLabelTextView;

  @NonNull
  public final AppCompatTextView weightTextView;

  /**
   * Only bind calls this, after every lookup has succeeded; the parameters follow the alphabetical
   * order of the ids, matching the field order.
   */
  private FragmentMyHealthProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull AppCompatTextView ageLabelTextView,
      @NonNull AppCompatTextView ageTextView,
      @NonNull AppCompatTextView allergiesLabelTextView,
      @NonNull LinearLayoutCompat allergiesParentView, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatTextView bloodTypeLabelTextView,
      @NonNull AppCompatTextView bloodTypeTextView,
      @NonNull AppCompatTextView chronicDiseasesLabelTextView,
      @NonNull LinearLayoutCompat chronicDiseasesParentView,
      @NonNull AppCompatTextView heightLabelTextView, @NonNull AppCompatTextView heightTextView,
      @NonNull MaterialButton saveButtonView, @NonNull AppCompatTextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView weightLabelTextView,
      @NonNull AppCompatTextView weightTextView) {
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.ageLabelTextView = ageLabelTextView;
    this.ageTextView = ageTextView;
    this.allergiesLabelTextView = allergiesLabelTextView;
    this.allergiesParentView = allergiesParentView;
    this.backButton = backButton;
    this.bloodTypeLabelTextView = bloodTypeLabelTextView;
    this.bloodTypeTextView = bloodTypeTextView;
    this.chronicDiseasesLabelTextView = chronicDiseasesLabelTextView;
    this.chronicDiseasesParentView = chronicDiseasesParentView;
    this.heightLabelTextView = heightLabelTextView;
    this.heightTextView = heightTextView;
    this.saveButtonView = saveButtonView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.weightLabelTextView = weightLabelTextView;
    this.weightTextView = weightTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment, so the root carries no
   * layout params from a container.
   */
  @NonNull
  public static FragmentMyHealthProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyHealthProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root's layout params can be resolved;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_my_health_profile, parent, false);
    // A true flag needs a non-null parent; otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookups run on the new tree whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentMyHealthProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value survives a break and identifies
    // the lookup that failed.
    int id;
    // The labelled block acts as a structured jump: any break skips the constructor call and falls
    // through to the exception below.
    missingId: {
      // The lookups run in this fixed order, so if several ids are absent, the exception names the
      // earliest one in the sequence, such as actionBarLayoutParent ahead of ageLabelTextView.
      id = R.id.actionBarLayoutParent;
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.ageLabelTextView;
      AppCompatTextView ageLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageLabelTextView == null) {
        break missingId;
      }

      id = R.id.ageTextView;
      AppCompatTextView ageTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageTextView == null) {
        break missingId;
      }

      id = R.id.allergiesLabelTextView;
      AppCompatTextView allergiesLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (allergiesLabelTextView == null) {
        break missingId;
      }

      id = R.id.allergiesParentView;
      // The layout must declare this id on LinearLayoutCompat or a subclass, or the assignment
      // fails with ClassCastException.
      LinearLayoutCompat allergiesParentView = ViewBindings.findChildViewById(rootView, id);
      if (allergiesParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bloodTypeLabelTextView;
      AppCompatTextView bloodTypeLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (bloodTypeLabelTextView == null) {
        break missingId;
      }

      id = R.id.bloodTypeTextView;
      AppCompatTextView bloodTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (bloodTypeTextView == null) {
        break missingId;
      }

      id = R.id.chronicDiseasesLabelTextView;
      AppCompatTextView chronicDiseasesLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (chronicDiseasesLabelTextView == null) {
        break missingId;
      }

      id = R.id.chronicDiseasesParentView;
      LinearLayoutCompat chronicDiseasesParentView = ViewBindings.findChildViewById(rootView, id);
      if (chronicDiseasesParentView == null) {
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

      id = R.id.saveButtonView;
      MaterialButton saveButtonView = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The target type is the AppCompat Toolbar, so a framework android.widget.Toolbar under this
      // id fails the cast at this assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weightLabelTextView;
      AppCompatTextView weightLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (weightLabelTextView == null) {
        break missingId;
      }

      id = R.id.weightTextView;
      AppCompatTextView weightTextView = ViewBindings.findChildViewById(rootView, id);
      if (weightTextView == null) {
        break missingId;
      }

      // The cast assumes the root itself is a RelativeLayout; any other root type throws
      // ClassCastException even after all children were found.
      return new FragmentMyHealthProfileBinding((RelativeLayout) rootView, actionBarLayoutParent,
          ageLabelTextView, ageTextView, allergiesLabelTextView, allergiesParentView, backButton,
          bloodTypeLabelTextView, bloodTypeTextView, chronicDiseasesLabelTextView,
          chronicDiseasesParentView, heightLabelTextView, heightTextView, saveButtonView,
          titleTextView, toolbar, weightLabelTextView, weightTextView);
    }
    // Reached only through a break; getResourceName turns the stored integer id into its
    // package-qualified name, which goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
