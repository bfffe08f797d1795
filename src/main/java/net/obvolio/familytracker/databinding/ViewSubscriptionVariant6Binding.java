/*
 * Binds a subscription card layout whose RelativeLayout root holds a nested card container, a
 * divider view, and plan, price, discount, hint and free-trial labels. The root itself is exposed
 * as parentView, while subscriptionCardRootView is a separate view found by its own id. inflate
 * produces the tree and passes it to bind. bind looks up each child in order and throws at the
 * first missing id, so a returned instance never holds a null field.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

public final class ViewSubscriptionVariant6Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView discountTextViewVariant6;

  @NonNull
  public final FontFitTextView freeTrialTextView;

  @NonNull
  public final MaterialTextView hintTextViewVariant6;

  @NonNull
  public final View lineView;

  /**
   * The same object as rootView. bind fills it with a cast, not a lookup.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final MaterialTextView planTextView;

  @NonNull
  public final FontFitTextView priceTextViewVariant6;

  @NonNull
  public final LinearLayoutCompat subscriptionCardParentView;

  /**
   * Found by id beneath the root, unlike parentView, which is the root itself.
   */
  @NonNull
  public final RelativeLayout subscriptionCardRootView;

  private ViewSubscriptionVariant6Binding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView discountTextViewVariant6,
      @NonNull FontFitTextView freeTrialTextView,
      @NonNull MaterialTextView hintTextViewVariant6, @NonNull View lineView,
      @NonNull RelativeLayout parentView, @NonNull MaterialTextView planTextView,
      @NonNull FontFitTextView priceTextViewVariant6,
      @NonNull LinearLayoutCompat subscriptionCardParentView,
      @NonNull RelativeLayout subscriptionCardRootView) {
    this.rootView = rootView;
    this.discountTextViewVariant6 = discountTextViewVariant6;
    this.freeTrialTextView = freeTrialTextView;
    this.hintTextViewVariant6 = hintTextViewVariant6;
    this.lineView = lineView;
    this.parentView = parentView;
    this.planTextView = planTextView;
    this.priceTextViewVariant6 = priceTextViewVariant6;
    this.subscriptionCardParentView = subscriptionCardParentView;
    this.subscriptionCardRootView = subscriptionCardRootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionVariant6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubscriptionVariant6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation. A true attachToParent adds the view afterwards and so needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_subscription_variant6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionVariant6Binding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // The lookups go in this order and stop at the first failure. If discountTextViewVariant6
      // and lineView were both missing, the error names only discountTextViewVariant6.
      id = R.id.discountTextViewVariant6;
      MaterialTextView discountTextViewVariant6 = ViewBindings.findChildViewById(rootView, id);
      if (discountTextViewVariant6 == null) {
        break missingId;
      }

      id = R.id.freeTrialTextView;
      // The price and free-trial views must be FontFitTextView. A view of another class under
      // these ids fails with ClassCastException at assignment rather than at the null check.
      FontFitTextView freeTrialTextView = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialTextView == null) {
        break missingId;
      }

      id = R.id.hintTextViewVariant6;
      MaterialTextView hintTextViewVariant6 = ViewBindings.findChildViewById(rootView, id);
      if (hintTextViewVariant6 == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a RelativeLayout throws
      // ClassCastException after the first four views were found but before planTextView is
      // searched for.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.planTextView;
      MaterialTextView planTextView = ViewBindings.findChildViewById(rootView, id);
      if (planTextView == null) {
        break missingId;
      }

      id = R.id.priceTextViewVariant6;
      FontFitTextView priceTextViewVariant6 = ViewBindings.findChildViewById(rootView, id);
      if (priceTextViewVariant6 == null) {
        break missingId;
      }

      id = R.id.subscriptionCardParentView;
      LinearLayoutCompat subscriptionCardParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardParentView == null) {
        break missingId;
      }

      // Looked up last. If only this id is absent, the seven lookups before it succeed and the
      // error names subscriptionCardRootView.
      id = R.id.subscriptionCardRootView;
      RelativeLayout subscriptionCardRootView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardRootView == null) {
        break missingId;
      }

      return new ViewSubscriptionVariant6Binding((RelativeLayout) rootView, discountTextViewVariant6,
          freeTrialTextView, hintTextViewVariant6, lineView, parentView, planTextView,
          priceTextViewVariant6, subscriptionCardParentView, subscriptionCardRootView);
    }
    // id still holds the failed lookup. Its resource name, of the form package:id/entry, is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
