/*
 * Gives typed access to the views of the notification card layout: an alert icon, two relative
 * layouts, a title and details text, and an ExpandableImageView icon. inflate builds the tree from
 * the layout resource and hands it to bind, which looks up each required child in turn and throws
 * on the first that is missing. The card root is both returned by getRoot and exposed as
 * notificationCardMaterialCardView. A returned binding therefore has every field set.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;

public final class LayoutNotificationCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView alertIconImageView;

  /**
   * One of two RelativeLayout fields. The two are found by different IDs, so they are separate
   * views in the tree.
   */
  @NonNull
  public final RelativeLayout notificationBackground;

  @NonNull
  public final TextView notificationCardDetailsTextView;

  /**
   * Typed as the app's own ExpandableImageView, so the view with this ID must be of that class or
   * a subclass.
   */
  @NonNull
  public final ExpandableImageView notificationCardIconImageView;

  @NonNull
  public final MaterialCardView notificationCardMaterialCardView;

  @NonNull
  public final RelativeLayout notificationCardRelativeLayout;

  @NonNull
  public final TextView notificationCardTitleTextView;

  private LayoutNotificationCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView alertIconImageView, @NonNull RelativeLayout notificationBackground,
      @NonNull TextView notificationCardDetailsTextView,
      @NonNull ExpandableImageView notificationCardIconImageView,
      @NonNull MaterialCardView notificationCardMaterialCardView,
      @NonNull RelativeLayout notificationCardRelativeLayout,
      @NonNull TextView notificationCardTitleTextView) {
    this.rootView = rootView;
    this.alertIconImageView = alertIconImageView;
    this.notificationBackground = notificationBackground;
    this.notificationCardDetailsTextView = notificationCardDetailsTextView;
    this.notificationCardIconImageView = notificationCardIconImageView;
    this.notificationCardMaterialCardView = notificationCardMaterialCardView;
    this.notificationCardRelativeLayout = notificationCardRelativeLayout;
    this.notificationCardTitleTextView = notificationCardTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. It is required whenever attachToParent is
    // true, because the view is added to it afterwards.
    View root = inflater.inflate(R.layout.layout_notification_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationCardBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched. After a break from the labeled block it tells which
    // view was missing.
    int id;
    missingId: {
      id = R.id.alertIconImageView;
      ImageView alertIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (alertIconImageView == null) {
        break missingId;
      }

      id = R.id.notificationBackground;
      RelativeLayout notificationBackground = ViewBindings.findChildViewById(rootView, id);
      if (notificationBackground == null) {
        break missingId;
      }

      id = R.id.notificationCardDetailsTextView;
      TextView notificationCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.notificationCardIconImageView;
      // findChildViewById is generic, so the cast to ExpandableImageView happens at this
      // assignment. A view with this ID of another class throws a ClassCastException here rather
      // than reaching the missing-ID path.
      ExpandableImageView notificationCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardIconImageView == null) {
        break missingId;
      }

      // Comes from the root, not a lookup, so it cannot be reported missing. A
      // non-MaterialCardView root fails here with a ClassCastException.
      MaterialCardView notificationCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.notificationCardRelativeLayout;
      RelativeLayout notificationCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.notificationCardTitleTextView;
      TextView notificationCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardTitleTextView == null) {
        break missingId;
      }

      return new LayoutNotificationCardBinding((MaterialCardView) rootView, alertIconImageView,
          notificationBackground, notificationCardDetailsTextView, notificationCardIconImageView,
          notificationCardMaterialCardView, notificationCardRelativeLayout,
          notificationCardTitleTextView);
    }
    // Example: if the alert icon is absent, the very first check breaks with id at
    // R.id.alertIconImageView, and that resource's package:type/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
