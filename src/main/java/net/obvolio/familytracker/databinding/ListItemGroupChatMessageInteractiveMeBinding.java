/*
 * Binds the views of the list_item_group_chat_message_interactive_me layout to typed final fields.
 * Each inflate overload inflates that layout and passes the result to bind. bind requires ten
 * child views, looks them up in a fixed order and stops at the first missing one with a
 * NullPointerException that names it. The class holds the same ten views, in the same order, as
 * ListItemGroupChatUserMeBinding, but inflates its own layout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ListItemGroupChatMessageInteractiveMeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view bind was given, so it and the fields always come from
   * one tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  /**
   * Matches the snake_case id group_chat_message_container, unlike the camelCase ids beside it, so
   * searching for the field name will not find the layout id.
   */
  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final CardView myUserTextGroupChatDateParentView;

  /**
   * Declared as a plain View, so a widget of any type with this id passes the lookup; bind checks
   * only that it exists.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatMessage;

  @NonNull
  public final TextView textGroupChatTime;

  @NonNull
  public final View viewGroupChatPadding;

  /**
   * Private, so instances come only from bind once all ten views are found, which is why every
   * field can be non-null.
   */
  private ListItemGroupChatMessageInteractiveMeBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull LinearLayout groupChatMessageContainer,
      @NonNull ImageView groupChatReadReceiptImageView,
      @NonNull CardView myUserTextGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatMessage, @NonNull TextView textGroupChatTime,
      @NonNull View viewGroupChatPadding) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.myUserTextGroupChatDateParentView = myUserTextGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatMessage = textGroupChatMessage;
    this.textGroupChatTime = textGroupChatTime;
    this.viewGroupChatPadding = viewGroupChatPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatMessageInteractiveMeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatMessageInteractiveMeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params for it. Attaching is done
    // by addView below, which is why a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_group_chat_message_interactive_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout at the top of this layout, because the lookups search its
   * children and the result is cast to that type.
   */
  @NonNull
  public static ListItemGroupChatMessageInteractiveMeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.cardGroupChatMessage;
      CardView cardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.group_chat_message_container;
      LinearLayout groupChatMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessageContainer == null) {
        break missingId;
      }

      // Example: a layout with the card and the container but no groupChatReadReceiptImageView
      // stops here with id set to that constant, and the seven lookups after it never run.
      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.myUserTextGroupChatDateParentView;
      CardView myUserTextGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserTextGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.repliedMessageParentView;
      RelativeLayout repliedMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessageParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.textGroupChatMessage;
      TextView textGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      id = R.id.view_group_chat_padding;
      View viewGroupChatPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupChatPadding == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here instead.
      return new ListItemGroupChatMessageInteractiveMeBinding((RelativeLayout) rootView,
          cardGroupChatMessage, groupChatMessageContainer, groupChatReadReceiptImageView,
          myUserTextGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatMessage, textGroupChatTime, viewGroupChatPadding);
    }
    // getResourceName gives text such as package:id/groupChatReadReceiptImageView for the example
    // above, which makes the failing id readable in the stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
