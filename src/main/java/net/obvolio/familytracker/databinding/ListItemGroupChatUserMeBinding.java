/*
 * Binds the views of the list_item_group_chat_user_me layout to typed final fields. Both inflate
 * overloads inflate that layout and hand its root to bind. bind finds ten required child views in
 * a fixed order and throws a NullPointerException naming the first one missing. The fields and
 * their lookup order match ListItemGroupChatMessageInteractiveMeBinding, while the layout resource
 * differs.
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

public final class ListItemGroupChatUserMeBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot; it is the same view bind was called with.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  /**
   * Taken from the snake_case id group_chat_message_container, so the layout id is spelled
   * differently from this field.
   */
  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final CardView myUserTextGroupChatDateParentView;

  /**
   * Declared as a plain View, so a widget of any type carrying this id is accepted; bind only
   * requires that it exists.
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
   * Private, so every instance comes from bind after all ten views are found, and no field is ever
   * null.
   */
  private ListItemGroupChatUserMeBinding(@NonNull RelativeLayout rootView,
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
  public static ListItemGroupChatUserMeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is left detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatUserMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build fitting layout params, because attaching is left to
    // addView below. A true attachToParent with a null parent would reach addView on null.
    View root = inflater.inflate(R.layout.list_item_group_chat_user_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout, since its children are searched and
   * it is cast to that type at the end.
   */
  @NonNull
  public static ListItemGroupChatUserMeBinding bind(@NonNull View rootView) {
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

      // Last lookup: if only view_group_chat_padding is missing, all nine earlier checks pass and
      // the error still fires, naming this id.
      id = R.id.view_group_chat_padding;
      View viewGroupChatPadding = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupChatPadding == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; a root of another type throws ClassCastException
      // here instead of the missing-view error.
      return new ListItemGroupChatUserMeBinding((RelativeLayout) rootView, cardGroupChatMessage,
          groupChatMessageContainer, groupChatReadReceiptImageView,
          myUserTextGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatMessage, textGroupChatTime, viewGroupChatPadding);
    }
    // getResourceName converts id to a package:id/entry string, so the message for the example
    // above ends in id/view_group_chat_padding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
