/*
 * Wraps the FAB-like button layout, a MaterialCardView root containing an ImageView. bind looks up
 * only the image by id. The card itself is not searched for but reused, so it is reachable both
 * through getRoot and as roundedButtonParentView. A missing image stops binding with a
 * NullPointerException naming its id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FabLikeButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView myFabButton;

  /**
   * Same object as rootView, because bind assigns the cast root here instead of searching the
   * children. Listeners or styling set through either field act on one and the same card.
   */
  @NonNull
  public final MaterialCardView roundedButtonParentView;

  private FabLikeButtonBinding(@NonNull MaterialCardView rootView, @NonNull ImageView myFabButton,
      @NonNull MaterialCardView roundedButtonParentView) {
    this.rootView = rootView;
    this.myFabButton = myFabButton;
    this.roundedButtonParentView = roundedButtonParentView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FabLikeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabLikeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fab_like_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabLikeButtonBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.myFabButton;
      ImageView myFabButton = ViewBindings.findChildViewById(rootView, id);
      if (myFabButton == null) {
        break missingId;
      }

      // This view is not looked up among the children. The root itself fills this field, so this
      // step cannot fail and has no break.
      MaterialCardView roundedButtonParentView = (MaterialCardView) rootView;

      return new FabLikeButtonBinding((MaterialCardView) rootView, myFabButton,
          roundedButtonParentView);
    }
    // Only R.id.myFabButton can reach this point, since it is the one lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
