/*
 * Holds typed, final references to the views of the focused_bottom_sheet_user layout, so callers
 * can reach each one without looking up ids themselves. Both inflate methods build the view tree
 * from that layout and pass it to bind. bind is the only route to the private constructor: it
 * resolves each child by id in a fixed order and gives up at the first one it cannot find. Four
 * entries are included sub-layouts, which are wrapped in their own BottomSheetButtonLayoutBinding
 * instead of being held as plain views. The root RelativeLayout is stored twice, once as the
 * private root and once as a public field.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import eo.view.batterymeter.BatteryMeterView;

import net.obvolio.familytracker.R;

/**
 * Every field is final and is assigned once in the constructor, so a binding reflects the views
 * found at bind time and is never refreshed if the tree changes afterwards.
 */
public final class FocusedBottomSheetUserBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind stores this same RelativeLayout here and in
   * bottomSheetSelectedUserLinearLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat actionsParentView;

  @NonNull
  public final RelativeLayout actionsRootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView backTextView;

  @NonNull
  public final LinearLayoutCompat backView;

  @NonNull
  public final LinearLayout batteryLayout;

  @NonNull
  public final LinearLayoutCompat batteryLevelParentView;

  @NonNull
  public final TextView batteryLevelTextView;

  /**
   * Not a child view: bind fills this field by casting the root itself, so it is the very object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout bottomSheetSelectedUserLinearLayout;

  @NonNull
  public final TextView bottomSheetUserAddressTextView;

  @NonNull
  public final CircleImageView bottomSheetUserAvatarImageView;

  @NonNull
  public final BatteryMeterView bottomSheetUserBatteryStateImageView;

  @NonNull
  public final TextView bottomSheetUserCurrentPlaceTextView;

  @NonNull
  public final TextView bottomSheetUserNameTextView;

  @NonNull
  public final TextView bottomSheetUserStateLastUpdateTimeTextView;

  @NonNull
  public final ImageView chatView;

  /**
   * One of four fields, along with rapidAccelButton, speedLimitButton and travelHistoryButton,
   * that hold a nested binding built from an included sub-layout. Reach the inner views of that
   * sub-layout through this object.
   */
  @NonNull
  public final BottomSheetButtonLayoutBinding harshBrakesButton;

  @NonNull
  public final ImageView healthReportImageView;

  @NonNull
  public final AppCompatImageView healthReportLockView;

  @NonNull
  public final LinearLayout historyParentView;

  @NonNull
  public final ImageView locationSharingImageView;

  @NonNull
  public final ImageView moreUserInfoImageView;

  @NonNull
  public final ImageView quickSettingsImageView;

  @NonNull
  public final BottomSheetButtonLayoutBinding rapidAccelButton;

  @NonNull
  public final ImageView refreshLastStateImageView;

  @NonNull
  public final ProgressBar refreshProgressView;

  @NonNull
  public final ImageView ringDeviceImageView;

  @NonNull
  public final AppCompatImageView ringLockView;

  @NonNull
  public final ImageView seeDirectionImageView;

  @NonNull
  public final BottomSheetButtonLayoutBinding speedLimitButton;

  @NonNull
  public final BottomSheetButtonLayoutBinding travelHistoryButton;

  @NonNull
  public final RelativeLayout userProfileLayout;

  @NonNull
  public final RelativeLayout userStateCurrentAddressParentView;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the call
   * in bind exactly: many neighbouring parameters share a type, so a swap would still compile but
   * would wire the wrong view to a field.
   */
  private FocusedBottomSheetUserBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat actionsParentView, @NonNull RelativeLayout actionsRootView,
      @NonNull ImageView backImageView, @NonNull TextView backTextView,
      @NonNull LinearLayoutCompat backView, @NonNull LinearLayout batteryLayout,
      @NonNull LinearLayoutCompat batteryLevelParentView, @NonNull TextView batteryLevelTextView,
      @NonNull RelativeLayout bottomSheetSelectedUserLinearLayout,
      @NonNull TextView bottomSheetUserAddressTextView,
      @NonNull CircleImageView bottomSheetUserAvatarImageView,
      @NonNull BatteryMeterView bottomSheetUserBatteryStateImageView,
      @NonNull TextView bottomSheetUserCurrentPlaceTextView,
      @NonNull TextView bottomSheetUserNameTextView,
      @NonNull TextView bottomSheetUserStateLastUpdateTimeTextView, @NonNull ImageView chatView,
      @NonNull BottomSheetButtonLayoutBinding harshBrakesButton,
      @NonNull ImageView healthReportImageView, @NonNull AppCompatImageView healthReportLockView,
      @NonNull LinearLayout historyParentView, @NonNull ImageView locationSharingImageView,
      @NonNull ImageView moreUserInfoImageView, @NonNull ImageView quickSettingsImageView,
      @NonNull BottomSheetButtonLayoutBinding rapidAccelButton,
      @NonNull ImageView refreshLastStateImageView, @NonNull ProgressBar refreshProgressView,
      @NonNull ImageView ringDeviceImageView, @NonNull AppCompatImageView ringLockView,
      @NonNull ImageView seeDirectionImageView, @NonNull BottomSheetButtonLayoutBinding speedLimitButton,
      @NonNull BottomSheetButtonLayoutBinding travelHistoryButton,
      @NonNull RelativeLayout userProfileLayout,
      @NonNull RelativeLayout userStateCurrentAddressParentView) {
    this.rootView = rootView;
    this.actionsParentView = actionsParentView;
    this.actionsRootView = actionsRootView;
    this.backImageView = backImageView;
    this.backTextView = backTextView;
    this.backView = backView;
    this.batteryLayout = batteryLayout;
    this.batteryLevelParentView = batteryLevelParentView;
    this.batteryLevelTextView = batteryLevelTextView;
    this.bottomSheetSelectedUserLinearLayout = bottomSheetSelectedUserLinearLayout;
    this.bottomSheetUserAddressTextView = bottomSheetUserAddressTextView;
    this.bottomSheetUserAvatarImageView = bottomSheetUserAvatarImageView;
    this.bottomSheetUserBatteryStateImageView = bottomSheetUserBatteryStateImageView;
    this.bottomSheetUserCurrentPlaceTextView = bottomSheetUserCurrentPlaceTextView;
    this.bottomSheetUserNameTextView = bottomSheetUserNameTextView;
    this.bottomSheetUserStateLastUpdateTimeTextView = bottomSheetUserStateLastUpdateTimeTextView;
    this.chatView = chatView;
    this.harshBrakesButton = harshBrakesButton;
    this.healthReportImageView = healthReportImageView;
    this.healthReportLockView = healthReportLockView;
    this.historyParentView = historyParentView;
    this.locationSharingImageView = locationSharingImageView;
    this.moreUserInfoImageView = moreUserInfoImageView;
    this.quickSettingsImageView = quickSettingsImageView;
    this.rapidAccelButton = rapidAccelButton;
    this.refreshLastStateImageView = refreshLastStateImageView;
    this.refreshProgressView = refreshProgressView;
    this.ringDeviceImageView = ringDeviceImageView;
    this.ringLockView = ringLockView;
    this.seeDirectionImageView = seeDirectionImageView;
    this.speedLimitButton = speedLimitButton;
    this.travelHistoryButton = travelHistoryButton;
    this.userProfileLayout = userProfileLayout;
    this.userStateCurrentAddressParentView = userStateCurrentAddressParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FocusedBottomSheetUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere. The caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FocusedBottomSheetUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attachToParent is true. Passing parent
    // still lets LayoutInflater build layout params that suit it, and the explicit addView below
    // then attaches the view before bind runs.
    View root = inflater.inflate(R.layout.focused_bottom_sheet_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated tree, so a layout that lacks any required id throws here
    // instead of failing later at first use.
    return bind(root);
  }

  @NonNull
  public static FocusedBottomSheetUserBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, so the exception below can name it.
    int id;
    // The return statement sits inside the labeled block, so it is reached only when no lookup
    // broke out early.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing view is
      // ever reported. For example, if both chatView and ringLockView were absent, the message
      // would name chatView because its check comes first.
      id = R.id.actionsParentView;
      // findChildViewById searches beneath rootView and yields null when no view has the id. Its
      // generic result is cast on assignment, so a view of another class under this id fails with
      // ClassCastException instead of taking the null path.
      LinearLayoutCompat actionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (actionsParentView == null) {
        break missingId;
      }

      id = R.id.actionsRootView;
      RelativeLayout actionsRootView = ViewBindings.findChildViewById(rootView, id);
      if (actionsRootView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.backTextView;
      TextView backTextView = ViewBindings.findChildViewById(rootView, id);
      if (backTextView == null) {
        break missingId;
      }

      id = R.id.backView;
      LinearLayoutCompat backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.batteryLayout;
      LinearLayout batteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryLayout == null) {
        break missingId;
      }

      id = R.id.batteryLevelParentView;
      LinearLayoutCompat batteryLevelParentView = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelParentView == null) {
        break missingId;
      }

      id = R.id.batteryLevelTextView;
      TextView batteryLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelTextView == null) {
        break missingId;
      }

      // No lookup is made here: the root itself is taken by casting rootView. That cast throws
      // ClassCastException if the root is not a RelativeLayout, and this entry can never be the
      // view named as missing.
      RelativeLayout bottomSheetSelectedUserLinearLayout = (RelativeLayout) rootView;

      id = R.id.bottomSheetUserAddressTextView;
      TextView bottomSheetUserAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserAddressTextView == null) {
        break missingId;
      }

      id = R.id.bottomSheetUserAvatarImageView;
      CircleImageView bottomSheetUserAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserAvatarImageView == null) {
        break missingId;
      }

      id = R.id.bottomSheetUserBatteryStateImageView;
      BatteryMeterView bottomSheetUserBatteryStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserBatteryStateImageView == null) {
        break missingId;
      }

      id = R.id.bottomSheetUserCurrentPlaceTextView;
      TextView bottomSheetUserCurrentPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserCurrentPlaceTextView == null) {
        break missingId;
      }

      id = R.id.bottomSheetUserNameTextView;
      TextView bottomSheetUserNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserNameTextView == null) {
        break missingId;
      }

      id = R.id.bottomSheetUserStateLastUpdateTimeTextView;
      TextView bottomSheetUserStateLastUpdateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUserStateLastUpdateTimeTextView == null) {
        break missingId;
      }

      id = R.id.chatView;
      ImageView chatView = ViewBindings.findChildViewById(rootView, id);
      if (chatView == null) {
        break missingId;
      }

      id = R.id.harshBrakesButton;
      // An included layout is first found as a plain View and null-checked like the rest. Only
      // that subtree is then passed to BottomSheetButtonLayoutBinding.bind, and this happens
      // before the remaining ids here are tried.
      View harshBrakesButton = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesButton == null) {
        break missingId;
      }
      BottomSheetButtonLayoutBinding bindingHarshBrakesButton = BottomSheetButtonLayoutBinding.bind(harshBrakesButton);

      id = R.id.healthReportImageView;
      ImageView healthReportImageView = ViewBindings.findChildViewById(rootView, id);
      if (healthReportImageView == null) {
        break missingId;
      }

      id = R.id.healthReportLockView;
      AppCompatImageView healthReportLockView = ViewBindings.findChildViewById(rootView, id);
      if (healthReportLockView == null) {
        break missingId;
      }

      id = R.id.historyParentView;
      LinearLayout historyParentView = ViewBindings.findChildViewById(rootView, id);
      if (historyParentView == null) {
        break missingId;
      }

      id = R.id.locationSharingImageView;
      ImageView locationSharingImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationSharingImageView == null) {
        break missingId;
      }

      id = R.id.moreUserInfoImageView;
      ImageView moreUserInfoImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreUserInfoImageView == null) {
        break missingId;
      }

      id = R.id.quickSettingsImageView;
      ImageView quickSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (quickSettingsImageView == null) {
        break missingId;
      }

      id = R.id.rapidAccelButton;
      // Same two-step pattern as harshBrakesButton. Only the absence of the outer view is reported
      // under this id.
      View rapidAccelButton = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelButton == null) {
        break missingId;
      }
      BottomSheetButtonLayoutBinding bindingRapidAccelButton = BottomSheetButtonLayoutBinding.bind(rapidAccelButton);

      id = R.id.refreshLastStateImageView;
      ImageView refreshLastStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (refreshLastStateImageView == null) {
        break missingId;
      }

      id = R.id.refreshProgressView;
      ProgressBar refreshProgressView = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressView == null) {
        break missingId;
      }

      id = R.id.ringDeviceImageView;
      ImageView ringDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (ringDeviceImageView == null) {
        break missingId;
      }

      id = R.id.ringLockView;
      AppCompatImageView ringLockView = ViewBindings.findChildViewById(rootView, id);
      if (ringLockView == null) {
        break missingId;
      }

      id = R.id.seeDirectionImageView;
      ImageView seeDirectionImageView = ViewBindings.findChildViewById(rootView, id);
      if (seeDirectionImageView == null) {
        break missingId;
      }

      id = R.id.speedLimitButton;
      View speedLimitButton = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitButton == null) {
        break missingId;
      }
      BottomSheetButtonLayoutBinding bindingSpeedLimitButton = BottomSheetButtonLayoutBinding.bind(speedLimitButton);

      id = R.id.travelHistoryButton;
      View travelHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (travelHistoryButton == null) {
        break missingId;
      }
      BottomSheetButtonLayoutBinding bindingTravelHistoryButton = BottomSheetButtonLayoutBinding.bind(travelHistoryButton);

      id = R.id.userProfileLayout;
      RelativeLayout userProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLayout == null) {
        break missingId;
      }

      id = R.id.userStateCurrentAddressParentView;
      RelativeLayout userStateCurrentAddressParentView = ViewBindings.findChildViewById(rootView, id);
      if (userStateCurrentAddressParentView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here for the private
      // rootView field, and the four nested bindings are passed in place of their raw views.
      return new FocusedBottomSheetUserBinding((RelativeLayout) rootView, actionsParentView,
          actionsRootView, backImageView, backTextView, backView, batteryLayout,
          batteryLevelParentView, batteryLevelTextView, bottomSheetSelectedUserLinearLayout,
          bottomSheetUserAddressTextView, bottomSheetUserAvatarImageView,
          bottomSheetUserBatteryStateImageView, bottomSheetUserCurrentPlaceTextView,
          bottomSheetUserNameTextView, bottomSheetUserStateLastUpdateTimeTextView, chatView,
          bindingHarshBrakesButton, healthReportImageView, healthReportLockView, historyParentView,
          locationSharingImageView, moreUserInfoImageView, quickSettingsImageView,
          bindingRapidAccelButton, refreshLastStateImageView, refreshProgressView,
          ringDeviceImageView, ringLockView, seeDirectionImageView, bindingSpeedLimitButton,
          bindingTravelHistoryButton, userProfileLayout, userStateCurrentAddressParentView);
    }
    // getResourceName turns the numeric id left by the failed step into its resource name, so the
    // message identifies the view by name instead of by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this NullPointerException for any absent required view. It carries only the
    // first missing name found in bind's lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
