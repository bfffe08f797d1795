/*
 * Wraps one inflated edit-personal-info layout so callers reach its views through typed final
 * fields instead of repeated id lookups. The two inflate methods build the view tree from
 * R.layout.fragment_edit_personal_info and hand its root to bind. bind resolves every required
 * child by id, in a fixed order, and passes all of them to the private constructor. Only bind
 * calls the constructor, so an instance exists only when every required view was found. If any
 * lookup fails, bind builds no instance and throws with the resource name of the first id that was
 * missing.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

/**
 * Holds views that all belong to one root, and keeps no other state, so an instance is only valid
 * for as long as that view tree is in use.
 */
public final class FragmentEditPersonalInfoBinding implements ViewBinding {
  /**
   * Backs getRoot; the same RelativeLayout object is also stored in editPersonalInfoParentView,
   * because bind takes both from the one root argument.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountDetailRelative;

  @NonNull
  public final LinearLayout accountDetailsParentView;

  @NonNull
  public final TextView accountDetailsTextView;

  @NonNull
  public final RelativeLayout accountInfoLayout;

  @NonNull
  public final TextView accountInfoTextView;

  /**
   * Looked up separately from userImageView even though both are CircleImageView, so each field
   * points to its own id in the layout.
   */
  @NonNull
  public final CircleImageView avatarImageView;

  @NonNull
  public final ImageView backButton;

  /**
   * Holds a nested binding rather than a View: bind finds the included layout's root by id and
   * wraps it through GalleryBottomSheetBinding.bind, so its inner views are reached through this
   * object.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetIncluder;

  @NonNull
  public final TextView changeEmailTextView;

  @NonNull
  public final RelativeLayout changeProfileLinearLayout;

  @NonNull
  public final TextView deleteAccountTextView;

  /**
   * Not found by id. bind casts the root argument, so this field and getRoot() always return the
   * same object.
   */
  @NonNull
  public final RelativeLayout editPersonalInfoParentView;

  @NonNull
  public final TextView emailAccountHintTextView;

  @NonNull
  public final TextView emailAccountInfoTextView;

  @NonNull
  public final TextView emailAccountTextView;

  @NonNull
  public final TextView facebookAccountHintTextView;

  @NonNull
  public final TextView facebookAccountInfoTextView;

  @NonNull
  public final TextView facebookAccountTextView;

  @NonNull
  public final TextView googleAccountHintTextView;

  @NonNull
  public final TextView googleAccountInfoTextView;

  @NonNull
  public final TextView googleAccountTextView;

  /**
   * Typed as plain View, so the layout may use any view class for this id without the lookup's
   * cast failing.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final RelativeLayout linkEmailLayout;

  @NonNull
  public final RelativeLayout linkFacebookLayout;

  @NonNull
  public final TextView linkFacebookTextView;

  @NonNull
  public final RelativeLayout linkGoogleLayout;

  @NonNull
  public final TextView linkGoogleTextView;

  @NonNull
  public final RelativeLayout linkPhoneNumberLayout;

  @NonNull
  public final TextView linkPhoneTextView;

  @NonNull
  public final RelativeLayout nameUserRelative;

  @NonNull
  public final ImageView openCameraImageView;

  @NonNull
  public final TextView personalInfoTitleTextView;

  /**
   * The type is the androidx appcompat Toolbar. If the layout used the platform Toolbar under this
   * id, bind would fail its cast instead of reporting a missing view.
   */
  @NonNull
  public final Toolbar personalInfoToolbar;

  @NonNull
  public final TextView phoneAccountTextView;

  @NonNull
  public final TextView phoneNumberHintTextView;

  @NonNull
  public final TextView phoneNumberInfoTextView;

  @NonNull
  public final TextView privacySettingsTextView;

  @NonNull
  public final RelativeLayout privacySettingsView;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final TextView signUpHintTextView;

  @NonNull
  public final RelativeLayout signUpParentView;

  @NonNull
  public final TextView signUpTitleTextView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final TextView updateUserAgeTextView;

  @NonNull
  public final RelativeLayout userAgeParentView;

  @NonNull
  public final TextView userAgeTextView;

  @NonNull
  public final FrameLayout userImage;

  @NonNull
  public final RelativeLayout userImageRelativeLayout;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final ImageView userInfoEditorViewsTriggerImageView;

  /**
   * Both the text field and the TextInputLayout around it (userNameEditorView) are looked up from
   * the root on their own, so neither is found through the other.
   */
  @NonNull
  public final TextInputEditText userNameEditText;

  @NonNull
  public final TextInputLayout userNameEditorView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final TextView verifiedEmailTextView;

  @NonNull
  public final TextView verifyEmailTextView;

  /**
   * Every argument is stored positionally with no checks. The many TextView parameters sit next to
   * each other, so swapping two of them in the call in bind would still compile and silently wire
   * the wrong views. Keep the argument order in bind matched to this list.
   */
  private FragmentEditPersonalInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountDetailRelative,
      @NonNull LinearLayout accountDetailsParentView, @NonNull TextView accountDetailsTextView,
      @NonNull RelativeLayout accountInfoLayout, @NonNull TextView accountInfoTextView,
      @NonNull CircleImageView avatarImageView, @NonNull ImageView backButton,
      @NonNull GalleryBottomSheetBinding bottomSheetIncluder,
      @NonNull TextView changeEmailTextView, @NonNull RelativeLayout changeProfileLinearLayout,
      @NonNull TextView deleteAccountTextView, @NonNull RelativeLayout editPersonalInfoParentView,
      @NonNull TextView emailAccountHintTextView, @NonNull TextView emailAccountInfoTextView,
      @NonNull TextView emailAccountTextView, @NonNull TextView facebookAccountHintTextView,
      @NonNull TextView facebookAccountInfoTextView, @NonNull TextView facebookAccountTextView,
      @NonNull TextView googleAccountHintTextView, @NonNull TextView googleAccountInfoTextView,
      @NonNull TextView googleAccountTextView, @NonNull View lineView,
      @NonNull RelativeLayout linkEmailLayout, @NonNull RelativeLayout linkFacebookLayout,
      @NonNull TextView linkFacebookTextView, @NonNull RelativeLayout linkGoogleLayout,
      @NonNull TextView linkGoogleTextView, @NonNull RelativeLayout linkPhoneNumberLayout,
      @NonNull TextView linkPhoneTextView, @NonNull RelativeLayout nameUserRelative,
      @NonNull ImageView openCameraImageView, @NonNull TextView personalInfoTitleTextView,
      @NonNull Toolbar personalInfoToolbar, @NonNull TextView phoneAccountTextView,
      @NonNull TextView phoneNumberHintTextView, @NonNull TextView phoneNumberInfoTextView,
      @NonNull TextView privacySettingsTextView, @NonNull RelativeLayout privacySettingsView,
      @NonNull TextView saveTextView, @NonNull ImageView shadowImageView,
      @NonNull TextView signUpHintTextView, @NonNull RelativeLayout signUpParentView,
      @NonNull TextView signUpTitleTextView, @NonNull AppBarLayout toolbarLayout,
      @NonNull TextView updateUserAgeTextView, @NonNull RelativeLayout userAgeParentView,
      @NonNull TextView userAgeTextView, @NonNull FrameLayout userImage,
      @NonNull RelativeLayout userImageRelativeLayout, @NonNull CircleImageView userImageView,
      @NonNull ImageView userInfoEditorViewsTriggerImageView,
      @NonNull TextInputEditText userNameEditText, @NonNull TextInputLayout userNameEditorView,
      @NonNull TextView userNameTextView, @NonNull TextView verifiedEmailTextView,
      @NonNull TextView verifyEmailTextView) {
    // No null checks happen here. The non-null guarantee comes from bind, which returns early
    // through the labeled block before reaching the constructor if any lookup gives null.
    this.rootView = rootView;
    this.accountDetailRelative = accountDetailRelative;
    this.accountDetailsParentView = accountDetailsParentView;
    this.accountDetailsTextView = accountDetailsTextView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountInfoTextView = accountInfoTextView;
    this.avatarImageView = avatarImageView;
    this.backButton = backButton;
    this.bottomSheetIncluder = bottomSheetIncluder;
    this.changeEmailTextView = changeEmailTextView;
    this.changeProfileLinearLayout = changeProfileLinearLayout;
    this.deleteAccountTextView = deleteAccountTextView;
    this.editPersonalInfoParentView = editPersonalInfoParentView;
    this.emailAccountHintTextView = emailAccountHintTextView;
    this.emailAccountInfoTextView = emailAccountInfoTextView;
    this.emailAccountTextView = emailAccountTextView;
    this.facebookAccountHintTextView = facebookAccountHintTextView;
    this.facebookAccountInfoTextView = facebookAccountInfoTextView;
    this.facebookAccountTextView = facebookAccountTextView;
    this.googleAccountHintTextView = googleAccountHintTextView;
    this.googleAccountInfoTextView = googleAccountInfoTextView;
    this.googleAccountTextView = googleAccountTextView;
    this.lineView = lineView;
    this.linkEmailLayout = linkEmailLayout;
    this.linkFacebookLayout = linkFacebookLayout;
    this.linkFacebookTextView = linkFacebookTextView;
    this.linkGoogleLayout = linkGoogleLayout;
    this.linkGoogleTextView = linkGoogleTextView;
    this.linkPhoneNumberLayout = linkPhoneNumberLayout;
    this.linkPhoneTextView = linkPhoneTextView;
    this.nameUserRelative = nameUserRelative;
    this.openCameraImageView = openCameraImageView;
    this.personalInfoTitleTextView = personalInfoTitleTextView;
    this.personalInfoToolbar = personalInfoToolbar;
    this.phoneAccountTextView = phoneAccountTextView;
    this.phoneNumberHintTextView = phoneNumberHintTextView;
    this.phoneNumberInfoTextView = phoneNumberInfoTextView;
    this.privacySettingsTextView = privacySettingsTextView;
    this.privacySettingsView = privacySettingsView;
    this.saveTextView = saveTextView;
    this.shadowImageView = shadowImageView;
    this.signUpHintTextView = signUpHintTextView;
    this.signUpParentView = signUpParentView;
    this.signUpTitleTextView = signUpTitleTextView;
    this.toolbarLayout = toolbarLayout;
    this.updateUserAgeTextView = updateUserAgeTextView;
    this.userAgeParentView = userAgeParentView;
    this.userAgeTextView = userAgeTextView;
    this.userImage = userImage;
    this.userImageRelativeLayout = userImageRelativeLayout;
    this.userImageView = userImageView;
    this.userInfoEditorViewsTriggerImageView = userInfoEditorViewsTriggerImageView;
    this.userNameEditText = userNameEditText;
    this.userNameEditorView = userNameEditorView;
    this.userNameTextView = userNameTextView;
    this.verifiedEmailTextView = verifiedEmailTextView;
    this.verifyEmailTextView = verifyEmailTextView;
  }

  /**
   * Satisfies ViewBinding and narrows the return type to RelativeLayout, the layout's top-level
   * view type that bind relies on when it casts.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view passed to bind, so a caller who attaches or removes it changes the
    // same tree the fields point into.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent the inflater has no container to
   * build layout params from, so the root's own layout attributes are not applied until the view
   * is added somewhere.
   */
  @NonNull
  public static FragmentEditPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used both to build layout params during inflation and, when attachToParent is
   * true, as the container. Passing attachToParent as true with a null parent fails at the addView
   * call.
   */
  @NonNull
  public static FragmentEditPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root instead of the parent.
    // bind needs that root to find children and to cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_edit_personal_info, parent, false);
    // Attaching happens before bind. If bind then throws for a missing view, the inflated tree
    // stays added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups whether or not the view was attached, because bind searches from the
    // inflated root and not from the parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout whose children include every required id.
   * Views are resolved in the order written, and the first missing one ends the search, so later
   * ids are never checked in that call.
   */
  @NonNull
  public static FragmentEditPersonalInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // A labeled block acts as a single exit for failure. Each break skips the return and falls
    // through to the error code after the block, where id still holds the id whose lookup just
    // returned null.
    missingId: {
      id = R.id.accountDetailRelative;
      // The lookup result is cast to the declared local type. A view that exists under this id but
      // has an unrelated class causes a ClassCastException, not the missing-view error below.
      RelativeLayout accountDetailRelative = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailRelative == null) {
        break missingId;
      }

      id = R.id.accountDetailsParentView;
      LinearLayout accountDetailsParentView = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsParentView == null) {
        break missingId;
      }

      id = R.id.accountDetailsTextView;
      TextView accountDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsTextView == null) {
        break missingId;
      }

      id = R.id.accountInfoLayout;
      RelativeLayout accountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoLayout == null) {
        break missingId;
      }

      id = R.id.accountInfoTextView;
      TextView accountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoTextView == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      CircleImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The include is first found as a plain View, so its presence is checked with the same
      // missing-id path as the other views before it is wrapped.
      id = R.id.bottomSheetIncluder;
      View bottomSheetIncluder = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIncluder == null) {
        break missingId;
      }
      // The nested bind runs right away, in the middle of the sequence. Any error it raises stops
      // this method before the later ids, from changeEmailTextView on, are looked up.
      GalleryBottomSheetBinding bottomSheetIncluderBinding = GalleryBottomSheetBinding.bind(bottomSheetIncluder);

      id = R.id.changeEmailTextView;
      TextView changeEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailTextView == null) {
        break missingId;
      }

      id = R.id.changeProfileLinearLayout;
      RelativeLayout changeProfileLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeProfileLinearLayout == null) {
        break missingId;
      }

      id = R.id.deleteAccountTextView;
      TextView deleteAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTextView == null) {
        break missingId;
      }

      // The root is not looked up; it is cast, and id is not updated here. If the root is not a
      // RelativeLayout, a ClassCastException comes from this line, but only after the ten lookups
      // above have all succeeded. Otherwise their missing-id error comes first.
      RelativeLayout editPersonalInfoParentView = (RelativeLayout) rootView;

      id = R.id.emailAccountHintTextView;
      TextView emailAccountHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailAccountHintTextView == null) {
        break missingId;
      }

      id = R.id.emailAccountInfoTextView;
      TextView emailAccountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailAccountInfoTextView == null) {
        break missingId;
      }

      id = R.id.emailAccountTextView;
      TextView emailAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailAccountTextView == null) {
        break missingId;
      }

      id = R.id.facebookAccountHintTextView;
      TextView facebookAccountHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (facebookAccountHintTextView == null) {
        break missingId;
      }

      id = R.id.facebookAccountInfoTextView;
      TextView facebookAccountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (facebookAccountInfoTextView == null) {
        break missingId;
      }

      id = R.id.facebookAccountTextView;
      TextView facebookAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (facebookAccountTextView == null) {
        break missingId;
      }

      id = R.id.googleAccountHintTextView;
      TextView googleAccountHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountHintTextView == null) {
        break missingId;
      }

      id = R.id.googleAccountInfoTextView;
      TextView googleAccountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountInfoTextView == null) {
        break missingId;
      }

      id = R.id.googleAccountTextView;
      TextView googleAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountTextView == null) {
        break missingId;
      }

      // A plain View is accepted, so this lookup can fail only when the id is absent, never from a
      // type mismatch.
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.linkEmailLayout;
      RelativeLayout linkEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkEmailLayout == null) {
        break missingId;
      }

      id = R.id.linkFacebookLayout;
      RelativeLayout linkFacebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkFacebookLayout == null) {
        break missingId;
      }

      id = R.id.linkFacebookTextView;
      TextView linkFacebookTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkFacebookTextView == null) {
        break missingId;
      }

      id = R.id.linkGoogleLayout;
      RelativeLayout linkGoogleLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkGoogleLayout == null) {
        break missingId;
      }

      id = R.id.linkGoogleTextView;
      TextView linkGoogleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkGoogleTextView == null) {
        break missingId;
      }

      id = R.id.linkPhoneNumberLayout;
      RelativeLayout linkPhoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.linkPhoneTextView;
      TextView linkPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneTextView == null) {
        break missingId;
      }

      id = R.id.nameUserRelative;
      RelativeLayout nameUserRelative = ViewBindings.findChildViewById(rootView, id);
      if (nameUserRelative == null) {
        break missingId;
      }

      id = R.id.openCameraImageView;
      ImageView openCameraImageView = ViewBindings.findChildViewById(rootView, id);
      if (openCameraImageView == null) {
        break missingId;
      }

      id = R.id.personalInfoTitleTextView;
      TextView personalInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoTitleTextView == null) {
        break missingId;
      }

      // Found by searching the whole tree from the root, not inside toolbarLayout, so moving the
      // toolbar elsewhere in the layout does not break this lookup as long as the id is kept.
      id = R.id.personalInfoToolbar;
      Toolbar personalInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoToolbar == null) {
        break missingId;
      }

      id = R.id.phoneAccountTextView;
      TextView phoneAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAccountTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumberHintTextView;
      TextView phoneNumberHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberHintTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumberInfoTextView;
      TextView phoneNumberInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberInfoTextView == null) {
        break missingId;
      }

      id = R.id.privacySettingsTextView;
      TextView privacySettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsTextView == null) {
        break missingId;
      }

      id = R.id.privacySettingsView;
      RelativeLayout privacySettingsView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.signUpHintTextView;
      TextView signUpHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (signUpHintTextView == null) {
        break missingId;
      }

      id = R.id.signUpParentView;
      RelativeLayout signUpParentView = ViewBindings.findChildViewById(rootView, id);
      if (signUpParentView == null) {
        break missingId;
      }

      id = R.id.signUpTitleTextView;
      TextView signUpTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (signUpTitleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.updateUserAgeTextView;
      TextView updateUserAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateUserAgeTextView == null) {
        break missingId;
      }

      id = R.id.userAgeParentView;
      RelativeLayout userAgeParentView = ViewBindings.findChildViewById(rootView, id);
      if (userAgeParentView == null) {
        break missingId;
      }

      id = R.id.userAgeTextView;
      TextView userAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (userAgeTextView == null) {
        break missingId;
      }

      // userImage (FrameLayout), userImageRelativeLayout and userImageView are three separate ids
      // with three separate types. Renaming or retyping any one of them in the layout needs a
      // matching change here and in the field.
      id = R.id.userImage;
      FrameLayout userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userImageRelativeLayout;
      RelativeLayout userImageRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (userImageRelativeLayout == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      // This is the longest id name in the sequence; like every other lookup, a missing view here
      // is reported by its resource name and not by this local variable.
      id = R.id.userInfoEditorViewsTriggerImageView;
      ImageView userInfoEditorViewsTriggerImageView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoEditorViewsTriggerImageView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      TextInputEditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameEditorView;
      TextInputLayout userNameEditorView = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditorView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.verifiedEmailTextView;
      TextView verifiedEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifiedEmailTextView == null) {
        break missingId;
      }

      // The last required lookup. Only after it succeeds can control reach the return, so reaching
      // the constructor means all views checked above were found.
      id = R.id.verifyEmailTextView;
      TextView verifyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout a second time, for the rootView parameter. The argument
      // order must follow the constructor's parameter list exactly, from accountDetailRelative
      // through verifyEmailTextView.
      return new FragmentEditPersonalInfoBinding((RelativeLayout) rootView, accountDetailRelative,
          accountDetailsParentView, accountDetailsTextView, accountInfoLayout, accountInfoTextView,
          avatarImageView, backButton, bottomSheetIncluderBinding, changeEmailTextView,
          changeProfileLinearLayout, deleteAccountTextView, editPersonalInfoParentView,
          emailAccountHintTextView, emailAccountInfoTextView, emailAccountTextView,
          facebookAccountHintTextView, facebookAccountInfoTextView, facebookAccountTextView,
          googleAccountHintTextView, googleAccountInfoTextView, googleAccountTextView, lineView,
          linkEmailLayout, linkFacebookLayout, linkFacebookTextView, linkGoogleLayout,
          linkGoogleTextView, linkPhoneNumberLayout, linkPhoneTextView, nameUserRelative,
          openCameraImageView, personalInfoTitleTextView, personalInfoToolbar, phoneAccountTextView,
          phoneNumberHintTextView, phoneNumberInfoTextView, privacySettingsTextView,
          privacySettingsView, saveTextView, shadowImageView, signUpHintTextView, signUpParentView,
          signUpTitleTextView, toolbarLayout, updateUserAgeTextView, userAgeParentView,
          userAgeTextView, userImage, userImageRelativeLayout, userImageView,
          userInfoEditorViewsTriggerImageView, userNameEditText, userNameEditorView, userNameTextView,
          verifiedEmailTextView, verifyEmailTextView);
    }
    // Reached only through a break. getResourceName turns the integer id into its full
    // "package:type/entry" name, which makes the failure readable; for example, a missing
    // userAgeTextView yields a name ending in "id/userAgeTextView".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown on purpose, with the resource name added to a fixed prefix.
    // Callers see the first absent id only; fixing it and running again can reveal the next one in
    // the order above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
