/*
 * Wires the views of the activity_add_place layout into one object of typed, non-null fields, so
 * callers reach each view without their own findViewById calls. Callers get an instance from one
 * of the two inflate methods, which create the views, or from bind, which works on views that
 * already exist. Both inflate paths end in bind. bind looks up every required view in a fixed
 * order and calls the private constructor only when all of them are found. The nested confirmation
 * layout is exposed as its own binding object, not as a plain view.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.LockableNestedScrollView;

/**
 * All fields are final and are assigned once by the private constructor, so a binding always
 * points at the same view objects it was built with. Re-inflating the layout needs a new binding.
 */
public final class ActivityAddPlaceBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot. It is the same RelativeLayout object as
   * addPlaceParentView, because bind passes the root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout acceptAndDeletePlaceParentView;

  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final RelativeLayout acceptButtonParentView;

  @NonNull
  public final ImageView acceptShadowImageView;

  @NonNull
  public final ImageView addPlaceActionBarShadowView;

  @NonNull
  public final TextView addPlaceActivityTitleTextView;

  @NonNull
  public final AppBarLayout addPlaceAppBarLayout;

  /**
   * Not found by id like the other fields: bind fills it by casting the root view itself, so it is
   * the same object as getRoot().
   */
  @NonNull
  public final RelativeLayout addPlaceParentView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RelativeLayout cancelButtonLayout;

  @NonNull
  public final RelativeLayout cancelButtonParentView;

  /**
   * Holds a binding for the included confirmation layout instead of its container view. Its child
   * views are reached through this object's own fields.
   */
  @NonNull
  public final AddPlaceConfirmationBinding confirmationViewIncluder;

  @NonNull
  public final LinearLayout deleteAndSavePlaceParentView;

  @NonNull
  public final RelativeLayout deletePlaceView;

  @NonNull
  public final TextView deleteTextView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView mapTypeSelectorButton;

  @NonNull
  public final FrameLayout mapTypeSelectorButtonParent;

  /**
   * A custom scroll view type. The layout must declare this exact class, or a subclass, under
   * nestedScrollView, or the typed assignment in bind fails.
   */
  @NonNull
  public final LockableNestedScrollView nestedScrollView;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final RelativeLayout nextButtonParentView;

  @NonNull
  public final RelativeLayout nextRelativeLayout;

  @NonNull
  public final ImageView nextShadowImageView;

  @NonNull
  public final ImageView openMapScreenForEditPlaceLocationImageView;

  @NonNull
  public final View outsidePlacesIconsView;

  @NonNull
  public final EditText placeAddressEditText;

  @NonNull
  public final RelativeLayout placeMapParentLayout;

  @NonNull
  public final AppCompatImageView placeMarkerImageView;

  @NonNull
  public final RelativeLayout ringDeviceDialogAddPlaceParentView;

  @NonNull
  public final RelativeLayout saveEditPlaceParentView;

  @NonNull
  public final RelativeLayout saveEditPlaceView;

  @NonNull
  public final Toolbar savePlaceToolbar;

  @NonNull
  public final ImageView saveShadowImageView;

  @NonNull
  public final RelativeLayout toolBarRelativeLayout;

  @NonNull
  public final ImageView zoomImageView;

  private ActivityAddPlaceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout acceptAndDeletePlaceParentView, @NonNull TextView acceptButton,
      @NonNull RelativeLayout acceptButtonParentView, @NonNull ImageView acceptShadowImageView,
      @NonNull ImageView addPlaceActionBarShadowView,
      @NonNull TextView addPlaceActivityTitleTextView, @NonNull AppBarLayout addPlaceAppBarLayout,
      @NonNull RelativeLayout addPlaceParentView, @NonNull ImageView backButton,
      @NonNull TextView cancelButton, @NonNull RelativeLayout cancelButtonLayout,
      @NonNull RelativeLayout cancelButtonParentView,
      @NonNull AddPlaceConfirmationBinding confirmationViewIncluder,
      @NonNull LinearLayout deleteAndSavePlaceParentView, @NonNull RelativeLayout deletePlaceView,
      @NonNull TextView deleteTextView, @NonNull View emptyView,
      @NonNull ImageView mapTypeSelectorButton, @NonNull FrameLayout mapTypeSelectorButtonParent,
      @NonNull LockableNestedScrollView nestedScrollView, @NonNull TextView nextButton,
      @NonNull RelativeLayout nextButtonParentView, @NonNull RelativeLayout nextRelativeLayout,
      @NonNull ImageView nextShadowImageView,
      @NonNull ImageView openMapScreenForEditPlaceLocationImageView,
      @NonNull View outsidePlacesIconsView, @NonNull EditText placeAddressEditText,
      @NonNull RelativeLayout placeMapParentLayout,
      @NonNull AppCompatImageView placeMarkerImageView,
      @NonNull RelativeLayout ringDeviceDialogAddPlaceParentView,
      @NonNull RelativeLayout saveEditPlaceParentView, @NonNull RelativeLayout saveEditPlaceView,
      @NonNull Toolbar savePlaceToolbar, @NonNull ImageView saveShadowImageView,
      @NonNull RelativeLayout toolBarRelativeLayout, @NonNull ImageView zoomImageView) {
    this.rootView = rootView;
    this.acceptAndDeletePlaceParentView = acceptAndDeletePlaceParentView;
    this.acceptButton = acceptButton;
    this.acceptButtonParentView = acceptButtonParentView;
    this.acceptShadowImageView = acceptShadowImageView;
    this.addPlaceActionBarShadowView = addPlaceActionBarShadowView;
    this.addPlaceActivityTitleTextView = addPlaceActivityTitleTextView;
    this.addPlaceAppBarLayout = addPlaceAppBarLayout;
    this.addPlaceParentView = addPlaceParentView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.cancelButtonLayout = cancelButtonLayout;
    this.cancelButtonParentView = cancelButtonParentView;
    this.confirmationViewIncluder = confirmationViewIncluder;
    this.deleteAndSavePlaceParentView = deleteAndSavePlaceParentView;
    this.deletePlaceView = deletePlaceView;
    this.deleteTextView = deleteTextView;
    this.emptyView = emptyView;
    this.mapTypeSelectorButton = mapTypeSelectorButton;
    this.mapTypeSelectorButtonParent = mapTypeSelectorButtonParent;
    this.nestedScrollView = nestedScrollView;
    this.nextButton = nextButton;
    this.nextButtonParentView = nextButtonParentView;
    this.nextRelativeLayout = nextRelativeLayout;
    this.nextShadowImageView = nextShadowImageView;
    this.openMapScreenForEditPlaceLocationImageView = openMapScreenForEditPlaceLocationImageView;
    this.outsidePlacesIconsView = outsidePlacesIconsView;
    this.placeAddressEditText = placeAddressEditText;
    this.placeMapParentLayout = placeMapParentLayout;
    this.placeMarkerImageView = placeMarkerImageView;
    this.ringDeviceDialogAddPlaceParentView = ringDeviceDialogAddPlaceParentView;
    this.saveEditPlaceParentView = saveEditPlaceParentView;
    this.saveEditPlaceView = saveEditPlaceView;
    this.savePlaceToolbar = savePlaceToolbar;
    this.saveShadowImageView = saveShadowImageView;
    this.toolBarRelativeLayout = toolBarRelativeLayout;
    this.zoomImageView = zoomImageView;
  }

  /**
   * Satisfies ViewBinding. Callers usually pass this root to setContentView or add it to a
   * container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached view tree. The caller is responsible for placing getRoot() into the window
   * or a parent.
   */
  @NonNull
  public static ActivityAddPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachment is requested. With true,
    // LayoutInflater returns the parent rather than the new layout root, and bind would then
    // search and cast the wrong view. Passing parent still lets its layout params be generated for
    // the root.
    View root = inflater.inflate(R.layout.activity_add_place, parent, false);
    // Attachment is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from a view tree that already exists, for example one inflated elsewhere.
   * rootView must be the root of this layout and must be a RelativeLayout, because it is cast to
   * that type twice.
   */
  @NonNull
  public static ActivityAddPlaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives a single failure exit. The success path returns from inside the
    // block, and any break falls through to the exception below, with id still holding the lookup
    // that failed.
    missingId: {
      // Lookups run in the same order as the fields. The first missing view stops the search, so
      // when several are absent only the earliest one in this order is reported.
      id = R.id.acceptAndDeletePlaceParentView;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // Its generic result is cast by this assignment, so a view that has the right id but the
      // wrong class throws a ClassCastException rather than breaking.
      LinearLayout acceptAndDeletePlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (acceptAndDeletePlaceParentView == null) {
        break missingId;
      }

      id = R.id.acceptButton;
      TextView acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.acceptButtonParentView;
      RelativeLayout acceptButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (acceptButtonParentView == null) {
        break missingId;
      }

      id = R.id.acceptShadowImageView;
      ImageView acceptShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (acceptShadowImageView == null) {
        break missingId;
      }

      id = R.id.addPlaceActionBarShadowView;
      ImageView addPlaceActionBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceActionBarShadowView == null) {
        break missingId;
      }

      id = R.id.addPlaceActivityTitleTextView;
      TextView addPlaceActivityTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceActivityTitleTextView == null) {
        break missingId;
      }

      id = R.id.addPlaceAppBarLayout;
      AppBarLayout addPlaceAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceAppBarLayout == null) {
        break missingId;
      }

      // No lookup and no id update here: the root is the view with this id. If rootView is not a
      // RelativeLayout, a ClassCastException is thrown at this line rather than the missing-view
      // error.
      RelativeLayout addPlaceParentView = (RelativeLayout) rootView;

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonLayout;
      RelativeLayout cancelButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonLayout == null) {
        break missingId;
      }

      id = R.id.cancelButtonParentView;
      RelativeLayout cancelButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonParentView == null) {
        break missingId;
      }

      id = R.id.confirmationViewIncluder;
      // The included layout's container is found as a plain View, because only its presence is
      // checked here. Its inner views are resolved by the nested binding on the next step.
      View confirmationViewIncluder = ViewBindings.findChildViewById(rootView, id);
      if (confirmationViewIncluder == null) {
        break missingId;
      }
      // Delegates the included subtree to its own bind, so a view missing inside the confirmation
      // layout is detected by that call, not by this block's null checks.
      AddPlaceConfirmationBinding binding_confirmationViewIncluder = AddPlaceConfirmationBinding.bind(confirmationViewIncluder);

      id = R.id.deleteAndSavePlaceParentView;
      LinearLayout deleteAndSavePlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAndSavePlaceParentView == null) {
        break missingId;
      }

      id = R.id.deletePlaceView;
      RelativeLayout deletePlaceView = ViewBindings.findChildViewById(rootView, id);
      if (deletePlaceView == null) {
        break missingId;
      }

      id = R.id.deleteTextView;
      TextView deleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteTextView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mapTypeSelectorButton;
      ImageView mapTypeSelectorButton = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeSelectorButton == null) {
        break missingId;
      }

      id = R.id.mapTypeSelectorButtonParent;
      FrameLayout mapTypeSelectorButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeSelectorButtonParent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      // The custom scroll class is checked by the typed assignment. A plain scroll view with this
      // id would fail here with a cast error.
      LockableNestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextButtonParentView;
      RelativeLayout nextButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonParentView == null) {
        break missingId;
      }

      id = R.id.nextRelativeLayout;
      RelativeLayout nextRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextRelativeLayout == null) {
        break missingId;
      }

      id = R.id.nextShadowImageView;
      ImageView nextShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (nextShadowImageView == null) {
        break missingId;
      }

      id = R.id.openMapScreenForEditPlaceLocationImageView;
      ImageView openMapScreenForEditPlaceLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (openMapScreenForEditPlaceLocationImageView == null) {
        break missingId;
      }

      id = R.id.outsidePlacesIconsView;
      View outsidePlacesIconsView = ViewBindings.findChildViewById(rootView, id);
      if (outsidePlacesIconsView == null) {
        break missingId;
      }

      id = R.id.placeAddressEditText;
      EditText placeAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (placeAddressEditText == null) {
        break missingId;
      }

      id = R.id.placeMapParentLayout;
      RelativeLayout placeMapParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeMapParentLayout == null) {
        break missingId;
      }

      id = R.id.placeMarkerImageView;
      AppCompatImageView placeMarkerImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeMarkerImageView == null) {
        break missingId;
      }

      id = R.id.ringDeviceDialogAddPlaceParentView;
      RelativeLayout ringDeviceDialogAddPlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceDialogAddPlaceParentView == null) {
        break missingId;
      }

      id = R.id.saveEditPlaceParentView;
      RelativeLayout saveEditPlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveEditPlaceParentView == null) {
        break missingId;
      }

      id = R.id.saveEditPlaceView;
      RelativeLayout saveEditPlaceView = ViewBindings.findChildViewById(rootView, id);
      if (saveEditPlaceView == null) {
        break missingId;
      }

      id = R.id.savePlaceToolbar;
      Toolbar savePlaceToolbar = ViewBindings.findChildViewById(rootView, id);
      if (savePlaceToolbar == null) {
        break missingId;
      }

      id = R.id.saveShadowImageView;
      ImageView saveShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (saveShadowImageView == null) {
        break missingId;
      }

      id = R.id.toolBarRelativeLayout;
      RelativeLayout toolBarRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRelativeLayout == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required view was found.
      id = R.id.zoomImageView;
      ImageView zoomImageView = ViewBindings.findChildViewById(rootView, id);
      if (zoomImageView == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as addPlaceParentView, so both
      // fields refer to one object.
      return new ActivityAddPlaceBinding((RelativeLayout) rootView,
          acceptAndDeletePlaceParentView, acceptButton, acceptButtonParentView, acceptShadowImageView,
          addPlaceActionBarShadowView, addPlaceActivityTitleTextView, addPlaceAppBarLayout,
          addPlaceParentView, backButton, cancelButton, cancelButtonLayout, cancelButtonParentView,
          binding_confirmationViewIncluder, deleteAndSavePlaceParentView, deletePlaceView,
          deleteTextView, emptyView, mapTypeSelectorButton, mapTypeSelectorButtonParent,
          nestedScrollView, nextButton, nextButtonParentView, nextRelativeLayout, nextShadowImageView,
          openMapScreenForEditPlaceLocationImageView, outsidePlacesIconsView, placeAddressEditText,
          placeMapParentLayout, placeMarkerImageView, ringDeviceDialogAddPlaceParentView,
          saveEditPlaceParentView, saveEditPlaceView, savePlaceToolbar, saveShadowImageView,
          toolBarRelativeLayout, zoomImageView);
    }
    // Only reached after a break. getResourceName turns the numeric id into the full form
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if zoomImageView were absent, the message would read "Missing required view
    // with ID: net.obvolio.familytracker:id/zoomImageView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
