/*
 * Binds the views of the layout_settings_content layout to typed, final fields, so callers reach
 * each settings row without doing their own lookups. A caller either inflates the layout through
 * one of the two inflate methods, which both end in bind, or passes an already inflated view
 * straight to bind. bind looks up the required child ids in a fixed order, stops at the first one
 * it cannot find, and throws a NullPointerException that names it. Only when every lookup succeeds
 * does bind call the private constructor, which stores each view in its field. The root
 * RelativeLayout is both what getRoot returns and the settingsContentParentView field, and an
 * instance holds no other state.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.PrivacyPolicyCustomView;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

/**
 * The only constructor is private and only bind calls it, after null-checking each looked-up view.
 * So an existing instance never has a null public field, and callers can use any field without a
 * check.
 */
public final class LayoutSettingsContentBinding implements ViewBinding {
  /**
   * Set from the same cast of bind's argument that also fills settingsContentParentView. The two
   * fields therefore always refer to one view object, which getRoot hands out.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four account settings views: a details text, an icon, a RelativeLayout and a title text.
   * Like the other public fields except settingsContentParentView, it is filled from the view
   * whose R.id has the same name as the field, so renaming an id in the layout means changing the
   * matching lookup in bind.
   */
  @NonNull
  public final TextView accountSettingsDetailsTextView;

  @NonNull
  public final ImageView accountSettingsImageView;

  @NonNull
  public final RelativeLayout accountSettingsParentView;

  @NonNull
  public final TextView accountSettingsTextView;

  /**
   * Typed as plain View, so callers get only View methods without a cast. bind also looks it up as
   * View, so any view class under this id passes the type check.
   */
  @NonNull
  public final View animationView;

  /**
   * The app settings row has a hint text instead of the details text the neighbouring rows have,
   * and adds a plain View stored in appSettingsLineView.
   */
  @NonNull
  public final TextView appSettingsHintTextView;

  @NonNull
  public final ImageView appSettingsImageView;

  @NonNull
  public final View appSettingsLineView;

  @NonNull
  public final RelativeLayout appSettingsParentView;

  @NonNull
  public final TextView appSettingsTextView;

  /**
   * The circle data sharing row has no switch field of its own in this group; the switch is held
   * separately in dataSharingSwitch.
   */
  @NonNull
  public final TextView circleDataSharingDetailsTextView;

  @NonNull
  public final ImageView circleDataSharingImageView;

  @NonNull
  public final RelativeLayout circleDataSharingParentView;

  @NonNull
  public final TextView circleDataSharingTextView;

  /**
   * Same four-part shape as the circle data sharing row; its switch is held separately in
   * healthDataSharingSwitch.
   */
  @NonNull
  public final TextView circleHealthDataSharingDetailsTextView;

  @NonNull
  public final ImageView circleHealthDataSharingImageView;

  @NonNull
  public final RelativeLayout circleHealthDataSharingParentView;

  @NonNull
  public final TextView circleHealthDataSharingTextView;

  /**
   * Circle notification row: details text, icon, RelativeLayout and title text, with no switch.
   */
  @NonNull
  public final TextView circleNotificationDetailsTextView;

  @NonNull
  public final ImageView circleNotificationImageView;

  @NonNull
  public final RelativeLayout circleNotificationParentView;

  @NonNull
  public final TextView circleNotificationTextView;

  /**
   * Typed MaterialCardView, one of three such fields next to signUpCardView and
   * userSettingsCardView. If the view under this id is not a MaterialCardView or a subclass, the
   * assignment in bind throws ClassCastException rather than the missing-view
   * NullPointerException.
   */
  @NonNull
  public final MaterialCardView circleSettingsCardView;

  @NonNull
  public final RelativeLayout circleSettingsParentView;

  /**
   * Circles management row: details text, icon, RelativeLayout and title text.
   */
  @NonNull
  public final TextView circlesManagementDetailsTextView;

  @NonNull
  public final ImageView circlesManagementImageView;

  @NonNull
  public final RelativeLayout circlesManagementParentView;

  @NonNull
  public final TextView circlesManagementTextView;

  @NonNull
  public final TextView contactUsDetailsTextView;

  /**
   * Declared as AppCompatImageView rather than ImageView. A plain ImageView under this id would
   * therefore make the assignment in bind fail with ClassCastException. The same holds for
   * healthProfileImageView and requestNewFeatureImageView.
   */
  @NonNull
  public final AppCompatImageView contactUsImageView;

  @NonNull
  public final RelativeLayout contactUsParentView;

  @NonNull
  public final TextView contactUsTextView;

  /**
   * One of the three WaitableSwitchView fields, with healthDataSharingSwitch and
   * stickyNotificationStateSwitch. The view under this id must be that custom class or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final WaitableSwitchView dataSharingSwitch;

  @NonNull
  public final WaitableSwitchView healthDataSharingSwitch;

  /**
   * Health profile row: a hint text, an AppCompatImageView icon, a RelativeLayout and a title
   * text.
   */
  @NonNull
  public final TextView healthProfileHintTextView;

  @NonNull
  public final AppCompatImageView healthProfileImageView;

  @NonNull
  public final RelativeLayout healthProfileParentView;

  @NonNull
  public final TextView healthProfileTextView;

  /**
   * Help row: details text, icon, RelativeLayout and title text.
   */
  @NonNull
  public final TextView helpDetailsTextView;

  @NonNull
  public final ImageView helpImageView;

  @NonNull
  public final RelativeLayout helpParentView;

  @NonNull
  public final TextView helpTextView;

  /**
   * Logout row: details text, icon, a plain View kept in logoutLineView, the RelativeLayout and
   * the title text.
   */
  @NonNull
  public final TextView logoutDetailsTextView;

  @NonNull
  public final ImageView logoutImageView;

  @NonNull
  public final View logoutLineView;

  @NonNull
  public final RelativeLayout logoutParentView;

  @NonNull
  public final TextView logoutTextView;

  /**
   * Declared as RelativeLayout, unlike the three MaterialCardView card fields, so MaterialCardView
   * methods are not available on it without a cast. bind looks it up with the same RelativeLayout
   * type.
   */
  @NonNull
  public final RelativeLayout manageSubscriptionCardView;

  @NonNull
  public final TextView manageSubscriptionDetailsTextView;

  @NonNull
  public final ImageView manageSubscriptionImageView;

  @NonNull
  public final RelativeLayout manageSubscriptionParentView;

  @NonNull
  public final TextView manageSubscriptionTextView;

  /**
   * A single ImageView with no row fields of its own around it. It is looked up and required like
   * every other child view.
   */
  @NonNull
  public final ImageView notVerifiedImageView;

  /**
   * A custom view class. Like the switches, it must be that exact class or a subclass, or bind
   * throws ClassCastException when assigning it.
   */
  @NonNull
  public final PrivacyPolicyCustomView privacyPolicyView;

  /**
   * Request new feature row, with an AppCompatImageView icon.
   */
  @NonNull
  public final TextView requestNewFeatureDetailsTextView;

  @NonNull
  public final AppCompatImageView requestNewFeatureImageView;

  @NonNull
  public final RelativeLayout requestNewFeatureParentView;

  @NonNull
  public final TextView requestNewFeatureTextView;

  /**
   * Not found by id: bind fills it with the root view itself, cast to RelativeLayout. It is
   * therefore the same object as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout settingsContentParentView;

  /**
   * Share app row: details text, icon, RelativeLayout and title text.
   */
  @NonNull
  public final TextView shareAppDetailsTextView;

  @NonNull
  public final ImageView shareAppImageView;

  @NonNull
  public final RelativeLayout shareAppParentView;

  @NonNull
  public final TextView shareAppTextView;

  /**
   * The sign-up group is a MaterialCardView, a RelativeLayout and singUpTextView.
   */
  @NonNull
  public final MaterialCardView signUpCardView;

  @NonNull
  public final RelativeLayout signUpParentView;

  /**
   * The lookup in bind uses R.id.singUpTextView, spelled like this field. Renaming the id in the
   * layout without changing that lookup makes bind report this view as missing.
   */
  @NonNull
  public final TextView singUpTextView;

  /**
   * Sticky notification state row: details text, icon, line View, RelativeLayout, a
   * WaitableSwitchView and title text.
   */
  @NonNull
  public final TextView stickyNotificationStateDetailsTextView;

  @NonNull
  public final ImageView stickyNotificationStateImageView;

  @NonNull
  public final View stickyNotificationStateLineView;

  @NonNull
  public final RelativeLayout stickyNotificationStateParentView;

  @NonNull
  public final WaitableSwitchView stickyNotificationStateSwitch;

  @NonNull
  public final TextView stickyNotificationStateTextView;

  /**
   * User settings card, typed MaterialCardView, and its RelativeLayout.
   */
  @NonNull
  public final MaterialCardView userSettingsCardView;

  @NonNull
  public final RelativeLayout userSettingsParentView;

  /**
   * The last view bind checks. Reaching it means every earlier id was found.
   */
  @NonNull
  public final TextView versionTextView;

  /**
   * Stores its arguments one to one in the fields. Many parameters share a type, for example
   * TextView, so two swapped arguments in bind's call still compile but would wire fields to the
   * wrong views. The argument order there must follow this parameter list exactly.
   */
  private LayoutSettingsContentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountSettingsDetailsTextView, @NonNull ImageView accountSettingsImageView,
      @NonNull RelativeLayout accountSettingsParentView, @NonNull TextView accountSettingsTextView,
      @NonNull View animationView, @NonNull TextView appSettingsHintTextView,
      @NonNull ImageView appSettingsImageView, @NonNull View appSettingsLineView,
      @NonNull RelativeLayout appSettingsParentView, @NonNull TextView appSettingsTextView,
      @NonNull TextView circleDataSharingDetailsTextView,
      @NonNull ImageView circleDataSharingImageView,
      @NonNull RelativeLayout circleDataSharingParentView,
      @NonNull TextView circleDataSharingTextView,
      @NonNull TextView circleHealthDataSharingDetailsTextView,
      @NonNull ImageView circleHealthDataSharingImageView,
      @NonNull RelativeLayout circleHealthDataSharingParentView,
      @NonNull TextView circleHealthDataSharingTextView,
      @NonNull TextView circleNotificationDetailsTextView,
      @NonNull ImageView circleNotificationImageView,
      @NonNull RelativeLayout circleNotificationParentView,
      @NonNull TextView circleNotificationTextView, @NonNull MaterialCardView circleSettingsCardView,
      @NonNull RelativeLayout circleSettingsParentView,
      @NonNull TextView circlesManagementDetailsTextView,
      @NonNull ImageView circlesManagementImageView,
      @NonNull RelativeLayout circlesManagementParentView,
      @NonNull TextView circlesManagementTextView, @NonNull TextView contactUsDetailsTextView,
      @NonNull AppCompatImageView contactUsImageView, @NonNull RelativeLayout contactUsParentView,
      @NonNull TextView contactUsTextView, @NonNull WaitableSwitchView dataSharingSwitch,
      @NonNull WaitableSwitchView healthDataSharingSwitch,
      @NonNull TextView healthProfileHintTextView,
      @NonNull AppCompatImageView healthProfileImageView,
      @NonNull RelativeLayout healthProfileParentView, @NonNull TextView healthProfileTextView,
      @NonNull TextView helpDetailsTextView, @NonNull ImageView helpImageView,
      @NonNull RelativeLayout helpParentView, @NonNull TextView helpTextView,
      @NonNull TextView logoutDetailsTextView, @NonNull ImageView logoutImageView,
      @NonNull View logoutLineView, @NonNull RelativeLayout logoutParentView,
      @NonNull TextView logoutTextView, @NonNull RelativeLayout manageSubscriptionCardView,
      @NonNull TextView manageSubscriptionDetailsTextView,
      @NonNull ImageView manageSubscriptionImageView,
      @NonNull RelativeLayout manageSubscriptionParentView,
      @NonNull TextView manageSubscriptionTextView, @NonNull ImageView notVerifiedImageView,
      @NonNull PrivacyPolicyCustomView privacyPolicyView,
      @NonNull TextView requestNewFeatureDetailsTextView,
      @NonNull AppCompatImageView requestNewFeatureImageView,
      @NonNull RelativeLayout requestNewFeatureParentView,
      @NonNull TextView requestNewFeatureTextView,
      @NonNull RelativeLayout settingsContentParentView,
      @NonNull TextView shareAppDetailsTextView, @NonNull ImageView shareAppImageView,
      @NonNull RelativeLayout shareAppParentView, @NonNull TextView shareAppTextView,
      @NonNull MaterialCardView signUpCardView, @NonNull RelativeLayout signUpParentView,
      @NonNull TextView singUpTextView,
      @NonNull TextView stickyNotificationStateDetailsTextView,
      @NonNull ImageView stickyNotificationStateImageView,
      @NonNull View stickyNotificationStateLineView,
      @NonNull RelativeLayout stickyNotificationStateParentView,
      @NonNull WaitableSwitchView stickyNotificationStateSwitch,
      @NonNull TextView stickyNotificationStateTextView,
      @NonNull MaterialCardView userSettingsCardView,
      @NonNull RelativeLayout userSettingsParentView, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.accountSettingsDetailsTextView = accountSettingsDetailsTextView;
    this.accountSettingsImageView = accountSettingsImageView;
    this.accountSettingsParentView = accountSettingsParentView;
    this.accountSettingsTextView = accountSettingsTextView;
    this.animationView = animationView;
    this.appSettingsHintTextView = appSettingsHintTextView;
    this.appSettingsImageView = appSettingsImageView;
    this.appSettingsLineView = appSettingsLineView;
    this.appSettingsParentView = appSettingsParentView;
    this.appSettingsTextView = appSettingsTextView;
    this.circleDataSharingDetailsTextView = circleDataSharingDetailsTextView;
    this.circleDataSharingImageView = circleDataSharingImageView;
    this.circleDataSharingParentView = circleDataSharingParentView;
    this.circleDataSharingTextView = circleDataSharingTextView;
    this.circleHealthDataSharingDetailsTextView = circleHealthDataSharingDetailsTextView;
    this.circleHealthDataSharingImageView = circleHealthDataSharingImageView;
    this.circleHealthDataSharingParentView = circleHealthDataSharingParentView;
    this.circleHealthDataSharingTextView = circleHealthDataSharingTextView;
    this.circleNotificationDetailsTextView = circleNotificationDetailsTextView;
    this.circleNotificationImageView = circleNotificationImageView;
    this.circleNotificationParentView = circleNotificationParentView;
    this.circleNotificationTextView = circleNotificationTextView;
    this.circleSettingsCardView = circleSettingsCardView;
    this.circleSettingsParentView = circleSettingsParentView;
    this.circlesManagementDetailsTextView = circlesManagementDetailsTextView;
    this.circlesManagementImageView = circlesManagementImageView;
    this.circlesManagementParentView = circlesManagementParentView;
    this.circlesManagementTextView = circlesManagementTextView;
    this.contactUsDetailsTextView = contactUsDetailsTextView;
    this.contactUsImageView = contactUsImageView;
    this.contactUsParentView = contactUsParentView;
    this.contactUsTextView = contactUsTextView;
    this.dataSharingSwitch = dataSharingSwitch;
    this.healthDataSharingSwitch = healthDataSharingSwitch;
    this.healthProfileHintTextView = healthProfileHintTextView;
    this.healthProfileImageView = healthProfileImageView;
    this.healthProfileParentView = healthProfileParentView;
    this.healthProfileTextView = healthProfileTextView;
    this.helpDetailsTextView = helpDetailsTextView;
    this.helpImageView = helpImageView;
    this.helpParentView = helpParentView;
    this.helpTextView = helpTextView;
    this.logoutDetailsTextView = logoutDetailsTextView;
    this.logoutImageView = logoutImageView;
    this.logoutLineView = logoutLineView;
    this.logoutParentView = logoutParentView;
    this.logoutTextView = logoutTextView;
    this.manageSubscriptionCardView = manageSubscriptionCardView;
    this.manageSubscriptionDetailsTextView = manageSubscriptionDetailsTextView;
    this.manageSubscriptionImageView = manageSubscriptionImageView;
    this.manageSubscriptionParentView = manageSubscriptionParentView;
    this.manageSubscriptionTextView = manageSubscriptionTextView;
    this.notVerifiedImageView = notVerifiedImageView;
    this.privacyPolicyView = privacyPolicyView;
    this.requestNewFeatureDetailsTextView = requestNewFeatureDetailsTextView;
    this.requestNewFeatureImageView = requestNewFeatureImageView;
    this.requestNewFeatureParentView = requestNewFeatureParentView;
    this.requestNewFeatureTextView = requestNewFeatureTextView;
    this.settingsContentParentView = settingsContentParentView;
    this.shareAppDetailsTextView = shareAppDetailsTextView;
    this.shareAppImageView = shareAppImageView;
    this.shareAppParentView = shareAppParentView;
    this.shareAppTextView = shareAppTextView;
    this.signUpCardView = signUpCardView;
    this.signUpParentView = signUpParentView;
    this.singUpTextView = singUpTextView;
    this.stickyNotificationStateDetailsTextView = stickyNotificationStateDetailsTextView;
    this.stickyNotificationStateImageView = stickyNotificationStateImageView;
    this.stickyNotificationStateLineView = stickyNotificationStateLineView;
    this.stickyNotificationStateParentView = stickyNotificationStateParentView;
    this.stickyNotificationStateSwitch = stickyNotificationStateSwitch;
    this.stickyNotificationStateTextView = stickyNotificationStateTextView;
    this.userSettingsCardView = userSettingsCardView;
    this.userSettingsParentView = userSettingsParentView;
    this.versionTextView = versionTextView;
  }

  /**
   * Satisfies the ViewBinding contract by returning the layout's root. That is the same
   * RelativeLayout exposed as settingsContentParentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching. The root then gets no LayoutParams from a parent,
   * and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutSettingsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a non-null parent lets the inflater build LayoutParams for the root from that parent,
   * even though attaching happens separately below. A true attachToParent requires a non-null
   * parent, since parent.addView is then called on it. For example, inflate(inflater, container,
   * true) adds the root as the last child of container and then binds it.
   */
  @NonNull
  public static LayoutSettingsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attaching, LayoutInflater.inflate returns
    // the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.layout_settings_content, parent, false);
    if (attachToParent) {
      // Runs before bind, so if bind then throws for a missing view, the root stays attached to
      // parent.
      parent.addView(root);
    }
    // Any exception from bind, such as the missing-view NullPointerException, propagates out of
    // inflate unchanged.
    return bind(root);
  }

  /**
   * rootView must be the root of layout_settings_content, or at least a RelativeLayout containing
   * every required id. The result is a ClassCastException if it is not a RelativeLayout or a child
   * has the wrong class, and a NullPointerException if an id is absent. Which missing id is
   * reported depends on the lookup order below. For example, with both helpImageView and
   * versionTextView absent, the message names helpImageView because it is checked first.
   */
  @NonNull
  public static LayoutSettingsContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // The labeled block lets any failed check jump straight to the error path with one break.
    // Falling off the end is impossible because the last statement inside returns.
    missingId: {
      // Each step stores the id before the lookup, so that after a break, id holds exactly the id
      // whose view was null.
      id = R.id.accountSettingsDetailsTextView;
      // ViewBindings.findChildViewById searches below rootView and returns a generic type. The
      // assignment to a TextView variable inserts a cast that throws ClassCastException if the
      // found view has another class.
      TextView accountSettingsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.accountSettingsImageView;
      ImageView accountSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsImageView == null) {
        break missingId;
      }

      id = R.id.accountSettingsParentView;
      RelativeLayout accountSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsParentView == null) {
        break missingId;
      }

      id = R.id.accountSettingsTextView;
      TextView accountSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsTextView == null) {
        break missingId;
      }

      // Looked up as plain View, so this step can fail only when the id is absent, never on the
      // view's class.
      id = R.id.animationView;
      View animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.appSettingsHintTextView;
      TextView appSettingsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsHintTextView == null) {
        break missingId;
      }

      id = R.id.appSettingsImageView;
      ImageView appSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsImageView == null) {
        break missingId;
      }

      id = R.id.appSettingsLineView;
      View appSettingsLineView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsLineView == null) {
        break missingId;
      }

      id = R.id.appSettingsParentView;
      RelativeLayout appSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsParentView == null) {
        break missingId;
      }

      id = R.id.appSettingsTextView;
      TextView appSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsTextView == null) {
        break missingId;
      }

      id = R.id.circleDataSharingDetailsTextView;
      TextView circleDataSharingDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleDataSharingDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circleDataSharingImageView;
      ImageView circleDataSharingImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleDataSharingImageView == null) {
        break missingId;
      }

      id = R.id.circleDataSharingParentView;
      RelativeLayout circleDataSharingParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleDataSharingParentView == null) {
        break missingId;
      }

      id = R.id.circleDataSharingTextView;
      TextView circleDataSharingTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleDataSharingTextView == null) {
        break missingId;
      }

      id = R.id.circleHealthDataSharingDetailsTextView;
      TextView circleHealthDataSharingDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleHealthDataSharingDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circleHealthDataSharingImageView;
      ImageView circleHealthDataSharingImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleHealthDataSharingImageView == null) {
        break missingId;
      }

      id = R.id.circleHealthDataSharingParentView;
      RelativeLayout circleHealthDataSharingParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleHealthDataSharingParentView == null) {
        break missingId;
      }

      id = R.id.circleHealthDataSharingTextView;
      TextView circleHealthDataSharingTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleHealthDataSharingTextView == null) {
        break missingId;
      }

      id = R.id.circleNotificationDetailsTextView;
      TextView circleNotificationDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circleNotificationImageView;
      ImageView circleNotificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationImageView == null) {
        break missingId;
      }

      id = R.id.circleNotificationParentView;
      RelativeLayout circleNotificationParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationParentView == null) {
        break missingId;
      }

      id = R.id.circleNotificationTextView;
      TextView circleNotificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationTextView == null) {
        break missingId;
      }

      // Requires a MaterialCardView at this id. A different view class fails here with
      // ClassCastException before the null check runs.
      id = R.id.circleSettingsCardView;
      MaterialCardView circleSettingsCardView = ViewBindings.findChildViewById(rootView, id);
      if (circleSettingsCardView == null) {
        break missingId;
      }

      id = R.id.circleSettingsParentView;
      RelativeLayout circleSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleSettingsParentView == null) {
        break missingId;
      }

      id = R.id.circlesManagementDetailsTextView;
      TextView circlesManagementDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (circlesManagementDetailsTextView == null) {
        break missingId;
      }

      id = R.id.circlesManagementImageView;
      ImageView circlesManagementImageView = ViewBindings.findChildViewById(rootView, id);
      if (circlesManagementImageView == null) {
        break missingId;
      }

      id = R.id.circlesManagementParentView;
      RelativeLayout circlesManagementParentView = ViewBindings.findChildViewById(rootView, id);
      if (circlesManagementParentView == null) {
        break missingId;
      }

      id = R.id.circlesManagementTextView;
      TextView circlesManagementTextView = ViewBindings.findChildViewById(rootView, id);
      if (circlesManagementTextView == null) {
        break missingId;
      }

      id = R.id.contactUsDetailsTextView;
      TextView contactUsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsDetailsTextView == null) {
        break missingId;
      }

      // The variable type AppCompatImageView makes the cast stricter than the ImageView steps
      // around it.
      id = R.id.contactUsImageView;
      AppCompatImageView contactUsImageView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsImageView == null) {
        break missingId;
      }

      id = R.id.contactUsParentView;
      RelativeLayout contactUsParentView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsParentView == null) {
        break missingId;
      }

      id = R.id.contactUsTextView;
      TextView contactUsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTextView == null) {
        break missingId;
      }

      // First of the three WaitableSwitchView lookups. The other two are healthDataSharingSwitch
      // just below and stickyNotificationStateSwitch near the end.
      id = R.id.dataSharingSwitch;
      WaitableSwitchView dataSharingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dataSharingSwitch == null) {
        break missingId;
      }

      id = R.id.healthDataSharingSwitch;
      WaitableSwitchView healthDataSharingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (healthDataSharingSwitch == null) {
        break missingId;
      }

      id = R.id.healthProfileHintTextView;
      TextView healthProfileHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (healthProfileHintTextView == null) {
        break missingId;
      }

      id = R.id.healthProfileImageView;
      AppCompatImageView healthProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (healthProfileImageView == null) {
        break missingId;
      }

      id = R.id.healthProfileParentView;
      RelativeLayout healthProfileParentView = ViewBindings.findChildViewById(rootView, id);
      if (healthProfileParentView == null) {
        break missingId;
      }

      id = R.id.healthProfileTextView;
      TextView healthProfileTextView = ViewBindings.findChildViewById(rootView, id);
      if (healthProfileTextView == null) {
        break missingId;
      }

      id = R.id.helpDetailsTextView;
      TextView helpDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpDetailsTextView == null) {
        break missingId;
      }

      id = R.id.helpImageView;
      ImageView helpImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.helpParentView;
      RelativeLayout helpParentView = ViewBindings.findChildViewById(rootView, id);
      if (helpParentView == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.logoutDetailsTextView;
      TextView logoutDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (logoutDetailsTextView == null) {
        break missingId;
      }

      id = R.id.logoutImageView;
      ImageView logoutImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoutImageView == null) {
        break missingId;
      }

      id = R.id.logoutLineView;
      View logoutLineView = ViewBindings.findChildViewById(rootView, id);
      if (logoutLineView == null) {
        break missingId;
      }

      id = R.id.logoutParentView;
      RelativeLayout logoutParentView = ViewBindings.findChildViewById(rootView, id);
      if (logoutParentView == null) {
        break missingId;
      }

      id = R.id.logoutTextView;
      TextView logoutTextView = ViewBindings.findChildViewById(rootView, id);
      if (logoutTextView == null) {
        break missingId;
      }

      // Looked up as RelativeLayout despite the card in its name, matching the field's declared
      // type.
      id = R.id.manageSubscriptionCardView;
      RelativeLayout manageSubscriptionCardView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionCardView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionDetailsTextView;
      TextView manageSubscriptionDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionDetailsTextView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionImageView;
      ImageView manageSubscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionImageView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionParentView;
      RelativeLayout manageSubscriptionParentView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionParentView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionTextView;
      TextView manageSubscriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionTextView == null) {
        break missingId;
      }

      id = R.id.notVerifiedImageView;
      ImageView notVerifiedImageView = ViewBindings.findChildViewById(rootView, id);
      if (notVerifiedImageView == null) {
        break missingId;
      }

      // The custom view class must match at this id or the cast fails.
      id = R.id.privacyPolicyView;
      PrivacyPolicyCustomView privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureDetailsTextView;
      TextView requestNewFeatureDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureDetailsTextView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureImageView;
      AppCompatImageView requestNewFeatureImageView = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureImageView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureParentView;
      RelativeLayout requestNewFeatureParentView = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureParentView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureTextView;
      TextView requestNewFeatureTextView = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureTextView == null) {
        break missingId;
      }

      // Uses the root itself rather than a lookup, so there is no null check or id update here. If
      // rootView is not a RelativeLayout, this cast throws ClassCastException, but only after
      // every earlier lookup has succeeded. An earlier missing id is reported first.
      RelativeLayout settingsContentParentView = (RelativeLayout) rootView;

      id = R.id.shareAppDetailsTextView;
      TextView shareAppDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareAppDetailsTextView == null) {
        break missingId;
      }

      id = R.id.shareAppImageView;
      ImageView shareAppImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareAppImageView == null) {
        break missingId;
      }

      id = R.id.shareAppParentView;
      RelativeLayout shareAppParentView = ViewBindings.findChildViewById(rootView, id);
      if (shareAppParentView == null) {
        break missingId;
      }

      id = R.id.shareAppTextView;
      TextView shareAppTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareAppTextView == null) {
        break missingId;
      }

      id = R.id.signUpCardView;
      MaterialCardView signUpCardView = ViewBindings.findChildViewById(rootView, id);
      if (signUpCardView == null) {
        break missingId;
      }

      id = R.id.signUpParentView;
      RelativeLayout signUpParentView = ViewBindings.findChildViewById(rootView, id);
      if (signUpParentView == null) {
        break missingId;
      }

      // Matches the field name singUpTextView. A layout id spelled differently is not found and
      // lands on the error path with this id.
      id = R.id.singUpTextView;
      TextView singUpTextView = ViewBindings.findChildViewById(rootView, id);
      if (singUpTextView == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateDetailsTextView;
      TextView stickyNotificationStateDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateDetailsTextView == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateImageView;
      ImageView stickyNotificationStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateImageView == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateLineView;
      View stickyNotificationStateLineView = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateLineView == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateParentView;
      RelativeLayout stickyNotificationStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateParentView == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateSwitch;
      WaitableSwitchView stickyNotificationStateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateSwitch == null) {
        break missingId;
      }

      id = R.id.stickyNotificationStateTextView;
      TextView stickyNotificationStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (stickyNotificationStateTextView == null) {
        break missingId;
      }

      id = R.id.userSettingsCardView;
      MaterialCardView userSettingsCardView = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsCardView == null) {
        break missingId;
      }

      id = R.id.userSettingsParentView;
      RelativeLayout userSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsParentView == null) {
        break missingId;
      }

      // Final lookup. Passing this check is what makes the constructor call reachable.
      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Casts rootView again for the rootView field; it is the same object already stored in
      // settingsContentParentView. The arguments are positional and must stay in the constructor's
      // parameter order.
      return new LayoutSettingsContentBinding((RelativeLayout) rootView,
          accountSettingsDetailsTextView, accountSettingsImageView, accountSettingsParentView,
          accountSettingsTextView, animationView, appSettingsHintTextView, appSettingsImageView,
          appSettingsLineView, appSettingsParentView, appSettingsTextView,
          circleDataSharingDetailsTextView, circleDataSharingImageView, circleDataSharingParentView,
          circleDataSharingTextView, circleHealthDataSharingDetailsTextView,
          circleHealthDataSharingImageView, circleHealthDataSharingParentView,
          circleHealthDataSharingTextView, circleNotificationDetailsTextView,
          circleNotificationImageView, circleNotificationParentView, circleNotificationTextView,
          circleSettingsCardView, circleSettingsParentView, circlesManagementDetailsTextView,
          circlesManagementImageView, circlesManagementParentView, circlesManagementTextView,
          contactUsDetailsTextView, contactUsImageView, contactUsParentView, contactUsTextView,
          dataSharingSwitch, healthDataSharingSwitch, healthProfileHintTextView,
          healthProfileImageView, healthProfileParentView, healthProfileTextView,
          helpDetailsTextView, helpImageView, helpParentView, helpTextView, logoutDetailsTextView,
          logoutImageView, logoutLineView, logoutParentView, logoutTextView,
          manageSubscriptionCardView, manageSubscriptionDetailsTextView, manageSubscriptionImageView,
          manageSubscriptionParentView, manageSubscriptionTextView, notVerifiedImageView,
          privacyPolicyView, requestNewFeatureDetailsTextView, requestNewFeatureImageView,
          requestNewFeatureParentView, requestNewFeatureTextView, settingsContentParentView,
          shareAppDetailsTextView, shareAppImageView, shareAppParentView, shareAppTextView,
          signUpCardView, signUpParentView, singUpTextView, stickyNotificationStateDetailsTextView,
          stickyNotificationStateImageView, stickyNotificationStateLineView,
          stickyNotificationStateParentView, stickyNotificationStateSwitch,
          stickyNotificationStateTextView, userSettingsCardView, userSettingsParentView,
          versionTextView);
    }
    // Turns the integer id into its full resource name for the message, in the form
    // package:type/entry. For example, it is net.obvolio.familytracker:id/versionTextView when
    // versionTextView is the first view not found. This line is reached only by breaking out of
    // missingId, so id always holds an id that was just looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with the resource name from above.
    // NullPointerException is unchecked, so bind and both inflate methods declare no throws
    // clause, and callers that want to recover must catch it explicitly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
