/*
 * Holds typed references to the views of the content_main layout: a MapView, four status
 * ImageViews, two RecyclerViews, bottom-sheet containers, a plain overlay View and a nested
 * binding for the focusedUserLayout panel. Callers either call inflate, which creates the layout
 * and hands its root to bind, or call bind on a root they already have. bind looks up each
 * required child in a fixed order and builds the instance only when all are found, so a
 * constructed binding never holds a missing view. The fields are final and set once in the
 * constructor.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familytracker.R;

public final class ContentMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same root in again as rootLayout, so both fields refer to
   * one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final CoordinatorLayout bottomSheetParentView;

  /**
   * This is a nested binding, not a view. bind wraps the view found under R.id.focusedUserLayout
   * with FocusedBottomSheetUserBinding.bind, so that panel's children are reached through this
   * object.
   */
  @NonNull
  public final FocusedBottomSheetUserBinding focusedUserLayout;

  /**
   * Typed as plain View, so the layout may use any view class for this id without the lookup in
   * bind failing a cast.
   */
  @NonNull
  public final View mainOverlayView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView mqttConnectionStateImageView;

  @NonNull
  public final RecyclerView onMapHintCardsPagerView;

  @NonNull
  public final ImageView openBottomSheetImageView;

  @NonNull
  public final RelativeLayout openBottomSheetParentView;

  /**
   * Not looked up by id; it is the root view itself, cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView sendingDebugEventStateImageView;

  @NonNull
  public final ImageView subscriptionToMqttStateImageView;

  @NonNull
  public final RecyclerView usersStatesRecyclerView;

  /**
   * Private, so instances come only from bind, which checks every argument before calling it.
   */
  private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomSheet,
      @NonNull CoordinatorLayout bottomSheetParentView,
      @NonNull FocusedBottomSheetUserBinding focusedUserLayout, @NonNull View mainOverlayView,
      @NonNull MapView mapView, @NonNull ImageView mqttConnectionStateImageView,
      @NonNull RecyclerView onMapHintCardsPagerView, @NonNull ImageView openBottomSheetImageView,
      @NonNull RelativeLayout openBottomSheetParentView, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView sendingDebugEventStateImageView,
      @NonNull ImageView subscriptionToMqttStateImageView,
      @NonNull RecyclerView usersStatesRecyclerView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetParentView = bottomSheetParentView;
    this.focusedUserLayout = focusedUserLayout;
    this.mainOverlayView = mainOverlayView;
    this.mapView = mapView;
    this.mqttConnectionStateImageView = mqttConnectionStateImageView;
    this.onMapHintCardsPagerView = onMapHintCardsPagerView;
    this.openBottomSheetImageView = openBottomSheetImageView;
    this.openBottomSheetParentView = openBottomSheetParentView;
    this.rootLayout = rootLayout;
    this.sendingDebugEventStateImageView = sendingDebugEventStateImageView;
    this.subscriptionToMqttStateImageView = subscriptionToMqttStateImageView;
    this.usersStatesRecyclerView = usersStatesRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params for the
    // root from it. Attaching is done separately below, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomSheet;
      // findChildViewById returns the view cast to the variable's type. A view with this id but of
      // another class therefore throws ClassCastException here, not the missing-view error.
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottomSheetParentView;
      CoordinatorLayout bottomSheetParentView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetParentView == null) {
        break missingId;
      }

      id = R.id.focusedUserLayout;
      View focusedUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (focusedUserLayout == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any failure inside the nested bind surfaces
      // ahead of the checks for the views listed after it.
      FocusedBottomSheetUserBinding binding_focusedUserLayout = FocusedBottomSheetUserBinding.bind(focusedUserLayout);

      id = R.id.mainOverlayView;
      View mainOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (mainOverlayView == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mqttConnectionStateImageView;
      ImageView mqttConnectionStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (mqttConnectionStateImageView == null) {
        break missingId;
      }

      id = R.id.onMapHintCardsPagerView;
      RecyclerView onMapHintCardsPagerView = ViewBindings.findChildViewById(rootView, id);
      if (onMapHintCardsPagerView == null) {
        break missingId;
      }

      id = R.id.openBottomSheetImageView;
      ImageView openBottomSheetImageView = ViewBindings.findChildViewById(rootView, id);
      if (openBottomSheetImageView == null) {
        break missingId;
      }

      id = R.id.openBottomSheetParentView;
      RelativeLayout openBottomSheetParentView = ViewBindings.findChildViewById(rootView, id);
      if (openBottomSheetParentView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast, before the
      // lookups that follow are tried.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.sendingDebugEventStateImageView;
      ImageView sendingDebugEventStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (sendingDebugEventStateImageView == null) {
        break missingId;
      }

      id = R.id.subscriptionToMqttStateImageView;
      ImageView subscriptionToMqttStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionToMqttStateImageView == null) {
        break missingId;
      }

      id = R.id.usersStatesRecyclerView;
      RecyclerView usersStatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (usersStatesRecyclerView == null) {
        break missingId;
      }

      return new ContentMainBinding((RelativeLayout) rootView, bottomSheet, bottomSheetParentView,
          binding_focusedUserLayout, mainOverlayView, mapView, mqttConnectionStateImageView,
          onMapHintCardsPagerView, openBottomSheetImageView, openBottomSheetParentView, rootLayout,
          sendingDebugEventStateImageView, subscriptionToMqttStateImageView,
          usersStatesRecyclerView);
    }
    // Reached only through a break, with id holding the first lookup that returned null. For
    // example, a missing mapView gives a message ending in a resource name such as
    // net.obvolio.familytracker:id/mapView, because getResourceName returns package, type and
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
