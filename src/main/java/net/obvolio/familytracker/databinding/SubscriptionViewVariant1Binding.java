/*
 * Binds the subscription_view_variant1 layout, exposing its root RelativeLayout through getRoot()
 * and six required children through final fields. The inflate overloads create the tree and hand
 * the root to bind. bind can also be called on an existing tree, and it resolves every child by id
 * before the private constructor runs. No field besides the root refers to the root view; each of
 * the others is found by searching below it.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

public final class SubscriptionViewVariant1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontFitTextView discountTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final FontFitTextView priceTextView;

  @NonNull
  public final LinearLayoutCompat subscriptionCardParentView;

  @NonNull
  public final MaterialCardView subscriptionCardView;

  @NonNull
  public final TextView subscriptionDurationTextView;

  /**
   * Private, and reached only from bind after all six lookups have returned non-null views.
   */
  private SubscriptionViewVariant1Binding(@NonNull RelativeLayout rootView,
      @NonNull FontFitTextView discountTextView, @NonNull TextView hintTextView,
      @NonNull FontFitTextView priceTextView,
      @NonNull LinearLayoutCompat subscriptionCardParentView,
      @NonNull MaterialCardView subscriptionCardView, @NonNull TextView subscriptionDurationTextView) {
    this.rootView = rootView;
    this.discountTextView = discountTextView;
    this.hintTextView = hintTextView;
    this.priceTextView = priceTextView;
    this.subscriptionCardParentView = subscriptionCardParentView;
    this.subscriptionCardView = subscriptionCardView;
    this.subscriptionDurationTextView = subscriptionDurationTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionViewVariant1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionViewVariant1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is this layout's root, which bind needs;
    // attaching, if requested, is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_view_variant1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionViewVariant1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null one breaks out with id still naming it, so
    // only one missing view is reported even if several are absent.
    missingId: {
      id = R.id.discountTextView;
      // findChildViewById returns null when no descendant of rootView has the id; a view that has
      // it but is not a FontFitTextView fails with ClassCastException instead.
      FontFitTextView discountTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      FontFitTextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionCardParentView;
      LinearLayoutCompat subscriptionCardParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionCardView;
      MaterialCardView subscriptionCardView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardView == null) {
        break missingId;
      }

      id = R.id.subscriptionDurationTextView;
      TextView subscriptionDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDurationTextView == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a RelativeLayout is detected only after
      // all children were found.
      return new SubscriptionViewVariant1Binding((RelativeLayout) rootView, discountTextView,
          hintTextView, priceTextView, subscriptionCardParentView, subscriptionCardView,
          subscriptionDurationTextView);
    }
    // Example: if priceTextView is missing, the two earlier lookups succeed, the third breaks, and
    // the message names the resource in the form package:id/priceTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
