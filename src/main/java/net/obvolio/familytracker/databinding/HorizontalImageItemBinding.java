/*
 * Inflates R.layout.horizontal_image_item and binds its RelativeLayout root and three children.
 * horizontalImageParentView is the root itself, cast rather than looked up, while
 * horizontalImageView, leftoverImagesTextView and leftoverParentView are found by id beneath it.
 * Both inflate overloads end in bind, which constructs the binding only when all three lookups
 * succeed and otherwise throws naming the first missing id.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class HorizontalImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Aliases the root, so getRoot and this field return the same view.
   */
  @NonNull
  public final RelativeLayout horizontalImageParentView;

  @NonNull
  public final CircleImageView horizontalImageView;

  @NonNull
  public final TextView leftoverImagesTextView;

  @NonNull
  public final RelativeLayout leftoverParentView;

  private HorizontalImageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout horizontalImageParentView,
      @NonNull CircleImageView horizontalImageView, @NonNull TextView leftoverImagesTextView,
      @NonNull RelativeLayout leftoverParentView) {
    this.rootView = rootView;
    this.horizontalImageParentView = horizontalImageParentView;
    this.horizontalImageView = horizontalImageView;
    this.leftoverImagesTextView = leftoverImagesTextView;
    this.leftoverParentView = leftoverParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_image_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalImageItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is used directly, so only the three ids below can be reported missing. A root
      // that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout horizontalImageParentView = (RelativeLayout) rootView;

      // Lookups run in the order horizontalImageView, leftoverImagesTextView, leftoverParentView.
      // If the last two are both absent, the exception names leftoverImagesTextView.
      id = R.id.horizontalImageView;
      CircleImageView horizontalImageView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalImageView == null) {
        break missingId;
      }

      id = R.id.leftoverImagesTextView;
      TextView leftoverImagesTextView = ViewBindings.findChildViewById(rootView, id);
      if (leftoverImagesTextView == null) {
        break missingId;
      }

      id = R.id.leftoverParentView;
      RelativeLayout leftoverParentView = ViewBindings.findChildViewById(rootView, id);
      if (leftoverParentView == null) {
        break missingId;
      }

      return new HorizontalImageItemBinding((RelativeLayout) rootView, horizontalImageParentView,
          horizontalImageView, leftoverImagesTextView, leftoverParentView);
    }
    // id still holds the value assigned just before the failed lookup, and that is the id resolved
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
