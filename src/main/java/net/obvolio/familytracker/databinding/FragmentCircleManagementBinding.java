/*
 * Binds the views of the fragment_circle_management layout to typed final fields, so callers reach
 * each one without their own ID lookups. Both inflate overloads inflate the layout and pass the
 * resulting root to bind. Bind fetches each required child by its resource ID, stops at the first
 * one not found, and otherwise hands all of them to the private constructor. The root must be a
 * RelativeLayout; it is returned by getRoot and is also stored as circleManagementParentView. An
 * instance holds no other state, and its fields never change after construction.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentCircleManagementBinding implements ViewBinding {
  /**
   * This is the RelativeLayout that inflate produced or that was passed to bind. Bind also passes
   * it as circleManagementParentView, so those two fields always refer to one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertContactCrownRoundedImageView;

  @NonNull
  public final TextView alertContactsDetailsTextView;

  /**
   * Typed as the AppCompat image view rather than the platform ImageView, so the layout must
   * declare that class or a subclass under this ID; otherwise the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageView alertContactsImageView;

  @NonNull
  public final RelativeLayout alertContactsParentView;

  @NonNull
  public final TextView alertContactsTextView;

  @NonNull
  public final ImageView arrowAlertContact;

  @NonNull
  public final ImageView arrowCircleInfo;

  @NonNull
  public final ImageView arrowCircleMembers;

  @NonNull
  public final ImageView arrowRingMyDeviceImageView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView circleInfoDetailsTextView;

  @NonNull
  public final ImageView circleInfoImageView;

  @NonNull
  public final RelativeLayout circleInfoParentView;

  @NonNull
  public final TextView circleInfoTextView;

  /**
   * Not found by ID: bind sets it to the root view itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout circleManagementParentView;

  @NonNull
  public final TextView circleManagementTitleTextView;

  @NonNull
  public final Toolbar circleManagementToolbar;

  @NonNull
  public final TextView circleMemberDetailsTextView;

  @NonNull
  public final ImageView circleMemberImageView;

  @NonNull
  public final TextView circleMemberTextView;

  @NonNull
  public final RelativeLayout circleMembersParentView;

  @NonNull
  public final MaterialCardView circleSettingCardView;

  @NonNull
  public final RelativeLayout circleSettingsParentView;

  @NonNull
  public final ImageView deleteCircleImageView;

  @NonNull
  public final RelativeLayout deleteCircleLayout;

  @NonNull
  public final TextView deleteCircleTextView;

  @NonNull
  public final ImageView inviteMatesImageView;

  @NonNull
  public final RelativeLayout inviteMatesLayout;

  @NonNull
  public final TextView inviteMatesTextView;

  /**
   * Held only as a plain View, so any view class under this ID satisfies bind; callers that need
   * more than View methods must cast.
   */
  @NonNull
  public final View laveCircleSeparator;

  @NonNull
  public final ImageView leaveCircleImageView;

  @NonNull
  public final RelativeLayout leaveCircleLayout;

  @NonNull
  public final TextView leaveCircleTextView;

  @NonNull
  public final LinearLayout optionCircleParentView;

  @NonNull
  public final ImageView ringMyDeviceCrownRoundedImageView;

  @NonNull
  public final TextView ringMyDeviceDetailsTextView;

  @NonNull
  public final ImageView ringMyDeviceImageView;

  @NonNull
  public final RelativeLayout ringMyDeviceParentView;

  @NonNull
  public final TextView ringMyDeviceTextView;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Private, so bind is the only way to build an instance. It stores each argument in its matching
   * final field and checks nothing, relying on bind to pass only non-null views.
   */
  private FragmentCircleManagementBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alertContactCrownRoundedImageView,
      @NonNull TextView alertContactsDetailsTextView,
      @NonNull AppCompatImageView alertContactsImageView,
      @NonNull RelativeLayout alertContactsParentView, @NonNull TextView alertContactsTextView,
      @NonNull ImageView arrowAlertContact, @NonNull ImageView arrowCircleInfo,
      @NonNull ImageView arrowCircleMembers, @NonNull ImageView arrowRingMyDeviceImageView,
      @NonNull ImageView backButton, @NonNull TextView circleInfoDetailsTextView,
      @NonNull ImageView circleInfoImageView, @NonNull RelativeLayout circleInfoParentView,
      @NonNull TextView circleInfoTextView, @NonNull RelativeLayout circleManagementParentView,
      @NonNull TextView circleManagementTitleTextView, @NonNull Toolbar circleManagementToolbar,
      @NonNull TextView circleMemberDetailsTextView, @NonNull ImageView circleMemberImageView,
      @NonNull TextView circleMemberTextView, @NonNull RelativeLayout circleMembersParentView,
      @NonNull MaterialCardView circleSettingCardView,
      @NonNull RelativeLayout circleSettingsParentView, @NonNull ImageView deleteCircleImageView,
      @NonNull RelativeLayout deleteCircleLayout, @NonNull TextView deleteCircleTextView,
      @NonNull ImageView inviteMatesImageView, @NonNull RelativeLayout inviteMatesLayout,
      @NonNull TextView inviteMatesTextView, @NonNull View laveCircleSeparator,
      @NonNull ImageView leaveCircleImageView, @NonNull RelativeLayout leaveCircleLayout,
      @NonNull TextView leaveCircleTextView, @NonNull LinearLayout optionCircleParentView,
      @NonNull ImageView ringMyDeviceCrownRoundedImageView,
      @NonNull TextView ringMyDeviceDetailsTextView, @NonNull ImageView ringMyDeviceImageView,
      @NonNull RelativeLayout ringMyDeviceParentView, @NonNull TextView ringMyDeviceTextView,
      @NonNull ImageView shadowImageView, @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.alertContactCrownRoundedImageView = alertContactCrownRoundedImageView;
    this.alertContactsDetailsTextView = alertContactsDetailsTextView;
    this.alertContactsImageView = alertContactsImageView;
    this.alertContactsParentView = alertContactsParentView;
    this.alertContactsTextView = alertContactsTextView;
    this.arrowAlertContact = arrowAlertContact;
    this.arrowCircleInfo = arrowCircleInfo;
    this.arrowCircleMembers = arrowCircleMembers;
    this.arrowRingMyDeviceImageView = arrowRingMyDeviceImageView;
    this.backButton = backButton;
    this.circleInfoDetailsTextView = circleInfoDetailsTextView;
    this.circleInfoImageView = circleInfoImageView;
    this.circleInfoParentView = circleInfoParentView;
    this.circleInfoTextView = circleInfoTextView;
    this.circleManagementParentView = circleManagementParentView;
    this.circleManagementTitleTextView = circleManagementTitleTextView;
    this.circleManagementToolbar = circleManagementToolbar;
    this.circleMemberDetailsTextView = circleMemberDetailsTextView;
    this.circleMemberImageView = circleMemberImageView;
    this.circleMemberTextView = circleMemberTextView;
    this.circleMembersParentView = circleMembersParentView;
    this.circleSettingCardView = circleSettingCardView;
    this.circleSettingsParentView = circleSettingsParentView;
    this.deleteCircleImageView = deleteCircleImageView;
    this.deleteCircleLayout = deleteCircleLayout;
    this.deleteCircleTextView = deleteCircleTextView;
    this.inviteMatesImageView = inviteMatesImageView;
    this.inviteMatesLayout = inviteMatesLayout;
    this.inviteMatesTextView = inviteMatesTextView;
    this.laveCircleSeparator = laveCircleSeparator;
    this.leaveCircleImageView = leaveCircleImageView;
    this.leaveCircleLayout = leaveCircleLayout;
    this.leaveCircleTextView = leaveCircleTextView;
    this.optionCircleParentView = optionCircleParentView;
    this.ringMyDeviceCrownRoundedImageView = ringMyDeviceCrownRoundedImageView;
    this.ringMyDeviceDetailsTextView = ringMyDeviceDetailsTextView;
    this.ringMyDeviceImageView = ringMyDeviceImageView;
    this.ringMyDeviceParentView = ringMyDeviceParentView;
    this.ringMyDeviceTextView = ringMyDeviceTextView;
    this.shadowImageView = shadowImageView;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get layout-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until something adds it to one.
   */
  @NonNull
  public static FragmentCircleManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false, because a true flag leads straight
   * to parent.addView.
   */
  @NonNull
  public static FragmentCircleManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params for the root, without
    // attaching it. As a result, the view given to bind is always the layout root rather than
    // parent, which bind would otherwise try to cast to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_circle_management, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, keeping the layout params the inflater already
      // set on it.
      parent.addView(root);
    }
    // Binding runs after attachment, so if a required view is missing, the root is already inside
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Works on any already inflated view. The rootView must be a RelativeLayout, or the cast below
   * throws ClassCastException, and every child ID must be found under it, or a
   * NullPointerException names the missing ID.
   */
  @NonNull
  public static FragmentCircleManagementBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup leave with break, skipping the return and landing
    // on the throw after the block. Since id is assigned before each lookup, at that point it
    // still holds the ID whose lookup returned null.
    missingId: {
      // Example: if the layout lacks alertContactCrownRoundedImageView, this first lookup returns
      // null and the block is left at once. None of the later IDs are checked, so the error names
      // only this ID even if other views are missing too.
      id = R.id.alertContactCrownRoundedImageView;
      // findChildViewById searches the views beneath rootView for the ID and returns null when
      // none matches. Because its return type is generic, a match of the wrong class shows up here
      // as ClassCastException rather than as null.
      ImageView alertContactCrownRoundedImageView = ViewBindings.findChildViewById(rootView, id);
      if (alertContactCrownRoundedImageView == null) {
        break missingId;
      }

      id = R.id.alertContactsDetailsTextView;
      TextView alertContactsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertContactsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.alertContactsImageView;
      AppCompatImageView alertContactsImageView = ViewBindings.findChildViewById(rootView, id);
      if (alertContactsImageView == null) {
        break missingId;
      }

      id = R.id.alertContactsParentView;
      RelativeLayout alertContactsParentView = ViewBindings.findChildViewById(rootView, id);
      if (alertContactsParentView == null) {
        break missingId;
      }

      id = R.id.alertContactsTextView;
      TextView alertContactsTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertContactsTextView == null) {
        break missingId;
      }

      id = R.id.arrowAlertContact;
      ImageView arrowAlertContact = ViewBindings.findChildViewById(rootView, id);
      if (arrowAlertContact == null) {
        break missingId;
      }

      id = R.id.arrowCircleInfo;
      ImageView arrowCircleInfo = ViewBindings.findChildViewById(rootView, id);
      if (arrowCircleInfo == null) {
        break missingId;
      }

      id = R.id.arrowCircleMembers;
      ImageView arrowCircleMembers = ViewBindings.findChildViewById(rootView, id);
      if (arrowCircleMembers == null) {
        break missingId;
      }

      id = R.id.arrowRingMyDeviceImageView;
      ImageView arrowRingMyDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowRingMyDeviceImageView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleInfoDetailsTextView;
      TextView circleInfoDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleInfoDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circleInfoImageView;
      ImageView circleInfoImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleInfoImageView == null) {
        break missingId;
      }

      id = R.id.circleInfoParentView;
      RelativeLayout circleInfoParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleInfoParentView == null) {
        break missingId;
      }

      id = R.id.circleInfoTextView;
      TextView circleInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleInfoTextView == null) {
        break missingId;
      }

      // The parent view is the root itself, which is why there is no ID lookup or null check here.
      // The cast throws ClassCastException if the layout root is not a RelativeLayout. Since it
      // comes after fourteen lookups, a missing view among those is reported before a wrong root
      // type is.
      RelativeLayout circleManagementParentView = (RelativeLayout) rootView;

      id = R.id.circleManagementTitleTextView;
      TextView circleManagementTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleManagementTitleTextView == null) {
        break missingId;
      }

      id = R.id.circleManagementToolbar;
      // This is the AppCompat Toolbar class, so a platform android.widget.Toolbar under this ID
      // would fail the cast.
      Toolbar circleManagementToolbar = ViewBindings.findChildViewById(rootView, id);
      if (circleManagementToolbar == null) {
        break missingId;
      }

      id = R.id.circleMemberDetailsTextView;
      TextView circleMemberDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circleMemberImageView;
      ImageView circleMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberImageView == null) {
        break missingId;
      }

      id = R.id.circleMemberTextView;
      TextView circleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersParentView;
      RelativeLayout circleMembersParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersParentView == null) {
        break missingId;
      }

      id = R.id.circleSettingCardView;
      // MaterialCardView comes from the Material components library; a plain CardView or other
      // class under this ID fails the cast.
      MaterialCardView circleSettingCardView = ViewBindings.findChildViewById(rootView, id);
      if (circleSettingCardView == null) {
        break missingId;
      }

      id = R.id.circleSettingsParentView;
      RelativeLayout circleSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleSettingsParentView == null) {
        break missingId;
      }

      id = R.id.deleteCircleImageView;
      ImageView deleteCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteCircleImageView == null) {
        break missingId;
      }

      id = R.id.deleteCircleLayout;
      RelativeLayout deleteCircleLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteCircleLayout == null) {
        break missingId;
      }

      id = R.id.deleteCircleTextView;
      TextView deleteCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteCircleTextView == null) {
        break missingId;
      }

      id = R.id.inviteMatesImageView;
      ImageView inviteMatesImageView = ViewBindings.findChildViewById(rootView, id);
      if (inviteMatesImageView == null) {
        break missingId;
      }

      id = R.id.inviteMatesLayout;
      RelativeLayout inviteMatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteMatesLayout == null) {
        break missingId;
      }

      id = R.id.inviteMatesTextView;
      TextView inviteMatesTextView = ViewBindings.findChildViewById(rootView, id);
      if (inviteMatesTextView == null) {
        break missingId;
      }

      id = R.id.laveCircleSeparator;
      View laveCircleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (laveCircleSeparator == null) {
        break missingId;
      }

      id = R.id.leaveCircleImageView;
      ImageView leaveCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (leaveCircleImageView == null) {
        break missingId;
      }

      id = R.id.leaveCircleLayout;
      RelativeLayout leaveCircleLayout = ViewBindings.findChildViewById(rootView, id);
      if (leaveCircleLayout == null) {
        break missingId;
      }

      id = R.id.leaveCircleTextView;
      TextView leaveCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (leaveCircleTextView == null) {
        break missingId;
      }

      id = R.id.optionCircleParentView;
      LinearLayout optionCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (optionCircleParentView == null) {
        break missingId;
      }

      id = R.id.ringMyDeviceCrownRoundedImageView;
      ImageView ringMyDeviceCrownRoundedImageView = ViewBindings.findChildViewById(rootView, id);
      if (ringMyDeviceCrownRoundedImageView == null) {
        break missingId;
      }

      id = R.id.ringMyDeviceDetailsTextView;
      TextView ringMyDeviceDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (ringMyDeviceDetailsTextView == null) {
        break missingId;
      }

      id = R.id.ringMyDeviceImageView;
      ImageView ringMyDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (ringMyDeviceImageView == null) {
        break missingId;
      }

      id = R.id.ringMyDeviceParentView;
      RelativeLayout ringMyDeviceParentView = ViewBindings.findChildViewById(rootView, id);
      if (ringMyDeviceParentView == null) {
        break missingId;
      }

      id = R.id.ringMyDeviceTextView;
      TextView ringMyDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (ringMyDeviceTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // This is the last required lookup; reaching the return below means every listed child was
      // found.
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field; it is the same object already held in
      // circleManagementParentView. Arguments must follow the constructor's parameter order
      // exactly: many neighbouring parameters share a type, so a swap would still compile and bind
      // the wrong view.
      return new FragmentCircleManagementBinding((RelativeLayout) rootView,
          alertContactCrownRoundedImageView, alertContactsDetailsTextView, alertContactsImageView,
          alertContactsParentView, alertContactsTextView, arrowAlertContact, arrowCircleInfo,
          arrowCircleMembers, arrowRingMyDeviceImageView, backButton, circleInfoDetailsTextView,
          circleInfoImageView, circleInfoParentView, circleInfoTextView, circleManagementParentView,
          circleManagementTitleTextView, circleManagementToolbar, circleMemberDetailsTextView,
          circleMemberImageView, circleMemberTextView, circleMembersParentView,
          circleSettingCardView, circleSettingsParentView, deleteCircleImageView,
          deleteCircleLayout, deleteCircleTextView, inviteMatesImageView, inviteMatesLayout,
          inviteMatesTextView, laveCircleSeparator, leaveCircleImageView, leaveCircleLayout,
          leaveCircleTextView, optionCircleParentView, ringMyDeviceCrownRoundedImageView,
          ringMyDeviceDetailsTextView, ringMyDeviceImageView, ringMyDeviceParentView,
          ringMyDeviceTextView, shadowImageView, toolbarLayout);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full name, in
    // the form package:id/entry, for the message; for example, a missing circleInfoTextView is
    // reported as package:id/circleInfoTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a binding is never built with a null view, so callers can use every
    // @NonNull field without checking it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
