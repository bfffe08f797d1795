/*
 * Holds typed references to the views of crop_image_dialog: a CropImageView from the
 * com.canhub.cropper library, two AppCompatImageViews, two MaterialButtons, a plain View and an
 * inner RelativeLayout under a RelativeLayout root. inflate creates the layout and hands its root
 * to bind. bind looks up all seven children in a fixed order and constructs the binding only if
 * none is missing.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

public final class CropImageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelCroppedImageButton;

  /**
   * Typed as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View centerView;

  @NonNull
  public final RelativeLayout editImageParentView;

  @NonNull
  public final AppCompatImageView flipImageView;

  /**
   * The field is named imageView, but its declared type is the cropper library's CropImageView,
   * not ImageView.
   */
  @NonNull
  public final CropImageView imageView;

  @NonNull
  public final AppCompatImageView rotateImageView;

  @NonNull
  public final MaterialButton saveCroppedImageButton;

  /**
   * Private; instances come only from bind after every lookup has succeeded.
   */
  private CropImageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelCroppedImageButton, @NonNull View centerView,
      @NonNull RelativeLayout editImageParentView, @NonNull AppCompatImageView flipImageView,
      @NonNull CropImageView imageView, @NonNull AppCompatImageView rotateImageView,
      @NonNull MaterialButton saveCroppedImageButton) {
    this.rootView = rootView;
    this.cancelCroppedImageButton = cancelCroppedImageButton;
    this.centerView = centerView;
    this.editImageParentView = editImageParentView;
    this.flipImageView = flipImageView;
    this.imageView = imageView;
    this.rotateImageView = rotateImageView;
    this.saveCroppedImageButton = saveCroppedImageButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for the root's layout params even without attaching. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.crop_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropImageDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancelCroppedImageButton;
      MaterialButton cancelCroppedImageButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCroppedImageButton == null) {
        break missingId;
      }

      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.editImageParentView;
      RelativeLayout editImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (editImageParentView == null) {
        break missingId;
      }

      id = R.id.flipImageView;
      AppCompatImageView flipImageView = ViewBindings.findChildViewById(rootView, id);
      if (flipImageView == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The result is cast to CropImageView on assignment. A view with this id of another class
      // throws ClassCastException rather than being reported as missing.
      CropImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rotateImageView;
      AppCompatImageView rotateImageView = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageView == null) {
        break missingId;
      }

      id = R.id.saveCroppedImageButton;
      MaterialButton saveCroppedImageButton = ViewBindings.findChildViewById(rootView, id);
      if (saveCroppedImageButton == null) {
        break missingId;
      }

      // This cast of the root is the only check of its class, and it runs after all seven children
      // are found. A RelativeLayout with every child present is the only root that yields a
      // binding.
      return new CropImageDialogBinding((RelativeLayout) rootView, cancelCroppedImageButton,
          centerView, editImageParentView, flipImageView, imageView, rotateImageView,
          saveCroppedImageButton);
    }
    // Reached only through a break. id holds the first null lookup; for example, a missing
    // flipImageView means the later imageView, rotateImageView and saveCroppedImageButton are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
