/*
 * Wraps an inflated emergency-contact row in an object that holds its RelativeLayout root and
 * eight child views as final fields, so callers reach them without repeated lookups. Both inflate
 * overloads end in bind, which resolves each child by id and calls the private constructor only
 * after every lookup succeeds, so no field of a built instance is null. A missing child aborts
 * binding with a NullPointerException naming that id, and a root of another type fails at the cast
 * to RelativeLayout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;

public final class EmergencyContactsItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout rather
   * than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contactCodeTextView;

  @NonNull
  public final FrameLayout contactImageLayout;

  @NonNull
  public final ExpandableImageView contactImageView;

  @NonNull
  public final TextView contactNameTextView;

  @NonNull
  public final FrameLayout contactTypeLayout;

  @NonNull
  public final TextView contactTypeTextView;

  @NonNull
  public final TextView emergencyContactStatus;

  @NonNull
  public final TextView pendingTextView;

  private EmergencyContactsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactCodeTextView, @NonNull FrameLayout contactImageLayout,
      @NonNull ExpandableImageView contactImageView, @NonNull TextView contactNameTextView,
      @NonNull FrameLayout contactTypeLayout, @NonNull TextView contactTypeTextView,
      @NonNull TextView emergencyContactStatus, @NonNull TextView pendingTextView) {
    this.rootView = rootView;
    this.contactCodeTextView = contactCodeTextView;
    this.contactImageLayout = contactImageLayout;
    this.contactImageView = contactImageView;
    this.contactNameTextView = contactNameTextView;
    this.contactTypeLayout = contactTypeLayout;
    this.contactTypeTextView = contactTypeTextView;
    this.emergencyContactStatus = emergencyContactStatus;
    this.pendingTextView = pendingTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyContactsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params derived from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // leaving root detached, so bind receives the layout's own root rather than the parent.
    // Attaching happens afterwards, and only when asked.
    View root = inflater.inflate(R.layout.emergency_contacts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyContactsItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // For example, if contactCodeTextView and contactImageLayout are found but contactImageView is
    // not, the break at that check leaves id equal to R.id.contactImageView. The message names
    // that view even when later views are missing too, because each lookup sets id just before it
    // runs.
    missingId: {
      id = R.id.contactCodeTextView;
      TextView contactCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactCodeTextView == null) {
        break missingId;
      }

      id = R.id.contactImageLayout;
      FrameLayout contactImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactImageLayout == null) {
        break missingId;
      }

      id = R.id.contactImageView;
      ExpandableImageView contactImageView = ViewBindings.findChildViewById(rootView, id);
      if (contactImageView == null) {
        break missingId;
      }

      id = R.id.contactNameTextView;
      TextView contactNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTextView == null) {
        break missingId;
      }

      id = R.id.contactTypeLayout;
      FrameLayout contactTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactTypeLayout == null) {
        break missingId;
      }

      id = R.id.contactTypeTextView;
      TextView contactTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactTypeTextView == null) {
        break missingId;
      }

      id = R.id.emergencyContactStatus;
      TextView emergencyContactStatus = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactStatus == null) {
        break missingId;
      }

      id = R.id.pendingTextView;
      TextView pendingTextView = ViewBindings.findChildViewById(rootView, id);
      if (pendingTextView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast assumes the layout's root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new EmergencyContactsItemBinding((RelativeLayout) rootView, contactCodeTextView,
          contactImageLayout, contactImageView, contactNameTextView, contactTypeLayout,
          contactTypeTextView, emergencyContactStatus, pendingTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // says which view is missing rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
