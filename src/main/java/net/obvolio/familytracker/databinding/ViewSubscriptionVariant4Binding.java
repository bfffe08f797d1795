/*
 * Gives typed access to a subscription-option layout under a RelativeLayout root: best-value,
 * plan, price, original-price and discount labels, a click target and an inner container. Callers
 * get an instance either from inflate, which builds the view tree and passes it on to bind, or by
 * calling bind on a tree they already hold. bind finds each child by id in a fixed order and
 * throws at the first one it cannot find. Every public field is therefore non-null once an
 * instance exists.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ViewSubscriptionVariant4Binding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object that subscriptionTypeRoot exposes, because bind
   * passes the one cast rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bestValueTextView;

  @NonNull
  public final View clickedViewVariant4;

  @NonNull
  public final TextView discountTextView;

  @NonNull
  public final TextView originalPriceTextView;

  @NonNull
  public final TextView planTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final RelativeLayout subParentViewVariant4;

  @NonNull
  public final RelativeLayout subscriptionTypeRoot;

  /**
   * Private, so instances come only from bind, and only after every lookup there has succeeded.
   */
  private ViewSubscriptionVariant4Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView bestValueTextView, @NonNull View clickedViewVariant4,
      @NonNull TextView discountTextView, @NonNull TextView originalPriceTextView,
      @NonNull TextView planTextView, @NonNull TextView priceTextView,
      @NonNull RelativeLayout subParentViewVariant4,
      @NonNull RelativeLayout subscriptionTypeRoot) {
    this.rootView = rootView;
    this.bestValueTextView = bestValueTextView;
    this.clickedViewVariant4 = clickedViewVariant4;
    this.discountTextView = discountTextView;
    this.originalPriceTextView = originalPriceTextView;
    this.planTextView = planTextView;
    this.priceTextView = priceTextView;
    this.subParentViewVariant4 = subParentViewVariant4;
    this.subscriptionTypeRoot = subscriptionTypeRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionVariant4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubscriptionVariant4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout parameters for
    // that parent without adding the view. Attaching happens below, so a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_subscription_variant4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionVariant4Binding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // The lookups run in this order and stop at the first absent id. If bestValueTextView and
      // priceTextView were both missing, only bestValueTextView would be reported.
      id = R.id.bestValueTextView;
      TextView bestValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (bestValueTextView == null) {
        break missingId;
      }

      id = R.id.clickedViewVariant4;
      View clickedViewVariant4 = ViewBindings.findChildViewById(rootView, id);
      if (clickedViewVariant4 == null) {
        break missingId;
      }

      id = R.id.discountTextView;
      TextView discountTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountTextView == null) {
        break missingId;
      }

      id = R.id.originalPriceTextView;
      TextView originalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceTextView == null) {
        break missingId;
      }

      id = R.id.planTextView;
      TextView planTextView = ViewBindings.findChildViewById(rootView, id);
      if (planTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.subParentViewVariant4;
      RelativeLayout subParentViewVariant4 = ViewBindings.findChildViewById(rootView, id);
      if (subParentViewVariant4 == null) {
        break missingId;
      }

      // The root is not searched for by id. rootView is cast directly, which throws
      // ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

      return new ViewSubscriptionVariant4Binding((RelativeLayout) rootView, bestValueTextView,
          clickedViewVariant4, discountTextView, originalPriceTextView, planTextView, priceTextView,
          subParentViewVariant4, subscriptionTypeRoot);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // turns it into a name of the form package:id/entry, for example ending in
    // id/subParentViewVariant4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
