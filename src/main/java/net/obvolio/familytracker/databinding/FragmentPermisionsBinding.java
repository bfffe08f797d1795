/*
 * Gives typed access to the views of the fragment_permisions layout, so callers need no
 * findViewById calls of their own. A binding is made in one of two ways: inflate inflates the
 * layout and then calls bind, or bind is called on a view tree already inflated from that layout.
 * bind looks up every required child by id in a fixed order and stops at the first one it cannot
 * find, throwing with that view's resource name. Otherwise it passes all views to the private
 * constructor, which stores them in final fields. getRoot hands back the NestedScrollView at the
 * top of the tree.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.obvolio.familytracker.R;

/**
 * Every public field is final and filled once by the private constructor, so reading a field costs
 * no view lookup; the views stay reachable for as long as the binding itself is kept.
 */
public final class FragmentPermisionsBinding implements ViewBinding {
  /**
   * Top of the layout and the value of getRoot; bind stores the same object in permissionsRootView
   * as well.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout continueRelative;

  @NonNull
  public final TextView locationPermissionBodyTextView;

  @NonNull
  public final RelativeLayout locationPermissionParentView;

  @NonNull
  public final View locationPermissionSeparator;

  /**
   * One of three SwitchMaterial fields, along with movementPermissionSwitchView and
   * notificationPermissionSwitchView; the binding only stores them and sets no listener or checked
   * state, so that is left to the code that uses it.
   */
  @NonNull
  public final SwitchMaterial locationPermissionSwitchView;

  @NonNull
  public final TextView locationPermissionTitleTextView;

  @NonNull
  public final TextView movementPermissionBodyTextView;

  @NonNull
  public final RelativeLayout movementPermissionParentView;

  @NonNull
  public final SwitchMaterial movementPermissionSwitchView;

  @NonNull
  public final TextView movementPermissionTitleTextView;

  @NonNull
  public final TextView notificationPermissionBodyTextView;

  @NonNull
  public final RelativeLayout notificationPermissionParentView;

  @NonNull
  public final SwitchMaterial notificationPermissionSwitchView;

  @NonNull
  public final TextView notificationPermissionTitleTextView;

  @NonNull
  public final CardView permissionCardView;

  @NonNull
  public final TextView permissionContinueTextView;

  @NonNull
  public final TextView permissionsDetailsTextView;

  @NonNull
  public final TextView permissionsHintTextView;

  @NonNull
  public final RelativeLayout permissionsParentView;

  @NonNull
  public final RelativeLayout permissionsRelativeLayout;

  /**
   * Not found by a child lookup: bind fills it by casting the root view, so it is the very object
   * getRoot returns.
   */
  @NonNull
  public final NestedScrollView permissionsRootView;

  @NonNull
  public final View physicalActivityPermissionSeparator;

  @NonNull
  public final RelativeLayout proceedButtonsParentView;

  @NonNull
  public final TextView remindMeLaterTextView;

  @NonNull
  public final ImageView shadowImageView;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view;
   * parameters follow the field order, which is alphabetical by name.
   */
  private FragmentPermisionsBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout continueRelative, @NonNull TextView locationPermissionBodyTextView,
      @NonNull RelativeLayout locationPermissionParentView, @NonNull View locationPermissionSeparator,
      @NonNull SwitchMaterial locationPermissionSwitchView,
      @NonNull TextView locationPermissionTitleTextView,
      @NonNull TextView movementPermissionBodyTextView,
      @NonNull RelativeLayout movementPermissionParentView,
      @NonNull SwitchMaterial movementPermissionSwitchView,
      @NonNull TextView movementPermissionTitleTextView,
      @NonNull TextView notificationPermissionBodyTextView,
      @NonNull RelativeLayout notificationPermissionParentView,
      @NonNull SwitchMaterial notificationPermissionSwitchView,
      @NonNull TextView notificationPermissionTitleTextView, @NonNull CardView permissionCardView,
      @NonNull TextView permissionContinueTextView, @NonNull TextView permissionsDetailsTextView,
      @NonNull TextView permissionsHintTextView, @NonNull RelativeLayout permissionsParentView,
      @NonNull RelativeLayout permissionsRelativeLayout,
      @NonNull NestedScrollView permissionsRootView, @NonNull View physicalActivityPermissionSeparator,
      @NonNull RelativeLayout proceedButtonsParentView, @NonNull TextView remindMeLaterTextView,
      @NonNull ImageView shadowImageView) {
    this.rootView = rootView;
    this.continueRelative = continueRelative;
    this.locationPermissionBodyTextView = locationPermissionBodyTextView;
    this.locationPermissionParentView = locationPermissionParentView;
    this.locationPermissionSeparator = locationPermissionSeparator;
    this.locationPermissionSwitchView = locationPermissionSwitchView;
    this.locationPermissionTitleTextView = locationPermissionTitleTextView;
    this.movementPermissionBodyTextView = movementPermissionBodyTextView;
    this.movementPermissionParentView = movementPermissionParentView;
    this.movementPermissionSwitchView = movementPermissionSwitchView;
    this.movementPermissionTitleTextView = movementPermissionTitleTextView;
    this.notificationPermissionBodyTextView = notificationPermissionBodyTextView;
    this.notificationPermissionParentView = notificationPermissionParentView;
    this.notificationPermissionSwitchView = notificationPermissionSwitchView;
    this.notificationPermissionTitleTextView = notificationPermissionTitleTextView;
    this.permissionCardView = permissionCardView;
    this.permissionContinueTextView = permissionContinueTextView;
    this.permissionsDetailsTextView = permissionsDetailsTextView;
    this.permissionsHintTextView = permissionsHintTextView;
    this.permissionsParentView = permissionsParentView;
    this.permissionsRelativeLayout = permissionsRelativeLayout;
    this.permissionsRootView = permissionsRootView;
    this.physicalActivityPermissionSeparator = physicalActivityPermissionSeparator;
    this.proceedButtonsParentView = proceedButtonsParentView;
    this.remindMeLaterTextView = remindMeLaterTextView;
    this.shadowImageView = shadowImageView;
  }

  /**
   * Typed as NestedScrollView rather than View because bind casts the root to that class before
   * building the binding.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container to build layout params from and the view is
   * left detached; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentPermisionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot false; the parent is passed only so it can
   * supply layout params, and attaching is done by hand afterwards.
   */
  @NonNull
  public static FragmentPermisionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_permisions, parent, false);
    // With attachToParent true the parent must be non-null, since parent.addView would throw a
    // NullPointerException on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, on the freshly inflated tree, so a layout that lacks one of the
    // required ids fails here.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids. Each lookup result is assigned to a typed
   * local, so a view found under an id but of another class throws ClassCastException at that
   * step, and a root that is not a NestedScrollView throws the same at the cast further down.
   */
  @NonNull
  public static FragmentPermisionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and lands on the error path below; the
    // block ends in a return, so reaching the code after it always means some lookup came back
    // null.
    missingId: {
      // Example: if the layout lacks continueRelative, id still holds R.id.continueRelative when
      // the break happens, and that is the name put in the exception.
      id = R.id.continueRelative;
      RelativeLayout continueRelative = ViewBindings.findChildViewById(rootView, id);
      if (continueRelative == null) {
        break missingId;
      }

      id = R.id.locationPermissionBodyTextView;
      TextView locationPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.locationPermissionParentView;
      RelativeLayout locationPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionParentView == null) {
        break missingId;
      }

      id = R.id.locationPermissionSeparator;
      View locationPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.locationPermissionSwitchView;
      SwitchMaterial locationPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.locationPermissionTitleTextView;
      TextView locationPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.movementPermissionBodyTextView;
      TextView movementPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.movementPermissionParentView;
      RelativeLayout movementPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionParentView == null) {
        break missingId;
      }

      id = R.id.movementPermissionSwitchView;
      SwitchMaterial movementPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.movementPermissionTitleTextView;
      TextView movementPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionBodyTextView;
      TextView notificationPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionParentView;
      RelativeLayout notificationPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionParentView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionSwitchView;
      SwitchMaterial notificationPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionTitleTextView;
      TextView notificationPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.permissionCardView;
      CardView permissionCardView = ViewBindings.findChildViewById(rootView, id);
      if (permissionCardView == null) {
        break missingId;
      }

      id = R.id.permissionContinueTextView;
      TextView permissionContinueTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionContinueTextView == null) {
        break missingId;
      }

      id = R.id.permissionsDetailsTextView;
      TextView permissionsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.permissionsHintTextView;
      TextView permissionsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsHintTextView == null) {
        break missingId;
      }

      id = R.id.permissionsParentView;
      RelativeLayout permissionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsParentView == null) {
        break missingId;
      }

      id = R.id.permissionsRelativeLayout;
      RelativeLayout permissionsRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionsRelativeLayout == null) {
        break missingId;
      }

      // The root is taken by cast instead of a child lookup, so this field and getRoot refer to
      // the same view; the cast only runs once the twenty lookups above have passed.
      NestedScrollView permissionsRootView = (NestedScrollView) rootView;

      id = R.id.physicalActivityPermissionSeparator;
      View physicalActivityPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (physicalActivityPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.proceedButtonsParentView;
      RelativeLayout proceedButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (proceedButtonsParentView == null) {
        break missingId;
      }

      id = R.id.remindMeLaterTextView;
      TextView remindMeLaterTextView = ViewBindings.findChildViewById(rootView, id);
      if (remindMeLaterTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly; many share the TextView or
      // RelativeLayout type, so a swap would still compile but bind the wrong view. The root
      // appears twice, as rootView and as permissionsRootView.
      return new FragmentPermisionsBinding((NestedScrollView) rootView, continueRelative,
          locationPermissionBodyTextView, locationPermissionParentView, locationPermissionSeparator,
          locationPermissionSwitchView, locationPermissionTitleTextView,
          movementPermissionBodyTextView, movementPermissionParentView,
          movementPermissionSwitchView, movementPermissionTitleTextView,
          notificationPermissionBodyTextView, notificationPermissionParentView,
          notificationPermissionSwitchView, notificationPermissionTitleTextView, permissionCardView,
          permissionContinueTextView, permissionsDetailsTextView, permissionsHintTextView,
          permissionsParentView, permissionsRelativeLayout, permissionsRootView,
          physicalActivityPermissionSeparator, proceedButtonsParentView, remindMeLaterTextView,
          shadowImageView);
    }
    // id is the last one tried, the one that came back null; getResourceName turns it into the
    // package:type/entry form so the message names the view, for example ending in
    // id/shadowImageView when that lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
