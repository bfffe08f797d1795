/*
 * Binds the fragment_onboarding_tutorial layout: a RelativeLayout root plus twelve required
 * children, including a ViewPager2, a LinearLayout, six plain View indicators, two MaterialButtons
 * and a NotificationCustomView. All of them are exposed as final fields. inflate creates the tree
 * and forwards its root to bind. bind resolves the child ids in alphabetical order and throws with
 * the resource name of the first one not found, so a returned binding has every field set.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.NotificationCustomView;

/**
 * A view binding class for the layout resource fragment_onboarding_tutorial.
 */
public final class FragmentOnboardingTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The six indicators are held as plain View, so only generic View operations are available on
   * them without casting.
   */
  @NonNull
  public final View fifthIndicator;

  @NonNull
  public final View firstIndicator;

  @NonNull
  public final View fourthIndicator;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * bind casts this lookup to NotificationCustomView, so the layout must declare this id on that
   * class or a subclass.
   */
  @NonNull
  public final NotificationCustomView notificationView;

  @NonNull
  public final RelativeLayout onboardingTutorialPagerParentView;

  @NonNull
  public final ViewPager2 onboardingTutorialPagerView;

  @NonNull
  public final LinearLayout pageIndicatorView;

  @NonNull
  public final View secondIndicator;

  @NonNull
  public final View sixthIndicator;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final View thirdIndicator;

  /**
   * Private, so bind is the only way to get an instance; the parameter order is alphabetical by
   * id, not by indicator position.
   */
  private FragmentOnboardingTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull View fifthIndicator, @NonNull View firstIndicator, @NonNull View fourthIndicator,
      @NonNull MaterialButton nextButton, @NonNull NotificationCustomView notificationView,
      @NonNull RelativeLayout onboardingTutorialPagerParentView,
      @NonNull ViewPager2 onboardingTutorialPagerView, @NonNull LinearLayout pageIndicatorView,
      @NonNull View secondIndicator, @NonNull View sixthIndicator,
      @NonNull MaterialButton skipButton, @NonNull View thirdIndicator) {
    this.rootView = rootView;
    this.fifthIndicator = fifthIndicator;
    this.firstIndicator = firstIndicator;
    this.fourthIndicator = fourthIndicator;
    this.nextButton = nextButton;
    this.notificationView = notificationView;
    this.onboardingTutorialPagerParentView = onboardingTutorialPagerParentView;
    this.onboardingTutorialPagerView = onboardingTutorialPagerView;
    this.pageIndicatorView = pageIndicatorView;
    this.secondIndicator = secondIndicator;
    this.sixthIndicator = sixthIndicator;
    this.skipButton = skipButton;
    this.thirdIndicator = thirdIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_onboarding_tutorial, parent, false);
    // If the flag is true and the parent is null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so its last value survives a break and identifies the
    // failed lookup.
    int id;
    missingId: {
      // The lookups are alphabetical, so a layout missing both fifthIndicator and firstIndicator
      // reports fifthIndicator.
      id = R.id.fifthIndicator;
      View fifthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fifthIndicator == null) {
        break missingId;
      }

      id = R.id.firstIndicator;
      View firstIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firstIndicator == null) {
        break missingId;
      }

      id = R.id.fourthIndicator;
      View fourthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fourthIndicator == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.notificationView;
      NotificationCustomView notificationView = ViewBindings.findChildViewById(rootView, id);
      if (notificationView == null) {
        break missingId;
      }

      id = R.id.onboardingTutorialPagerParentView;
      RelativeLayout onboardingTutorialPagerParentView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTutorialPagerParentView == null) {
        break missingId;
      }

      id = R.id.onboardingTutorialPagerView;
      ViewPager2 onboardingTutorialPagerView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTutorialPagerView == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      LinearLayout pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.secondIndicator;
      View secondIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondIndicator == null) {
        break missingId;
      }

      id = R.id.sixthIndicator;
      View sixthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sixthIndicator == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.thirdIndicator;
      View thirdIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thirdIndicator == null) {
        break missingId;
      }

      // The arguments mirror the constructor order; six of them share the type View, so swapping
      // two would still compile but would bind fields to the wrong indicators.
      return new FragmentOnboardingTutorialBinding((RelativeLayout) rootView, fifthIndicator,
          firstIndicator, fourthIndicator, nextButton, notificationView,
          onboardingTutorialPagerParentView, onboardingTutorialPagerView, pageIndicatorView,
          secondIndicator, sixthIndicator, skipButton, thirdIndicator);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package-qualified name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
