/*
 * Binds the views of the list_item_group_chat_file_image_other layout to typed final fields, so
 * callers can reach each view without looking it up again. Both inflate overloads build the view
 * tree from that layout and pass it to bind. bind checks nine required child views in a fixed
 * order and throws a NullPointerException naming the first one that is absent. getRoot returns the
 * root those views were found under.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class ListItemGroupChatFileImageOtherBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final ShapeableImageView imageGroupChatFileThumbnail;

  /**
   * Bound from the snake_case id image_group_chat_profile, while most fields here match camelCase
   * ids. Renaming the id in the layout therefore changes which R.id constant bind must look up.
   */
  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final CardView otherUserImageGroupChatDateParentView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Private, so an instance exists only after bind has found all nine views, which is what lets
   * every field be marked non-null.
   */
  private ListItemGroupChatFileImageOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull ShapeableImageView imageGroupChatFileThumbnail,
      @NonNull CircleImageView imageGroupChatProfile,
      @NonNull CardView otherUserImageGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatNickname, @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.imageGroupChatFileThumbnail = imageGroupChatFileThumbnail;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.otherUserImageGroupChatDateParentView = otherUserImageGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatNickname = textGroupChatNickname;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatFileImageOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatFileImageOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater give the root layout params
    // suited to that parent. addView then attaches it with those params, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_group_chat_file_image_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's RelativeLayout root, because the lookups search its children and
   * the result is cast to that type.
   */
  @NonNull
  public static ListItemGroupChatFileImageOtherBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.cardGroupChatMessage;
      CardView cardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessage == null) {
        break missingId;
      }

      // Example: if the card is found but no view has the id imageGroupChatFileThumbnail, id holds
      // that constant when the break runs. The error then names it even if later views are missing
      // too.
      id = R.id.imageGroupChatFileThumbnail;
      ShapeableImageView imageGroupChatFileThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatFileThumbnail == null) {
        break missingId;
      }

      id = R.id.image_group_chat_profile;
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.otherUserImageGroupChatDateParentView;
      CardView otherUserImageGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserImageGroupChatDateParentView == null) {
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

      // Reached only when all nine lookups succeed; a root of another type fails here with
      // ClassCastException rather than the missing-view error.
      return new ListItemGroupChatFileImageOtherBinding((RelativeLayout) rootView,
          cardGroupChatMessage, imageGroupChatFileThumbnail, imageGroupChatProfile,
          otherUserImageGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatNickname, textGroupChatTime);
    }
    // getResourceName turns the int id into text of the form package:id/entry, so in the example
    // above the message ends in id/imageGroupChatFileThumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
