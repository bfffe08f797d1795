/*
 * Holds direct references to the views of a selectable emergency contact row: a check box, a
 * circular user image inside a frame, the user's name, and contact code and contact type texts.
 * inflate builds the row from its layout resource and passes it to bind; bind alone can also wrap
 * an already inflated row. bind looks up all seven children by id, in a fixed order, and either
 * returns a binding whose every field is set or throws a NullPointerException naming the first id
 * it did not find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class ListItemSelectableEmergencyUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contactImageLayout;

  @NonNull
  public final CheckBox selectableUserCheckBox;

  @NonNull
  public final TextView selectableUserContactCodeTextView;

  @NonNull
  public final FrameLayout selectableUserContactTypeLayout;

  @NonNull
  public final TextView selectableUserContactTypeTextView;

  @NonNull
  public final CircleImageView selectableUserImageView;

  @NonNull
  public final TextView selectableUserName;

  /**
   * Private, so the only route to an instance is bind, which passes only views it has already
   * checked for null.
   */
  private ListItemSelectableEmergencyUserBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contactImageLayout, @NonNull CheckBox selectableUserCheckBox,
      @NonNull TextView selectableUserContactCodeTextView,
      @NonNull FrameLayout selectableUserContactTypeLayout,
      @NonNull TextView selectableUserContactTypeTextView,
      @NonNull CircleImageView selectableUserImageView, @NonNull TextView selectableUserName) {
    this.rootView = rootView;
    this.contactImageLayout = contactImageLayout;
    this.selectableUserCheckBox = selectableUserCheckBox;
    this.selectableUserContactCodeTextView = selectableUserContactCodeTextView;
    this.selectableUserContactTypeLayout = selectableUserContactTypeLayout;
    this.selectableUserContactTypeTextView = selectableUserContactTypeTextView;
    this.selectableUserImageView = selectableUserImageView;
    this.selectableUserName = selectableUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSelectableEmergencyUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSelectableEmergencyUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself; parent only supplies layout parameters, and
    // attaching happens through addView when requested. Passing attachToParent true with a null
    // parent makes that call fail.
    View root = inflater.inflate(R.layout.list_item_selectable_emergency_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup happen together, so a layout without one of the expected ids fails here
    // instead of leaving a field null.
    return bind(root);
  }

  @NonNull
  public static ListItemSelectableEmergencyUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Breaking out of this labeled block skips the constructor and goes to the error path, where
    // id still holds the failed lookup's value.
    missingId: {
      // Checks run top to bottom and stop at the first miss; with both selectableUserCheckBox and
      // selectableUserName absent, the check box's id is the one reported.
      id = R.id.contactImageLayout;
      FrameLayout contactImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactImageLayout == null) {
        break missingId;
      }

      id = R.id.selectableUserCheckBox;
      CheckBox selectableUserCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserCheckBox == null) {
        break missingId;
      }

      id = R.id.selectableUserContactCodeTextView;
      TextView selectableUserContactCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserContactCodeTextView == null) {
        break missingId;
      }

      id = R.id.selectableUserContactTypeLayout;
      FrameLayout selectableUserContactTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserContactTypeLayout == null) {
        break missingId;
      }

      id = R.id.selectableUserContactTypeTextView;
      TextView selectableUserContactTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserContactTypeTextView == null) {
        break missingId;
      }

      id = R.id.selectableUserImageView;
      CircleImageView selectableUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserImageView == null) {
        break missingId;
      }

      id = R.id.selectableUserName;
      TextView selectableUserName = ViewBindings.findChildViewById(rootView, id);
      if (selectableUserName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root element type fails here with
      // a ClassCastException.
      return new ListItemSelectableEmergencyUserBinding((LinearLayout) rootView, contactImageLayout,
          selectableUserCheckBox, selectableUserContactCodeTextView,
          selectableUserContactTypeLayout, selectableUserContactTypeTextView,
          selectableUserImageView, selectableUserName);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
