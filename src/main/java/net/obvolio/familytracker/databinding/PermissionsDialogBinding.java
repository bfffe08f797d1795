/*
 * Binds the permissions_dialog resource, which has a RelativeLayout root holding four text views
 * and a background image. Callers inflate through either inflate overload or pass an existing root
 * to bind. bind finds the five children by id in a fixed order and throws with the name of the
 * first one that is absent. Otherwise it builds an instance whose final fields keep those views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class PermissionsDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView goSettingsTextView;

  @NonNull
  public final TextView permissionHintTextView;

  @NonNull
  public final TextView permissionsDetailsTextView;

  @NonNull
  public final ImageView permissionsDialogBgImageView;

  @NonNull
  public final TextView permissionsDialogTitleTextView;

  private PermissionsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView goSettingsTextView, @NonNull TextView permissionHintTextView,
      @NonNull TextView permissionsDetailsTextView,
      @NonNull ImageView permissionsDialogBgImageView,
      @NonNull TextView permissionsDialogTitleTextView) {
    this.rootView = rootView;
    this.goSettingsTextView = goSettingsTextView;
    this.permissionHintTextView = permissionHintTextView;
    this.permissionsDetailsTextView = permissionsDetailsTextView;
    this.permissionsDialogBgImageView = permissionsDialogBgImageView;
    this.permissionsDialogTitleTextView = permissionsDialogTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes cannot be turned into layout params and
    // are not applied. The caller then adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the layout root rather than the parent. A true
    // attachToParent is then carried out by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.permissions_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if only permissionsDialogBgImageView is missing, the first three lookups pass
    // and the fourth breaks with id set to its resource id. The title view is never looked up.
    missingId: {
      id = R.id.goSettingsTextView;
      TextView goSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (goSettingsTextView == null) {
        break missingId;
      }

      id = R.id.permissionHintTextView;
      TextView permissionHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionHintTextView == null) {
        break missingId;
      }

      id = R.id.permissionsDetailsTextView;
      TextView permissionsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.permissionsDialogBgImageView;
      ImageView permissionsDialogBgImageView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDialogBgImageView == null) {
        break missingId;
      }

      id = R.id.permissionsDialogTitleTextView;
      TextView permissionsDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDialogTitleTextView == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the layout's root is not a RelativeLayout.
      return new PermissionsDialogBinding((RelativeLayout) rootView, goSettingsTextView,
          permissionHintTextView, permissionsDetailsTextView, permissionsDialogBgImageView,
          permissionsDialogTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
