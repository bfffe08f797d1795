/*
 * Binds the subscribe view layout, whose LinearLayout root is exposed both through getRoot and as
 * notificationsSubscribeParentView. inflate builds R.layout.sub_view_layout and passes the root to
 * bind. bind then looks up subscribeIncluder and wannaSubscribeTextView in that order. The first
 * one absent is named in a NullPointerException, so a returned binding always holds all its views.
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
import net.obvolio.familytracker.view.customview.SubscribeView;

public final class SubViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root with a cast instead of finding it by ID.
   */
  @NonNull
  public final LinearLayout notificationsSubscribeParentView;

  @NonNull
  public final SubscribeView subscribeIncluder;

  @NonNull
  public final TextView wannaSubscribeTextView;

  private SubViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notificationsSubscribeParentView,
      @NonNull SubscribeView subscribeIncluder, @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.notificationsSubscribeParentView = notificationsSubscribeParentView;
    this.subscribeIncluder = subscribeIncluder;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout parameters without attaching it. The optional addView below
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.sub_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubViewLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException before the child searches run.
      LinearLayout notificationsSubscribeParentView = (LinearLayout) rootView;

      // If subscribeIncluder is absent, the break leaves id at this value, and the message names
      // subscribeIncluder even if wannaSubscribeTextView is missing too.
      id = R.id.subscribeIncluder;
      SubscribeView subscribeIncluder = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIncluder == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // The cast and notificationsSubscribeParentView both refer to the root, so the binding's
      // root and that field are one view.
      return new SubViewLayoutBinding((LinearLayout) rootView, notificationsSubscribeParentView,
          subscribeIncluder, wannaSubscribeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
