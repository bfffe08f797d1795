/*
 * Binds the eight text views of the app_feature_layout layout to typed fields so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind, which finds each child by id in field order and passes them all to the private
 * constructor. bind can also be called directly on a tree inflated elsewhere. The object only
 * holds these references, and a layout lacking any of the ids fails in bind with a
 * NullPointerException, so no field is ever left null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class AppFeatureLayoutBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to LinearLayout, so a root of another type fails
   * there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTextView;

  @NonNull
  public final TextView circleWillGetTextView;

  @NonNull
  public final TextView contactSupportTextView;

  @NonNull
  public final TextView driveReportsTextView;

  @NonNull
  public final TextView morePlaceTextView;

  @NonNull
  public final TextView noAdsTextView;

  @NonNull
  public final TextView ringDeviceTextView;

  @NonNull
  public final TextView travelHistoryFeatureTextView;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private AppFeatureLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView alertTextView,
      @NonNull TextView circleWillGetTextView, @NonNull TextView contactSupportTextView,
      @NonNull TextView driveReportsTextView, @NonNull TextView morePlaceTextView,
      @NonNull TextView noAdsTextView, @NonNull TextView ringDeviceTextView,
      @NonNull TextView travelHistoryFeatureTextView) {
    this.rootView = rootView;
    this.alertTextView = alertTextView;
    this.circleWillGetTextView = circleWillGetTextView;
    this.contactSupportTextView = contactSupportTextView;
    this.driveReportsTextView = driveReportsTextView;
    this.morePlaceTextView = morePlaceTextView;
    this.noAdsTextView = noAdsTextView;
    this.ringDeviceTextView = ringDeviceTextView;
    this.travelHistoryFeatureTextView = travelHistoryFeatureTextView;
  }

  /**
   * Returns the same root that bind received, which is the view to place in a window or container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static AppFeatureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppFeatureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root. With true the inflater would
    // return the parent, and bind would search the wrong tree. The parent is still passed so the
    // root's layout params are built for it.
    View root = inflater.inflate(R.layout.app_feature_layout, parent, false);
    // Attaching is done here by hand instead, and a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppFeatureLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    missingId: {
      // Each id is set before its lookup, so after a break id still names the view that was not
      // found.
      id = R.id.alertTextView;
      TextView alertTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTextView == null) {
        break missingId;
      }

      id = R.id.circleWillGetTextView;
      TextView circleWillGetTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleWillGetTextView == null) {
        break missingId;
      }

      id = R.id.contactSupportTextView;
      TextView contactSupportTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportTextView == null) {
        break missingId;
      }

      id = R.id.driveReportsTextView;
      TextView driveReportsTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsTextView == null) {
        break missingId;
      }

      id = R.id.morePlaceTextView;
      TextView morePlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (morePlaceTextView == null) {
        break missingId;
      }

      id = R.id.noAdsTextView;
      TextView noAdsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAdsTextView == null) {
        break missingId;
      }

      id = R.id.ringDeviceTextView;
      TextView ringDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceTextView == null) {
        break missingId;
      }

      id = R.id.travelHistoryFeatureTextView;
      TextView travelHistoryFeatureTextView = ViewBindings.findChildViewById(rootView, id);
      if (travelHistoryFeatureTextView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new AppFeatureLayoutBinding((LinearLayout) rootView, alertTextView,
          circleWillGetTextView, contactSupportTextView, driveReportsTextView, morePlaceTextView,
          noAdsTextView, ringDeviceTextView, travelHistoryFeatureTextView);
    }
    // For example, a layout without ringDeviceTextView breaks out at that lookup, and the
    // travelHistoryFeatureTextView lookup never runs. The message then ends with a resource name
    // of the form package:id/ringDeviceTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
