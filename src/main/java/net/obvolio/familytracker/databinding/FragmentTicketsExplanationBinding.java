/*
 * Wraps the inflated tickets explanation layout so callers reach its views through typed fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind.
 * bind finds each required view by id under the root, wraps the three included item layouts in
 * their own bindings, and passes everything to the private constructor. bind stops at the first id
 * it cannot find and throws, so an instance exists only when every view was located. getRoot
 * returns the same RelativeLayout that ticketsParentView holds.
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

public final class FragmentTicketsExplanationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView createCircleImageView;

  @NonNull
  public final LinearLayout editCircleLinerLayout;

  @NonNull
  public final TextView faqTextView;

  /**
   * Holds a nested binding for an included item layout rather than a raw view, so its inner views
   * are reached through that binding's own fields; the next two includers work the same way.
   */
  @NonNull
  public final FeatureExplanationItemBinding hardBrakesIncluder;

  @NonNull
  public final FeatureExplanationItemBinding rapidAccelerationIncluder;

  @NonNull
  public final FeatureExplanationItemBinding speedLimitIncluder;

  @NonNull
  public final ImageView ticketsActionBarShadowView;

  @NonNull
  public final TextView ticketsExplanationTitleTextView;

  @NonNull
  public final Toolbar ticketsExplanationToolbar;

  /**
   * Not looked up by id: bind casts the root itself into this field, so this field and rootView
   * refer to one object.
   */
  @NonNull
  public final RelativeLayout ticketsParentView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Private, so instances come only from bind, which supplies views it has already checked one by
   * one for null.
   */
  private FragmentTicketsExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView createCircleImageView,
      @NonNull LinearLayout editCircleLinerLayout, @NonNull TextView faqTextView,
      @NonNull FeatureExplanationItemBinding hardBrakesIncluder,
      @NonNull FeatureExplanationItemBinding rapidAccelerationIncluder,
      @NonNull FeatureExplanationItemBinding speedLimitIncluder,
      @NonNull ImageView ticketsActionBarShadowView,
      @NonNull TextView ticketsExplanationTitleTextView,
      @NonNull Toolbar ticketsExplanationToolbar, @NonNull RelativeLayout ticketsParentView,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.createCircleImageView = createCircleImageView;
    this.editCircleLinerLayout = editCircleLinerLayout;
    this.faqTextView = faqTextView;
    this.hardBrakesIncluder = hardBrakesIncluder;
    this.rapidAccelerationIncluder = rapidAccelerationIncluder;
    this.speedLimitIncluder = speedLimitIncluder;
    this.ticketsActionBarShadowView = ticketsActionBarShadowView;
    this.ticketsExplanationTitleTextView = ticketsExplanationTitleTextView;
    this.ticketsExplanationToolbar = ticketsExplanationToolbar;
    this.ticketsParentView = ticketsParentView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketsExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketsExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot false even when attaching is requested, because with true the inflater
    // would return the parent instead of the layout's own top view, and bind would then cast the
    // wrong view. The parent, if given, only supplies layout parameters here, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_tickets_explanation, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTicketsExplanationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup stores its id first, so after any break the shared variable names exactly the
      // view that was missing. For example, if faqTextView is absent, id still holds
      // R.id.faqTextView, the later views are never searched, and the message below names
      // faqTextView.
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

      id = R.id.hardBrakesIncluder;
      View hardBrakesIncluder = ViewBindings.findChildViewById(rootView, id);
      if (hardBrakesIncluder == null) {
        break missingId;
      }
      // The included view reaches FeatureExplanationItemBinding.bind only after its null check, so
      // that call never receives null.
      FeatureExplanationItemBinding binding_hardBrakesIncluder = FeatureExplanationItemBinding.bind(hardBrakesIncluder);

      id = R.id.rapidAccelerationIncluder;
      View rapidAccelerationIncluder = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_rapidAccelerationIncluder = FeatureExplanationItemBinding.bind(rapidAccelerationIncluder);

      id = R.id.speedLimitIncluder;
      View speedLimitIncluder = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_speedLimitIncluder = FeatureExplanationItemBinding.bind(speedLimitIncluder);

      id = R.id.ticketsActionBarShadowView;
      ImageView ticketsActionBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsActionBarShadowView == null) {
        break missingId;
      }

      id = R.id.ticketsExplanationTitleTextView;
      TextView ticketsExplanationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsExplanationTitleTextView == null) {
        break missingId;
      }

      id = R.id.ticketsExplanationToolbar;
      Toolbar ticketsExplanationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ticketsExplanationToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view exception if the layout's top view
      // is not a RelativeLayout. It runs after ten lookups, so a missing earlier view is reported
      // first.
      RelativeLayout ticketsParentView = (RelativeLayout) rootView;

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root is cast again for the rootView
      // field, which gives the same object as ticketsParentView.
      return new FragmentTicketsExplanationBinding((RelativeLayout) rootView, backButton,
          createCircleImageView, editCircleLinerLayout, faqTextView, binding_hardBrakesIncluder,
          binding_rapidAccelerationIncluder, binding_speedLimitIncluder, ticketsActionBarShadowView,
          ticketsExplanationTitleTextView, ticketsExplanationToolbar, ticketsParentView,
          toolbarLayout);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message is readable; the failure surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
