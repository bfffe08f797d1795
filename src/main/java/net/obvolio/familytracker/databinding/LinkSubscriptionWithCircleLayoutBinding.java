/*
 * Binds the prompt shown when a subscription is not linked with a circle. It has a title, a hint
 * and four text actions for creating a circle, linking, managing the subscription and skipping.
 * inflate always ends in bind. bind requires six children by ID and reuses the root as the
 * parent-view field, so a returned binding has all seven public fields set.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class LinkSubscriptionWithCircleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activeSubscriptionDialogHintTextView;

  @NonNull
  public final TextView activeSubscriptionDialogTitleTextView;

  /**
   * Typed as TextView, so the action behaves as a clickable text view rather than a Button
   * subclass.
   */
  @NonNull
  public final TextView createCircleButton;

  @NonNull
  public final TextView linkToCircleTextView;

  @NonNull
  public final TextView manageSubscriptionTextView;

  /**
   * Declared as AppCompatTextView, so the view with this ID must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView skipTextView;

  /**
   * Same object as the root; bind never searches for it, so it cannot trigger the missing-view
   * error.
   */
  @NonNull
  public final RelativeLayout subscriptionNotLinkedWithCircleParentView;

  private LinkSubscriptionWithCircleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activeSubscriptionDialogHintTextView,
      @NonNull TextView activeSubscriptionDialogTitleTextView,
      @NonNull TextView createCircleButton, @NonNull TextView linkToCircleTextView,
      @NonNull TextView manageSubscriptionTextView, @NonNull AppCompatTextView skipTextView,
      @NonNull RelativeLayout subscriptionNotLinkedWithCircleParentView) {
    this.rootView = rootView;
    this.activeSubscriptionDialogHintTextView = activeSubscriptionDialogHintTextView;
    this.activeSubscriptionDialogTitleTextView = activeSubscriptionDialogTitleTextView;
    this.createCircleButton = createCircleButton;
    this.linkToCircleTextView = linkToCircleTextView;
    this.manageSubscriptionTextView = manageSubscriptionTextView;
    this.skipTextView = skipTextView;
    this.subscriptionNotLinkedWithCircleParentView = subscriptionNotLinkedWithCircleParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkSubscriptionWithCircleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkSubscriptionWithCircleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes attach as false regardless of the flag and leaves attaching to addView. A
    // true flag therefore requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.link_subscription_with_circle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkSubscriptionWithCircleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in declaration order. Each writes its ID into id first, so the first null
    // result leaves id naming that view and ends the search.
    missingId: {
      id = R.id.activeSubscriptionDialogHintTextView;
      TextView activeSubscriptionDialogHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogHintTextView == null) {
        break missingId;
      }

      id = R.id.activeSubscriptionDialogTitleTextView;
      TextView activeSubscriptionDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogTitleTextView == null) {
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
      // The found view is cast to AppCompatTextView on assignment, so an ID match of another type
      // fails with ClassCastException rather than the missing-view message.
      AppCompatTextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      // Cast after every lookup has succeeded, so a root of the wrong type is reported only when
      // all six children exist.
      RelativeLayout subscriptionNotLinkedWithCircleParentView = (RelativeLayout) rootView;

      return new LinkSubscriptionWithCircleLayoutBinding((RelativeLayout) rootView,
          activeSubscriptionDialogHintTextView, activeSubscriptionDialogTitleTextView,
          createCircleButton, linkToCircleTextView, manageSubscriptionTextView, skipTextView,
          subscriptionNotLinkedWithCircleParentView);
    }
    // Example: with the first four children present and manageSubscriptionTextView absent, id
    // holds that view's ID. The message ends with id/manageSubscriptionTextView, and skipTextView
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
