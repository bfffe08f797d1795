/*
 * Holds direct references to the views of the fragment_verification_email layout so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree from that layout
 * resource and passes its root to bind. bind finds each required child by id in alphabetical order
 * and either builds the holder or throws, naming the first id it could not find. The private
 * constructor is reached only through bind, so every instance carries all ten child views plus the
 * root, each assigned once.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

public final class FragmentVerificationEmailBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts whatever view it receives to RelativeLayout, so a layout
   * whose top element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView emailVerifyShadowImageView;

  @NonNull
  public final TextView notReceivedEmailTextView;

  @NonNull
  public final RelativeLayout resendEmailParentView;

  @NonNull
  public final TextView resendEmailTextView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final TextView verifyEmailHintTextView;

  @NonNull
  public final ImageView verifyEmailImageView;

  @NonNull
  public final TextView verifyEmailTitleTextView;

  @NonNull
  public final Toolbar verifyEmailToolbar;

  /**
   * Only bind calls this, and only after all ten lookups returned non-null, so every public field
   * of an existing binding is present.
   */
  private FragmentVerificationEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull ImageView emailVerifyShadowImageView,
      @NonNull TextView notReceivedEmailTextView, @NonNull RelativeLayout resendEmailParentView,
      @NonNull TextView resendEmailTextView, @NonNull AppBarLayout toolbarLayout,
      @NonNull TextView verifyEmailHintTextView, @NonNull ImageView verifyEmailImageView,
      @NonNull TextView verifyEmailTitleTextView, @NonNull Toolbar verifyEmailToolbar) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.emailVerifyShadowImageView = emailVerifyShadowImageView;
    this.notReceivedEmailTextView = notReceivedEmailTextView;
    this.resendEmailParentView = resendEmailParentView;
    this.resendEmailTextView = resendEmailTextView;
    this.toolbarLayout = toolbarLayout;
    this.verifyEmailHintTextView = verifyEmailHintTextView;
    this.verifyEmailImageView = verifyEmailImageView;
    this.verifyEmailTitleTextView = verifyEmailTitleTextView;
    this.verifyEmailToolbar = verifyEmailToolbar;
  }

  /**
   * Returns the very object bind received and cast, not a copy or a fresh lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached; the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentVerificationEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attachment happens below; a non-null parent still
    // supplies the layout params the root is inflated with.
    View root = inflater.inflate(R.layout.fragment_verification_email, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses ViewBindings.findChildViewById, which searches the root's descendants rather than the
   * root itself, and stops at the first id it cannot find.
   */
  @NonNull
  public static FragmentVerificationEmailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Any failed lookup breaks out of this block and skips the return, leaving id set to the id
    // being searched for at that moment.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.emailVerifyShadowImageView;
      ImageView emailVerifyShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (emailVerifyShadowImageView == null) {
        break missingId;
      }

      id = R.id.notReceivedEmailTextView;
      TextView notReceivedEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (notReceivedEmailTextView == null) {
        break missingId;
      }

      id = R.id.resendEmailParentView;
      RelativeLayout resendEmailParentView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailParentView == null) {
        break missingId;
      }

      id = R.id.resendEmailTextView;
      TextView resendEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.verifyEmailHintTextView;
      TextView verifyEmailHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailHintTextView == null) {
        break missingId;
      }

      id = R.id.verifyEmailImageView;
      ImageView verifyEmailImageView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailImageView == null) {
        break missingId;
      }

      id = R.id.verifyEmailTitleTextView;
      TextView verifyEmailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTitleTextView == null) {
        break missingId;
      }

      id = R.id.verifyEmailToolbar;
      Toolbar verifyEmailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailToolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new FragmentVerificationEmailBinding((RelativeLayout) rootView, backImageView,
          emailVerifyShadowImageView, notReceivedEmailTextView, resendEmailParentView,
          resendEmailTextView, toolbarLayout, verifyEmailHintTextView, verifyEmailImageView,
          verifyEmailTitleTextView, verifyEmailToolbar);
    }
    // getResourceName turns the numeric id into its "package:id/name" form; for example, if
    // backImageView is found but emailVerifyShadowImageView is not, id still equals
    // R.id.emailVerifyShadowImageView and the message ends in ":id/emailVerifyShadowImageView".
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view therefore fails at bind time rather than later, when a
    // field would be dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
