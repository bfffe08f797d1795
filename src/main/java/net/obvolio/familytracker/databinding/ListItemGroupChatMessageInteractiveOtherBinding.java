/*
 * Binds the ten views of the list_item_group_chat_message_interactive_other layout to typed final
 * fields. Either inflate overload builds that layout and passes its root to bind. bind searches
 * the root's children for each id in a fixed order, stops at the first absent one and throws a
 * NullPointerException with its resource name. The private constructor runs only when all ten
 * views are found, so a returned instance never holds a null view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class ListItemGroupChatMessageInteractiveOtherBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot, which returns the exact view bind was handed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final LinearLayout groupChatMessageContainer;

  /**
   * Looked up by image_group_chat_profile, one of four snake_case ids here alongside camelCase
   * ones, so the field name alone does not show how the layout id is spelled.
   */
  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final CardView otherUserTextGroupChatDateParentView;

  /**
   * Typed as a plain View, so any widget with this id satisfies bind; only its presence is
   * checked.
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
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a view.
   */
  private ListItemGroupChatMessageInteractiveOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull LinearLayout groupChatMessageContainer,
      @NonNull CircleImageView imageGroupChatProfile,
      @NonNull CardView otherUserTextGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatMessage, @NonNull TextView textGroupChatNickname,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.groupChatMessageContainer = groupChatMessageContainer;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.otherUserTextGroupChatDateParentView = otherUserTextGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatMessage = textGroupChatMessage;
    this.textGroupChatNickname = textGroupChatNickname;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatMessageInteractiveOtherBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatMessageInteractiveOtherBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // adding the view. The addView below does the attaching, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_item_group_chat_message_interactive_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's RelativeLayout root: lookups run over its children, and the
   * final step casts it.
   */
  @NonNull
  public static ListItemGroupChatMessageInteractiveOtherBinding bind(@NonNull View rootView) {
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

      id = R.id.image_group_chat_profile;
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.otherUserTextGroupChatDateParentView;
      CardView otherUserTextGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserTextGroupChatDateParentView == null) {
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

      // Example: if every earlier view is present but text_group_chat_nickname is not, id holds
      // that constant at the break, and text_group_chat_time is never checked.
      id = R.id.text_group_chat_nickname;
      TextView textGroupChatNickname = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatNickname == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // Reached only when all ten views were found; a root of another layout type throws
      // ClassCastException here.
      return new ListItemGroupChatMessageInteractiveOtherBinding((RelativeLayout) rootView,
          cardGroupChatMessage, groupChatMessageContainer, imageGroupChatProfile,
          otherUserTextGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatMessage, textGroupChatNickname, textGroupChatTime);
    }
    // getResourceName turns the stored int into a package:id/entry string, for example ending in
    // id/text_group_chat_nickname in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
