/*
 * Collects the ring-device members screen's views into one object. These are an app bar with
 * toolbar, back button, title and shadow image, a NestedScrollView, a RecyclerView, and an
 * included layout exposed as its own ScreenEmptyLayoutBinding. inflate builds the tree from
 * R.layout.fragment_ring_device_members and passes it to bind. bind resolves each id in order,
 * wraps the included layout as soon as its root is found, and either returns an instance with
 * every field set or throws, naming the first missing id. The root RelativeLayout is reachable
 * through getRoot and as ringDeviceParentLayout.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

/**
 * Instances come only from bind, so every field, including the nested binding, is set and belongs
 * to one view tree.
 */
public final class FragmentRingDeviceMembersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Holds the nested binding built from the view found under R.id.emptyScreenLayout, not that view
   * itself.
   */
  @NonNull
  public final ScreenEmptyLayoutBinding emptyScreenLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ImageView ringDeviceActionBarShadowView;

  @NonNull
  public final AppBarLayout ringDeviceAppBarLayout;

  @NonNull
  public final RecyclerView ringDeviceCircleMembersRecyclerView;

  @NonNull
  public final TextView ringDeviceFragmentTitleTextView;

  /**
   * Same object as the private root; it is cast, not looked up.
   */
  @NonNull
  public final RelativeLayout ringDeviceParentLayout;

  @NonNull
  public final Toolbar ringDeviceToolbar;

  /**
   * A child RelativeLayout found by id, distinct from the root even though it has the same class.
   */
  @NonNull
  public final RelativeLayout toolBarRelativeLayout;

  private FragmentRingDeviceMembersBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull ScreenEmptyLayoutBinding emptyScreenLayout,
      @NonNull NestedScrollView nestedScrollView, @NonNull ImageView ringDeviceActionBarShadowView,
      @NonNull AppBarLayout ringDeviceAppBarLayout,
      @NonNull RecyclerView ringDeviceCircleMembersRecyclerView,
      @NonNull TextView ringDeviceFragmentTitleTextView,
      @NonNull RelativeLayout ringDeviceParentLayout, @NonNull Toolbar ringDeviceToolbar,
      @NonNull RelativeLayout toolBarRelativeLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyScreenLayout = emptyScreenLayout;
    this.nestedScrollView = nestedScrollView;
    this.ringDeviceActionBarShadowView = ringDeviceActionBarShadowView;
    this.ringDeviceAppBarLayout = ringDeviceAppBarLayout;
    this.ringDeviceCircleMembersRecyclerView = ringDeviceCircleMembersRecyclerView;
    this.ringDeviceFragmentTitleTextView = ringDeviceFragmentTitleTextView;
    this.ringDeviceParentLayout = ringDeviceParentLayout;
    this.ringDeviceToolbar = ringDeviceToolbar;
    this.toolBarRelativeLayout = toolBarRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRingDeviceMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the root's layout_ attributes wait until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRingDeviceMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is refused here and done by hand below, so bind always receives the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_ring_device_members, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are found with ViewBindings.findChildViewById, which searches below rootView and
   * skips it. A matching id with an unexpected view class throws ClassCastException rather than
   * the missing-view error.
   */
  @NonNull
  public static FragmentRingDeviceMembersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyScreenLayout;
      // Found as a plain View because at this level only its presence is checked. The view is then
      // handed to ScreenEmptyLayoutBinding.bind to build the nested binding.
      View emptyScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups. If the nested bind throws, that exception leaves this
      // method directly and skips the missing-view message built below.
      ScreenEmptyLayoutBinding binding_emptyScreenLayout = ScreenEmptyLayoutBinding.bind(emptyScreenLayout);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.ringDeviceActionBarShadowView;
      ImageView ringDeviceActionBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceActionBarShadowView == null) {
        break missingId;
      }

      id = R.id.ringDeviceAppBarLayout;
      AppBarLayout ringDeviceAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceAppBarLayout == null) {
        break missingId;
      }

      id = R.id.ringDeviceCircleMembersRecyclerView;
      RecyclerView ringDeviceCircleMembersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceCircleMembersRecyclerView == null) {
        break missingId;
      }

      id = R.id.ringDeviceFragmentTitleTextView;
      TextView ringDeviceFragmentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceFragmentTitleTextView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child search never returns
      // rootView. A root of another class fails here with ClassCastException.
      RelativeLayout ringDeviceParentLayout = (RelativeLayout) rootView;

      id = R.id.ringDeviceToolbar;
      Toolbar ringDeviceToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceToolbar == null) {
        break missingId;
      }

      id = R.id.toolBarRelativeLayout;
      RelativeLayout toolBarRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRelativeLayout == null) {
        break missingId;
      }

      // Reached only after every lookup and the nested bind succeeded. The private root and
      // ringDeviceParentLayout are the same object.
      return new FragmentRingDeviceMembersBinding((RelativeLayout) rootView, backButton,
          binding_emptyScreenLayout, nestedScrollView, ringDeviceActionBarShadowView,
          ringDeviceAppBarLayout, ringDeviceCircleMembersRecyclerView,
          ringDeviceFragmentTitleTextView, ringDeviceParentLayout, ringDeviceToolbar,
          toolBarRelativeLayout);
    }
    // Example: a layout without ringDeviceToolbar passes seven lookups, the nested bind and the
    // root cast, then breaks with id equal to R.id.ringDeviceToolbar. The message names that id's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
