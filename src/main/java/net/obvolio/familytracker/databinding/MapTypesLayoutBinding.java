/*
 * Binds the map-type picker layout: a title plus two option groups, each a container holding an
 * image button and a label. inflate builds the tree from the layout resource and passes it to
 * bind. bind resolves all seven child views in a fixed order and only then calls the private
 * constructor, so an instance exists only when every view was found. Callers use the public final
 * fields to wire clicks and state, and getRoot to place the whole layout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class MapTypesLayoutBinding implements ViewBinding {
  /**
   * Kept private because getRoot exposes it. It is typed as RelativeLayout so callers need no
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mapTypesTitleTextView;

  @NonNull
  public final RelativeLayout normal;

  @NonNull
  public final ImageButton normalImageView;

  @NonNull
  public final TextView normalTextView;

  @NonNull
  public final RelativeLayout satellite;

  @NonNull
  public final ImageButton satelliteImageView;

  @NonNull
  public final TextView satelliteTextView;

  private MapTypesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mapTypesTitleTextView, @NonNull RelativeLayout normal,
      @NonNull ImageButton normalImageView, @NonNull TextView normalTextView,
      @NonNull RelativeLayout satellite, @NonNull ImageButton satelliteImageView,
      @NonNull TextView satelliteTextView) {
    this.rootView = rootView;
    this.mapTypesTitleTextView = mapTypesTitleTextView;
    this.normal = normal;
    this.normalImageView = normalImageView;
    this.normalTextView = normalTextView;
    this.satellite = satellite;
    this.satelliteImageView = satelliteImageView;
    this.satelliteTextView = satelliteTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapTypesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapTypesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root instead of parent, while
    // parent's layout params still apply. Attachment then happens by hand, so attachToParent true
    // with a null parent fails on addView.
    View root = inflater.inflate(R.layout.map_types_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapTypesLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, and a null result breaks out with id naming that view. For
    // example, a layout missing both normal and satellite reports only normal.
    missingId: {
      id = R.id.mapTypesTitleTextView;
      TextView mapTypesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapTypesTitleTextView == null) {
        break missingId;
      }

      id = R.id.normal;
      RelativeLayout normal = ViewBindings.findChildViewById(rootView, id);
      if (normal == null) {
        break missingId;
      }

      id = R.id.normalImageView;
      ImageButton normalImageView = ViewBindings.findChildViewById(rootView, id);
      if (normalImageView == null) {
        break missingId;
      }

      id = R.id.normalTextView;
      TextView normalTextView = ViewBindings.findChildViewById(rootView, id);
      if (normalTextView == null) {
        break missingId;
      }

      id = R.id.satellite;
      RelativeLayout satellite = ViewBindings.findChildViewById(rootView, id);
      if (satellite == null) {
        break missingId;
      }

      id = R.id.satelliteImageView;
      ImageButton satelliteImageView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteImageView == null) {
        break missingId;
      }

      id = R.id.satelliteTextView;
      TextView satelliteTextView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteTextView == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root of another type ends in ClassCastException
      // rather than the missing-view message.
      return new MapTypesLayoutBinding((RelativeLayout) rootView, mapTypesTitleTextView, normal,
          normalImageView, normalTextView, satellite, satelliteImageView, satelliteTextView);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message is
    // readable. The exception thrown is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
