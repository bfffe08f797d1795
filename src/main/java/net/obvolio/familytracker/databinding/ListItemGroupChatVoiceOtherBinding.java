/*
 * Exposes the views of the list_item_group_chat_voice_other layout through final, typed fields.
 * inflate turns the layout into a tree and passes its root to bind; bind resolves twelve ids
 * beneath that root in field order. When all lookups succeed the private constructor receives them
 * together with the root cast to RelativeLayout, so a built binding holds only non-null views. The
 * first id with no view stops bind with a NullPointerException that names it.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

/**
 * Created only by bind, as the constructor is private; all fields are final, so each binding keeps
 * the tree it was built from.
 */
public final class ListItemGroupChatVoiceOtherBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, narrowed to RelativeLayout there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessage;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final AppCompatTextView messageDuration;

  @NonNull
  public final CardView otherUserImageGroupChatDateParentView;

  /**
   * Declared as View, so any class of view with this id passes the lookup.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final AppCompatImageView playPauseButton;

  /**
   * Only the id separates this bar from other views; a ProgressBar under a different id is not
   * found here.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Keeps the references as passed without checks; their non-null state is established by bind
   * beforehand.
   */
  private ListItemGroupChatVoiceOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessage, @NonNull CircleImageView imageGroupChatProfile,
      @NonNull AppCompatTextView messageDuration,
      @NonNull CardView otherUserImageGroupChatDateParentView, @NonNull View overlayView,
      @NonNull AppCompatImageView playPauseButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull SeekBar seekBar,
      @NonNull TextView textGroupChatDate, @NonNull TextView textGroupChatNickname,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessage = cardGroupChatMessage;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.messageDuration = messageDuration;
    this.otherUserImageGroupChatDateParentView = otherUserImageGroupChatDateParentView;
    this.overlayView = overlayView;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.repliedMessageParentView = repliedMessageParentView;
    this.seekBar = seekBar;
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
  public static ListItemGroupChatVoiceOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build LayoutParams, so the returned root is detached and
    // its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupChatVoiceOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params; attachToRoot
    // stays false and attachment follows the flag below.
    View root = inflater.inflate(R.layout.list_item_group_chat_voice_other, parent, false);
    // A true flag requires a non-null parent, otherwise addView throws before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new tree immediately, so a layout missing a required id fails inside
    // inflate.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupChatVoiceOtherBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // With progressBar and text_group_chat_nickname both absent, only progressBar is reported:
      // its check comes earlier and the break skips everything after it.
      id = R.id.cardGroupChatMessage;
      // The search covers the root's descendants; a root that is not a ViewGroup gives null here,
      // so bind fails at this first id.
      CardView cardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.image_group_chat_profile;
      // The lookup result is cast to CircleImageView on assignment; a view of another class under
      // this id throws ClassCastException rather than the missing-view error.
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.messageDuration;
      AppCompatTextView messageDuration = ViewBindings.findChildViewById(rootView, id);
      if (messageDuration == null) {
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

      // The root is cast only once every lookup has succeeded, so a root of another type throws
      // ClassCastException here, not the NullPointerException below.
      return new ListItemGroupChatVoiceOtherBinding((RelativeLayout) rootView, cardGroupChatMessage,
          imageGroupChatProfile, messageDuration, otherUserImageGroupChatDateParentView, overlayView,
          playPauseButton, progressBar, repliedMessageParentView, seekBar, textGroupChatDate,
          textGroupChatNickname, textGroupChatTime);
    }
    // Only the first missing id in lookup order reaches this message, for example
    // net.obvolio.familytracker:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
