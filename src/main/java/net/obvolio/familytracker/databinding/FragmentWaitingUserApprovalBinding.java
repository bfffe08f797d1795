/*
 * Holds direct references to the views of the fragment_waiting_user_approval layout, whose top
 * element must be a NestedScrollView. The inflate overloads build the tree from that layout and
 * pass its root to bind. bind resolves ten children by id in alphabetical order and takes one more
 * field straight from the root. It either returns a complete holder through the private
 * constructor or throws, naming the first id that was absent. Every field is set once at
 * construction and never changes.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentWaitingUserApprovalBinding implements ViewBinding {
  /**
   * bind casts the received root to NestedScrollView, so a different top element fails with a
   * ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView approvalTakeTimeHintTextView;

  @NonNull
  public final TextView emailSentTextView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  /**
   * Declared as a plain View, so the layout may use any view type for this id.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final RelativeLayout pendingApprovalRelativeLayout;

  /**
   * Always the same object as rootView, because bind takes it from the root by cast instead of
   * looking it up.
   */
  @NonNull
  public final NestedScrollView pendingApprovalRootView;

  @NonNull
  public final TextView resendEmailTextView;

  @NonNull
  public final TextView resendEmailView;

  @NonNull
  public final TextView resetProgressTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView waitingApprovalImageView;

  /**
   * Called only from bind after every lookup succeeded, so no field is null.
   */
  private FragmentWaitingUserApprovalBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView approvalTakeTimeHintTextView, @NonNull TextView emailSentTextView,
      @NonNull FrameLayout frameLayoutProgress, @NonNull View lineView,
      @NonNull RelativeLayout pendingApprovalRelativeLayout,
      @NonNull NestedScrollView pendingApprovalRootView, @NonNull TextView resendEmailTextView,
      @NonNull TextView resendEmailView, @NonNull TextView resetProgressTextView,
      @NonNull TextView titleTextView, @NonNull ImageView waitingApprovalImageView) {
    this.rootView = rootView;
    this.approvalTakeTimeHintTextView = approvalTakeTimeHintTextView;
    this.emailSentTextView = emailSentTextView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.lineView = lineView;
    this.pendingApprovalRelativeLayout = pendingApprovalRelativeLayout;
    this.pendingApprovalRootView = pendingApprovalRootView;
    this.resendEmailTextView = resendEmailTextView;
    this.resendEmailView = resendEmailView;
    this.resetProgressTextView = resetProgressTextView;
    this.titleTextView = titleTextView;
    this.waitingApprovalImageView = waitingApprovalImageView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the object bind received, identical to pendingApprovalRootView.
    return rootView;
  }

  @NonNull
  public static FragmentWaitingUserApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached, so the caller must add getRoot() to
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingUserApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when a parent is given it only provides the root's layout params.
    View root = inflater.inflate(R.layout.fragment_waiting_user_approval, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingUserApprovalBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // A break from here skips the return and reaches the exception code with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.approvalTakeTimeHintTextView;
      TextView approvalTakeTimeHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (approvalTakeTimeHintTextView == null) {
        break missingId;
      }

      id = R.id.emailSentTextView;
      TextView emailSentTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailSentTextView == null) {
        break missingId;
      }

      id = R.id.frameLayoutProgress;
      FrameLayout frameLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProgress == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.pendingApprovalRelativeLayout;
      RelativeLayout pendingApprovalRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (pendingApprovalRelativeLayout == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own id could not be found
      // that way; the root itself is cast and used instead, and nothing can fail at this step.
      NestedScrollView pendingApprovalRootView = (NestedScrollView) rootView;

      id = R.id.resendEmailTextView;
      TextView resendEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailTextView == null) {
        break missingId;
      }

      id = R.id.resendEmailView;
      TextView resendEmailView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailView == null) {
        break missingId;
      }

      id = R.id.resetProgressTextView;
      TextView resetProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (resetProgressTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.waitingApprovalImageView;
      ImageView waitingApprovalImageView = ViewBindings.findChildViewById(rootView, id);
      if (waitingApprovalImageView == null) {
        break missingId;
      }

      // Reached only once all ten child lookups have succeeded; the root is passed twice, as
      // rootView and as pendingApprovalRootView.
      return new FragmentWaitingUserApprovalBinding((NestedScrollView) rootView,
          approvalTakeTimeHintTextView, emailSentTextView, frameLayoutProgress, lineView,
          pendingApprovalRelativeLayout, pendingApprovalRootView, resendEmailTextView,
          resendEmailView, resetProgressTextView, titleTextView, waitingApprovalImageView);
    }
    // getResourceName gives the "package:id/name" form of the id; if, say, lineView is missing,
    // the message ends in ":id/lineView" even when later views are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout without a required view fail when it is bound instead of at
    // first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
