/*
 * Binds the fragment_feature_details layout. inflate creates the tree, and bind finds
 * closeImageView and then featureDetailsView under the RelativeLayout root before building the
 * binding. The first id not found is reported by resource name in a NullPointerException, so an
 * instance always holds both views.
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

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FeatureDetailsView;

public final class FragmentFeatureDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  /**
   * Typed to the app's own FeatureDetailsView class, so the view under this id in the layout must
   * be of that class or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FeatureDetailsView featureDetailsView;

  private FragmentFeatureDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull FeatureDetailsView featureDetailsView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.featureDetailsView = featureDetailsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding by hand keeps bind receiving the new root rather than the parent;
    // the parent is given only for layout params.
    View root = inflater.inflate(R.layout.fragment_feature_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      // Runs only after closeImageView was found; if closeImageView is absent, this lookup never
      // happens.
      id = R.id.featureDetailsView;
      FeatureDetailsView featureDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (featureDetailsView == null) {
        break missingId;
      }

      return new FragmentFeatureDetailsBinding((RelativeLayout) rootView, closeImageView,
          featureDetailsView);
    }
    // For example, with featureDetailsView absent, id is R.id.featureDetailsView and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
