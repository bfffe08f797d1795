/*
 * Gives typed access to a compact subscription-option layout: a RelativeLayout root holding a
 * check-box image, a click target, a discount label, a FontFitTextView price and an inner
 * container. inflate builds the view tree and hands it to bind. bind can also be called on an
 * existing tree, and it either returns an instance with every field set or throws.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

public final class ViewSubscriptionVariant5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView checkBoxView;

  @NonNull
  public final View clickedView;

  @NonNull
  public final TextView discountView;

  @NonNull
  public final FontFitTextView priceView;

  @NonNull
  public final RelativeLayout subParentView;

  @NonNull
  public final RelativeLayout subscriptionTypeRoot;

  /**
   * Private so that instances come only from bind, after each lookup has succeeded.
   */
  private ViewSubscriptionVariant5Binding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView checkBoxView, @NonNull View clickedView,
      @NonNull TextView discountView, @NonNull FontFitTextView priceView,
      @NonNull RelativeLayout subParentView, @NonNull RelativeLayout subscriptionTypeRoot) {
    this.rootView = rootView;
    this.checkBoxView = checkBoxView;
    this.clickedView = clickedView;
    this.discountView = discountView;
    this.priceView = priceView;
    this.subParentView = subParentView;
    this.subscriptionTypeRoot = subscriptionTypeRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionVariant5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubscriptionVariant5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters fit it. The view is added separately below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_subscription_variant5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionVariant5Binding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so when a check breaks out, id still names
      // the view that was not found. checkBoxView is checked first, so it is reported first when
      // several views are absent.
      id = R.id.checkBoxView;
      AppCompatImageView checkBoxView = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxView == null) {
        break missingId;
      }

      id = R.id.clickedView;
      View clickedView = ViewBindings.findChildViewById(rootView, id);
      if (clickedView == null) {
        break missingId;
      }

      id = R.id.discountView;
      TextView discountView = ViewBindings.findChildViewById(rootView, id);
      if (discountView == null) {
        break missingId;
      }

      id = R.id.priceView;
      // The lookup's return type is inferred from this variable. A view with this id that is not a
      // FontFitTextView fails with ClassCastException here rather than at the null check.
      FontFitTextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.subParentView;
      RelativeLayout subParentView = ViewBindings.findChildViewById(rootView, id);
      if (subParentView == null) {
        break missingId;
      }

      // Taken by casting rootView rather than by lookup. A root that is not a RelativeLayout
      // throws ClassCastException after all five children were found.
      RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

      return new ViewSubscriptionVariant5Binding((RelativeLayout) rootView, checkBoxView,
          clickedView, discountView, priceView, subParentView, subscriptionTypeRoot);
    }
    // The resource name of the failed id makes up the message, for example "Missing required view
    // with ID: " followed by package:id/priceView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
