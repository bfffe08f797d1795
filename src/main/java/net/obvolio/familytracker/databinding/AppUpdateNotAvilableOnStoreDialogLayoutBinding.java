/*
 * Binds the dialog layout app_update_not_avilable_on_store_dialog_layout, exposing its title text
 * and three container views named for cancel, contacting support and opening the store. Inflation
 * feeds the root into bind, which finds the four views in order. It builds the instance only if
 * none is missing, and otherwise throws a NullPointerException naming the missing id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class AppUpdateNotAvilableOnStoreDialogLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's top view must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cancelParentView;

  @NonNull
  public final RelativeLayout contactSupportParentView;

  @NonNull
  public final TextView dialogTitleTextView;

  @NonNull
  public final RelativeLayout openGoogleStoreParentView;

  /**
   * Only bind creates instances, and only with non-null views.
   */
  private AppUpdateNotAvilableOnStoreDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cancelParentView, @NonNull RelativeLayout contactSupportParentView,
      @NonNull TextView dialogTitleTextView,
      @NonNull RelativeLayout openGoogleStoreParentView) {
    this.rootView = rootView;
    this.cancelParentView = cancelParentView;
    this.contactSupportParentView = contactSupportParentView;
    this.dialogTitleTextView = dialogTitleTextView;
    this.openGoogleStoreParentView = openGoogleStoreParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes root the layout's top view instead of the parent, and bind has to receive
    // that top view.
    View root = inflater.inflate(R.layout.app_update_not_avilable_on_store_dialog_layout, parent,
        false);
    // A true flag requires a non-null parent, because the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // The four lookups run in a fixed order. The first null one ends the block with id still
      // pointing at it.
      id = R.id.cancelParentView;
      RelativeLayout cancelParentView = ViewBindings.findChildViewById(rootView, id);
      if (cancelParentView == null) {
        break missingId;
      }

      id = R.id.contactSupportParentView;
      RelativeLayout contactSupportParentView = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportParentView == null) {
        break missingId;
      }

      id = R.id.dialogTitleTextView;
      TextView dialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.openGoogleStoreParentView;
      RelativeLayout openGoogleStoreParentView = ViewBindings.findChildViewById(rootView, id);
      if (openGoogleStoreParentView == null) {
        break missingId;
      }

      return new AppUpdateNotAvilableOnStoreDialogLayoutBinding((RelativeLayout) rootView,
          cancelParentView, contactSupportParentView, dialogTitleTextView,
          openGoogleStoreParentView);
    }
    // With dialogTitleTextView absent, for example, the message ends with
    // package:id/dialogTitleTextView, and openGoogleStoreParentView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
