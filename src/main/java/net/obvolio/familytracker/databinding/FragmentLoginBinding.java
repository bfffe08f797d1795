/*
 * Holds typed, non-null references to the views of the login screen's layout, so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods or hands an already inflated tree to bind. Both paths end in bind, which
 * resolves each id in turn and passes the results to the private constructor. If an expected view
 * is absent, bind stops at that id and throws a NullPointerException naming the resource, so a
 * binding object is only built once every field has a view. The root is a NestedScrollView,
 * exposed through getRoot and again as logInNestedScrollView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot, as the ViewBinding interface requires.
   * The child views are public final fields, each assigned once in the constructor and never
   * changed afterwards.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final CheckBox askingUserApprovesReceiveEmailCheckBox;

  @NonNull
  public final LinearLayout askingUserApprovesReceiveEmailParentView;

  @NonNull
  public final TextView askingUserApprovesReceiveEmailTextView;

  @NonNull
  public final MaterialCardView emailButton;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final MaterialCardView facebookButton;

  @NonNull
  public final ImageView facebookImageView;

  @NonNull
  public final MaterialCardView googleButton;

  @NonNull
  public final ImageView googleImageView;

  @NonNull
  public final SwitchCompat isDebugModeSwitchView;

  /**
   * This field is not looked up by id. bind casts the root itself into it, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final NestedScrollView logInNestedScrollView;

  @NonNull
  public final AppCompatImageView loginBackImageView;

  @NonNull
  public final LinearLayout loginButtonParentView;

  @NonNull
  public final FrameLayout orParentView;

  @NonNull
  public final MaterialCardView phoneButton;

  @NonNull
  public final AppCompatImageView phoneImageView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final TextView userHasAccountTextView;

  /**
   * Private so that instances come only from bind, which has already null-checked every view it
   * passes. The constructor only copies the arguments into fields, so the order of the arguments
   * in bind's call decides which view lands in which field.
   */
  private FragmentLoginBinding(@NonNull NestedScrollView rootView, @NonNull TextView andTextView,
      @NonNull CheckBox askingUserApprovesReceiveEmailCheckBox,
      @NonNull LinearLayout askingUserApprovesReceiveEmailParentView,
      @NonNull TextView askingUserApprovesReceiveEmailTextView,
      @NonNull MaterialCardView emailButton, @NonNull TextView emailTextView,
      @NonNull MaterialCardView facebookButton, @NonNull ImageView facebookImageView,
      @NonNull MaterialCardView googleButton, @NonNull ImageView googleImageView,
      @NonNull SwitchCompat isDebugModeSwitchView,
      @NonNull NestedScrollView logInNestedScrollView,
      @NonNull AppCompatImageView loginBackImageView,
      @NonNull LinearLayout loginButtonParentView, @NonNull FrameLayout orParentView,
      @NonNull MaterialCardView phoneButton, @NonNull AppCompatImageView phoneImageView,
      @NonNull TextView privacyPolicyTextView, @NonNull MaterialButton skipButton,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull TextView userHasAccountTextView) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.askingUserApprovesReceiveEmailCheckBox = askingUserApprovesReceiveEmailCheckBox;
    this.askingUserApprovesReceiveEmailParentView = askingUserApprovesReceiveEmailParentView;
    this.askingUserApprovesReceiveEmailTextView = askingUserApprovesReceiveEmailTextView;
    this.emailButton = emailButton;
    this.emailTextView = emailTextView;
    this.facebookButton = facebookButton;
    this.facebookImageView = facebookImageView;
    this.googleButton = googleButton;
    this.googleImageView = googleImageView;
    this.isDebugModeSwitchView = isDebugModeSwitchView;
    this.logInNestedScrollView = logInNestedScrollView;
    this.loginBackImageView = loginBackImageView;
    this.loginButtonParentView = loginButtonParentView;
    this.orParentView = orParentView;
    this.phoneButton = phoneButton;
    this.phoneImageView = phoneImageView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.skipButton = skipButton;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.userHasAccountTextView = userHasAccountTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The new root therefore gets no layout params
    // from a container until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build the root's layout
    // params for that parent without adding it. Attaching is then done separately below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths go through bind, so a layout missing an expected id fails here just as a
    // direct bind call would.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Before each lookup the local id is overwritten, so when a lookup returns null and the break
    // leaves the labeled block, id still holds the id that failed. Only the first missing view is
    // reported, even if later ones are also absent. findChildViewById returns a generic type, so a
    // view found under an expected id but of another class fails with a ClassCastException at the
    // assignment, not with the message below.
    int id;
    missingId: {
      id = R.id.andTextView;
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailCheckBox;
      CheckBox askingUserApprovesReceiveEmailCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailCheckBox == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailParentView;
      LinearLayout askingUserApprovesReceiveEmailParentView = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailParentView == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailTextView;
      TextView askingUserApprovesReceiveEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailTextView == null) {
        break missingId;
      }

      id = R.id.emailButton;
      MaterialCardView emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      MaterialCardView facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.facebookImageView;
      ImageView facebookImageView = ViewBindings.findChildViewById(rootView, id);
      if (facebookImageView == null) {
        break missingId;
      }

      id = R.id.googleButton;
      MaterialCardView googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.googleImageView;
      ImageView googleImageView = ViewBindings.findChildViewById(rootView, id);
      if (googleImageView == null) {
        break missingId;
      }

      id = R.id.isDebugModeSwitchView;
      SwitchCompat isDebugModeSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (isDebugModeSwitchView == null) {
        break missingId;
      }

      // The root itself fills this field, so it needs no lookup or null check. The cast is
      // unchecked: if the layout's root is another type, a ClassCastException is thrown here,
      // before the lookups that follow it run.
      NestedScrollView logInNestedScrollView = (NestedScrollView) rootView;

      id = R.id.loginBackImageView;
      AppCompatImageView loginBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginBackImageView == null) {
        break missingId;
      }

      id = R.id.loginButtonParentView;
      LinearLayout loginButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonParentView == null) {
        break missingId;
      }

      id = R.id.orParentView;
      FrameLayout orParentView = ViewBindings.findChildViewById(rootView, id);
      if (orParentView == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      MaterialCardView phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phoneImageView;
      AppCompatImageView phoneImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneImageView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.termsAndPolicyViewHolder;
      LinearLayout termsAndPolicyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicyViewHolder == null) {
        break missingId;
      }

      id = R.id.termsOfServiceTextView;
      TextView termsOfServiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceTextView == null) {
        break missingId;
      }

      id = R.id.userHasAccountTextView;
      TextView userHasAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (userHasAccountTextView == null) {
        break missingId;
      }

      // The same root is cast again for the private rootView field, so rootView and
      // logInNestedScrollView always refer to one object.
      return new FragmentLoginBinding((NestedScrollView) rootView, andTextView,
          askingUserApprovesReceiveEmailCheckBox, askingUserApprovesReceiveEmailParentView,
          askingUserApprovesReceiveEmailTextView, emailButton, emailTextView, facebookButton,
          facebookImageView, googleButton, googleImageView, isDebugModeSwitchView,
          logInNestedScrollView, loginBackImageView, loginButtonParentView, orParentView,
          phoneButton, phoneImageView, privacyPolicyTextView, skipButton, termsAndPolicyViewHolder,
          termsOfServiceTextView, userHasAccountTextView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name of the form package:type/entry, so the message identifies the view by the same name it
    // has in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
