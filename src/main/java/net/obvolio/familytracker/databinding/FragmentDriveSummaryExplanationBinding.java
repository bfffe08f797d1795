/*
 * Binds the drive summary explanation screen, whose root is a RelativeLayout, to typed fields. The
 * inflate overloads load R.layout.fragment_drive_summary_explanation and then call bind. bind
 * collects the toolbar parts and the four included explanation items, each wrapped in a
 * FeatureExplanationItemBinding, and passes them to the private constructor. The first null lookup
 * stops binding and throws a NullPointerException naming that id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

public final class FragmentDriveSummaryExplanationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView createCircleImageView;

  @NonNull
  public final TextView driveExplanationTitleTextView;

  @NonNull
  public final Toolbar driveExplanationToolbar;

  /**
   * This is the very same object as the root, so setting attributes through this field or through
   * getRoot acts on one view.
   */
  @NonNull
  public final RelativeLayout driveSummaryParentView;

  @NonNull
  public final ImageView driveSummaryShadowView;

  @NonNull
  public final LinearLayout editCircleLinerLayout;

  @NonNull
  public final TextView faqTextView;

  /**
   * This field and the other three item fields share one binding class, so each explanation item
   * exposes the same child views through its own instance.
   */
  @NonNull
  public final FeatureExplanationItemBinding potentialTicketsIncluder;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final FeatureExplanationItemBinding topSpeedIncluder;

  @NonNull
  public final FeatureExplanationItemBinding totalDistanceTravelIncluder;

  @NonNull
  public final FeatureExplanationItemBinding totalDrivesIncluder;

  /**
   * The constructor is private, so instances come only from bind, and bind calls it only once
   * every required view has been found.
   */
  private FragmentDriveSummaryExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView createCircleImageView,
      @NonNull TextView driveExplanationTitleTextView, @NonNull Toolbar driveExplanationToolbar,
      @NonNull RelativeLayout driveSummaryParentView, @NonNull ImageView driveSummaryShadowView,
      @NonNull LinearLayout editCircleLinerLayout, @NonNull TextView faqTextView,
      @NonNull FeatureExplanationItemBinding potentialTicketsIncluder,
      @NonNull AppBarLayout toolbarLayout,
      @NonNull FeatureExplanationItemBinding topSpeedIncluder,
      @NonNull FeatureExplanationItemBinding totalDistanceTravelIncluder,
      @NonNull FeatureExplanationItemBinding totalDrivesIncluder) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.createCircleImageView = createCircleImageView;
    this.driveExplanationTitleTextView = driveExplanationTitleTextView;
    this.driveExplanationToolbar = driveExplanationToolbar;
    this.driveSummaryParentView = driveSummaryParentView;
    this.driveSummaryShadowView = driveSummaryShadowView;
    this.editCircleLinerLayout = editCircleLinerLayout;
    this.faqTextView = faqTextView;
    this.potentialTicketsIncluder = potentialTicketsIncluder;
    this.toolbarLayout = toolbarLayout;
    this.topSpeedIncluder = topSpeedIncluder;
    this.totalDistanceTravelIncluder = totalDistanceTravelIncluder;
    this.totalDrivesIncluder = totalDrivesIncluder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout params come from nowhere until it is added somewhere, so
   * the caller must supply them or add the root later.
   */
  @NonNull
  public static FragmentDriveSummaryExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is then called on it.
   */
  @NonNull
  public static FragmentDriveSummaryExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false here while supplying the parent lets the parent produce layout params;
    // the optional attach is done separately just below.
    View root = inflater.inflate(R.layout.fragment_drive_summary_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first one that comes back null wins. For example, if both
   * faqTextView and toolbarLayout are missing, faqTextView is checked first, so only it is named.
   */
  @NonNull
  public static FragmentDriveSummaryExplanationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.createCircleImageView;
      ImageView createCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleImageView == null) {
        break missingId;
      }

      id = R.id.driveExplanationTitleTextView;
      TextView driveExplanationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveExplanationTitleTextView == null) {
        break missingId;
      }

      id = R.id.driveExplanationToolbar;
      Toolbar driveExplanationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (driveExplanationToolbar == null) {
        break missingId;
      }

      // findChildViewById searches only below the view it is given, so the parent view role is
      // filled by casting the root itself instead of searching for it; a non-RelativeLayout root
      // fails here with ClassCastException.
      RelativeLayout driveSummaryParentView = (RelativeLayout) rootView;

      id = R.id.driveSummaryShadowView;
      ImageView driveSummaryShadowView = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryShadowView == null) {
        break missingId;
      }

      id = R.id.editCircleLinerLayout;
      LinearLayout editCircleLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCircleLinerLayout == null) {
        break missingId;
      }

      id = R.id.faqTextView;
      TextView faqTextView = ViewBindings.findChildViewById(rootView, id);
      if (faqTextView == null) {
        break missingId;
      }

      id = R.id.potentialTicketsIncluder;
      // Each included item is found as a plain View and null-checked before its nested binding is
      // built from it.
      View potentialTicketsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (potentialTicketsIncluder == null) {
        break missingId;
      }
      // The four included items are bound one by one in the order of the lookups, so each is bound
      // before the lookups that follow it.
      FeatureExplanationItemBinding binding_potentialTicketsIncluder = FeatureExplanationItemBinding.bind(potentialTicketsIncluder);

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.topSpeedIncluder;
      View topSpeedIncluder = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_topSpeedIncluder = FeatureExplanationItemBinding.bind(topSpeedIncluder);

      id = R.id.totalDistanceTravelIncluder;
      View totalDistanceTravelIncluder = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceTravelIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_totalDistanceTravelIncluder = FeatureExplanationItemBinding.bind(totalDistanceTravelIncluder);

      id = R.id.totalDrivesIncluder;
      View totalDrivesIncluder = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_totalDrivesIncluder = FeatureExplanationItemBinding.bind(totalDrivesIncluder);

      // The root is passed twice, once as rootView and once as driveSummaryParentView, since both
      // refer to the same layout.
      return new FragmentDriveSummaryExplanationBinding((RelativeLayout) rootView, backButton,
          createCircleImageView, driveExplanationTitleTextView, driveExplanationToolbar,
          driveSummaryParentView, driveSummaryShadowView, editCircleLinerLayout, faqTextView,
          binding_potentialTicketsIncluder, toolbarLayout, binding_topSpeedIncluder,
          binding_totalDistanceTravelIncluder, binding_totalDrivesIncluder);
    }
    // Reached only by a break, so id always holds the most recent lookup, which is the one that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
