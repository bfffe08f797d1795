/*
 * Binds the fragment_place layout to typed view references, so callers can reach its toolbar, map,
 * list and edit controls without doing their own id lookups. Both inflate overloads end in bind.
 * bind resolves ten required children under a RelativeLayout root and then either builds a holder
 * with final fields or throws on the first child that is absent. Each bind call does fresh lookups
 * and returns a new object, and getRoot returns the root that was passed in.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

public final class FragmentPlaceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView circleMemberRecyclerView;

  @NonNull
  public final RelativeLayout editPlaceButtonParentView;

  @NonNull
  public final ImageView editPlaceImageView;

  @NonNull
  public final TextView editPlaceTextView;

  /**
   * Bound by id only; this class passes no lifecycle calls to the map view.
   */
  @NonNull
  public final MapView placeMapView;

  @NonNull
  public final NestedScrollView placeNestedScrollView;

  @NonNull
  public final TextView placeTitleTextView;

  @NonNull
  public final Toolbar placeToolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private FragmentPlaceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RecyclerView circleMemberRecyclerView,
      @NonNull RelativeLayout editPlaceButtonParentView, @NonNull ImageView editPlaceImageView,
      @NonNull TextView editPlaceTextView, @NonNull MapView placeMapView,
      @NonNull NestedScrollView placeNestedScrollView, @NonNull TextView placeTitleTextView,
      @NonNull Toolbar placeToolbar, @NonNull AppBarLayout toolbarLayout) {
    // Only bind calls this private constructor, and only after every lookup has returned a view,
    // so no field here is null.
    this.rootView = rootView;
    this.backButton = backButton;
    this.circleMemberRecyclerView = circleMemberRecyclerView;
    this.editPlaceButtonParentView = editPlaceButtonParentView;
    this.editPlaceImageView = editPlaceImageView;
    this.editPlaceTextView = editPlaceTextView;
    this.placeMapView = placeMapView;
    this.placeNestedScrollView = placeNestedScrollView;
    this.placeTitleTextView = placeTitleTextView;
    this.placeToolbar = placeToolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but parent is still passed so that the root's
    // layout params are generated from it; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_place, parent, false);
    // Only the flag is checked, so passing true with a null parent ends in a NullPointerException
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so a missing child throws while the root is already inside
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null when no view with the id is found under rootView; a view of
      // a different class with that id fails the implicit cast with ClassCastException instead.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleMemberRecyclerView;
      RecyclerView circleMemberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.editPlaceButtonParentView;
      RelativeLayout editPlaceButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceButtonParentView == null) {
        break missingId;
      }

      id = R.id.editPlaceImageView;
      ImageView editPlaceImageView = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceImageView == null) {
        break missingId;
      }

      id = R.id.editPlaceTextView;
      TextView editPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceTextView == null) {
        break missingId;
      }

      id = R.id.placeMapView;
      MapView placeMapView = ViewBindings.findChildViewById(rootView, id);
      if (placeMapView == null) {
        break missingId;
      }

      id = R.id.placeNestedScrollView;
      NestedScrollView placeNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (placeNestedScrollView == null) {
        break missingId;
      }

      id = R.id.placeTitleTextView;
      TextView placeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeTitleTextView == null) {
        break missingId;
      }

      id = R.id.placeToolbar;
      Toolbar placeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (placeToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentPlaceBinding((RelativeLayout) rootView, backButton,
          circleMemberRecyclerView, editPlaceButtonParentView, editPlaceImageView, editPlaceTextView,
          placeMapView, placeNestedScrollView, placeTitleTextView, placeToolbar, toolbarLayout);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message; if both
    // placeMapView and placeToolbar are absent, the message names placeMapView, because its check
    // comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
