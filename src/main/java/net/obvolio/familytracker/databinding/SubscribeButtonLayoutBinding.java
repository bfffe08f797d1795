/*
 * Binds the subscribe button layout: a label TextView, the RelativeLayout root exposed as
 * subscribeCardView, and a separate RelativeLayout child, subscribeParentView. inflate builds
 * R.layout.subscribe_button_layout and passes the root to bind. bind looks up the two child views
 * and reports the first missing one through a NullPointerException that names its ID.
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

import net.obvolio.familytracker.R;

public final class SubscribeButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView subButtonTextView;

  /**
   * Same object as rootView; it is taken from the root in bind, not looked up by ID.
   */
  @NonNull
  public final RelativeLayout subscribeCardView;

  @NonNull
  public final RelativeLayout subscribeParentView;

  private SubscribeButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView subButtonTextView, @NonNull RelativeLayout subscribeCardView,
      @NonNull RelativeLayout subscribeParentView) {
    this.rootView = rootView;
    this.subButtonTextView = subButtonTextView;
    this.subscribeCardView = subscribeCardView;
    this.subscribeParentView = subscribeParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching happens through addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.subscribe_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeButtonLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.subButtonTextView;
      TextView subButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (subButtonTextView == null) {
        break missingId;
      }

      // Runs after the subButtonTextView lookup, so a missing label is reported before a root of
      // the wrong type causes a ClassCastException here.
      RelativeLayout subscribeCardView = (RelativeLayout) rootView;

      id = R.id.subscribeParentView;
      // Unlike subscribeCardView, this RelativeLayout is a distinct view that must be found under
      // its own ID.
      RelativeLayout subscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeParentView == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so the binding's root and subscribeCardView
      // are the same view.
      return new SubscribeButtonLayoutBinding((RelativeLayout) rootView, subButtonTextView,
          subscribeCardView, subscribeParentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
