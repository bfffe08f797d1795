/*
 * Exposes typed views of a subscription-option layout under a RelativeLayout root: plan, price,
 * original-price, discount and popular labels, an inner container and a click target. The click
 * target is found under the id clickedViewVariant3. inflate creates the tree and calls bind. bind
 * resolves the children in a fixed order and either returns a fully populated instance or throws,
 * naming the first absent id.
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

public final class ViewSubscriptionVariant7Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View clickedViewVariant3;

  @NonNull
  public final TextView discountTextView;

  @NonNull
  public final TextView originalPriceTextView;

  @NonNull
  public final TextView planTextView;

  @NonNull
  public final TextView popularTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final RelativeLayout subParentView;

  /**
   * The same object as rootView, set from a cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout subscriptionTypeRoot;

  /**
   * Private; only bind calls it, once all seven lookups have returned non-null views.
   */
  private ViewSubscriptionVariant7Binding(@NonNull RelativeLayout rootView,
      @NonNull View clickedViewVariant3, @NonNull TextView discountTextView,
      @NonNull TextView originalPriceTextView, @NonNull TextView planTextView,
      @NonNull TextView popularTextView, @NonNull TextView priceTextView,
      @NonNull RelativeLayout subParentView, @NonNull RelativeLayout subscriptionTypeRoot) {
    this.rootView = rootView;
    this.clickedViewVariant3 = clickedViewVariant3;
    this.discountTextView = discountTextView;
    this.originalPriceTextView = originalPriceTextView;
    this.planTextView = planTextView;
    this.popularTextView = popularTextView;
    this.priceTextView = priceTextView;
    this.subParentView = subParentView;
    this.subscriptionTypeRoot = subscriptionTypeRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionVariant7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubscriptionVariant7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout parameters. Attaching is done explicitly, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_subscription_variant7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionVariant7Binding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // Order matters only for reporting. With both popularTextView and subParentView missing, the
      // error names popularTextView, because it is checked first.
      id = R.id.clickedViewVariant3;
      View clickedViewVariant3 = ViewBindings.findChildViewById(rootView, id);
      if (clickedViewVariant3 == null) {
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

      id = R.id.popularTextView;
      TextView popularTextView = ViewBindings.findChildViewById(rootView, id);
      if (popularTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.subParentView;
      RelativeLayout subParentView = ViewBindings.findChildViewById(rootView, id);
      if (subParentView == null) {
        break missingId;
      }

      // A cast, not a lookup. If the root is not a RelativeLayout, ClassCastException is thrown
      // after all seven children were found.
      RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

      return new ViewSubscriptionVariant7Binding((RelativeLayout) rootView, clickedViewVariant3,
          discountTextView, originalPriceTextView, planTextView, popularTextView, priceTextView,
          subParentView, subscriptionTypeRoot);
    }
    // Reached only through a break. The message appends the resource name of id, for example
    // package:id/subParentView when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
