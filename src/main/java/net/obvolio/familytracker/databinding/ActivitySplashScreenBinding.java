/*
 * Binds the activity_splash_screen layout: its FrameLayout root, a RelativeLayout found as
 * dialogRootView and the FragmentContainerView found as navigationHostFragment. inflate passes the
 * inflated root to bind, which looks up the two children in that order. bind stops at the first
 * missing one with a NullPointerException naming it, and otherwise builds the binding through the
 * private constructor.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout dialogRootView;

  @NonNull
  public final FragmentContainerView navigationHostFragment;

  /**
   * The same object as the private root; bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final FrameLayout splashLayoutParent;

  private ActivitySplashScreenBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout dialogRootView,
      @NonNull FragmentContainerView navigationHostFragment,
      @NonNull FrameLayout splashLayoutParent) {
    this.rootView = rootView;
    this.dialogRootView = dialogRootView;
    this.navigationHostFragment = navigationHostFragment;
    this.splashLayoutParent = splashLayoutParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so attachToParent true with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialogRootView;
      RelativeLayout dialogRootView = ViewBindings.findChildViewById(rootView, id);
      if (dialogRootView == null) {
        break missingId;
      }

      id = R.id.navigationHostFragment;
      FragmentContainerView navigationHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navigationHostFragment == null) {
        break missingId;
      }

      // This cast and the one in the return act on the same root, so splashLayoutParent and
      // getRoot refer to one view.
      FrameLayout splashLayoutParent = (FrameLayout) rootView;

      return new ActivitySplashScreenBinding((FrameLayout) rootView, dialogRootView,
          navigationHostFragment, splashLayoutParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
