/*
 * Holds typed references to a chat list row showing an image file sent by the current user. The
 * row has a card with thumbnail, overlay and progress views, a date header, a time line with read
 * receipt, and a replied-message area. inflate creates the row and hands it to bind. bind must
 * find all eleven children before it builds the holder. Any row created through these methods
 * therefore exposes every field non-null, and callers need no null checks on them.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import net.obvolio.familytracker.R;

public final class ListItemGroupChatFileImageMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found as a descendant of the root by ID; the root itself is only reachable through getRoot.
   */
  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final LinearLayout chatTimeLayout;

  /**
   * Resolved from the resource ID circle_progress, whose spelling differs from the field name, so
   * a search by field name will not find it in layouts.
   */
  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final AppCompatImageView groupChatReadReceiptImageView;

  @NonNull
  public final ShapeableImageView imageGroupChatFileThumbnail;

  /**
   * Plain View, so any view type with this ID passes bind.
   */
  @NonNull
  public final View imagePadding;

  @NonNull
  public final CardView myUserImageGroupChatDateParentView;

  /**
   * Also a plain View, with no type constraint beyond being found.
   */
  @NonNull
  public final View overlayView;

  /**
   * Required like every other child, so the layout must contain it even when a row has no reply to
   * show.
   */
  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final TextView textGroupChatDate;

  /**
   * Resolved from text_group_chat_time, a different spelling from this field's name, which matters
   * when renaming IDs.
   */
  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Stores references only; bind is the sole caller and passes the root separately from the eleven
   * children.
   */
  private ListItemGroupChatFileImageMeBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull LinearLayout chatTimeLayout,
      @NonNull ProgressBar circleProgress,
      @NonNull AppCompatImageView groupChatReadReceiptImageView,
      @NonNull ShapeableImageView imageGroupChatFileThumbnail, @NonNull View imagePadding,
      @NonNull CardView myUserImageGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.chatTimeLayout = chatTimeLayout;
    this.circleProgress = circleProgress;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.imageGroupChatFileThumbnail = imageGroupChatFileThumbnail;
    this.imagePadding = imagePadding;
    this.myUserImageGroupChatDateParentView = myUserImageGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does so only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_group_chat_file_image_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatFileImageMeBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups run in declaration order. id is reassigned before each, so a break leaves it
    // on the first absent view and later children are not searched.
    missingId: {
      id = R.id.cardGroupChatMessage;
      CardView cardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.chatTimeLayout;
      LinearLayout chatTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTimeLayout == null) {
        break missingId;
      }

      // The snake-case ID is looked up here, and its full resource name is what the error message
      // would show.
      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      AppCompatImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.imageGroupChatFileThumbnail;
      ShapeableImageView imageGroupChatFileThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatFileThumbnail == null) {
        break missingId;
      }

      id = R.id.imagePadding;
      View imagePadding = ViewBindings.findChildViewById(rootView, id);
      if (imagePadding == null) {
        break missingId;
      }

      id = R.id.myUserImageGroupChatDateParentView;
      CardView myUserImageGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserImageGroupChatDateParentView == null) {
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

      // This is the last required lookup; reaching the return means all eleven were found and cast
      // successfully.
      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of another type fails with
      // ClassCastException after every child lookup has succeeded.
      return new ListItemGroupChatFileImageMeBinding((RelativeLayout) rootView,
          cardGroupChatMessage, chatTimeLayout, circleProgress, groupChatReadReceiptImageView,
          imageGroupChatFileThumbnail, imagePadding, myUserImageGroupChatDateParentView,
          overlayView, repliedMessageParentView, textGroupChatDate, textGroupChatTime);
    }
    // Example: if the date text is absent but the ten other views exist, id holds the
    // textGroupChatDate ID. The message then ends with id/textGroupChatDate, and the time text is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
