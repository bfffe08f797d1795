/*
 * Gives typed access to the views of the fragment_sign_in_with_email layout. Its children include
 * three TextInputLayout and TextInputEditText pairs, a CheckBox, a MaterialCardView, an
 * AppCompatImageView, and several text views and linear layouts. inflate builds the tree from that
 * layout and passes its root to bind. bind looks up all nineteen children by id and hands them
 * with the root to the private constructor. Every field is final and set once, so a binding either
 * holds every view or is never created, because the first missing id makes bind throw. The root
 * must be a RelativeLayout, which getRoot returns.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familytracker.R;

public final class FragmentSignInWithEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final CheckBox askingUserApprovesReceiveEmailCheckBox;

  @NonNull
  public final LinearLayout askingUserApprovesReceiveEmailParentView;

  @NonNull
  public final TextView askingUserApprovesReceiveEmailTextView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final MaterialCardView createAccountButton;

  @NonNull
  public final TextView createAccountTextView;

  @NonNull
  public final TextInputEditText emailNameEditText;

  @NonNull
  public final TextInputLayout emailNameLayout;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final LinearLayoutCompat signUpEmailParentView;

  @NonNull
  public final LinearLayout termsAndPolicyView;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final TextView userHasAccountTextView;

  @NonNull
  public final TextInputEditText userNameEditText;

  @NonNull
  public final TextInputLayout userNameLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentSignInWithEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull CheckBox askingUserApprovesReceiveEmailCheckBox,
      @NonNull LinearLayout askingUserApprovesReceiveEmailParentView,
      @NonNull TextView askingUserApprovesReceiveEmailTextView, @NonNull AppCompatImageView backButton,
      @NonNull MaterialCardView createAccountButton, @NonNull TextView createAccountTextView,
      @NonNull TextInputEditText emailNameEditText, @NonNull TextInputLayout emailNameLayout,
      @NonNull TextView forgotPasswordTextView, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordLayout, @NonNull TextView privacyPolicyTextView,
      @NonNull LinearLayoutCompat signUpEmailParentView, @NonNull LinearLayout termsAndPolicyView,
      @NonNull TextView termsOfServiceTextView, @NonNull TextView userHasAccountTextView,
      @NonNull TextInputEditText userNameEditText, @NonNull TextInputLayout userNameLayout) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.askingUserApprovesReceiveEmailCheckBox = askingUserApprovesReceiveEmailCheckBox;
    this.askingUserApprovesReceiveEmailParentView = askingUserApprovesReceiveEmailParentView;
    this.askingUserApprovesReceiveEmailTextView = askingUserApprovesReceiveEmailTextView;
    this.backButton = backButton;
    this.createAccountButton = createAccountButton;
    this.createAccountTextView = createAccountTextView;
    this.emailNameEditText = emailNameEditText;
    this.emailNameLayout = emailNameLayout;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.signUpEmailParentView = signUpEmailParentView;
    this.termsAndPolicyView = termsAndPolicyView;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.userHasAccountTextView = userHasAccountTextView;
    this.userNameEditText = userNameEditText;
    this.userNameLayout = userNameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInWithEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attach, so the root's layout_*
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInWithEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root rather than the parent. bind
    // needs that root, and the view is added to the parent afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_sign_in_with_email, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInWithEmailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Each lookup sets id before searching. If emailNameLayout and passwordLayout are both absent,
    // only emailNameLayout is reported, because bind breaks on it first.
    missingId: {
      id = R.id.andTextView;
      // The generic result is cast to TextView at this assignment, so a view of another type under
      // this id throws ClassCastException rather than reaching the break.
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

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      MaterialCardView createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.createAccountTextView;
      TextView createAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (createAccountTextView == null) {
        break missingId;
      }

      id = R.id.emailNameEditText;
      TextInputEditText emailNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailNameEditText == null) {
        break missingId;
      }

      id = R.id.emailNameLayout;
      TextInputLayout emailNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailNameLayout == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.signUpEmailParentView;
      LinearLayoutCompat signUpEmailParentView = ViewBindings.findChildViewById(rootView, id);
      if (signUpEmailParentView == null) {
        break missingId;
      }

      id = R.id.termsAndPolicyView;
      LinearLayout termsAndPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicyView == null) {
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

      id = R.id.userNameEditText;
      TextInputEditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameLayout;
      TextInputLayout userNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      // All nineteen children were found here. The root cast can still throw ClassCastException if
      // the root passed to bind is not a RelativeLayout.
      return new FragmentSignInWithEmailBinding((RelativeLayout) rootView, andTextView,
          askingUserApprovesReceiveEmailCheckBox, askingUserApprovesReceiveEmailParentView,
          askingUserApprovesReceiveEmailTextView, backButton, createAccountButton,
          createAccountTextView, emailNameEditText, emailNameLayout, forgotPasswordTextView,
          passwordEditText, passwordLayout, privacyPolicyTextView, signUpEmailParentView,
          termsAndPolicyView, termsOfServiceTextView, userHasAccountTextView, userNameEditText,
          userNameLayout);
    }
    // Reached only through a break, with id still naming the failed lookup. For example, a missing
    // backButton yields "Missing required view with ID: <package>:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and not caught by inflate or bind, so it reaches whoever called them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
