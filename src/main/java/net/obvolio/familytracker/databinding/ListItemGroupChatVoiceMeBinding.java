/*
 * Gives typed, final access to the views of the list_item_group_chat_voice_me layout. The inflate
 * overloads create the tree from that layout and hand its root to bind, which resolves all
 * fourteen required ids under the root in field order. The constructor runs only after every
 * lookup returns a view, so each field of a built binding is non-null; the first id that finds
 * nothing is named in a NullPointerException instead. The root passed to bind is kept and returned
 * by getRoot.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

/**
 * Built only through bind, since the constructor is private; no method reassigns a field, so the
 * binding keeps pointing at one inflated tree.
 */
public final class ListItemGroupChatVoiceMeBinding implements ViewBinding {
  /**
   * The same object bind received, exposed as RelativeLayout because bind casts it to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final LinearLayout chatTimeLayout;

  /**
   * circleProgress and progressBar share the ProgressBar type and differ only by id, so a layout
   * that swaps the two ids still binds without error and each field points at the other bar.
   */
  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  /**
   * Plain View type: any view with this id is accepted, whatever its class.
   */
  @NonNull
  public final View imagePadding;

  @NonNull
  public final AppCompatTextView messageDuration;

  @NonNull
  public final CardView myUserImageGroupChatDateParentView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Assigns the references as passed; the absence of null checks relies on bind having tested each
   * value first.
   */
  private ListItemGroupChatVoiceMeBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull LinearLayout chatTimeLayout,
      @NonNull ProgressBar circleProgress, @NonNull ImageView groupChatReadReceiptImageView,
      @NonNull View imagePadding, @NonNull AppCompatTextView messageDuration,
      @NonNull CardView myUserImageGroupChatDateParentView, @NonNull View overlayView,
      @NonNull AppCompatImageView playPauseButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull SeekBar seekBar,
      @NonNull TextView textGroupChatDate, @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.chatTimeLayout = chatTimeLayout;
    this.circleProgress = circleProgress;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.imagePadding = imagePadding;
    this.messageDuration = messageDuration;
    this.myUserImageGroupChatDateParentView = myUserImageGroupChatDateParentView;
    this.overlayView = overlayView;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.repliedMessageParentView = repliedMessageParentView;
    this.seekBar = seekBar;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root itself, so detaching or changing it affects the same tree the fields
    // point into.
    return rootView;
  }

  @NonNull
  public static ListItemGroupChatVoiceMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached and no
    // parent-built LayoutParams are applied from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatVoiceMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only; attachToRoot is false so
    // attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.list_item_group_chat_voice_me, parent, false);
    // With attachToParent true a null parent makes addView throw, and bind is never reached.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root is checked at once, so a layout that lacks any required id fails
    // during inflate.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatVoiceMeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups follow field order. With seekBar and text_group_chat_time both missing, the break
      // at seekBar skips the later check, so only seekBar is reported.
      id = R.id.cardGroupChatMessage;
      // findChildViewById searches the descendants of the root; if the root is not a ViewGroup it
      // returns null and bind stops on this first id.
      CardView cardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.chatTimeLayout;
      LinearLayout chatTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTimeLayout == null) {
        break missingId;
      }

      id = R.id.circle_progress;
      ProgressBar circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.imagePadding;
      View imagePadding = ViewBindings.findChildViewById(rootView, id);
      if (imagePadding == null) {
        break missingId;
      }

      id = R.id.messageDuration;
      // The generic lookup is cast to AppCompatTextView on assignment; a view of an incompatible
      // class under this id throws ClassCastException instead of the missing-view error.
      AppCompatTextView messageDuration = ViewBindings.findChildViewById(rootView, id);
      if (messageDuration == null) {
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

      id = R.id.playPauseButton;
      AppCompatImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.repliedMessageParentView;
      RelativeLayout repliedMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessageParentView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes only after all fourteen lookups succeed, so a root of
      // another type throws ClassCastException here, not the missing-view exception.
      return new ListItemGroupChatVoiceMeBinding((RelativeLayout) rootView, cardGroupChatMessage,
          chatTimeLayout, circleProgress, groupChatReadReceiptImageView, imagePadding,
          messageDuration, myUserImageGroupChatDateParentView, overlayView, playPauseButton,
          progressBar, repliedMessageParentView, seekBar, textGroupChatDate, textGroupChatTime);
    }
    // Reached only through a break. The message reads like "Missing required view with ID:
    // net.obvolio.familytracker:id/seekBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
