/*
 * Gives typed access to the views of the fragment_emergency_contacts layout. inflate builds the
 * tree and passes its root to bind, which collects twenty-eight views and hands them with the root
 * to the private constructor. Twenty-seven come from id lookups run in a fixed order that stops at
 * the first id not found, reporting it by resource name in a NullPointerException. The
 * twenty-eighth, alertContactsParentView, is the root itself. Each field is final and non-null
 * once a binding exists, and each looked-up field has the same name as the R.id constant used to
 * find it.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

/**
 * Only bind creates instances; both inflate overloads end in it.
 */
public final class FragmentEmergencyContactsBinding implements ViewBinding {
  /**
   * Same object as alertContactsParentView; bind casts rootView to RelativeLayout for both, so the
   * layout's top element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addContactHintTextView;

  @NonNull
  public final ImageView addContactImageView;

  @NonNull
  public final LinearLayout addContactLinerLayout;

  @NonNull
  public final RelativeLayout addContactRelative;

  @NonNull
  public final TextView addContactTextView;

  @NonNull
  public final ImageView alertActionBarShadowView;

  /**
   * Not looked up by id: it is the root view itself, so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout alertContactsParentView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView editCircleMemberImageView;

  @NonNull
  public final TextView editCircleMemberTextView;

  @NonNull
  public final LinearLayout editCircleMembersLinerLayout;

  @NonNull
  public final ImageView editContactImageView;

  @NonNull
  public final LinearLayout editContactLinerLayout;

  @NonNull
  public final TextView editContactTextView;

  @NonNull
  public final RelativeLayout editEmergencyContactsParentLayout;

  @NonNull
  public final TextView editEmergencyHintTextView;

  @NonNull
  public final CardView emergencyCircleMembersCard;

  @NonNull
  public final LinearLayout emergencyCircleMembersLayout;

  @NonNull
  public final LinearLayout emergencyCircleMembersParentLayout;

  @NonNull
  public final TextView emergencyCircleMembersTitleTextView;

  @NonNull
  public final CardView emergencyContactsCard;

  @NonNull
  public final LinearLayout emergencyContactsLayout;

  @NonNull
  public final LinearLayout emergencyContactsParentLayout;

  @NonNull
  public final TextView emergencyOtherContactsTitleTextView;

  @NonNull
  public final TextView emergencyTitleTextView;

  @NonNull
  public final Toolbar emergencyToolbar;

  @NonNull
  public final TextView ownerMemberHintTextView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * The argument order must follow the field list, since bind passes the views by position.
   * Several neighbours share a type (runs of TextView, LinearLayout and ImageView), so a swap
   * would still compile yet bind views to the wrong fields.
   */
  private FragmentEmergencyContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addContactHintTextView, @NonNull ImageView addContactImageView,
      @NonNull LinearLayout addContactLinerLayout, @NonNull RelativeLayout addContactRelative,
      @NonNull TextView addContactTextView, @NonNull ImageView alertActionBarShadowView,
      @NonNull RelativeLayout alertContactsParentView, @NonNull ImageView backButton,
      @NonNull ImageView editCircleMemberImageView, @NonNull TextView editCircleMemberTextView,
      @NonNull LinearLayout editCircleMembersLinerLayout, @NonNull ImageView editContactImageView,
      @NonNull LinearLayout editContactLinerLayout, @NonNull TextView editContactTextView,
      @NonNull RelativeLayout editEmergencyContactsParentLayout,
      @NonNull TextView editEmergencyHintTextView, @NonNull CardView emergencyCircleMembersCard,
      @NonNull LinearLayout emergencyCircleMembersLayout,
      @NonNull LinearLayout emergencyCircleMembersParentLayout,
      @NonNull TextView emergencyCircleMembersTitleTextView, @NonNull CardView emergencyContactsCard,
      @NonNull LinearLayout emergencyContactsLayout,
      @NonNull LinearLayout emergencyContactsParentLayout,
      @NonNull TextView emergencyOtherContactsTitleTextView,
      @NonNull TextView emergencyTitleTextView, @NonNull Toolbar emergencyToolbar,
      @NonNull TextView ownerMemberHintTextView, @NonNull AppBarLayout toolbarLayout) {
    // Plain assignments with no checks; non-null values come only from bind having checked each
    // lookup.
    this.rootView = rootView;
    this.addContactHintTextView = addContactHintTextView;
    this.addContactImageView = addContactImageView;
    this.addContactLinerLayout = addContactLinerLayout;
    this.addContactRelative = addContactRelative;
    this.addContactTextView = addContactTextView;
    this.alertActionBarShadowView = alertActionBarShadowView;
    // Receives the root view, so getRoot() and this field return the same object.
    this.alertContactsParentView = alertContactsParentView;
    this.backButton = backButton;
    this.editCircleMemberImageView = editCircleMemberImageView;
    this.editCircleMemberTextView = editCircleMemberTextView;
    this.editCircleMembersLinerLayout = editCircleMembersLinerLayout;
    this.editContactImageView = editContactImageView;
    this.editContactLinerLayout = editContactLinerLayout;
    this.editContactTextView = editContactTextView;
    this.editEmergencyContactsParentLayout = editEmergencyContactsParentLayout;
    this.editEmergencyHintTextView = editEmergencyHintTextView;
    this.emergencyCircleMembersCard = emergencyCircleMembersCard;
    this.emergencyCircleMembersLayout = emergencyCircleMembersLayout;
    this.emergencyCircleMembersParentLayout = emergencyCircleMembersParentLayout;
    this.emergencyCircleMembersTitleTextView = emergencyCircleMembersTitleTextView;
    this.emergencyContactsCard = emergencyContactsCard;
    this.emergencyContactsLayout = emergencyContactsLayout;
    this.emergencyContactsParentLayout = emergencyContactsParentLayout;
    this.emergencyOtherContactsTitleTextView = emergencyOtherContactsTitleTextView;
    this.emergencyTitleTextView = emergencyTitleTextView;
    this.emergencyToolbar = emergencyToolbar;
    this.ownerMemberHintTextView = ownerMemberHintTextView;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Returns the RelativeLayout root given to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because LayoutInflater given true returns the parent
    // instead of the new root, and bind must get the root. The parent is still passed so the root
    // is given layout params from it.
    View root = inflater.inflate(R.layout.fragment_emergency_contacts, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout holding all twenty-seven looked-up ids beneath it; the
   * result's fields all point into that one tree.
   */
  @NonNull
  public static FragmentEmergencyContactsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break from any null check skips the return below, leaving id at the lookup that failed.
    missingId: {
      // Each local is typed to its view class, so a view of another class under this id fails with
      // a ClassCastException instead of the missing-id message.
      id = R.id.addContactHintTextView;
      TextView addContactHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (addContactHintTextView == null) {
        break missingId;
      }

      id = R.id.addContactImageView;
      ImageView addContactImageView = ViewBindings.findChildViewById(rootView, id);
      if (addContactImageView == null) {
        break missingId;
      }

      id = R.id.addContactLinerLayout;
      LinearLayout addContactLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (addContactLinerLayout == null) {
        break missingId;
      }

      id = R.id.addContactRelative;
      RelativeLayout addContactRelative = ViewBindings.findChildViewById(rootView, id);
      if (addContactRelative == null) {
        break missingId;
      }

      id = R.id.addContactTextView;
      TextView addContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (addContactTextView == null) {
        break missingId;
      }

      id = R.id.alertActionBarShadowView;
      ImageView alertActionBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (alertActionBarShadowView == null) {
        break missingId;
      }

      // Sits between the lookups in the same alphabetical order as the fields and constructor
      // arguments. Being a plain cast of rootView, it cannot take the missing-id path.
      RelativeLayout alertContactsParentView = (RelativeLayout) rootView;

      // The same R.id.backButton and R.id.toolbarLayout constants are also used by
      // FragmentEmergencyCallingBinding. Each bind searches only the tree it is given, so the
      // shared ids do not clash.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.editCircleMemberImageView;
      ImageView editCircleMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (editCircleMemberImageView == null) {
        break missingId;
      }

      id = R.id.editCircleMemberTextView;
      TextView editCircleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (editCircleMemberTextView == null) {
        break missingId;
      }

      id = R.id.editCircleMembersLinerLayout;
      LinearLayout editCircleMembersLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCircleMembersLinerLayout == null) {
        break missingId;
      }

      id = R.id.editContactImageView;
      ImageView editContactImageView = ViewBindings.findChildViewById(rootView, id);
      if (editContactImageView == null) {
        break missingId;
      }

      id = R.id.editContactLinerLayout;
      LinearLayout editContactLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (editContactLinerLayout == null) {
        break missingId;
      }

      id = R.id.editContactTextView;
      TextView editContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (editContactTextView == null) {
        break missingId;
      }

      id = R.id.editEmergencyContactsParentLayout;
      RelativeLayout editEmergencyContactsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (editEmergencyContactsParentLayout == null) {
        break missingId;
      }

      id = R.id.editEmergencyHintTextView;
      TextView editEmergencyHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (editEmergencyHintTextView == null) {
        break missingId;
      }

      id = R.id.emergencyCircleMembersCard;
      CardView emergencyCircleMembersCard = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCircleMembersCard == null) {
        break missingId;
      }

      id = R.id.emergencyCircleMembersLayout;
      LinearLayout emergencyCircleMembersLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCircleMembersLayout == null) {
        break missingId;
      }

      id = R.id.emergencyCircleMembersParentLayout;
      LinearLayout emergencyCircleMembersParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCircleMembersParentLayout == null) {
        break missingId;
      }

      id = R.id.emergencyCircleMembersTitleTextView;
      TextView emergencyCircleMembersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCircleMembersTitleTextView == null) {
        break missingId;
      }

      id = R.id.emergencyContactsCard;
      CardView emergencyContactsCard = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactsCard == null) {
        break missingId;
      }

      id = R.id.emergencyContactsLayout;
      LinearLayout emergencyContactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactsLayout == null) {
        break missingId;
      }

      id = R.id.emergencyContactsParentLayout;
      LinearLayout emergencyContactsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContactsParentLayout == null) {
        break missingId;
      }

      id = R.id.emergencyOtherContactsTitleTextView;
      TextView emergencyOtherContactsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyOtherContactsTitleTextView == null) {
        break missingId;
      }

      id = R.id.emergencyTitleTextView;
      TextView emergencyTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyTitleTextView == null) {
        break missingId;
      }

      id = R.id.emergencyToolbar;
      Toolbar emergencyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (emergencyToolbar == null) {
        break missingId;
      }

      id = R.id.ownerMemberHintTextView;
      TextView ownerMemberHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (ownerMemberHintTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root is cast again here for the rootView
      // field.
      return new FragmentEmergencyContactsBinding((RelativeLayout) rootView, addContactHintTextView,
          addContactImageView, addContactLinerLayout, addContactRelative, addContactTextView,
          alertActionBarShadowView, alertContactsParentView, backButton, editCircleMemberImageView,
          editCircleMemberTextView, editCircleMembersLinerLayout, editContactImageView,
          editContactLinerLayout, editContactTextView, editEmergencyContactsParentLayout,
          editEmergencyHintTextView, emergencyCircleMembersCard, emergencyCircleMembersLayout,
          emergencyCircleMembersParentLayout, emergencyCircleMembersTitleTextView,
          emergencyContactsCard, emergencyContactsLayout, emergencyContactsParentLayout,
          emergencyOtherContactsTitleTextView, emergencyTitleTextView, emergencyToolbar,
          ownerMemberHintTextView, toolbarLayout);
    }
    // Worked case: if the first six lookups succeed and backButton is absent, id is
    // R.id.backButton and the message names it, such as net.obvolio.familytracker:id/backButton.
    // The twenty lookups after it never run, so only one missing id is reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception rather than a null field, so callers never see a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
