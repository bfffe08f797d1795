/*
 * Binds the circle editing screen, whose root is a RelativeLayout, to typed fields for its
 * toolbar, name input, avatar, gallery sheet and save controls. The inflate overloads load
 * R.layout.fragment_edit_circle and pass the root to bind. bind finds each required view by id,
 * wraps the two includes in their own bindings, and builds the instance through the private
 * constructor. A missing view aborts binding with a NullPointerException naming its id.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familytracker.R;

public final class FragmentEditCircleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * This include is held as a GalleryBottomSheetBinding, so the sheet's inner views are reached
   * through this nested binding rather than by id lookups on the root.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetEditCircleIncluder;

  @NonNull
  public final TextView circleManagementTitleTextView;

  @NonNull
  public final TextInputEditText circleNameEditText;

  @NonNull
  public final TextInputLayout circleNameLayout;

  @NonNull
  public final TextView circleNameTextView;

  /**
   * This refers to the same object as the root, so it is available both here and through getRoot.
   */
  @NonNull
  public final RelativeLayout editCircleParentView;

  @NonNull
  public final ImageView editCircleShadowImageView;

  @NonNull
  public final Toolbar editCircleToolbar;

  @NonNull
  public final ImageView editShadowImageView;

  @NonNull
  public final TextView hintTextView;

  /**
   * The avatar include is exposed as an AvatarBinding, which gives typed access to its inner
   * views.
   */
  @NonNull
  public final AvatarBinding layoutCircleAvatar;

  @NonNull
  public final RelativeLayout nextTextViewParent;

  @NonNull
  public final RelativeLayout saveParentView;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * The constructor is private, so instances come only from bind, which fills every argument with
   * a non-null view or nested binding.
   */
  private FragmentEditCircleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull GalleryBottomSheetBinding bottomSheetEditCircleIncluder,
      @NonNull TextView circleManagementTitleTextView,
      @NonNull TextInputEditText circleNameEditText, @NonNull TextInputLayout circleNameLayout,
      @NonNull TextView circleNameTextView, @NonNull RelativeLayout editCircleParentView,
      @NonNull ImageView editCircleShadowImageView, @NonNull Toolbar editCircleToolbar,
      @NonNull ImageView editShadowImageView, @NonNull TextView hintTextView,
      @NonNull AvatarBinding layoutCircleAvatar, @NonNull RelativeLayout nextTextViewParent,
      @NonNull RelativeLayout saveParentView, @NonNull TextView saveTextView,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomSheetEditCircleIncluder = bottomSheetEditCircleIncluder;
    this.circleManagementTitleTextView = circleManagementTitleTextView;
    this.circleNameEditText = circleNameEditText;
    this.circleNameLayout = circleNameLayout;
    this.circleNameTextView = circleNameTextView;
    this.editCircleParentView = editCircleParentView;
    this.editCircleShadowImageView = editCircleShadowImageView;
    this.editCircleToolbar = editCircleToolbar;
    this.editShadowImageView = editShadowImageView;
    this.hintTextView = hintTextView;
    this.layoutCircleAvatar = layoutCircleAvatar;
    this.nextTextViewParent = nextTextViewParent;
    this.saveParentView = saveParentView;
    this.saveTextView = saveTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach, so the returned root has no parent-derived layout params
   * until it is added to a container.
   */
  @NonNull
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since parent.addView is called on it without a
   * check.
   */
  @NonNull
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout params; attach is false so
    // the single addView below is the only attaching step.
    View root = inflater.inflate(R.layout.fragment_edit_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The views are checked one at a time in a fixed order, and the first missing one stops the run.
   * For example, if editCircleToolbar is absent, the lookups from editShadowImageView onward never
   * run, and the message names editCircleToolbar.
   */
  @NonNull
  public static FragmentEditCircleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetEditCircleIncluder;
      View bottomSheetEditCircleIncluder = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditCircleIncluder == null) {
        break missingId;
      }
      // The gallery sheet binding is built from the included view right after its null check,
      // before any later lookup runs.
      GalleryBottomSheetBinding binding_bottomSheetEditCircleIncluder = GalleryBottomSheetBinding.bind(bottomSheetEditCircleIncluder);

      id = R.id.circleManagementTitleTextView;
      TextView circleManagementTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleManagementTitleTextView == null) {
        break missingId;
      }

      id = R.id.circleNameEditText;
      TextInputEditText circleNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (circleNameEditText == null) {
        break missingId;
      }

      id = R.id.circleNameLayout;
      TextInputLayout circleNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleNameLayout == null) {
        break missingId;
      }

      id = R.id.circleNameTextView;
      TextView circleNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNameTextView == null) {
        break missingId;
      }

      // Because findChildViewById searches only the root's descendants, this parent view is taken
      // by casting the root itself, and a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout editCircleParentView = (RelativeLayout) rootView;

      id = R.id.editCircleShadowImageView;
      ImageView editCircleShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (editCircleShadowImageView == null) {
        break missingId;
      }

      id = R.id.editCircleToolbar;
      Toolbar editCircleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editCircleToolbar == null) {
        break missingId;
      }

      id = R.id.editShadowImageView;
      ImageView editShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (editShadowImageView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.layoutCircleAvatar;
      View layoutCircleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCircleAvatar == null) {
        break missingId;
      }
      // The avatar include is turned into its nested binding before the save views are looked up.
      AvatarBinding binding_layoutCircleAvatar = AvatarBinding.bind(layoutCircleAvatar);

      id = R.id.nextTextViewParent;
      RelativeLayout nextTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (nextTextViewParent == null) {
        break missingId;
      }

      id = R.id.saveParentView;
      RelativeLayout saveParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveParentView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root goes in both as rootView and as editCircleParentView, so both fields hold the
      // same view.
      return new FragmentEditCircleBinding((RelativeLayout) rootView, backButton,
          binding_bottomSheetEditCircleIncluder, circleManagementTitleTextView, circleNameEditText,
          circleNameLayout, circleNameTextView, editCircleParentView, editCircleShadowImageView,
          editCircleToolbar, editShadowImageView, hintTextView, binding_layoutCircleAvatar,
          nextTextViewParent, saveParentView, saveTextView, toolbarLayout);
    }
    // Reached only through a break, so id is always the id of the lookup that just returned null,
    // and getResourceName gives it as a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
