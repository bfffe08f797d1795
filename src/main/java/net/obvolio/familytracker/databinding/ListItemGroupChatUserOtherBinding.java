/*
 * Binds the views of the list_item_group_chat_user_other layout to final, typed fields so callers
 * use them without repeated id lookups. Both inflate overloads build the tree from that layout and
 * pass its root to bind. bind looks up each required id in field order and constructs the binding
 * only when every lookup succeeds. A missing view ends bind with a NullPointerException naming the
 * first absent id, so any binding that exists holds non-null views, and getRoot returns the root
 * bind received.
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

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * a binding stays tied to the one tree it was built from.
 */
public final class ListItemGroupChatUserOtherBinding implements ViewBinding {
  /**
   * Reached through getRoot; it is the object bind received, narrowed by the cast there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final LinearLayout groupChatMessageContainer;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final CardView otherUserTextGroupChatDateParentView;

  /**
   * Typed as plain View, so a view of any kind carrying this id satisfies the lookup.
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
   * Stores the references without checks; they are non-null only because bind tests each one
   * before calling here.
   */
  private ListItemGroupChatUserOtherBinding(@NonNull RelativeLayout rootView,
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
  public static ListItemGroupChatUserOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // comes back detached and its layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatUserOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params while the call still
    // returns the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.list_item_group_chat_user_other, parent, false);
    // A true flag needs a non-null parent; with null, addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatUserOtherBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // If overlayView and text_group_chat_time are both absent, overlayView is reported, since
      // its check comes first and the break skips the rest.
      id = R.id.cardGroupChatMessage;
      // The lookup searches the root's descendants; a root that is not a ViewGroup yields null, so
      // bind fails on this first id.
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
      // The result is cast to CircleImageView on assignment; a view of another type under this id
      // throws ClassCastException instead of the missing-view error.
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

      // The root is cast only after every lookup succeeds, so a root that is not a RelativeLayout
      // throws ClassCastException here rather than the NullPointerException below.
      return new ListItemGroupChatUserOtherBinding((RelativeLayout) rootView, cardGroupChatMessage,
          groupChatMessageContainer, imageGroupChatProfile, otherUserTextGroupChatDateParentView,
          overlayView, repliedMessageParentView, textGroupChatDate, textGroupChatMessage,
          textGroupChatNickname, textGroupChatTime);
    }
    // The full resource name, for example net.obvolio.familytracker:id/overlayView, points the
    // message at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
