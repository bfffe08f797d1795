/*
 * Gives typed, final access to the views of the fragment_add_mates layout. inflate builds the tree
 * from that layout and hands it to bind, which looks up each child by id and is the only route to
 * the private constructor. The root RelativeLayout also serves as addMatesParentView, so that
 * field and getRoot return the same object. Construction fails with an exception that names the
 * first required view bind cannot find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentAddMatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind fills this field by casting the root instead of searching for
   * it.
   */
  @NonNull
  public final RelativeLayout addMatesParentView;

  @NonNull
  public final TextView addMatesTitleTextView;

  @NonNull
  public final RelativeLayout addMatesToolbar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialCardView codeCardView;

  @NonNull
  public final RelativeLayout codeParentView;

  @NonNull
  public final ProgressBar codeProgressView;

  @NonNull
  public final TextView codeTextView;

  @NonNull
  public final TextView codeValidityTextView;

  @NonNull
  public final TextView explanationTextView;

  @NonNull
  public final RelativeLayout sendInviteCodeParentView;

  @NonNull
  public final RelativeLayout sendInviteCodeRelative;

  @NonNull
  public final TextView sendInviteCodeTextView;

  @NonNull
  public final ImageView sendInviteCodeView;

  @NonNull
  public final TextView sharingDoneTextView;

  @NonNull
  public final TextView sharingHintTextView;

  @NonNull
  public final RelativeLayout skipParentView;

  @NonNull
  public final TextView skipTextView;

  /**
   * Private, so only bind calls it. Its many same-typed parameters must stay in the order bind
   * passes them, or views get swapped without any error.
   */
  private FragmentAddMatesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addMatesParentView, @NonNull TextView addMatesTitleTextView,
      @NonNull RelativeLayout addMatesToolbar, @NonNull ImageView backButton,
      @NonNull MaterialCardView codeCardView, @NonNull RelativeLayout codeParentView,
      @NonNull ProgressBar codeProgressView, @NonNull TextView codeTextView,
      @NonNull TextView codeValidityTextView, @NonNull TextView explanationTextView,
      @NonNull RelativeLayout sendInviteCodeParentView,
      @NonNull RelativeLayout sendInviteCodeRelative, @NonNull TextView sendInviteCodeTextView,
      @NonNull ImageView sendInviteCodeView, @NonNull TextView sharingDoneTextView,
      @NonNull TextView sharingHintTextView, @NonNull RelativeLayout skipParentView,
      @NonNull TextView skipTextView) {
    this.rootView = rootView;
    this.addMatesParentView = addMatesParentView;
    this.addMatesTitleTextView = addMatesTitleTextView;
    this.addMatesToolbar = addMatesToolbar;
    this.backButton = backButton;
    this.codeCardView = codeCardView;
    this.codeParentView = codeParentView;
    this.codeProgressView = codeProgressView;
    this.codeTextView = codeTextView;
    this.codeValidityTextView = codeValidityTextView;
    this.explanationTextView = explanationTextView;
    this.sendInviteCodeParentView = sendInviteCodeParentView;
    this.sendInviteCodeRelative = sendInviteCodeRelative;
    this.sendInviteCodeTextView = sendInviteCodeTextView;
    this.sendInviteCodeView = sendInviteCodeView;
    this.sharingDoneTextView = sharingDoneTextView;
    this.sharingHintTextView = sharingHintTextView;
    this.skipParentView = skipParentView;
    this.skipTextView = skipTextView;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so no cast is needed for
   * layout-specific calls.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddMatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and carries no layout params derived from
    // a parent. The caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddMatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can derive layout params from it. Attaching is left
    // to the addView below, which runs before bind.
    View root = inflater.inflate(R.layout.fragment_add_mates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddMatesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, so the exception below can name it.
    int id;
    // Only a run in which every lookup finds its view reaches the return statement inside this
    // block.
    missingId: {
      // The root carries this id, so no search is made. A root that is not a RelativeLayout fails
      // here with ClassCastException, before any lookup runs.
      RelativeLayout addMatesParentView = (RelativeLayout) rootView;

      // Children are checked in this order, and the first null ends the scan. If both codeTextView
      // and skipTextView were missing, only codeTextView would be named.
      id = R.id.addMatesTitleTextView;
      // findChildViewById searches below rootView and returns null when the id is absent. Its
      // generic result is cast on assignment, so a view of the wrong class throws
      // ClassCastException instead.
      TextView addMatesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addMatesTitleTextView == null) {
        break missingId;
      }

      id = R.id.addMatesToolbar;
      RelativeLayout addMatesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addMatesToolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.codeCardView;
      MaterialCardView codeCardView = ViewBindings.findChildViewById(rootView, id);
      if (codeCardView == null) {
        break missingId;
      }

      id = R.id.codeParentView;
      RelativeLayout codeParentView = ViewBindings.findChildViewById(rootView, id);
      if (codeParentView == null) {
        break missingId;
      }

      id = R.id.codeProgressView;
      ProgressBar codeProgressView = ViewBindings.findChildViewById(rootView, id);
      if (codeProgressView == null) {
        break missingId;
      }

      id = R.id.codeTextView;
      TextView codeTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeTextView == null) {
        break missingId;
      }

      id = R.id.codeValidityTextView;
      TextView codeValidityTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeValidityTextView == null) {
        break missingId;
      }

      id = R.id.explanationTextView;
      TextView explanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (explanationTextView == null) {
        break missingId;
      }

      id = R.id.sendInviteCodeParentView;
      RelativeLayout sendInviteCodeParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendInviteCodeParentView == null) {
        break missingId;
      }

      id = R.id.sendInviteCodeRelative;
      RelativeLayout sendInviteCodeRelative = ViewBindings.findChildViewById(rootView, id);
      if (sendInviteCodeRelative == null) {
        break missingId;
      }

      id = R.id.sendInviteCodeTextView;
      TextView sendInviteCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendInviteCodeTextView == null) {
        break missingId;
      }

      id = R.id.sendInviteCodeView;
      ImageView sendInviteCodeView = ViewBindings.findChildViewById(rootView, id);
      if (sendInviteCodeView == null) {
        break missingId;
      }

      id = R.id.sharingDoneTextView;
      TextView sharingDoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (sharingDoneTextView == null) {
        break missingId;
      }

      id = R.id.sharingHintTextView;
      TextView sharingHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (sharingHintTextView == null) {
        break missingId;
      }

      id = R.id.skipParentView;
      RelativeLayout skipParentView = ViewBindings.findChildViewById(rootView, id);
      if (skipParentView == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      // rootView is cast a second time for the private field, so addMatesParentView and rootView
      // end up as the same reference.
      return new FragmentAddMatesBinding((RelativeLayout) rootView, addMatesParentView,
          addMatesTitleTextView, addMatesToolbar, backButton, codeCardView, codeParentView,
          codeProgressView, codeTextView, codeValidityTextView, explanationTextView,
          sendInviteCodeParentView, sendInviteCodeRelative, sendInviteCodeTextView,
          sendInviteCodeView, sharingDoneTextView, sharingHintTextView, skipParentView, skipTextView);
    }
    // The root's Resources turn the id of the failed step into its resource name. That name is
    // appended to the message of the NullPointerException thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
