/*
 * Holds typed references to the views of the activity_main layout, so callers need no
 * findViewById. Either inflate overload inflates the layout and hands its root to bind. bind looks
 * up each required child by ID in a fixed order, binds the included radial menu layout through
 * RadialMenuLayoutBinding, and passes everything to the private constructor. A missing view stops
 * bind with a NullPointerException naming that view, so a returned binding has every field set.
 * getRoot returns the same RelativeLayout that mainActivityParentView also holds.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.obvolio.familytracker.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a RelativeLayout rather than the
   * plain View the ViewBinding interface declares.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout admobBannerParentView;

  @NonNull
  public final View bottomNavOverlayView;

  @NonNull
  public final BottomNavigationView bottomNavigationBar;

  @NonNull
  public final FrameLayout bottomNavigationBarParentView;

  @NonNull
  public final RelativeLayout dialogParentView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout hostFragmentParent;

  /**
   * Not looked up by ID: bind casts the root view itself into this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout mainActivityParentView;

  @NonNull
  public final FloatingActionButton radialMenuOpenButton;

  @NonNull
  public final FrameLayout radialMenuParentView;

  /**
   * A nested binding for the included radial menu layout rather than a view; its children are
   * reached through its own fields, and its root is the view found under the redialMenuLayout ID.
   */
  @NonNull
  public final RadialMenuLayoutBinding redialMenuLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout admobBannerParentView, @NonNull View bottomNavOverlayView,
      @NonNull BottomNavigationView bottomNavigationBar,
      @NonNull FrameLayout bottomNavigationBarParentView, @NonNull RelativeLayout dialogParentView,
      @NonNull View emptyView, @NonNull LinearLayout hostFragmentParent,
      @NonNull RelativeLayout mainActivityParentView,
      @NonNull FloatingActionButton radialMenuOpenButton,
      @NonNull FrameLayout radialMenuParentView, @NonNull RadialMenuLayoutBinding redialMenuLayout) {
    this.rootView = rootView;
    this.admobBannerParentView = admobBannerParentView;
    this.bottomNavOverlayView = bottomNavOverlayView;
    this.bottomNavigationBar = bottomNavigationBar;
    this.bottomNavigationBarParentView = bottomNavigationBarParentView;
    this.dialogParentView = dialogParentView;
    this.emptyView = emptyView;
    this.hostFragmentParent = hostFragmentParent;
    this.mainActivityParentView = mainActivityParentView;
    this.radialMenuOpenButton = radialMenuOpenButton;
    this.radialMenuParentView = radialMenuParentView;
    this.redialMenuLayout = redialMenuLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no LayoutParams for the root, so layout_ attributes on
    // the root element are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams suited to it; attaching is
    // done by addView below instead, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; when a lookup fails it still names that view, and
    // the error path after the labelled block reads it.
    int id;
    // Any break out of this block skips the return and falls through to the exception; success
    // always returns from inside the block.
    missingId: {
      id = R.id.admobBannerParentView;
      // findChildViewById searches rootView's children and their descendants, returning null
      // rather than throwing when the ID is absent.
      FrameLayout admobBannerParentView = ViewBindings.findChildViewById(rootView, id);
      if (admobBannerParentView == null) {
        break missingId;
      }

      id = R.id.bottomNavOverlayView;
      View bottomNavOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavOverlayView == null) {
        break missingId;
      }

      id = R.id.bottomNavigationBar;
      BottomNavigationView bottomNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBar == null) {
        break missingId;
      }

      id = R.id.bottomNavigationBarParentView;
      FrameLayout bottomNavigationBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBarParentView == null) {
        break missingId;
      }

      id = R.id.dialogParentView;
      RelativeLayout dialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (dialogParentView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hostFragmentParent;
      LinearLayout hostFragmentParent = ViewBindings.findChildViewById(rootView, id);
      if (hostFragmentParent == null) {
        break missingId;
      }

      // The root itself plays this role, so there is no lookup; if the root is not a
      // RelativeLayout, this cast throws ClassCastException instead of the missing-view error.
      RelativeLayout mainActivityParentView = (RelativeLayout) rootView;

      id = R.id.radialMenuOpenButton;
      FloatingActionButton radialMenuOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (radialMenuOpenButton == null) {
        break missingId;
      }

      id = R.id.radialMenuParentView;
      FrameLayout radialMenuParentView = ViewBindings.findChildViewById(rootView, id);
      if (radialMenuParentView == null) {
        break missingId;
      }

      id = R.id.redialMenuLayout;
      View redialMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (redialMenuLayout == null) {
        break missingId;
      }
      // Delegates to the included layout's binding; a view missing inside it makes that bind throw
      // its own NullPointerException.
      RadialMenuLayoutBinding binding_redialMenuLayout = RadialMenuLayoutBinding.bind(redialMenuLayout);

      return new ActivityMainBinding((RelativeLayout) rootView, admobBannerParentView,
          bottomNavOverlayView, bottomNavigationBar, bottomNavigationBarParentView,
          dialogParentView, emptyView, hostFragmentParent, mainActivityParentView,
          radialMenuOpenButton, radialMenuParentView, binding_redialMenuLayout);
    }
    // getResourceName turns the integer ID into a readable package:id/name string; for example, if
    // bottomNavigationBar were absent, id still holds R.id.bottomNavigationBar and the message
    // ends in :id/bottomNavigationBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
