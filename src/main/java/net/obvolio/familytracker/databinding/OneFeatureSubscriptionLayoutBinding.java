/*
 * Binds the views of the one_feature_subscription_layout resource to typed, final fields so
 * callers can reach them without doing their own lookups. A caller either uses one of the two
 * inflate overloads, which both end in bind, or passes an already inflated root straight to bind.
 * bind looks up twenty-three child views by id, one after another. Only when every one is found
 * does it call the private constructor, which stores them, while the outermost RelativeLayout is
 * kept apart and returned by getRoot. Every field is final, so an instance holds the same view
 * objects for its whole life.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.CircleMembersView;
import net.obvolio.familytracker.view.customview.NotificationCustomView;

public final class OneFeatureSubscriptionLayoutBinding implements ViewBinding {
  /**
   * The outermost view of the layout. It is private, so callers reach it only through getRoot,
   * which the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final TextView cancelAnyTimeTextView;

  /**
   * This is a custom view type from this app. The assignment in bind throws ClassCastException if
   * the layout element with this id is some other class rather than this class or a subclass of
   * it.
   */
  @NonNull
  public final CircleMembersView circleMembersImagesListView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final TextView monthlyDiscountView;

  @NonNull
  public final TextView monthlyOriginalPriceTextView;

  @NonNull
  public final RelativeLayout monthlyPriceParentView;

  @NonNull
  public final TextView monthlyPriceTextView;

  @NonNull
  public final NotificationCustomView notificationCustomView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final ViewPager2 premiumFeaturePagerView;

  @NonNull
  public final RelativeLayout premiumFeatureParentView;

  @NonNull
  public final RelativeLayout pricesParentView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final RelativeLayout startPurchaseButtonParentView;

  @NonNull
  public final TextView subscribeTextView;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView yearlyDiscountTextView;

  @NonNull
  public final TextView yearlyOriginalPriceTextView;

  @NonNull
  public final RelativeLayout yearlyPriceParentView;

  @NonNull
  public final TextView yearlyPriceTextView;

  /**
   * Only bind calls this constructor, and only after it has checked that every argument is
   * non-null. That is what keeps the NonNull annotations on the fields true for each instance.
   */
  private OneFeatureSubscriptionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull TextView cancelAnyTimeTextView,
      @NonNull CircleMembersView circleMembersImagesListView, @NonNull TextView hintTextView,
      @NonNull TextView monthlyDiscountView, @NonNull TextView monthlyOriginalPriceTextView,
      @NonNull RelativeLayout monthlyPriceParentView, @NonNull TextView monthlyPriceTextView,
      @NonNull NotificationCustomView notificationCustomView,
      @NonNull PageIndicatorView pageIndicatorView, @NonNull ViewPager2 premiumFeaturePagerView,
      @NonNull RelativeLayout premiumFeatureParentView, @NonNull RelativeLayout pricesParentView,
      @NonNull TextView privacyPolicyTextView,
      @NonNull RelativeLayout startPurchaseButtonParentView, @NonNull TextView subscribeTextView,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull TextView titleTextView, @NonNull TextView yearlyDiscountTextView,
      @NonNull TextView yearlyOriginalPriceTextView,
      @NonNull RelativeLayout yearlyPriceParentView, @NonNull TextView yearlyPriceTextView) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.cancelAnyTimeTextView = cancelAnyTimeTextView;
    this.circleMembersImagesListView = circleMembersImagesListView;
    this.hintTextView = hintTextView;
    this.monthlyDiscountView = monthlyDiscountView;
    this.monthlyOriginalPriceTextView = monthlyOriginalPriceTextView;
    this.monthlyPriceParentView = monthlyPriceParentView;
    this.monthlyPriceTextView = monthlyPriceTextView;
    this.notificationCustomView = notificationCustomView;
    this.pageIndicatorView = pageIndicatorView;
    this.premiumFeaturePagerView = premiumFeaturePagerView;
    this.premiumFeatureParentView = premiumFeatureParentView;
    this.pricesParentView = pricesParentView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.startPurchaseButtonParentView = startPurchaseButtonParentView;
    this.subscribeTextView = subscribeTextView;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.titleTextView = titleTextView;
    this.yearlyDiscountTextView = yearlyDiscountTextView;
    this.yearlyOriginalPriceTextView = yearlyOriginalPriceTextView;
    this.yearlyPriceParentView = yearlyPriceParentView;
    this.yearlyPriceTextView = yearlyPriceTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_ attributes are not turned
   * into layout params for any container. The caller must add getRoot() to a view hierarchy
   * itself.
   */
  @NonNull
  public static OneFeatureSubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving a parent lets LayoutInflater build the root's layout params for that parent's type,
   * even when attachToParent is false. Passing true for attachToParent requires a non-null parent,
   * or the addView call below throws NullPointerException.
   */
  @NonNull
  public static OneFeatureSubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attaching it would return the parent
    // instead of the layout root. Attaching is done separately with addView, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.one_feature_subscription_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, whether it came from inflate or from
   * somewhere else. The lookups run in a fixed order and stop at the first miss, so only one
   * missing id is reported even when several are absent.
   */
  @NonNull
  public static OneFeatureSubscriptionLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so after a break id still names the view that
    // failed. For example, if hintTextView is absent, the first three lookups succeed and the
    // fourth breaks with id equal to R.id.hintTextView. The later views are never searched, and
    // the message names hintTextView.
    missingId: {
      id = R.id.andTextView;
      // ViewBindings.findChildViewById searches below rootView and yields null when no view
      // carries the id. Each null check in this block relies on that.
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.cancelAnyTimeTextView;
      TextView cancelAnyTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelAnyTimeTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersImagesListView;
      CircleMembersView circleMembersImagesListView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersImagesListView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.monthlyDiscountView;
      TextView monthlyDiscountView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDiscountView == null) {
        break missingId;
      }

      id = R.id.monthlyOriginalPriceTextView;
      TextView monthlyOriginalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyOriginalPriceTextView == null) {
        break missingId;
      }

      id = R.id.monthlyPriceParentView;
      RelativeLayout monthlyPriceParentView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceParentView == null) {
        break missingId;
      }

      id = R.id.monthlyPriceTextView;
      TextView monthlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.notificationCustomView;
      NotificationCustomView notificationCustomView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCustomView == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.premiumFeaturePagerView;
      ViewPager2 premiumFeaturePagerView = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeaturePagerView == null) {
        break missingId;
      }

      id = R.id.premiumFeatureParentView;
      RelativeLayout premiumFeatureParentView = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatureParentView == null) {
        break missingId;
      }

      id = R.id.pricesParentView;
      RelativeLayout pricesParentView = ViewBindings.findChildViewById(rootView, id);
      if (pricesParentView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.startPurchaseButtonParentView;
      RelativeLayout startPurchaseButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (startPurchaseButtonParentView == null) {
        break missingId;
      }

      id = R.id.subscribeTextView;
      TextView subscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTextView == null) {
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

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.yearlyDiscountTextView;
      TextView yearlyDiscountTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyDiscountTextView == null) {
        break missingId;
      }

      id = R.id.yearlyOriginalPriceTextView;
      TextView yearlyOriginalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyOriginalPriceTextView == null) {
        break missingId;
      }

      id = R.id.yearlyPriceParentView;
      RelativeLayout yearlyPriceParentView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceParentView == null) {
        break missingId;
      }

      id = R.id.yearlyPriceTextView;
      TextView yearlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups have succeeded. The cast of rootView to
      // RelativeLayout throws ClassCastException if the layout's root is another view type,
      // because none of the lookups above check the root itself.
      return new OneFeatureSubscriptionLayoutBinding((RelativeLayout) rootView, andTextView,
          cancelAnyTimeTextView, circleMembersImagesListView, hintTextView, monthlyDiscountView,
          monthlyOriginalPriceTextView, monthlyPriceParentView, monthlyPriceTextView,
          notificationCustomView, pageIndicatorView, premiumFeaturePagerView,
          premiumFeatureParentView, pricesParentView, privacyPolicyTextView,
          startPurchaseButtonParentView, subscribeTextView, termsAndPolicyViewHolder,
          termsOfServiceTextView, titleTextView, yearlyDiscountTextView,
          yearlyOriginalPriceTextView, yearlyPriceParentView, yearlyPriceTextView);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:type/entry, so the message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so callers never get a partly bound
    // instance. A caller that wants to recover has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
