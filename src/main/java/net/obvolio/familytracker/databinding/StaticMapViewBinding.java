/*
 * Wraps the static map layout, exposing its single MapView under a RelativeLayout root. inflate
 * builds R.layout.static_map_view, optionally adds it to parent, and calls bind. bind fails with a
 * NullPointerException naming staticMapView if that child is absent.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familytracker.R;

public final class StaticMapViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MapView staticMapView;

  private StaticMapViewBinding(@NonNull RelativeLayout rootView, @NonNull MapView staticMapView) {
    this.rootView = rootView;
    this.staticMapView = staticMapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StaticMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StaticMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; when attachToParent is true it must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.static_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StaticMapViewBinding bind(@NonNull View rootView) {
    // With just one view to find, no labeled block or id variable is needed, so R.id.staticMapView
    // is used directly for both the lookup and the error message.
    MapView staticMapView = ViewBindings.findChildViewById(rootView, R.id.staticMapView);
    if (staticMapView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.staticMapView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a RelativeLayout fails this cast with a ClassCastException.
    return new StaticMapViewBinding((RelativeLayout) rootView, staticMapView);
  }
}
