/*
 * Binds the group list screen's layout to typed fields. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up each required child by id in a fixed
 * order. It either returns a binding that holds all of them or throws, naming the first one that
 * is absent. The root LinearLayout is also exposed as parentView, so getRoot and parentView reach
 * the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

/**
 * Every public field is set once by the private constructor and is non-null, because bind is the
 * only path to an instance and it refuses to construct when any lookup fails.
 */
public final class FragmentGroupsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout emptyParentView;

  @NonNull
  public final ImageView newChatView;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final RecyclerView recyclerGroupCircleList;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolBarView;

  private FragmentGroupsListBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull ImageView backButton,
      @NonNull FrameLayout emptyParentView, @NonNull ImageView newChatView,
      @NonNull LinearLayout parentView, @NonNull RecyclerView recyclerGroupCircleList,
      @NonNull TextView titleTextView, @NonNull Toolbar toolBarView) {
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.backButton = backButton;
    this.emptyParentView = emptyParentView;
    this.newChatView = newChatView;
    this.parentView = parentView;
    this.recyclerGroupCircleList = recyclerGroupCircleList;
    this.titleTextView = titleTextView;
    this.toolBarView = toolBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller must add the
    // returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without
    // attaching. Attaching is done explicitly below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that
      // failed.
      id = R.id.actionBarLayoutParent;
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyParentView;
      FrameLayout emptyParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyParentView == null) {
        break missingId;
      }

      id = R.id.newChatView;
      ImageView newChatView = ViewBindings.findChildViewById(rootView, id);
      if (newChatView == null) {
        break missingId;
      }

      // No lookup happens here: parentView is the root itself, cast to LinearLayout. A root of
      // another type throws ClassCastException instead of the missing-view exception, and only
      // once the four lookups above have succeeded.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.recyclerGroupCircleList;
      RecyclerView recyclerGroupCircleList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGroupCircleList == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolBarView;
      Toolbar toolBarView = ViewBindings.findChildViewById(rootView, id);
      if (toolBarView == null) {
        break missingId;
      }

      return new FragmentGroupsListBinding((LinearLayout) rootView, actionBarLayoutParent,
          backButton, emptyParentView, newChatView, parentView, recyclerGroupCircleList,
          titleTextView, toolBarView);
    }
    // If, for example, backButton is absent, id still holds R.id.backButton, and the message gives
    // its resource name in the form package:id/backButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
