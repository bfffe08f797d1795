/*
 * Gives typed access to the views of the fragment_settings layout. inflate builds the view tree
 * from that layout and hands its root to bind. bind finds each required child by id, wraps the two
 * included layouts in their own bindings, and passes everything to the private constructor. Every
 * field is final and set once, so a binding either holds every view or is never created. The root
 * must be a RelativeLayout, because it serves both as getRoot's result and as settingsParentView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleMenuLayoutBinding circleMenuLayout;

  @NonNull
  public final View hidedView;

  @NonNull
  public final LayoutSettingsContentBinding settingsContentLayout;

  @NonNull
  public final FrameLayout settingsEmptyView;

  @NonNull
  public final NestedScrollView settingsNestedScrollView;

  @NonNull
  public final FrameLayout settingsOverlayView;

  @NonNull
  public final RelativeLayout settingsParentView;

  @NonNull
  public final CircleImageView userAvatarImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final LinearLayout userProfileParentView;

  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleMenuLayoutBinding circleMenuLayout, @NonNull View hidedView,
      @NonNull LayoutSettingsContentBinding settingsContentLayout,
      @NonNull FrameLayout settingsEmptyView, @NonNull NestedScrollView settingsNestedScrollView,
      @NonNull FrameLayout settingsOverlayView, @NonNull RelativeLayout settingsParentView,
      @NonNull CircleImageView userAvatarImageView, @NonNull TextView userNameTextView,
      @NonNull LinearLayout userProfileParentView) {
    this.rootView = rootView;
    this.circleMenuLayout = circleMenuLayout;
    this.hidedView = hidedView;
    this.settingsContentLayout = settingsContentLayout;
    this.settingsEmptyView = settingsEmptyView;
    this.settingsNestedScrollView = settingsNestedScrollView;
    this.settingsOverlayView = settingsOverlayView;
    this.settingsParentView = settingsParentView;
    this.userAvatarImageView = userAvatarImageView;
    this.userNameTextView = userNameTextView;
    this.userProfileParentView = userProfileParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_*
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root, which
    // bind needs; the parent only supplies layout params here, and the view is added by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Lookups run in field order and each sets id first. If both hidedView and userNameTextView
    // are absent, only hidedView is reported, because bind breaks on it before reaching
    // userNameTextView.
    missingId: {
      id = R.id.circleMenuLayout;
      View circleMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMenuLayout == null) {
        break missingId;
      }
      // Binding the include here means a view missing inside the circle menu layout throws from
      // that binding's own bind, before any later view of this layout is checked.
      CircleMenuLayoutBinding binding_circleMenuLayout = CircleMenuLayoutBinding.bind(circleMenuLayout);

      id = R.id.hidedView;
      View hidedView = ViewBindings.findChildViewById(rootView, id);
      if (hidedView == null) {
        break missingId;
      }

      id = R.id.settingsContentLayout;
      View settingsContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsContentLayout == null) {
        break missingId;
      }
      LayoutSettingsContentBinding binding_settingsContentLayout = LayoutSettingsContentBinding.bind(settingsContentLayout);

      id = R.id.settingsEmptyView;
      // The generic result is cast to FrameLayout at this assignment, so a view of another type
      // under this id throws ClassCastException instead of reaching the break.
      FrameLayout settingsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (settingsEmptyView == null) {
        break missingId;
      }

      id = R.id.settingsNestedScrollView;
      NestedScrollView settingsNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsNestedScrollView == null) {
        break missingId;
      }

      id = R.id.settingsOverlayView;
      FrameLayout settingsOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (settingsOverlayView == null) {
        break missingId;
      }

      // This one is not looked up by id, since it is the root itself; the cast throws
      // ClassCastException if bind is given a root of another type.
      RelativeLayout settingsParentView = (RelativeLayout) rootView;

      id = R.id.userAvatarImageView;
      CircleImageView userAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userProfileParentView;
      LinearLayout userProfileParentView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileParentView == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((RelativeLayout) rootView, binding_circleMenuLayout,
          hidedView, binding_settingsContentLayout, settingsEmptyView, settingsNestedScrollView,
          settingsOverlayView, settingsParentView, userAvatarImageView, userNameTextView,
          userProfileParentView);
    }
    // Reached only through a break. The numeric id is turned into its resource name, so a missing
    // hidedView gives "Missing required view with ID: <package>:id/hidedView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
