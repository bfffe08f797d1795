/*
 * Holds direct references to the views of the dialog_with_skip_button_layout tree, so callers can
 * reach them without repeated lookups. The inflate methods build the tree from that layout and
 * pass its root to bind. bind finds each child by id, checks that none is missing and hands them
 * all to the private constructor, so bind is the only way an instance is made. Every field is
 * final, which ties one instance to the one tree it was bound to.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class DialogWithSkipButtonLayoutBinding implements ViewBinding {
  /**
   * Top of the bound tree, cast to NestedScrollView in bind; getRoot returns it, and it is the
   * same object as dialogParentView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout closeButtonParentView;

  @NonNull
  public final TextView closeButtonTextView;

  @NonNull
  public final ImageView dialogBGImageView;

  @NonNull
  public final CardView dialogCardView;

  @NonNull
  public final TextView dialogDetailsTextView;

  @NonNull
  public final RelativeLayout dialogDismissParentView;

  @NonNull
  public final TextView dialogDismissTextView;

  @NonNull
  public final NestedScrollView dialogParentView;

  @NonNull
  public final TextView dialogTitleTextView;

  @NonNull
  public final RelativeLayout positiveButtonParentView;

  @NonNull
  public final TextView positiveButtonTextView;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null.
   */
  private DialogWithSkipButtonLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout closeButtonParentView, @NonNull TextView closeButtonTextView,
      @NonNull ImageView dialogBGImageView, @NonNull CardView dialogCardView,
      @NonNull TextView dialogDetailsTextView,
      @NonNull RelativeLayout dialogDismissParentView, @NonNull TextView dialogDismissTextView,
      @NonNull NestedScrollView dialogParentView, @NonNull TextView dialogTitleTextView,
      @NonNull RelativeLayout positiveButtonParentView, @NonNull TextView positiveButtonTextView) {
    this.rootView = rootView;
    this.closeButtonParentView = closeButtonParentView;
    this.closeButtonTextView = closeButtonTextView;
    this.dialogBGImageView = dialogBGImageView;
    this.dialogCardView = dialogCardView;
    this.dialogDetailsTextView = dialogDetailsTextView;
    this.dialogDismissParentView = dialogDismissParentView;
    this.dialogDismissTextView = dialogDismissTextView;
    this.dialogParentView = dialogParentView;
    this.dialogTitleTextView = dialogTitleTextView;
    this.positiveButtonParentView = positiveButtonParentView;
    this.positiveButtonTextView = positiveButtonTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the returned root itself.
   */
  @NonNull
  public static DialogWithSkipButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and attaching is done here with addView instead;
   * parent still reaches the inflater, which uses it to build layout params for the root. When
   * attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static DialogWithSkipButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_with_skip_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithSkipButtonLayoutBinding bind(@NonNull View rootView) {
    // Children are looked up in field name order, and each id is stored here just before its
    // lookup. The first null result breaks out of the labelled block, so id then names the first
    // missing view and later ids go unchecked. A view found under an id but of another class fails
    // its assignment with ClassCastException, because findChildViewById's result type is inferred
    // from the variable.
    int id;
    missingId: {
      id = R.id.closeButtonParentView;
      RelativeLayout closeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonParentView == null) {
        break missingId;
      }

      id = R.id.closeButtonTextView;
      TextView closeButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonTextView == null) {
        break missingId;
      }

      id = R.id.dialogBGImageView;
      ImageView dialogBGImageView = ViewBindings.findChildViewById(rootView, id);
      if (dialogBGImageView == null) {
        break missingId;
      }

      id = R.id.dialogCardView;
      CardView dialogCardView = ViewBindings.findChildViewById(rootView, id);
      if (dialogCardView == null) {
        break missingId;
      }

      id = R.id.dialogDetailsTextView;
      TextView dialogDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDetailsTextView == null) {
        break missingId;
      }

      id = R.id.dialogDismissParentView;
      RelativeLayout dialogDismissParentView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDismissParentView == null) {
        break missingId;
      }

      id = R.id.dialogDismissTextView;
      TextView dialogDismissTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDismissTextView == null) {
        break missingId;
      }

      // The root itself serves as this view, so there is no lookup and id keeps its previous
      // value; a root that is not a NestedScrollView fails this cast with ClassCastException.
      NestedScrollView dialogParentView = (NestedScrollView) rootView;

      id = R.id.dialogTitleTextView;
      TextView dialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.positiveButtonParentView;
      RelativeLayout positiveButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonParentView == null) {
        break missingId;
      }

      id = R.id.positiveButtonTextView;
      TextView positiveButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonTextView == null) {
        break missingId;
      }

      return new DialogWithSkipButtonLayoutBinding((NestedScrollView) rootView,
          closeButtonParentView, closeButtonTextView, dialogBGImageView, dialogCardView,
          dialogDetailsTextView, dialogDismissParentView, dialogDismissTextView, dialogParentView,
          dialogTitleTextView, positiveButtonParentView, positiveButtonTextView);
    }
    // Reached only through a break, with id holding the missing view's id; getResourceName gives
    // the package:type/entry form, so the message ends in ":id/closeButtonTextView" when that view
    // is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
