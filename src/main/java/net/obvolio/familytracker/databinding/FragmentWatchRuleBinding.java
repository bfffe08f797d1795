/*
 * Holds direct references to the views of the fragment_watch_rule layout, a screen whose rows each
 * combine a RelativeLayout, a WaitableSwitchView and a TextView for check-in, low battery, places
 * and top speed. It also holds a RecyclerView, a nested scroll view and user profile views. The
 * inflate overloads build the tree from that layout and pass its root to bind. bind resolves
 * twenty-three children by id in alphabetical order, takes one field straight from the root, and
 * either builds the holder through the private constructor or throws, naming the first absent id.
 * All fields are assigned once and never reassigned.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

public final class FragmentWatchRuleBinding implements ViewBinding {
  /**
   * bind casts the received root to RelativeLayout, so a layout whose top element is another type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout checkInLayout;

  /**
   * Looked up with the custom WaitableSwitchView type; a view of another class under this id
   * causes a ClassCastException in bind rather than a null.
   */
  @NonNull
  public final WaitableSwitchView checkInSwitch;

  @NonNull
  public final TextView checkInTextView;

  /**
   * Always the same object as rootView: bind casts the root into this field instead of searching
   * for it.
   */
  @NonNull
  public final RelativeLayout circleMemberWatchRuleParentView;

  @NonNull
  public final ImageView circleMemberWatchRuleShadowView;

  @NonNull
  public final TextView doneTextView;

  @NonNull
  public final RelativeLayout lowBatteryLayout;

  @NonNull
  public final WaitableSwitchView lowBatterySwitch;

  @NonNull
  public final TextView lowUserBatteryTextView;

  @NonNull
  public final RelativeLayout placesLayout;

  @NonNull
  public final WaitableSwitchView placesSwitch;

  @NonNull
  public final TextView placesTextView;

  /**
   * Its adapter and layout manager are not set by this class; bind only locates the view.
   */
  @NonNull
  public final RecyclerView placesWatchRoleRecyclerView;

  @NonNull
  public final TextView quickSettingTextView;

  @NonNull
  public final NestedScrollView quickSettingsNestedScrollView;

  @NonNull
  public final ImageView subscriptionImageView;

  @NonNull
  public final TextView topSpeedDescriptionTextView;

  @NonNull
  public final RelativeLayout topSpeedLayout;

  @NonNull
  public final WaitableSwitchView topSpeedSwitch;

  @NonNull
  public final TextView topSpeedTextView;

  /**
   * Typed as CircleImageView from the circleimageview library, so the layout must use that class
   * under this id.
   */
  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final RelativeLayout userProfileLayout;

  /**
   * Unlike circleMemberWatchRuleParentView, this one is found by lookup, so it must be a
   * descendant of the root and not the root itself.
   */
  @NonNull
  public final RelativeLayout watchRuleParentView;

  /**
   * Only bind calls this, with twenty-four non-null views besides the root, so every public field
   * of a binding is present.
   */
  private FragmentWatchRuleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout checkInLayout, @NonNull WaitableSwitchView checkInSwitch,
      @NonNull TextView checkInTextView, @NonNull RelativeLayout circleMemberWatchRuleParentView,
      @NonNull ImageView circleMemberWatchRuleShadowView, @NonNull TextView doneTextView,
      @NonNull RelativeLayout lowBatteryLayout, @NonNull WaitableSwitchView lowBatterySwitch,
      @NonNull TextView lowUserBatteryTextView, @NonNull RelativeLayout placesLayout,
      @NonNull WaitableSwitchView placesSwitch, @NonNull TextView placesTextView,
      @NonNull RecyclerView placesWatchRoleRecyclerView, @NonNull TextView quickSettingTextView,
      @NonNull NestedScrollView quickSettingsNestedScrollView,
      @NonNull ImageView subscriptionImageView, @NonNull TextView topSpeedDescriptionTextView,
      @NonNull RelativeLayout topSpeedLayout, @NonNull WaitableSwitchView topSpeedSwitch,
      @NonNull TextView topSpeedTextView, @NonNull CircleImageView userImageView,
      @NonNull TextView userNameTextView, @NonNull RelativeLayout userProfileLayout,
      @NonNull RelativeLayout watchRuleParentView) {
    this.rootView = rootView;
    this.checkInLayout = checkInLayout;
    this.checkInSwitch = checkInSwitch;
    this.checkInTextView = checkInTextView;
    this.circleMemberWatchRuleParentView = circleMemberWatchRuleParentView;
    this.circleMemberWatchRuleShadowView = circleMemberWatchRuleShadowView;
    this.doneTextView = doneTextView;
    this.lowBatteryLayout = lowBatteryLayout;
    this.lowBatterySwitch = lowBatterySwitch;
    this.lowUserBatteryTextView = lowUserBatteryTextView;
    this.placesLayout = placesLayout;
    this.placesSwitch = placesSwitch;
    this.placesTextView = placesTextView;
    this.placesWatchRoleRecyclerView = placesWatchRoleRecyclerView;
    this.quickSettingTextView = quickSettingTextView;
    this.quickSettingsNestedScrollView = quickSettingsNestedScrollView;
    this.subscriptionImageView = subscriptionImageView;
    this.topSpeedDescriptionTextView = topSpeedDescriptionTextView;
    this.topSpeedLayout = topSpeedLayout;
    this.topSpeedSwitch = topSpeedSwitch;
    this.topSpeedTextView = topSpeedTextView;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.userProfileLayout = userProfileLayout;
    this.watchRuleParentView = watchRuleParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the object bind received, the same instance as circleMemberWatchRuleParentView.
    return rootView;
  }

  @NonNull
  public static FragmentWatchRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the root has no container layout params and the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatchRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, with attachment done below; a non-null parent still
    // supplies the root's layout params during inflation.
    View root = inflater.inflate(R.layout.fragment_watch_rule, parent, false);
    // With attachToParent true, the parent has to be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWatchRuleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // A failed lookup breaks out of this block past the return, with id left holding the id that
    // was not found.
    missingId: {
      id = R.id.checkInLayout;
      RelativeLayout checkInLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkInLayout == null) {
        break missingId;
      }

      id = R.id.checkInSwitch;
      WaitableSwitchView checkInSwitch = ViewBindings.findChildViewById(rootView, id);
      if (checkInSwitch == null) {
        break missingId;
      }

      id = R.id.checkInTextView;
      TextView checkInTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInTextView == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's descendants and would never find
      // the root's own id, so the root is cast and used directly; this step cannot break out.
      RelativeLayout circleMemberWatchRuleParentView = (RelativeLayout) rootView;

      id = R.id.circleMemberWatchRuleShadowView;
      ImageView circleMemberWatchRuleShadowView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberWatchRuleShadowView == null) {
        break missingId;
      }

      id = R.id.doneTextView;
      TextView doneTextView = ViewBindings.findChildViewById(rootView, id);
      if (doneTextView == null) {
        break missingId;
      }

      id = R.id.lowBatteryLayout;
      RelativeLayout lowBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryLayout == null) {
        break missingId;
      }

      id = R.id.lowBatterySwitch;
      WaitableSwitchView lowBatterySwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowBatterySwitch == null) {
        break missingId;
      }

      id = R.id.lowUserBatteryTextView;
      TextView lowUserBatteryTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowUserBatteryTextView == null) {
        break missingId;
      }

      id = R.id.placesLayout;
      RelativeLayout placesLayout = ViewBindings.findChildViewById(rootView, id);
      if (placesLayout == null) {
        break missingId;
      }

      id = R.id.placesSwitch;
      WaitableSwitchView placesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (placesSwitch == null) {
        break missingId;
      }

      id = R.id.placesTextView;
      TextView placesTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesTextView == null) {
        break missingId;
      }

      id = R.id.placesWatchRoleRecyclerView;
      RecyclerView placesWatchRoleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (placesWatchRoleRecyclerView == null) {
        break missingId;
      }

      id = R.id.quickSettingTextView;
      TextView quickSettingTextView = ViewBindings.findChildViewById(rootView, id);
      if (quickSettingTextView == null) {
        break missingId;
      }

      id = R.id.quickSettingsNestedScrollView;
      // Like every other lookup here, a null result means the id is absent from the tree, while a
      // view of the wrong class fails with a ClassCastException instead.
      NestedScrollView quickSettingsNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (quickSettingsNestedScrollView == null) {
        break missingId;
      }

      id = R.id.subscriptionImageView;
      ImageView subscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImageView == null) {
        break missingId;
      }

      id = R.id.topSpeedDescriptionTextView;
      TextView topSpeedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.topSpeedLayout;
      RelativeLayout topSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedLayout == null) {
        break missingId;
      }

      id = R.id.topSpeedSwitch;
      WaitableSwitchView topSpeedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedSwitch == null) {
        break missingId;
      }

      id = R.id.topSpeedTextView;
      TextView topSpeedTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedTextView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userProfileLayout;
      RelativeLayout userProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLayout == null) {
        break missingId;
      }

      id = R.id.watchRuleParentView;
      RelativeLayout watchRuleParentView = ViewBindings.findChildViewById(rootView, id);
      if (watchRuleParentView == null) {
        break missingId;
      }

      // Reached only when all twenty-three child lookups succeeded; the root appears twice, as
      // rootView and as circleMemberWatchRuleParentView.
      return new FragmentWatchRuleBinding((RelativeLayout) rootView, checkInLayout, checkInSwitch,
          checkInTextView, circleMemberWatchRuleParentView, circleMemberWatchRuleShadowView,
          doneTextView, lowBatteryLayout, lowBatterySwitch, lowUserBatteryTextView, placesLayout,
          placesSwitch, placesTextView, placesWatchRoleRecyclerView, quickSettingTextView,
          quickSettingsNestedScrollView, subscriptionImageView, topSpeedDescriptionTextView,
          topSpeedLayout, topSpeedSwitch, topSpeedTextView, userImageView, userNameTextView,
          userProfileLayout, watchRuleParentView);
    }
    // getResourceName yields the "package:id/name" form; if userImageView is the first missing
    // view, the message ends in ":id/userImageView".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps a layout without a required view from reaching code that would
    // later dereference a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
