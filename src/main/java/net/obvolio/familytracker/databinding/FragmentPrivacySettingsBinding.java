/*
 * Binds the privacy settings screen's view tree to one object whose final fields point at each
 * required view. These include the toolbar, the three WaitableSwitchView toggles with their rows
 * and labels, the policy view and the card, so callers need no repeated lookups. Callers either
 * inflate the tree from R.layout.fragment_privacy_settings or pass bind a tree that already
 * exists, and every inflate path ends in bind. bind resolves each required id in a fixed order and
 * either returns a fully populated instance or throws, so no instance ever holds a null field. The
 * root RelativeLayout is reachable both through getRoot and as privacySettingsParentView.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.PrivacyPolicyCustomView;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

/**
 * The constructor is private, so instances come only from bind. A caller holding one can rely on
 * every field being set and belonging to the same view tree.
 */
public final class FragmentPrivacySettingsBinding implements ViewBinding {
  /**
   * The layout's top view is kept private and handed out through getRoot. The same object is also
   * published as privacySettingsParentView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final RelativeLayout collectionConsentParentView;

  @NonNull
  public final WaitableSwitchView collectionConsentSwitchView;

  @NonNull
  public final TextView consentTextView;

  @NonNull
  public final TextView contactUsTextView;

  @NonNull
  public final RelativeLayout emailPromotionsParentView;

  @NonNull
  public final WaitableSwitchView emailPromotionsSwitchView;

  @NonNull
  public final TextView emailPromotionsTextView;

  /**
   * Typed as plain View, so bind accepts any view class carrying this id and applies no narrower
   * cast.
   */
  @NonNull
  public final View notificationLineView;

  @NonNull
  public final RelativeLayout notificationPromotionsParentView;

  @NonNull
  public final WaitableSwitchView notificationPromotionsSwitchView;

  @NonNull
  public final TextView notificationPromotionsTextView;

  @NonNull
  public final PrivacyPolicyCustomView privacyPolicyView;

  @NonNull
  public final MaterialCardView privacySettingsCardView;

  @NonNull
  public final LinearLayout privacySettingsParentLayout;

  /**
   * This is the root view under a second name, not a child found by id.
   */
  @NonNull
  public final RelativeLayout privacySettingsParentView;

  @NonNull
  public final TextView privacySettingsTitleTextView;

  @NonNull
  public final Toolbar privacySettingsToolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Only stores references. All lookup and checking happens in bind before this runs, so every
   * argument already exists here.
   */
  private FragmentPrivacySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull RelativeLayout collectionConsentParentView,
      @NonNull WaitableSwitchView collectionConsentSwitchView, @NonNull TextView consentTextView,
      @NonNull TextView contactUsTextView, @NonNull RelativeLayout emailPromotionsParentView,
      @NonNull WaitableSwitchView emailPromotionsSwitchView,
      @NonNull TextView emailPromotionsTextView, @NonNull View notificationLineView,
      @NonNull RelativeLayout notificationPromotionsParentView,
      @NonNull WaitableSwitchView notificationPromotionsSwitchView,
      @NonNull TextView notificationPromotionsTextView,
      @NonNull PrivacyPolicyCustomView privacyPolicyView,
      @NonNull MaterialCardView privacySettingsCardView,
      @NonNull LinearLayout privacySettingsParentLayout,
      @NonNull RelativeLayout privacySettingsParentView,
      @NonNull TextView privacySettingsTitleTextView, @NonNull Toolbar privacySettingsToolbar,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.collectionConsentParentView = collectionConsentParentView;
    this.collectionConsentSwitchView = collectionConsentSwitchView;
    this.consentTextView = consentTextView;
    this.contactUsTextView = contactUsTextView;
    this.emailPromotionsParentView = emailPromotionsParentView;
    this.emailPromotionsSwitchView = emailPromotionsSwitchView;
    this.emailPromotionsTextView = emailPromotionsTextView;
    this.notificationLineView = notificationLineView;
    this.notificationPromotionsParentView = notificationPromotionsParentView;
    this.notificationPromotionsSwitchView = notificationPromotionsSwitchView;
    this.notificationPromotionsTextView = notificationPromotionsTextView;
    this.privacyPolicyView = privacyPolicyView;
    this.privacySettingsCardView = privacySettingsCardView;
    this.privacySettingsParentLayout = privacySettingsParentLayout;
    this.privacySettingsParentView = privacySettingsParentView;
    this.privacySettingsTitleTextView = privacySettingsTitleTextView;
    this.privacySettingsToolbar = privacySettingsToolbar;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Returns the concrete RelativeLayout type rather than View, so callers can use RelativeLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. Without a parent the inflater cannot build layout
    // params for the root, so the root's layout_ attributes are not applied until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent is passed only so the root gets
    // layout params from it. Attaching by hand below keeps root as the layout's own top view,
    // whereas an attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_privacy_settings, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception comes after the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding these ids, whether just inflated or
   * already on screen. Each lookup uses ViewBindings.findChildViewById, which searches below
   * rootView and skips rootView itself. Each lookup takes its type from the variable it is
   * assigned to. So a view with the right id but a different class throws ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static FragmentPrivacySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores its id before searching, so the id left in place at a break is exactly
      // the one that failed.
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      // This id uses snake_case while the field is camelCase. Field names need not match the
      // layout's id spelling, so search the layout by id, not by field name.
      id = R.id.collection_consent_parent_view;
      RelativeLayout collectionConsentParentView = ViewBindings.findChildViewById(rootView, id);
      if (collectionConsentParentView == null) {
        break missingId;
      }

      id = R.id.collection_consent_switch_view;
      WaitableSwitchView collectionConsentSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (collectionConsentSwitchView == null) {
        break missingId;
      }

      id = R.id.consentTextView;
      TextView consentTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentTextView == null) {
        break missingId;
      }

      id = R.id.contactUsTextView;
      TextView contactUsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTextView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsParentView;
      RelativeLayout emailPromotionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsParentView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsSwitchView;
      WaitableSwitchView emailPromotionsSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsSwitchView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsTextView;
      TextView emailPromotionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsTextView == null) {
        break missingId;
      }

      id = R.id.notificationLineView;
      View notificationLineView = ViewBindings.findChildViewById(rootView, id);
      if (notificationLineView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsParentView;
      RelativeLayout notificationPromotionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsParentView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsSwitchView;
      WaitableSwitchView notificationPromotionsSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsSwitchView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsTextView;
      TextView notificationPromotionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyView;
      PrivacyPolicyCustomView privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyView == null) {
        break missingId;
      }

      id = R.id.privacySettingsCardView;
      MaterialCardView privacySettingsCardView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsCardView == null) {
        break missingId;
      }

      id = R.id.privacySettingsParentLayout;
      LinearLayout privacySettingsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsParentLayout == null) {
        break missingId;
      }

      // The parent view is the root itself, so it is cast rather than searched for, since the
      // child search never returns rootView. This step cannot break out of the block, and a root
      // of another class fails here with ClassCastException.
      RelativeLayout privacySettingsParentView = (RelativeLayout) rootView;

      id = R.id.privacySettingsTitleTextView;
      TextView privacySettingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.privacySettingsToolbar;
      Toolbar privacySettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsToolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again for the private root
      // field, so the root field and privacySettingsParentView refer to the same object.
      return new FragmentPrivacySettingsBinding((RelativeLayout) rootView, backImageView,
          collectionConsentParentView, collectionConsentSwitchView, consentTextView,
          contactUsTextView, emailPromotionsParentView, emailPromotionsSwitchView,
          emailPromotionsTextView, notificationLineView, notificationPromotionsParentView,
          notificationPromotionsSwitchView, notificationPromotionsTextView, privacyPolicyView,
          privacySettingsCardView, privacySettingsParentLayout, privacySettingsParentView,
          privacySettingsTitleTextView, privacySettingsToolbar, toolbarLayout);
    }
    // Example: a layout without consentTextView passes the first three lookups and breaks with id
    // equal to R.id.consentTextView. getResourceName then turns that number into a name of the
    // form package:id/consentTextView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying the readable resource name, so the
    // failing id can be found without decoding a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
