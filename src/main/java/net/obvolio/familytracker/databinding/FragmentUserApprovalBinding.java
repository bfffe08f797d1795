/*
 * Binds the user approval layout, which has a NestedScrollView root, to typed fields. inflate
 * creates the tree and hands it to bind. bind looks up ten required views by id beneath the root,
 * takes the root itself as approvalRequiredRootView, and passes them all to the private
 * constructor. bind throws on the first view it cannot find, naming its id, so a returned binding
 * never holds null.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentUserApprovalBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView ageTextView;

  @NonNull
  public final TextView approvalNeedDetailsTextView;

  @NonNull
  public final ImageView approvalNeedImageView;

  /**
   * Not looked up by id: bind casts the root into this field.
   */
  @NonNull
  public final NestedScrollView approvalRequiredRootView;

  @NonNull
  public final TextView canNotReachParentTextView;

  @NonNull
  public final RelativeLayout continueParentView;

  @NonNull
  public final TextView continueTextView;

  @NonNull
  public final RelativeLayout continueTextViewParent;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final TextView titleTextView;

  /**
   * A RelativeLayout found by id inside the scroll view; it is a separate view from the root.
   */
  @NonNull
  public final RelativeLayout userApprovalRelativeLayout;

  /**
   * Private, so instances come only from bind, which passes views already checked for null.
   */
  private FragmentUserApprovalBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView ageTextView, @NonNull TextView approvalNeedDetailsTextView,
      @NonNull ImageView approvalNeedImageView,
      @NonNull NestedScrollView approvalRequiredRootView,
      @NonNull TextView canNotReachParentTextView, @NonNull RelativeLayout continueParentView,
      @NonNull TextView continueTextView, @NonNull RelativeLayout continueTextViewParent,
      @NonNull ImageView shadowImageView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout userApprovalRelativeLayout) {
    this.rootView = rootView;
    this.ageTextView = ageTextView;
    this.approvalNeedDetailsTextView = approvalNeedDetailsTextView;
    this.approvalNeedImageView = approvalNeedImageView;
    this.approvalRequiredRootView = approvalRequiredRootView;
    this.canNotReachParentTextView = canNotReachParentTextView;
    this.continueParentView = continueParentView;
    this.continueTextView = continueTextView;
    this.continueTextViewParent = continueTextViewParent;
    this.shadowImageView = shadowImageView;
    this.titleTextView = titleTextView;
    this.userApprovalRelativeLayout = userApprovalRelativeLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the NestedScrollView that bind casts; with true the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_user_approval, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserApprovalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each search, so it names the view that caused a break. For example, an
      // absent approvalNeedImageView leaves id as R.id.approvalNeedImageView and skips every later
      // lookup.
      id = R.id.ageTextView;
      TextView ageTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageTextView == null) {
        break missingId;
      }

      id = R.id.approvalNeedDetailsTextView;
      TextView approvalNeedDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (approvalNeedDetailsTextView == null) {
        break missingId;
      }

      id = R.id.approvalNeedImageView;
      ImageView approvalNeedImageView = ViewBindings.findChildViewById(rootView, id);
      if (approvalNeedImageView == null) {
        break missingId;
      }

      // The cast comes after the first three lookups, so a root that is not a NestedScrollView
      // throws ClassCastException here, before canNotReachParentTextView is searched.
      NestedScrollView approvalRequiredRootView = (NestedScrollView) rootView;

      id = R.id.canNotReachParentTextView;
      TextView canNotReachParentTextView = ViewBindings.findChildViewById(rootView, id);
      if (canNotReachParentTextView == null) {
        break missingId;
      }

      id = R.id.continueParentView;
      RelativeLayout continueParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueParentView == null) {
        break missingId;
      }

      id = R.id.continueTextView;
      TextView continueTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueTextView == null) {
        break missingId;
      }

      id = R.id.continueTextViewParent;
      RelativeLayout continueTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (continueTextViewParent == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.userApprovalRelativeLayout;
      RelativeLayout userApprovalRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (userApprovalRelativeLayout == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root is cast again for rootView, matching
      // approvalRequiredRootView.
      return new FragmentUserApprovalBinding((NestedScrollView) rootView, ageTextView,
          approvalNeedDetailsTextView, approvalNeedImageView, approvalRequiredRootView,
          canNotReachParentTextView, continueParentView, continueTextView, continueTextViewParent,
          shadowImageView, titleTextView, userApprovalRelativeLayout);
    }
    // Resolves the id to its resource name for the message; the failure is thrown as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
