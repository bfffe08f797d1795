/*
 * Binds the dialog that asks which circle to link a subscription to: a title, a hint, a
 * RecyclerView and a link button with its label. inflate builds the tree and passes the root to
 * bind. bind then requires all five children before constructing the holder, so a returned binding
 * has every field set. Unlike several sibling bindings, no field here aliases the root; every
 * public field is a real descendant found by ID.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class LinkSubscriptionToCircleDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView linkSubscriptionToCircleDialogHintTextView;

  /**
   * Only the view reference is held; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView linkSubscriptionToCircleDialogRecyclerView;

  @NonNull
  public final TextView linkSubscriptionToCircleDialogTitleTextView;

  /**
   * Found as a child by ID, unlike bindings whose parent-view fields are the root cast in place.
   */
  @NonNull
  public final RelativeLayout linkToCircleButtonParentView;

  @NonNull
  public final TextView linkToCircleTextView;

  private LinkSubscriptionToCircleDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView linkSubscriptionToCircleDialogHintTextView,
      @NonNull RecyclerView linkSubscriptionToCircleDialogRecyclerView,
      @NonNull TextView linkSubscriptionToCircleDialogTitleTextView,
      @NonNull RelativeLayout linkToCircleButtonParentView, @NonNull TextView linkToCircleTextView) {
    this.rootView = rootView;
    this.linkSubscriptionToCircleDialogHintTextView = linkSubscriptionToCircleDialogHintTextView;
    this.linkSubscriptionToCircleDialogRecyclerView = linkSubscriptionToCircleDialogRecyclerView;
    this.linkSubscriptionToCircleDialogTitleTextView = linkSubscriptionToCircleDialogTitleTextView;
    this.linkToCircleButtonParentView = linkToCircleButtonParentView;
    this.linkToCircleTextView = linkToCircleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkSubscriptionToCircleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkSubscriptionToCircleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach set to false, with parent used for layout params.
    // Attaching happens only through the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.link_subscription_to_circle_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkSubscriptionToCircleDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in field order; id is set before each one, so a break leaves it on the
    // first view that was not found.
    missingId: {
      id = R.id.linkSubscriptionToCircleDialogHintTextView;
      TextView linkSubscriptionToCircleDialogHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkSubscriptionToCircleDialogHintTextView == null) {
        break missingId;
      }

      id = R.id.linkSubscriptionToCircleDialogRecyclerView;
      RecyclerView linkSubscriptionToCircleDialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (linkSubscriptionToCircleDialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.linkSubscriptionToCircleDialogTitleTextView;
      TextView linkSubscriptionToCircleDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkSubscriptionToCircleDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.linkToCircleButtonParentView;
      // The found view is cast to the declared field type on assignment. A view with this ID but
      // of another class throws ClassCastException here, not the missing-view
      // NullPointerException.
      RelativeLayout linkToCircleButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (linkToCircleButtonParentView == null) {
        break missingId;
      }

      id = R.id.linkToCircleTextView;
      TextView linkToCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkToCircleTextView == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root that is not a RelativeLayout fails after
      // all five lookups succeed.
      return new LinkSubscriptionToCircleDialogLayoutBinding((RelativeLayout) rootView,
          linkSubscriptionToCircleDialogHintTextView, linkSubscriptionToCircleDialogRecyclerView,
          linkSubscriptionToCircleDialogTitleTextView, linkToCircleButtonParentView,
          linkToCircleTextView);
    }
    // Example: if the hint and RecyclerView exist but the title does not, id holds the title ID.
    // The thrown message then ends with the full name
    // id/linkSubscriptionToCircleDialogTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
