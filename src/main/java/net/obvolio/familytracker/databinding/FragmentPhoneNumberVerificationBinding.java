/*
 * Gives typed access to the views of the fragment_phone_number_verification layout, including a
 * PinView and a nested binding for a title layout. inflate inflates the layout and calls bind.
 * bind finds each child by id and turns the title view into a TitleBinding. It then builds the
 * binding through the private constructor, or throws with the resource name of the first id it
 * cannot find. getRoot returns the top RelativeLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import net.obvolio.familytracker.R;

public final class FragmentPhoneNumberVerificationBinding implements ViewBinding {
  /**
   * Top of the layout and the value of getRoot; the same object is stored in
   * verificationPhoneNumberParentView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout continueBackgroundView;

  @NonNull
  public final TextView continueVerifyTextView;

  @NonNull
  public final RelativeLayout continueVerifyTextViewParent;

  @NonNull
  public final TextView hint1TextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final LinearLayout inviteCodePhoneLayout;

  @NonNull
  public final PinView inviteCodePhoneView;

  @NonNull
  public final ImageView phoneVerificationImageView;

  @NonNull
  public final LinearLayout resendCodeLinearLayout;

  @NonNull
  public final TextView resendCodeTextView;

  @NonNull
  public final ImageView resendImageView;

  /**
   * Holds a binding rather than a view: bind passes the view found under titleView to
   * TitleBinding.bind and keeps the result, so the title's own views are reached through this
   * object.
   */
  @NonNull
  public final TitleBinding titleView;

  /**
   * Filled by casting the root, so it is the same view that getRoot returns.
   */
  @NonNull
  public final RelativeLayout verificationPhoneNumberParentView;

  /**
   * Private; reached only from bind after all lookups have passed.
   */
  private FragmentPhoneNumberVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout continueBackgroundView, @NonNull TextView continueVerifyTextView,
      @NonNull RelativeLayout continueVerifyTextViewParent, @NonNull TextView hint1TextView,
      @NonNull TextView hintTextView, @NonNull LinearLayout inviteCodePhoneLayout,
      @NonNull PinView inviteCodePhoneView, @NonNull ImageView phoneVerificationImageView,
      @NonNull LinearLayout resendCodeLinearLayout, @NonNull TextView resendCodeTextView,
      @NonNull ImageView resendImageView, @NonNull TitleBinding titleView,
      @NonNull RelativeLayout verificationPhoneNumberParentView) {
    this.rootView = rootView;
    this.continueBackgroundView = continueBackgroundView;
    this.continueVerifyTextView = continueVerifyTextView;
    this.continueVerifyTextViewParent = continueVerifyTextViewParent;
    this.hint1TextView = hint1TextView;
    this.hintTextView = hintTextView;
    this.inviteCodePhoneLayout = inviteCodePhoneLayout;
    this.inviteCodePhoneView = inviteCodePhoneView;
    this.phoneVerificationImageView = phoneVerificationImageView;
    this.resendCodeLinearLayout = resendCodeLinearLayout;
    this.resendCodeTextView = resendCodeTextView;
    this.resendImageView = resendImageView;
    this.titleView = titleView;
    this.verificationPhoneNumberParentView = verificationPhoneNumberParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static FragmentPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching; the parent, if any, supplies layout params. The root is
   * added by hand only when attachToParent is true, in which case parent must not be null.
   */
  @NonNull
  public static FragmentPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_number_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go in the order written, each into a typed local. A missing id breaks out with id
   * still set to it, and a view of the wrong class throws ClassCastException.
   */
  @NonNull
  public static FragmentPhoneNumberVerificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking from this block skips the return; the code after it runs only when some lookup came
    // back null.
    missingId: {
      id = R.id.continueBackgroundView;
      RelativeLayout continueBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (continueBackgroundView == null) {
        break missingId;
      }

      id = R.id.continueVerifyTextView;
      TextView continueVerifyTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueVerifyTextView == null) {
        break missingId;
      }

      id = R.id.continueVerifyTextViewParent;
      RelativeLayout continueVerifyTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (continueVerifyTextViewParent == null) {
        break missingId;
      }

      id = R.id.hint1TextView;
      TextView hint1TextView = ViewBindings.findChildViewById(rootView, id);
      if (hint1TextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.inviteCodePhoneLayout;
      LinearLayout inviteCodePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodePhoneLayout == null) {
        break missingId;
      }

      id = R.id.inviteCodePhoneView;
      PinView inviteCodePhoneView = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodePhoneView == null) {
        break missingId;
      }

      id = R.id.phoneVerificationImageView;
      ImageView phoneVerificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneVerificationImageView == null) {
        break missingId;
      }

      id = R.id.resendCodeLinearLayout;
      LinearLayout resendCodeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeLinearLayout == null) {
        break missingId;
      }

      id = R.id.resendCodeTextView;
      TextView resendCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeTextView == null) {
        break missingId;
      }

      id = R.id.resendImageView;
      ImageView resendImageView = ViewBindings.findChildViewById(rootView, id);
      if (resendImageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      // Looked up as a plain View and null-checked like the others; it is not stored itself but
      // handed to TitleBinding.bind.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The nested binding is built from the found view before the root is cast; the constructor
      // receives this object, not the raw view.
      TitleBinding binding_titleView = TitleBinding.bind(titleView);

      // The root itself is used by cast; a root of any other class throws ClassCastException here.
      RelativeLayout verificationPhoneNumberParentView = (RelativeLayout) rootView;

      // Arguments must match the constructor's order; several share the TextView, RelativeLayout
      // or ImageView types, so a swap compiles but binds the wrong view.
      return new FragmentPhoneNumberVerificationBinding((RelativeLayout) rootView,
          continueBackgroundView, continueVerifyTextView, continueVerifyTextViewParent, hint1TextView,
          hintTextView, inviteCodePhoneLayout, inviteCodePhoneView, phoneVerificationImageView,
          resendCodeLinearLayout, resendCodeTextView, resendImageView, binding_titleView,
          verificationPhoneNumberParentView);
    }
    // getResourceName gives the package:type/entry form of the failing id, which names the view in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
