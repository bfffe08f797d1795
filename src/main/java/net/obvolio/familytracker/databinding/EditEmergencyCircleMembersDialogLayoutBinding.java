/*
 * Binds the edit_emergency_circle_members_dialog_layout tree, a LinearLayout root holding five
 * TextViews, a CustomScrollView and a RelativeLayout. inflate builds the tree and hands its root
 * to bind, which finds each of the seven children by id and passes them to the private
 * constructor. A binding therefore exists only once all seven are present, and its final fields
 * stay tied to that one tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.CustomScrollView;

public final class EditEmergencyCircleMembersDialogLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; the caller shows this view, and the public fields point into it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addNewTextView;

  @NonNull
  public final TextView contactDialogHint;

  @NonNull
  public final TextView contactDialogTitle;

  @NonNull
  public final TextView discardTextView;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final CustomScrollView selectableEmergencyContactsScrollView;

  @NonNull
  public final RelativeLayout selectableEmergencyDialogLayout;

  private EditEmergencyCircleMembersDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addNewTextView, @NonNull TextView contactDialogHint,
      @NonNull TextView contactDialogTitle, @NonNull TextView discardTextView,
      @NonNull TextView saveTextView,
      @NonNull CustomScrollView selectableEmergencyContactsScrollView,
      @NonNull RelativeLayout selectableEmergencyDialogLayout) {
    this.rootView = rootView;
    this.addNewTextView = addNewTextView;
    this.contactDialogHint = contactDialogHint;
    this.contactDialogTitle = contactDialogTitle;
    this.discardTextView = discardTextView;
    this.saveTextView = saveTextView;
    this.selectableEmergencyContactsScrollView = selectableEmergencyContactsScrollView;
    this.selectableEmergencyDialogLayout = selectableEmergencyDialogLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * unattached until the caller adds it.
   */
  @NonNull
  public static EditEmergencyCircleMembersDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches; attaching is done with addView only when attachToParent is
   * true, and then parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static EditEmergencyCircleMembersDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_emergency_circle_members_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditEmergencyCircleMembersDialogLayoutBinding bind(@NonNull View rootView) {
    // Runs the seven lookups in field name order, setting id before each one. The first missing
    // view breaks out of the labelled block with id still naming it, and later ids go unchecked. A
    // view found under an id but of a different class, for example a LinearLayout under
    // selectableEmergencyDialogLayout, fails its assignment with ClassCastException instead.
    int id;
    missingId: {
      id = R.id.addNewTextView;
      TextView addNewTextView = ViewBindings.findChildViewById(rootView, id);
      if (addNewTextView == null) {
        break missingId;
      }

      id = R.id.contactDialogHint;
      TextView contactDialogHint = ViewBindings.findChildViewById(rootView, id);
      if (contactDialogHint == null) {
        break missingId;
      }

      id = R.id.contactDialogTitle;
      TextView contactDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactDialogTitle == null) {
        break missingId;
      }

      id = R.id.discardTextView;
      TextView discardTextView = ViewBindings.findChildViewById(rootView, id);
      if (discardTextView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.selectableEmergencyContactsScrollView;
      CustomScrollView selectableEmergencyContactsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (selectableEmergencyContactsScrollView == null) {
        break missingId;
      }

      id = R.id.selectableEmergencyDialogLayout;
      RelativeLayout selectableEmergencyDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectableEmergencyDialogLayout == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout passes all the lookups
      // and then fails here with ClassCastException.
      return new EditEmergencyCircleMembersDialogLayoutBinding((LinearLayout) rootView,
          addNewTextView, contactDialogHint, contactDialogTitle, discardTextView, saveTextView,
          selectableEmergencyContactsScrollView, selectableEmergencyDialogLayout);
    }
    // The thrown NullPointerException carries the resource name; its message ends in
    // ":id/saveTextView" when saveTextView is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
