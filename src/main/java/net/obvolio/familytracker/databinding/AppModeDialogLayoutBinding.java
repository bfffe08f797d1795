/*
 * Binds the views of app_mode_dialog_layout: a title, three radio buttons, and cancel and save
 * controls. Inflating builds the tree and passes its root to bind, which checks seven ids one by
 * one and then hands the found views, plus the root itself, to the private constructor. The
 * binding just stores these references. A layout missing any id throws a NullPointerException
 * naming the first absent one, so no field is ever null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class AppModeDialogLayoutBinding implements ViewBinding {
  /**
   * Held for getRoot. bind requires the root to be a LinearLayout and fails with a
   * ClassCastException otherwise.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under its own name.
   */
  @NonNull
  public final LinearLayout appModeDialogParentView;

  @NonNull
  public final TextView appModeTitleTextView;

  @NonNull
  public final RadioButton automaticRadioButtton;

  @NonNull
  public final TextView cancelAppModeTextView;

  @NonNull
  public final RadioButton darkRadioButton;

  @NonNull
  public final RadioButton lightRadioButton;

  @NonNull
  public final TextView saveAppModeTextView;

  @NonNull
  public final RelativeLayout saveParentView;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private AppModeDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appModeDialogParentView, @NonNull TextView appModeTitleTextView,
      @NonNull RadioButton automaticRadioButtton, @NonNull TextView cancelAppModeTextView,
      @NonNull RadioButton darkRadioButton, @NonNull RadioButton lightRadioButton,
      @NonNull TextView saveAppModeTextView, @NonNull RelativeLayout saveParentView) {
    this.rootView = rootView;
    this.appModeDialogParentView = appModeDialogParentView;
    this.appModeTitleTextView = appModeTitleTextView;
    this.automaticRadioButtton = automaticRadioButtton;
    this.cancelAppModeTextView = cancelAppModeTextView;
    this.darkRadioButton = darkRadioButton;
    this.lightRadioButton = lightRadioButton;
    this.saveAppModeTextView = saveAppModeTextView;
    this.saveParentView = saveParentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppModeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent to derive layout params from and nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppModeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent, which is what bind
    // needs. The parent only shapes the layout params.
    View root = inflater.inflate(R.layout.app_mode_dialog_layout, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppModeDialogLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // Taken from the root by a cast rather than looked up, so this view can never be the one
      // reported missing.
      LinearLayout appModeDialogParentView = (LinearLayout) rootView;

      id = R.id.appModeTitleTextView;
      TextView appModeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appModeTitleTextView == null) {
        break missingId;
      }

      // The lookup order decides which id is reported when several are absent. With both
      // automaticRadioButtton and darkRadioButton gone, only automaticRadioButtton is named.
      id = R.id.automaticRadioButtton;
      RadioButton automaticRadioButtton = ViewBindings.findChildViewById(rootView, id);
      if (automaticRadioButtton == null) {
        break missingId;
      }

      id = R.id.cancelAppModeTextView;
      TextView cancelAppModeTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelAppModeTextView == null) {
        break missingId;
      }

      id = R.id.darkRadioButton;
      RadioButton darkRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (darkRadioButton == null) {
        break missingId;
      }

      id = R.id.lightRadioButton;
      RadioButton lightRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (lightRadioButton == null) {
        break missingId;
      }

      id = R.id.saveAppModeTextView;
      TextView saveAppModeTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveAppModeTextView == null) {
        break missingId;
      }

      id = R.id.saveParentView;
      RelativeLayout saveParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveParentView == null) {
        break missingId;
      }

      // rootView is passed twice: as the private root and as appModeDialogParentView.
      return new AppModeDialogLayoutBinding((LinearLayout) rootView, appModeDialogParentView,
          appModeTitleTextView, automaticRadioButtton, cancelAppModeTextView, darkRadioButton,
          lightRadioButton, saveAppModeTextView, saveParentView);
    }
    // getResourceName turns the numeric id back into a readable name, such as
    // package:id/saveParentView, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
