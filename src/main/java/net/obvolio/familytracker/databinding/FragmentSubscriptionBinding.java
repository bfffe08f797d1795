/*
 * Connects the views of the fragment_subscription layout to typed, final fields so callers can
 * reach them without doing their own lookups. Either inflate overload inflates that layout and
 * hands the root to bind. bind looks up each required child id in a fixed order, remembers the
 * last id it tried, and passes every view it found to the private constructor. The first id with
 * no matching view ends the search, and bind then throws a NullPointerException naming that id
 * instead of returning a partial binding. The root must be a RelativeLayout; getRoot returns it,
 * and the subscriptionParentLayout field exposes the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.android.material.button.MaterialButton;
import com.rd.PageIndicatorView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.CircleMembersView;
import net.obvolio.familytracker.view.customview.CompareFreePremiumView;

/**
 * A view binding for fragment_subscription
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class FragmentSubscriptionBinding implements ViewBinding {
  // Root of the inflated layout and the value getRoot returns. It is the same object as
  // subscriptionParentLayout, because bind passes the cast rootView for both constructor
  // arguments.
  @NonNull
  private final RelativeLayout rootView;

  // The public fields are final and set once, in the constructor. Their @NonNull promise holds
  // because bind builds an instance only after every lookup returned a view.
  @NonNull
  public final TextView andTextView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView cancelSubscriptionTextView;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final CompareFreePremiumView compareFreePremiumView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  // Typed as a plain View, so callers get only the base View API here; bind accepts any view class
  // found under this id.
  @NonNull
  public final View halfScreenBgView;

  @NonNull
  public final TextView helpTextView;

  // Typed as a custom view from the app's own view package, so the type declared in the layout
  // under this id must be that class or a subclass for the assignment in bind to succeed.
  @NonNull
  public final CircleMembersView horizontalImagesListView;

  @NonNull
  public final FrameLayout offerEndTimeParentView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final LinearLayout planParentView;

  @NonNull
  public final RelativeLayout priceParentView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView productDurationTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subTitleScreenTextView;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final LinearLayoutCompat subscribeButtonParentView;

  @NonNull
  public final TextView subscribedFreeTrialsTextView;

  @NonNull
  public final LinearLayout subscribedLinear;

  @NonNull
  public final TextView subscribedPriceTextView;

  @NonNull
  public final LinearLayoutCompat subscribedRelative;

  @NonNull
  public final RelativeLayout subscriptionAnimationParentView;

  @NonNull
  public final RelativeLayout subscriptionBottomParentView;

  @NonNull
  public final RelativeLayout subscriptionBottomRelativeLayout;

  @NonNull
  public final RelativeLayout subscriptionBottomRootView;

  @NonNull
  public final TextView subscriptionDescriptionTextView;

  // Not found by id lookup like the others: bind takes the root itself, so this field can never be
  // reported as missing.
  @NonNull
  public final RelativeLayout subscriptionParentLayout;

  @NonNull
  public final RelativeLayout subscriptionRootRelativeLayout;

  @NonNull
  public final TextView subscriptionTrialDescriptionTextView;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView unlockAccessTextView;

  @NonNull
  public final RelativeLayout usersImageViewRelativeLayout;

  @NonNull
  public final RelativeLayout viewPagerParentView;

  // A LoopingViewPager from the loopingviewpager library; pageIndicatorView is bound separately,
  // and any link between the two is left to the caller.
  @NonNull
  public final LoopingViewPager viewpager;

  // Private, so bind is the only way to build an instance. It stores each reference as given and
  // does no checks of its own, relying on bind having rejected missing views already.
  private FragmentSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull ImageView backImageView,
      @NonNull TextView cancelSubscriptionTextView, @NonNull TextView changeTextView,
      @NonNull ImageView closeImageView, @NonNull CompareFreePremiumView compareFreePremiumView,
      @NonNull FrameLayout frameLayoutProgress, @NonNull View halfScreenBgView,
      @NonNull TextView helpTextView, @NonNull CircleMembersView horizontalImagesListView,
      @NonNull FrameLayout offerEndTimeParentView, @NonNull PageIndicatorView pageIndicatorView,
      @NonNull LinearLayout planParentView, @NonNull RelativeLayout priceParentView,
      @NonNull TextView priceTextView, @NonNull TextView privacyPolicyTextView,
      @NonNull TextView productDurationTextView, @NonNull ProgressBar progressBar,
      @NonNull TextView subTitleScreenTextView, @NonNull MaterialButton subscribeButton,
      @NonNull LinearLayoutCompat subscribeButtonParentView,
      @NonNull TextView subscribedFreeTrialsTextView, @NonNull LinearLayout subscribedLinear,
      @NonNull TextView subscribedPriceTextView,
      @NonNull LinearLayoutCompat subscribedRelative,
      @NonNull RelativeLayout subscriptionAnimationParentView,
      @NonNull RelativeLayout subscriptionBottomParentView,
      @NonNull RelativeLayout subscriptionBottomRelativeLayout,
      @NonNull RelativeLayout subscriptionBottomRootView,
      @NonNull TextView subscriptionDescriptionTextView,
      @NonNull RelativeLayout subscriptionParentLayout,
      @NonNull RelativeLayout subscriptionRootRelativeLayout,
      @NonNull TextView subscriptionTrialDescriptionTextView,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull RelativeLayout titleParentView, @NonNull TextView titleTextView,
      @NonNull TextView unlockAccessTextView,
      @NonNull RelativeLayout usersImageViewRelativeLayout,
      @NonNull RelativeLayout viewPagerParentView, @NonNull LoopingViewPager viewpager) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.backImageView = backImageView;
    this.cancelSubscriptionTextView = cancelSubscriptionTextView;
    this.changeTextView = changeTextView;
    this.closeImageView = closeImageView;
    this.compareFreePremiumView = compareFreePremiumView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.halfScreenBgView = halfScreenBgView;
    this.helpTextView = helpTextView;
    this.horizontalImagesListView = horizontalImagesListView;
    this.offerEndTimeParentView = offerEndTimeParentView;
    this.pageIndicatorView = pageIndicatorView;
    this.planParentView = planParentView;
    this.priceParentView = priceParentView;
    this.priceTextView = priceTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.productDurationTextView = productDurationTextView;
    this.progressBar = progressBar;
    this.subTitleScreenTextView = subTitleScreenTextView;
    this.subscribeButton = subscribeButton;
    this.subscribeButtonParentView = subscribeButtonParentView;
    this.subscribedFreeTrialsTextView = subscribedFreeTrialsTextView;
    this.subscribedLinear = subscribedLinear;
    this.subscribedPriceTextView = subscribedPriceTextView;
    this.subscribedRelative = subscribedRelative;
    this.subscriptionAnimationParentView = subscriptionAnimationParentView;
    this.subscriptionBottomParentView = subscriptionBottomParentView;
    this.subscriptionBottomRelativeLayout = subscriptionBottomRelativeLayout;
    this.subscriptionBottomRootView = subscriptionBottomRootView;
    this.subscriptionDescriptionTextView = subscriptionDescriptionTextView;
    this.subscriptionParentLayout = subscriptionParentLayout;
    this.subscriptionRootRelativeLayout = subscriptionRootRelativeLayout;
    this.subscriptionTrialDescriptionTextView = subscriptionTrialDescriptionTextView;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.unlockAccessTextView = unlockAccessTextView;
    this.usersImageViewRelativeLayout = usersImageViewRelativeLayout;
    this.viewPagerParentView = viewPagerParentView;
    this.viewpager = viewpager;
  }

  // Narrows the ViewBinding return type to RelativeLayout, matching the cast that bind applies to
  // the root.
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  // Passes a null parent and false for attaching. Without a parent, LayoutInflater does not turn
  // the root's layout_* attributes into LayoutParams; the caller must add the returned root to a
  // container itself.
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // When attachToParent is true, parent must be non-null, because the code calls parent.addView
  // directly.
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when the caller asked to attach. With
    // true, LayoutInflater would return the parent rather than the inflated layout root, and bind
    // would then search from the wrong view. Attaching is done by hand on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added to the parent before bind runs. If a required id is missing, the exception
    // is thrown after the root is already in the parent.
    return bind(root);
  }

  // Callers can also use this directly on a root that is already inflated, for example a view a
  // fragment received. Each required view is looked up once, and the result keeps only references,
  // so repeated calls create new binding objects over the same views.
  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of the failed lookup is still readable after
    // the break, where it is turned into the error message.
    int id;
    // A labeled block rather than a loop: each failed null check breaks out of it, skipping the
    // return and falling through to the throw below. Reaching the end of the block normally is
    // impossible, because it ends with a return.
    missingId: {
      id = R.id.andTextView;
      // findChildViewById is generic, so the result type is taken from the variable it is assigned
      // to. A view of an unrelated class under this id would fail with a ClassCastException at the
      // assignment, not with the missing-view exception.
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      // Checks run in declaration order and stop at the first failure. For example, if both
      // helpTextView and viewpager were absent, only helpTextView would be reported, because its
      // check comes first and breaks out.
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.cancelSubscriptionTextView;
      TextView cancelSubscriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscriptionTextView == null) {
        break missingId;
      }

      id = R.id.changeTextView;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      // Custom view classes are looked up the same way as the framework widgets; only the declared
      // variable type differs.
      id = R.id.compareFreePremiumView;
      CompareFreePremiumView compareFreePremiumView = ViewBindings.findChildViewById(rootView, id);
      if (compareFreePremiumView == null) {
        break missingId;
      }

      id = R.id.frameLayoutProgress;
      FrameLayout frameLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProgress == null) {
        break missingId;
      }

      // The lookup result is assigned to a plain View, so any view found under this id is
      // accepted; only its absence fails.
      id = R.id.halfScreenBgView;
      View halfScreenBgView = ViewBindings.findChildViewById(rootView, id);
      if (halfScreenBgView == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.horizontalImagesListView;
      CircleMembersView horizontalImagesListView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalImagesListView == null) {
        break missingId;
      }

      id = R.id.offerEndTimeParentView;
      FrameLayout offerEndTimeParentView = ViewBindings.findChildViewById(rootView, id);
      if (offerEndTimeParentView == null) {
        break missingId;
      }

      // A PageIndicatorView from a third-party library, found and null-checked like every other
      // child.
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.planParentView;
      LinearLayout planParentView = ViewBindings.findChildViewById(rootView, id);
      if (planParentView == null) {
        break missingId;
      }

      id = R.id.priceParentView;
      RelativeLayout priceParentView = ViewBindings.findChildViewById(rootView, id);
      if (priceParentView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.productDurationTextView;
      TextView productDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDurationTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subTitleScreenTextView;
      TextView subTitleScreenTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleScreenTextView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribeButtonParentView;
      LinearLayoutCompat subscribeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButtonParentView == null) {
        break missingId;
      }

      id = R.id.subscribedFreeTrialsTextView;
      TextView subscribedFreeTrialsTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscribedFreeTrialsTextView == null) {
        break missingId;
      }

      id = R.id.subscribedLinear;
      LinearLayout subscribedLinear = ViewBindings.findChildViewById(rootView, id);
      if (subscribedLinear == null) {
        break missingId;
      }

      id = R.id.subscribedPriceTextView;
      TextView subscribedPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscribedPriceTextView == null) {
        break missingId;
      }

      id = R.id.subscribedRelative;
      LinearLayoutCompat subscribedRelative = ViewBindings.findChildViewById(rootView, id);
      if (subscribedRelative == null) {
        break missingId;
      }

      id = R.id.subscriptionAnimationParentView;
      RelativeLayout subscriptionAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionAnimationParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomParentView;
      RelativeLayout subscriptionBottomParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomRelativeLayout;
      RelativeLayout subscriptionBottomRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomRelativeLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomRootView;
      RelativeLayout subscriptionBottomRootView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomRootView == null) {
        break missingId;
      }

      id = R.id.subscriptionDescriptionTextView;
      TextView subscriptionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescriptionTextView == null) {
        break missingId;
      }

      // The root is cast here without a lookup. A root that is not a RelativeLayout throws a
      // ClassCastException at this point, provided every earlier lookup succeeded; a missing
      // earlier id would have broken out first.
      RelativeLayout subscriptionParentLayout = (RelativeLayout) rootView;

      // The id variable is not updated by the cast above, so it still holds the previous id; the
      // next assignment replaces it before any further break can happen.
      id = R.id.subscriptionRootRelativeLayout;
      RelativeLayout subscriptionRootRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRootRelativeLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionTrialDescriptionTextView;
      TextView subscriptionTrialDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrialDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.termsAndPolicyViewHolder;
      LinearLayout termsAndPolicyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicyViewHolder == null) {
        break missingId;
      }

      id = R.id.termsOfServiceTextView;
      TextView termsOfServiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceTextView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.unlockAccessTextView;
      TextView unlockAccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (unlockAccessTextView == null) {
        break missingId;
      }

      id = R.id.usersImageViewRelativeLayout;
      RelativeLayout usersImageViewRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (usersImageViewRelativeLayout == null) {
        break missingId;
      }

      id = R.id.viewPagerParentView;
      RelativeLayout viewPagerParentView = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerParentView == null) {
        break missingId;
      }

      // The last required lookup. Only when it succeeds does control reach the return, so reaching
      // the throw below always means id holds the id of a failed lookup.
      id = R.id.viewpager;
      LoopingViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is cast again for the first argument; both casts refer to the same object, so
      // rootView and subscriptionParentLayout stay identical.
      return new FragmentSubscriptionBinding((RelativeLayout) rootView, andTextView, backImageView,
          cancelSubscriptionTextView, changeTextView, closeImageView, compareFreePremiumView,
          frameLayoutProgress, halfScreenBgView, helpTextView, horizontalImagesListView,
          offerEndTimeParentView, pageIndicatorView, planParentView, priceParentView,
          priceTextView, privacyPolicyTextView, productDurationTextView, progressBar,
          subTitleScreenTextView, subscribeButton, subscribeButtonParentView,
          subscribedFreeTrialsTextView, subscribedLinear, subscribedPriceTextView,
          subscribedRelative, subscriptionAnimationParentView, subscriptionBottomParentView,
          subscriptionBottomRelativeLayout, subscriptionBottomRootView,
          subscriptionDescriptionTextView, subscriptionParentLayout, subscriptionRootRelativeLayout,
          subscriptionTrialDescriptionTextView, termsAndPolicyViewHolder, termsOfServiceTextView,
          titleParentView, titleTextView, unlockAccessTextView, usersImageViewRelativeLayout,
          viewPagerParentView, viewpager);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing viewpager
    // is reported as "net.obvolio.familytracker:id/viewpager".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, so a caller either gets a fully
    // populated binding or an exception; code that wants to recover from a mismatched layout has
    // to catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
