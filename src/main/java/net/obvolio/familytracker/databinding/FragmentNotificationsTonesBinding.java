/*
 * Wraps the fragment_notifications_tones layout in an object that holds its RelativeLayout root
 * and seven required child views with their concrete classes. inflate builds the tree from the
 * layout, optionally adds it to a parent, and passes the root to bind. bind resolves each id in
 * turn and throws a NullPointerException naming the first one that is absent. The private
 * constructor runs only once all seven views are found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the layout resource fragment_notifications_tones.
 */
public final class FragmentNotificationsTonesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The layout element must be a MaterialTextView or a subclass; a different class fails with
   * ClassCastException at its assignment in bind.
   */
  @NonNull
  public final MaterialTextView alertsToneParentView;

  /**
   * Typed as a plain ImageView, so any ImageView subclass in the layout satisfies the lookup.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialTextView chatsToneParentView;

  @NonNull
  public final MaterialTextView otherTonesParentView;

  @NonNull
  public final TextView tonesTitleTextView;

  @NonNull
  public final Toolbar tonesToolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private FragmentNotificationsTonesBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView alertsToneParentView, @NonNull ImageView backButton,
      @NonNull MaterialTextView chatsToneParentView,
      @NonNull MaterialTextView otherTonesParentView, @NonNull TextView tonesTitleTextView,
      @NonNull Toolbar tonesToolbar, @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.alertsToneParentView = alertsToneParentView;
    this.backButton = backButton;
    this.chatsToneParentView = chatsToneParentView;
    this.otherTonesParentView = otherTonesParentView;
    this.tonesTitleTextView = tonesTitleTextView;
    this.tonesToolbar = tonesToolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsTonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be resolved; attaching waits for the explicit
    // addView below.
    View root = inflater.inflate(R.layout.fragment_notifications_tones, parent, false);
    // If the flag is true and the parent is null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsTonesBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup leaves this block with id still set to the failed id, so the
    // exception names that view.
    missingId: {
      id = R.id.alertsToneParentView;
      MaterialTextView alertsToneParentView = ViewBindings.findChildViewById(rootView, id);
      if (alertsToneParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chatsToneParentView;
      MaterialTextView chatsToneParentView = ViewBindings.findChildViewById(rootView, id);
      if (chatsToneParentView == null) {
        break missingId;
      }

      id = R.id.otherTonesParentView;
      MaterialTextView otherTonesParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherTonesParentView == null) {
        break missingId;
      }

      id = R.id.tonesTitleTextView;
      TextView tonesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tonesTitleTextView == null) {
        break missingId;
      }

      id = R.id.tonesToolbar;
      Toolbar tonesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tonesToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException even
      // after every child was found.
      return new FragmentNotificationsTonesBinding((RelativeLayout) rootView, alertsToneParentView,
          backButton, chatsToneParentView, otherTonesParentView, tonesTitleTextView, tonesToolbar,
          toolbarLayout);
    }
    // Reached only through a break; getResourceName converts the integer id into its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
