/*
 * Binds the subscribe-prompt layout to a SubscribeView, a text view and its RelativeLayout root.
 * The root is also exposed as wannaSubscribeParentView. inflate builds R.layout.sub_layout and
 * hands the root to bind. bind resolves subscribeIncluder and then wannaSubscribeTextView,
 * throwing a NullPointerException that names the first one absent.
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
import net.obvolio.familytracker.view.customview.SubscribeView;

public final class SubLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SubscribeView subscribeIncluder;

  /**
   * Refers to the same object as rootView; bind assigns the root here rather than searching the
   * children.
   */
  @NonNull
  public final RelativeLayout wannaSubscribeParentView;

  @NonNull
  public final TextView wannaSubscribeTextView;

  private SubLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SubscribeView subscribeIncluder,
      @NonNull RelativeLayout wannaSubscribeParentView, @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.subscribeIncluder = subscribeIncluder;
    this.wannaSubscribeParentView = wannaSubscribeParentView;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the addView below alone decides placement; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sub_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.subscribeIncluder;
      SubscribeView subscribeIncluder = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIncluder == null) {
        break missingId;
      }

      // This is the root itself, so it cannot be missing and id is not updated for it. A root of
      // another type fails here with a ClassCastException.
      RelativeLayout wannaSubscribeParentView = (RelativeLayout) rootView;

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // rootView reaches the constructor twice in effect: once as the root and once, through the
      // earlier cast, as wannaSubscribeParentView.
      return new SubLayoutBinding((RelativeLayout) rootView, subscribeIncluder,
          wannaSubscribeParentView, wannaSubscribeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
