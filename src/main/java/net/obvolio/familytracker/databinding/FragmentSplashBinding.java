/*
 * Binds the views of the splash layout to typed, non-null fields, so callers reach them without
 * their own id lookups. The inflate overloads build the view tree from the layout resource and
 * hand its root to bind. bind finds each required child by id and either builds the binding
 * through the private constructor or throws when one is absent. The root view is held twice, as
 * the value of getRoot and as splashParentView, and every field is final, so a binding stays tied
 * to the tree it was built from.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView activeSubscriptionDialogHintTextView;

  @NonNull
  public final TextView activeSubscriptionDialogTitleTextView;

  @NonNull
  public final AppCompatImageView brandSplashImageView;

  @NonNull
  public final TextView createCircleButton;

  @NonNull
  public final TextView linkToCircleTextView;

  @NonNull
  public final TextView manageSubscriptionTextView;

  @NonNull
  public final TextView skipTextView;

  @NonNull
  public final RelativeLayout splashDialogParentView;

  /**
   * This is the same object as rootView: bind fills both from the root view cast to FrameLayout,
   * not from a child lookup.
   */
  @NonNull
  public final FrameLayout splashParentView;

  @NonNull
  public final RelativeLayout subscriptionNotLinkedWithCircleParentView;

  private FragmentSplashBinding(@NonNull FrameLayout rootView,
      @NonNull TextView activeSubscriptionDialogHintTextView,
      @NonNull TextView activeSubscriptionDialogTitleTextView,
      @NonNull AppCompatImageView brandSplashImageView, @NonNull TextView createCircleButton,
      @NonNull TextView linkToCircleTextView, @NonNull TextView manageSubscriptionTextView,
      @NonNull TextView skipTextView, @NonNull RelativeLayout splashDialogParentView,
      @NonNull FrameLayout splashParentView,
      @NonNull RelativeLayout subscriptionNotLinkedWithCircleParentView) {
    this.rootView = rootView;
    this.activeSubscriptionDialogHintTextView = activeSubscriptionDialogHintTextView;
    this.activeSubscriptionDialogTitleTextView = activeSubscriptionDialogTitleTextView;
    this.brandSplashImageView = brandSplashImageView;
    this.createCircleButton = createCircleButton;
    this.linkToCircleTextView = linkToCircleTextView;
    this.manageSubscriptionTextView = manageSubscriptionTextView;
    this.skipTextView = skipTextView;
    this.splashDialogParentView = splashDialogParentView;
    this.splashParentView = splashParentView;
    this.subscriptionNotLinkedWithCircleParentView = subscriptionNotLinkedWithCircleParentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than passed on, so the tree is always built detached
    // and parent only supplies layout params. When attachToParent is true, parent must be
    // non-null, or addView is called on null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root itself, not parent, so lookups stay inside this layout's
    // tree even after attaching.
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that, on break, it still holds the constant of the
      // lookup that failed. For example, if brandSplashImageView is absent, id equals
      // R.id.brandSplashImageView when control reaches getResourceName.
      id = R.id.activeSubscriptionDialogHintTextView;
      // The result is cast to the declared type, so a view with this id but of another class fails
      // with ClassCastException here, not with the missing-view message.
      TextView activeSubscriptionDialogHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogHintTextView == null) {
        break missingId;
      }

      id = R.id.activeSubscriptionDialogTitleTextView;
      TextView activeSubscriptionDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.brandSplashImageView;
      AppCompatImageView brandSplashImageView = ViewBindings.findChildViewById(rootView, id);
      if (brandSplashImageView == null) {
        break missingId;
      }

      id = R.id.createCircleButton;
      TextView createCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (createCircleButton == null) {
        break missingId;
      }

      id = R.id.linkToCircleTextView;
      TextView linkToCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkToCircleTextView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionTextView;
      TextView manageSubscriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionTextView == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.splashDialogParentView;
      RelativeLayout splashDialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (splashDialogParentView == null) {
        break missingId;
      }

      // The root needs no lookup and leaves id unchanged. A root that is not a FrameLayout throws
      // ClassCastException here, after the earlier children were found but before
      // subscriptionNotLinkedWithCircleParentView is checked.
      FrameLayout splashParentView = (FrameLayout) rootView;

      id = R.id.subscriptionNotLinkedWithCircleParentView;
      RelativeLayout subscriptionNotLinkedWithCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionNotLinkedWithCircleParentView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so each instance satisfies the
      // constructor's non-null fields.
      return new FragmentSplashBinding((FrameLayout) rootView, activeSubscriptionDialogHintTextView,
          activeSubscriptionDialogTitleTextView, brandSplashImageView, createCircleButton,
          linkToCircleTextView, manageSubscriptionTextView, skipTextView, splashDialogParentView,
          splashParentView, subscriptionNotLinkedWithCircleParentView);
    }
    // getResourceName gives the full name, for example
    // "net.obvolio.familytracker:id/skipTextView". Only the first absent view in check order is
    // named, so several missing views surface one at a time.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break out of missingId; a full pass returns above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
