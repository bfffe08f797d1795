/*
 * Turns the chat screen layout into one object with a typed, final field for each view the code
 * needs, so callers read fields instead of repeating ID lookups. inflate builds the view tree from
 * R.layout.fragment_chat and passes its root to bind. bind finds each required child by ID and
 * wraps the included gallery bottom sheet in its own binding. It then either builds the object
 * through the private constructor or throws with the name of the first ID it could not find. No
 * field changes after construction, and getRoot hands back the RelativeLayout at the top of the
 * tree for the caller to display.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

/**
 * Every public field is non-null once an instance exists, because the only route to the
 * constructor is bind, and bind returns only after every lookup has found its view.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * Holds the top of the inflated tree, cast to RelativeLayout in bind. It is the same object as
   * layoutGroupChatRoot, because bind fills both from one rootView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView actionBarShadowImageView;

  @NonNull
  public final ImageView backButton;

  /**
   * This is a nested binding rather than a View. bind finds the included view under
   * R.id.bottomSheetLayout and passes it to GalleryBottomSheetBinding.bind, so that sheet's
   * children are reached through this object's own fields.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetLayout;

  @NonNull
  public final CircleImageView chatImageView;

  @NonNull
  public final RelativeLayout chatLayoutTitle;

  @NonNull
  public final RelativeLayout chatMessagesParentView;

  @NonNull
  public final RecyclerView chatMessagesRecyclerView;

  @NonNull
  public final View chatOverlayView;

  @NonNull
  public final AppCompatImageView chatScrollingImageView;

  @NonNull
  public final MaterialCardView chatScrollingToEndView;

  @NonNull
  public final TextView chatTitleTextView;

  @NonNull
  public final Toolbar chatToolbar;

  @NonNull
  public final AppCompatImageView deleteVoiceMessageImageView;

  @NonNull
  public final FrameLayout deleteVoiceMessageParentView;

  @NonNull
  public final AppCompatImageView galleryClickedView;

  @NonNull
  public final LinearLayoutCompat galleryParentView;

  @NonNull
  public final RecyclerView interActiveMessagesRecyclerView;

  /**
   * Filled from the root itself rather than from a child lookup, so this field can never be the
   * cause of a missing-ID error.
   */
  @NonNull
  public final RelativeLayout layoutGroupChatRoot;

  @NonNull
  public final AppCompatTextView messageDuration;

  @NonNull
  public final AppCompatImageView pauseImageView;

  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final TextView presenceStateTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CardView recordingVoiceMessageParentView;

  @NonNull
  public final FrameLayout repliedMessageParentView;

  @NonNull
  public final LinearLayoutCompat reviewVoiceMessageParentView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final AppCompatImageView sendMessageImageView;

  @NonNull
  public final FrameLayout sendMessageParentView;

  @NonNull
  public final AppCompatImageView sendVoiceMessageImageView;

  @NonNull
  public final FrameLayout sendVoiceMessageParentView;

  @NonNull
  public final ProgressBar sendVoiceMessageProgressBar;

  @NonNull
  public final RelativeLayout sendingMessageParentView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final EditText typeMessageEditText;

  @NonNull
  public final RelativeLayout voiceMessageActionParentView;

  @NonNull
  public final TextView voiceMessageDurationTextView;

  /**
   * Only stores its arguments, and bind passes them by position. Many parameters share a type, so
   * swapping two of them, such as two AppCompatImageView arguments, would still compile but would
   * wire the wrong views to the fields.
   */
  private FragmentChatBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView actionBarShadowImageView, @NonNull ImageView backButton,
      @NonNull GalleryBottomSheetBinding bottomSheetLayout, @NonNull CircleImageView chatImageView,
      @NonNull RelativeLayout chatLayoutTitle, @NonNull RelativeLayout chatMessagesParentView,
      @NonNull RecyclerView chatMessagesRecyclerView, @NonNull View chatOverlayView,
      @NonNull AppCompatImageView chatScrollingImageView,
      @NonNull MaterialCardView chatScrollingToEndView, @NonNull TextView chatTitleTextView,
      @NonNull Toolbar chatToolbar, @NonNull AppCompatImageView deleteVoiceMessageImageView,
      @NonNull FrameLayout deleteVoiceMessageParentView,
      @NonNull AppCompatImageView galleryClickedView,
      @NonNull LinearLayoutCompat galleryParentView,
      @NonNull RecyclerView interActiveMessagesRecyclerView,
      @NonNull RelativeLayout layoutGroupChatRoot, @NonNull AppCompatTextView messageDuration,
      @NonNull AppCompatImageView pauseImageView, @NonNull AppCompatImageView playPauseButton,
      @NonNull TextView presenceStateTextView, @NonNull ProgressBar progressBar,
      @NonNull CardView recordingVoiceMessageParentView,
      @NonNull FrameLayout repliedMessageParentView,
      @NonNull LinearLayoutCompat reviewVoiceMessageParentView, @NonNull SeekBar seekBar,
      @NonNull AppCompatImageView sendMessageImageView,
      @NonNull FrameLayout sendMessageParentView,
      @NonNull AppCompatImageView sendVoiceMessageImageView,
      @NonNull FrameLayout sendVoiceMessageParentView,
      @NonNull ProgressBar sendVoiceMessageProgressBar,
      @NonNull RelativeLayout sendingMessageParentView, @NonNull AppBarLayout toolbarLayout,
      @NonNull EditText typeMessageEditText, @NonNull RelativeLayout voiceMessageActionParentView,
      @NonNull TextView voiceMessageDurationTextView) {
    this.rootView = rootView;
    this.actionBarShadowImageView = actionBarShadowImageView;
    this.backButton = backButton;
    this.bottomSheetLayout = bottomSheetLayout;
    this.chatImageView = chatImageView;
    this.chatLayoutTitle = chatLayoutTitle;
    this.chatMessagesParentView = chatMessagesParentView;
    this.chatMessagesRecyclerView = chatMessagesRecyclerView;
    this.chatOverlayView = chatOverlayView;
    this.chatScrollingImageView = chatScrollingImageView;
    this.chatScrollingToEndView = chatScrollingToEndView;
    this.chatTitleTextView = chatTitleTextView;
    this.chatToolbar = chatToolbar;
    this.deleteVoiceMessageImageView = deleteVoiceMessageImageView;
    this.deleteVoiceMessageParentView = deleteVoiceMessageParentView;
    this.galleryClickedView = galleryClickedView;
    this.galleryParentView = galleryParentView;
    this.interActiveMessagesRecyclerView = interActiveMessagesRecyclerView;
    this.layoutGroupChatRoot = layoutGroupChatRoot;
    this.messageDuration = messageDuration;
    this.pauseImageView = pauseImageView;
    this.playPauseButton = playPauseButton;
    this.presenceStateTextView = presenceStateTextView;
    this.progressBar = progressBar;
    this.recordingVoiceMessageParentView = recordingVoiceMessageParentView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.reviewVoiceMessageParentView = reviewVoiceMessageParentView;
    this.seekBar = seekBar;
    this.sendMessageImageView = sendMessageImageView;
    this.sendMessageParentView = sendMessageParentView;
    this.sendVoiceMessageImageView = sendVoiceMessageImageView;
    this.sendVoiceMessageParentView = sendVoiceMessageParentView;
    this.sendVoiceMessageProgressBar = sendVoiceMessageProgressBar;
    this.sendingMessageParentView = sendingMessageParentView;
    this.toolbarLayout = toolbarLayout;
    this.typeMessageEditText = typeMessageEditText;
    this.voiceMessageActionParentView = voiceMessageActionParentView;
    this.voiceMessageDurationTextView = voiceMessageDurationTextView;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
   * root-layout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the tree stays detached. With no
   * parent to build LayoutParams from, LayoutInflater drops the root's layout_ attributes.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent is passed so the inflater can build LayoutParams for the root, but attaching is done
   * here by hand. attachToParent true needs a non-null parent, otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater returns the parent, not
    // the inflated root, when it attaches. Keeping it false makes root the layout's own
    // RelativeLayout, which bind then casts and searches.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so the view is already in the parent when a missing-ID
    // exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of fragment_chat, because bind casts it both for
   * layoutGroupChatRoot and for the constructor. Any other root type throws ClassCastException
   * instead of the missing-ID error. Lookups run in a fixed order and stop at the first miss, so
   * the error names only one ID even when several are absent.
   */
  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Set before each search so that, when a break happens, it still holds the ID that failed. The
    // code after the labeled block reads it to build the message.
    int id;
    // The block ends in a return, so the only way to reach the throw after it is a break out of
    // one of the null checks.
    missingId: {
      id = R.id.actionBarShadowImageView;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing has that ID. That null is what drives each break.
      AppCompatImageView actionBarShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarShadowImageView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetLayout;
      // Looked up as a plain View because it is the root of an included layout. Its typed children
      // come from the nested bind call that follows.
      View bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }
      // The nested bind applies its own required-view checks, so a child missing inside the bottom
      // sheet throws from there. That happens before any of the later lookups in this method run.
      GalleryBottomSheetBinding binding_bottomSheetLayout = GalleryBottomSheetBinding.bind(bottomSheetLayout);

      id = R.id.chatImageView;
      CircleImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatImageView == null) {
        break missingId;
      }

      id = R.id.chatLayoutTitle;
      RelativeLayout chatLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatLayoutTitle == null) {
        break missingId;
      }

      id = R.id.chatMessagesParentView;
      RelativeLayout chatMessagesParentView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesParentView == null) {
        break missingId;
      }

      id = R.id.chatMessagesRecyclerView;
      RecyclerView chatMessagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.chatOverlayView;
      View chatOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (chatOverlayView == null) {
        break missingId;
      }

      id = R.id.chatScrollingImageView;
      AppCompatImageView chatScrollingImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatScrollingImageView == null) {
        break missingId;
      }

      id = R.id.chatScrollingToEndView;
      MaterialCardView chatScrollingToEndView = ViewBindings.findChildViewById(rootView, id);
      if (chatScrollingToEndView == null) {
        break missingId;
      }

      id = R.id.chatTitleTextView;
      TextView chatTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatTitleTextView == null) {
        break missingId;
      }

      id = R.id.chatToolbar;
      Toolbar chatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbar == null) {
        break missingId;
      }

      id = R.id.deleteVoiceMessageImageView;
      AppCompatImageView deleteVoiceMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteVoiceMessageImageView == null) {
        break missingId;
      }

      id = R.id.deleteVoiceMessageParentView;
      FrameLayout deleteVoiceMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (deleteVoiceMessageParentView == null) {
        break missingId;
      }

      id = R.id.galleryClickedView;
      AppCompatImageView galleryClickedView = ViewBindings.findChildViewById(rootView, id);
      if (galleryClickedView == null) {
        break missingId;
      }

      id = R.id.galleryParentView;
      LinearLayoutCompat galleryParentView = ViewBindings.findChildViewById(rootView, id);
      if (galleryParentView == null) {
        break missingId;
      }

      id = R.id.interActiveMessagesRecyclerView;
      RecyclerView interActiveMessagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (interActiveMessagesRecyclerView == null) {
        break missingId;
      }

      // No search and no null check here: the root is used directly, and its cast happens before
      // the remaining lookups. A root that is not a RelativeLayout therefore fails at this point
      // with ClassCastException, once the earlier lookups have passed.
      RelativeLayout layoutGroupChatRoot = (RelativeLayout) rootView;

      id = R.id.messageDuration;
      AppCompatTextView messageDuration = ViewBindings.findChildViewById(rootView, id);
      if (messageDuration == null) {
        break missingId;
      }

      id = R.id.pauseImageView;
      AppCompatImageView pauseImageView = ViewBindings.findChildViewById(rootView, id);
      if (pauseImageView == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      AppCompatImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.presenceStateTextView;
      TextView presenceStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (presenceStateTextView == null) {
        break missingId;
      }

      // Every found view is kept in a local until the end, because no field can be set until the
      // constructor runs with all of them.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recordingVoiceMessageParentView;
      CardView recordingVoiceMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (recordingVoiceMessageParentView == null) {
        break missingId;
      }

      id = R.id.repliedMessageParentView;
      FrameLayout repliedMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessageParentView == null) {
        break missingId;
      }

      id = R.id.reviewVoiceMessageParentView;
      LinearLayoutCompat reviewVoiceMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (reviewVoiceMessageParentView == null) {
        break missingId;
      }

      // The seek bar is found by a plain ID lookup like every other control. Nothing here
      // configures its range or listener, which is left to the code using the binding.
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.sendMessageImageView;
      AppCompatImageView sendMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageImageView == null) {
        break missingId;
      }

      id = R.id.sendMessageParentView;
      FrameLayout sendMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageParentView == null) {
        break missingId;
      }

      id = R.id.sendVoiceMessageImageView;
      AppCompatImageView sendVoiceMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (sendVoiceMessageImageView == null) {
        break missingId;
      }

      id = R.id.sendVoiceMessageParentView;
      FrameLayout sendVoiceMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendVoiceMessageParentView == null) {
        break missingId;
      }

      // Two separate ProgressBar lookups exist, this one and progressBar above. They are told
      // apart only by ID, so their argument positions in the return statement must stay matched to
      // the constructor.
      id = R.id.sendVoiceMessageProgressBar;
      ProgressBar sendVoiceMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendVoiceMessageProgressBar == null) {
        break missingId;
      }

      id = R.id.sendingMessageParentView;
      RelativeLayout sendingMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendingMessageParentView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.typeMessageEditText;
      EditText typeMessageEditText = ViewBindings.findChildViewById(rootView, id);
      if (typeMessageEditText == null) {
        break missingId;
      }

      id = R.id.voiceMessageActionParentView;
      RelativeLayout voiceMessageActionParentView = ViewBindings.findChildViewById(rootView, id);
      if (voiceMessageActionParentView == null) {
        break missingId;
      }

      // This is the last required lookup. Getting past its check means every child ID was found,
      // so the return below always receives non-null views.
      id = R.id.voiceMessageDurationTextView;
      TextView voiceMessageDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (voiceMessageDurationTextView == null) {
        break missingId;
      }

      // rootView is cast again here, so the root field and layoutGroupChatRoot point to the same
      // view. The arguments follow the constructor's parameter order exactly, position for
      // position.
      return new FragmentChatBinding((RelativeLayout) rootView, actionBarShadowImageView, backButton,
          binding_bottomSheetLayout, chatImageView, chatLayoutTitle, chatMessagesParentView,
          chatMessagesRecyclerView, chatOverlayView, chatScrollingImageView,
          chatScrollingToEndView, chatTitleTextView, chatToolbar, deleteVoiceMessageImageView,
          deleteVoiceMessageParentView, galleryClickedView, galleryParentView,
          interActiveMessagesRecyclerView, layoutGroupChatRoot, messageDuration, pauseImageView,
          playPauseButton, presenceStateTextView, progressBar, recordingVoiceMessageParentView,
          repliedMessageParentView, reviewVoiceMessageParentView, seekBar, sendMessageImageView,
          sendMessageParentView, sendVoiceMessageImageView, sendVoiceMessageParentView,
          sendVoiceMessageProgressBar, sendingMessageParentView, toolbarLayout, typeMessageEditText,
          voiceMessageActionParentView, voiceMessageDurationTextView);
    }
    // Turns the integer saved in id back into its resource name, so the message ends with
    // something like id/seekBar rather than a bare number. As an example, if chatToolbar were
    // absent, id would still hold R.id.chatToolbar when the break fires, and the message would
    // name chatToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps bind true to its @NonNull return. A layout
    // mismatch shows up here, at bind time, instead of later as a null field in code that uses the
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
