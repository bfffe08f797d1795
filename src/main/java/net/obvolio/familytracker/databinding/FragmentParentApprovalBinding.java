/*
 * Binds the parent-approval layout to typed fields. inflate loads
 * R.layout.fragment_parent_approval, whose root is a NestedScrollView, and passes it to bind,
 * which looks up the required children by id in field order. Every field except approvalParentView
 * comes from such a lookup; approvalParentView is the root itself, so it and getRoot return the
 * same object. The holder is built only after all lookups succeed, and the first absent view ends
 * bind with a NullPointerException naming its id.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class FragmentParentApprovalBinding implements ViewBinding {
  /**
   * This is the same object as approvalParentView; it is kept private and returned by getRoot as a
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The approval1, approval2 and approval3 fields repeat the same trio of CircleImageView,
   * RelativeLayout and TextView, and each is looked up by its own id.
   */
  @NonNull
  public final CircleImageView approval1ImageView;

  @NonNull
  public final RelativeLayout approval1ParentView;

  @NonNull
  public final TextView approval1TextView;

  @NonNull
  public final CircleImageView approval2ImageView;

  @NonNull
  public final RelativeLayout approval2ParentView;

  @NonNull
  public final TextView approval2TextView;

  @NonNull
  public final CircleImageView approval3ImageView;

  @NonNull
  public final RelativeLayout approval3ParentView;

  @NonNull
  public final TextView approval3TextView;

  @NonNull
  public final RelativeLayout approvalParentRelativeLayout;

  /**
   * This field is not found by id: bind assigns the root view to it, so it and rootView refer to
   * the same NestedScrollView.
   */
  @NonNull
  public final NestedScrollView approvalParentView;

  @NonNull
  public final ImageView approvalShadowImageView;

  @NonNull
  public final RelativeLayout approvalTitleParentView;

  @NonNull
  public final CheckBox approveCheckbox;

  @NonNull
  public final RelativeLayout approveCheckboxParentView;

  @NonNull
  public final TextView approveCheckboxTextView;

  @NonNull
  public final RelativeLayout approveContinueCardView;

  @NonNull
  public final RelativeLayout approveContinueParentView;

  @NonNull
  public final TextView approveContinueTextView;

  @NonNull
  public final TextView consentHintTextView;

  /**
   * emailEditText and emailLayout are separate Material text-input views, each looked up by its
   * own id.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView parentApprovalTitleTextView;

  @NonNull
  public final TextView sendingEmailHintTextView;

  /**
   * The constructor is private, so instances come only from bind, which passes the root twice:
   * once as rootView and once as approvalParentView.
   */
  private FragmentParentApprovalBinding(@NonNull NestedScrollView rootView,
      @NonNull CircleImageView approval1ImageView,
      @NonNull RelativeLayout approval1ParentView, @NonNull TextView approval1TextView,
      @NonNull CircleImageView approval2ImageView,
      @NonNull RelativeLayout approval2ParentView, @NonNull TextView approval2TextView,
      @NonNull CircleImageView approval3ImageView,
      @NonNull RelativeLayout approval3ParentView, @NonNull TextView approval3TextView,
      @NonNull RelativeLayout approvalParentRelativeLayout,
      @NonNull NestedScrollView approvalParentView, @NonNull ImageView approvalShadowImageView,
      @NonNull RelativeLayout approvalTitleParentView, @NonNull CheckBox approveCheckbox,
      @NonNull RelativeLayout approveCheckboxParentView,
      @NonNull TextView approveCheckboxTextView,
      @NonNull RelativeLayout approveContinueCardView,
      @NonNull RelativeLayout approveContinueParentView,
      @NonNull TextView approveContinueTextView, @NonNull TextView consentHintTextView,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailLayout,
      @NonNull TextView parentApprovalTitleTextView, @NonNull TextView sendingEmailHintTextView) {
    // Each field is assigned once here and never changed; the class is final and has no setters.
    this.rootView = rootView;
    this.approval1ImageView = approval1ImageView;
    this.approval1ParentView = approval1ParentView;
    this.approval1TextView = approval1TextView;
    this.approval2ImageView = approval2ImageView;
    this.approval2ParentView = approval2ParentView;
    this.approval2TextView = approval2TextView;
    this.approval3ImageView = approval3ImageView;
    this.approval3ParentView = approval3ParentView;
    this.approval3TextView = approval3TextView;
    this.approvalParentRelativeLayout = approvalParentRelativeLayout;
    this.approvalParentView = approvalParentView;
    this.approvalShadowImageView = approvalShadowImageView;
    this.approvalTitleParentView = approvalTitleParentView;
    this.approveCheckbox = approveCheckbox;
    this.approveCheckboxParentView = approveCheckboxParentView;
    this.approveCheckboxTextView = approveCheckboxTextView;
    this.approveContinueCardView = approveContinueCardView;
    this.approveContinueParentView = approveContinueParentView;
    this.approveContinueTextView = approveContinueTextView;
    this.consentHintTextView = consentHintTextView;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.parentApprovalTitleTextView = parentApprovalTitleTextView;
    this.sendingEmailHintTextView = sendingEmailHintTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParentApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes on the XML root, and the
    // result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParentApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated NestedScrollView rather than parent;
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_parent_approval, parent, false);
    // Attaching by hand needs a non-null parent: with attachToParent true and parent null, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParentApprovalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null result breaks out of this labeled block, and control reaches the throw below with id
    // still set to the view that was not found.
    missingId: {
      // Lookups follow field order. If approval1ImageView and emailEditText are both absent, id is
      // still R.id.approval1ImageView at the break, so only that one is named.
      id = R.id.approval1ImageView;
      // findChildViewById is generic, so assigning to CircleImageView casts the result. A view
      // with this id but a different class throws ClassCastException instead of taking the
      // missing-id path.
      CircleImageView approval1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval1ImageView == null) {
        break missingId;
      }

      id = R.id.approval1ParentView;
      RelativeLayout approval1ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval1ParentView == null) {
        break missingId;
      }

      id = R.id.approval1TextView;
      TextView approval1TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval1TextView == null) {
        break missingId;
      }

      id = R.id.approval2ImageView;
      CircleImageView approval2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval2ImageView == null) {
        break missingId;
      }

      id = R.id.approval2ParentView;
      RelativeLayout approval2ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval2ParentView == null) {
        break missingId;
      }

      id = R.id.approval2TextView;
      TextView approval2TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval2TextView == null) {
        break missingId;
      }

      id = R.id.approval3ImageView;
      CircleImageView approval3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (approval3ImageView == null) {
        break missingId;
      }

      id = R.id.approval3ParentView;
      RelativeLayout approval3ParentView = ViewBindings.findChildViewById(rootView, id);
      if (approval3ParentView == null) {
        break missingId;
      }

      id = R.id.approval3TextView;
      TextView approval3TextView = ViewBindings.findChildViewById(rootView, id);
      if (approval3TextView == null) {
        break missingId;
      }

      id = R.id.approvalParentRelativeLayout;
      RelativeLayout approvalParentRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (approvalParentRelativeLayout == null) {
        break missingId;
      }

      // findChildViewById searches only the children of rootView and never rootView itself, so
      // approvalParentView is taken by a cast of the root instead. It needs no null check and
      // leaves id unchanged.
      NestedScrollView approvalParentView = (NestedScrollView) rootView;

      id = R.id.approvalShadowImageView;
      ImageView approvalShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (approvalShadowImageView == null) {
        break missingId;
      }

      id = R.id.approvalTitleParentView;
      RelativeLayout approvalTitleParentView = ViewBindings.findChildViewById(rootView, id);
      if (approvalTitleParentView == null) {
        break missingId;
      }

      id = R.id.approveCheckbox;
      CheckBox approveCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckbox == null) {
        break missingId;
      }

      id = R.id.approveCheckboxParentView;
      RelativeLayout approveCheckboxParentView = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckboxParentView == null) {
        break missingId;
      }

      id = R.id.approveCheckboxTextView;
      TextView approveCheckboxTextView = ViewBindings.findChildViewById(rootView, id);
      if (approveCheckboxTextView == null) {
        break missingId;
      }

      id = R.id.approveContinueCardView;
      RelativeLayout approveContinueCardView = ViewBindings.findChildViewById(rootView, id);
      if (approveContinueCardView == null) {
        break missingId;
      }

      id = R.id.approveContinueParentView;
      RelativeLayout approveContinueParentView = ViewBindings.findChildViewById(rootView, id);
      if (approveContinueParentView == null) {
        break missingId;
      }

      id = R.id.approveContinueTextView;
      TextView approveContinueTextView = ViewBindings.findChildViewById(rootView, id);
      if (approveContinueTextView == null) {
        break missingId;
      }

      id = R.id.consentHintTextView;
      TextView consentHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentHintTextView == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      // The email input must be a TextInputEditText; a plain EditText with this id would fail the
      // cast on assignment.
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.parentApprovalTitleTextView;
      TextView parentApprovalTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentApprovalTitleTextView == null) {
        break missingId;
      }

      id = R.id.sendingEmailHintTextView;
      TextView sendingEmailHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendingEmailHintTextView == null) {
        break missingId;
      }

      // This cast repeats the one made for approvalParentView, so a root that is not a
      // NestedScrollView has already thrown ClassCastException at that earlier step.
      return new FragmentParentApprovalBinding((NestedScrollView) rootView, approval1ImageView,
          approval1ParentView, approval1TextView, approval2ImageView, approval2ParentView,
          approval2TextView, approval3ImageView, approval3ParentView, approval3TextView,
          approvalParentRelativeLayout, approvalParentView, approvalShadowImageView,
          approvalTitleParentView, approveCheckbox, approveCheckboxParentView,
          approveCheckboxTextView, approveContinueCardView, approveContinueParentView,
          approveContinueTextView, consentHintTextView, emailEditText, emailLayout,
          parentApprovalTitleTextView, sendingEmailHintTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, an
    // absent consentHintTextView gives a message ending in the name of R.id.consentHintTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here instead of returning null, so callers never get a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
