/*
 * Turns the onboarding user-profile layout into an object that holds its views as typed fields.
 * Either inflate overload loads R.layout.fragment_onboarding_user_profile and passes the root to
 * bind. bind finds each required child by id and wraps the two included layouts in their own
 * binding classes. It builds the holder only after every lookup succeeds; a null lookup stops bind
 * with a NullPointerException that names the id, so callers never get a half-filled binding.
 * getRoot returns the layout's root FrameLayout.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentOnboardingUserProfileBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, which narrows the ViewBinding return
   * type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * avatar and bottomSheetCreateUser hold nested bindings for included layouts rather than raw
   * views, so their inner views are reached through these objects.
   */
  @NonNull
  public final AvatarBinding avatar;

  @NonNull
  public final GalleryBottomSheetBinding bottomSheetCreateUser;

  @NonNull
  public final TextView changeNameTextView;

  @NonNull
  public final TextView continueTextView;

  @NonNull
  public final TextView femaleTextView;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final FrameLayout genderLayoutParent;

  @NonNull
  public final ImageView onboardingBgImageView;

  @NonNull
  public final TextView selectedListenerTextView;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final TextView termsDescriptionTextView;

  @NonNull
  public final TextView termsOfServicesTextView;

  @NonNull
  public final EditText userNameEditText;

  @NonNull
  public final RelativeLayout userNameLayout;

  /**
   * The constructor is private, so instances come only from bind, which passes each argument only
   * after its lookup succeeded; the fields are final and set once here.
   */
  private FragmentOnboardingUserProfileBinding(@NonNull FrameLayout rootView,
      @NonNull AvatarBinding avatar, @NonNull GalleryBottomSheetBinding bottomSheetCreateUser,
      @NonNull TextView changeNameTextView, @NonNull TextView continueTextView,
      @NonNull TextView femaleTextView, @NonNull LinearLayout genderLayout,
      @NonNull FrameLayout genderLayoutParent, @NonNull ImageView onboardingBgImageView,
      @NonNull TextView selectedListenerTextView, @NonNull ImageView shadowImageView,
      @NonNull TextView termsDescriptionTextView, @NonNull TextView termsOfServicesTextView,
      @NonNull EditText userNameEditText, @NonNull RelativeLayout userNameLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomSheetCreateUser = bottomSheetCreateUser;
    this.changeNameTextView = changeNameTextView;
    this.continueTextView = continueTextView;
    this.femaleTextView = femaleTextView;
    this.genderLayout = genderLayout;
    this.genderLayoutParent = genderLayoutParent;
    this.onboardingBgImageView = onboardingBgImageView;
    this.selectedListenerTextView = selectedListenerTextView;
    this.shadowImageView = shadowImageView;
    this.termsDescriptionTextView = termsDescriptionTextView;
    this.termsOfServicesTextView = termsOfServicesTextView;
    this.userNameEditText = userNameEditText;
    this.userNameLayout = userNameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes on the XML root, and the
    // new view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build matching layout params. attachToRoot stays
    // false so that inflate returns the layout root rather than the parent; the view is attached
    // by hand below when asked.
    View root = inflater.inflate(R.layout.fragment_onboarding_user_profile, parent, false);
    // Attaching by hand needs a non-null parent: with attachToParent true and parent null, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingUserProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block to the error path that follows it; the only
    // successful exit is the constructor call at the end of the block.
    missingId: {
      // Lookups run in field order. If avatar and userNameLayout are both absent, id still holds
      // R.id.avatar when the block is left, so only avatar is reported.
      id = R.id.avatar;
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // The root of the included layout is passed to AvatarBinding.bind, which resolves that
      // layout's own children.
      AvatarBinding binding_avatar = AvatarBinding.bind(avatar);

      id = R.id.bottomSheetCreateUser;
      View bottomSheetCreateUser = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCreateUser == null) {
        break missingId;
      }
      GalleryBottomSheetBinding binding_bottomSheetCreateUser = GalleryBottomSheetBinding.bind(bottomSheetCreateUser);

      id = R.id.changeNameTextView;
      // findChildViewById is generic, so assigning the result to TextView casts it. A view with
      // this id but another class throws ClassCastException here instead of taking the missing-id
      // path.
      TextView changeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeNameTextView == null) {
        break missingId;
      }

      id = R.id.continueTextView;
      TextView continueTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueTextView == null) {
        break missingId;
      }

      id = R.id.femaleTextView;
      TextView femaleTextView = ViewBindings.findChildViewById(rootView, id);
      if (femaleTextView == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.genderLayoutParent;
      FrameLayout genderLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (genderLayoutParent == null) {
        break missingId;
      }

      id = R.id.onboardingBgImageView;
      ImageView onboardingBgImageView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingBgImageView == null) {
        break missingId;
      }

      id = R.id.selectedListenerTextView;
      TextView selectedListenerTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedListenerTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.termsDescriptionTextView;
      TextView termsDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.termsOfServicesTextView;
      TextView termsOfServicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServicesTextView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameLayout;
      RelativeLayout userNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so a root of any other class throws ClassCastException
      // even when every child was found.
      return new FragmentOnboardingUserProfileBinding((FrameLayout) rootView, binding_avatar,
          binding_bottomSheetCreateUser, changeNameTextView, continueTextView, femaleTextView,
          genderLayout, genderLayoutParent, onboardingBgImageView, selectedListenerTextView,
          shadowImageView, termsDescriptionTextView, termsOfServicesTextView, userNameEditText,
          userNameLayout);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into a
    // package:type/entry name. For example, an absent changeNameTextView gives a message ending in
    // the name of R.id.changeNameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
