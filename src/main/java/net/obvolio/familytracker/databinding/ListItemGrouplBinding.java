/*
 * Holds direct references to the views of a group list row: a circular group image, topic, message
 * and date texts, and two image views for icons and message state. The inflate methods build the
 * row from its layout resource and hand it to bind, which can also be called on an existing view
 * tree. bind resolves all eight children by id, one after another, and throws as soon as one is
 * absent, so a returned binding never has a null field.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class ListItemGrouplBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView circleIcon;

  @NonNull
  public final LinearLayout containerGroupListTopic;

  @NonNull
  public final CircleImageView groupListImageView;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final AppCompatImageView messageStateImageView;

  @NonNull
  public final TextView textViewGroupListDate;

  @NonNull
  public final TextView textViewGroupListMessage;

  @NonNull
  public final TextView textViewGroupListTopic;

  /**
   * Only bind calls this, after it has checked each of the eight lookups for null.
   */
  private ListItemGrouplBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView circleIcon, @NonNull LinearLayout containerGroupListTopic,
      @NonNull CircleImageView groupListImageView, @NonNull LinearLayout linear,
      @NonNull AppCompatImageView messageStateImageView, @NonNull TextView textViewGroupListDate,
      @NonNull TextView textViewGroupListMessage, @NonNull TextView textViewGroupListTopic) {
    this.rootView = rootView;
    this.circleIcon = circleIcon;
    this.containerGroupListTopic = containerGroupListTopic;
    this.groupListImageView = groupListImageView;
    this.linear = linear;
    this.messageStateImageView = messageStateImageView;
    this.textViewGroupListDate = textViewGroupListDate;
    this.textViewGroupListMessage = textViewGroupListMessage;
    this.textViewGroupListTopic = textViewGroupListTopic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGrouplBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGrouplBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; attaching is done manually below, which
    // fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.list_item_groupl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGrouplBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // id is declared before the block and reassigned before each lookup, so after a break it names
    // the view that was not found.
    missingId: {
      // The lookup order is the order the exception reports in: if circleIcon and linear were both
      // missing, the message would name circleIcon.
      id = R.id.circleIcon;
      AppCompatImageView circleIcon = ViewBindings.findChildViewById(rootView, id);
      if (circleIcon == null) {
        break missingId;
      }

      id = R.id.containerGroupListTopic;
      LinearLayout containerGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupListTopic == null) {
        break missingId;
      }

      id = R.id.groupListImageView;
      CircleImageView groupListImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupListImageView == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.messageStateImageView;
      AppCompatImageView messageStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageStateImageView == null) {
        break missingId;
      }

      id = R.id.textViewGroupListDate;
      TextView textViewGroupListDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListDate == null) {
        break missingId;
      }

      id = R.id.textViewGroupListMessage;
      TextView textViewGroupListMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListMessage == null) {
        break missingId;
      }

      id = R.id.textViewGroupListTopic;
      TextView textViewGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTopic == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast fail with a ClassCastException, not
      // with the missing-view message.
      return new ListItemGrouplBinding((RelativeLayout) rootView, circleIcon, containerGroupListTopic,
          groupListImageView, linear, messageStateImageView, textViewGroupListDate,
          textViewGroupListMessage, textViewGroupListTopic);
    }
    // The numeric id is turned into its resource name so the thrown message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
