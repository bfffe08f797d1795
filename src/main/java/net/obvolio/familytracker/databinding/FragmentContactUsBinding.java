/*
 * Gives a screen direct, typed references to the views of the contact-us layout so it never has to
 * look them up by id itself. Either inflate overload builds the layout and passes its root to
 * bind. bind can also wrap a root that was inflated elsewhere. bind finds twelve views by id in a
 * fixed order and only then calls the private constructor. So a holder exists only when every view
 * was found, and its fields are set once and never reassigned.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

public final class FragmentContactUsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete layout type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView addPhotoImageView;

  @NonNull
  public final MaterialTextView addPhotoTextView;

  @NonNull
  public final TextView attachmentsLabelTextView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Toolbar contactUsToolbar;

  @NonNull
  public final AppCompatEditText descriptionEditText;

  @NonNull
  public final AppCompatEditText emailEditText;

  @NonNull
  public final AppCompatTextView helpTitleTextView;

  @NonNull
  public final LinearLayoutCompat imagesParentView;

  @NonNull
  public final AppCompatEditText subjectEditText;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Private, so instances come only from bind, after it has checked every lookup result for null.
   */
  private FragmentContactUsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView addPhotoImageView, @NonNull MaterialTextView addPhotoTextView,
      @NonNull TextView attachmentsLabelTextView, @NonNull ImageView backButton,
      @NonNull Toolbar contactUsToolbar, @NonNull AppCompatEditText descriptionEditText,
      @NonNull AppCompatEditText emailEditText, @NonNull AppCompatTextView helpTitleTextView,
      @NonNull LinearLayoutCompat imagesParentView, @NonNull AppCompatEditText subjectEditText,
      @NonNull MaterialButton submitButton, @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.addPhotoImageView = addPhotoImageView;
    this.addPhotoTextView = addPhotoTextView;
    this.attachmentsLabelTextView = attachmentsLabelTextView;
    this.backButton = backButton;
    this.contactUsToolbar = contactUsToolbar;
    this.descriptionEditText = descriptionEditText;
    this.emailEditText = emailEditText;
    this.helpTitleTextView = helpTitleTextView;
    this.imagesParentView = imagesParentView;
    this.subjectEditText = subjectEditText;
    this.submitButton = submitButton;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayoutCompat, so callers get the root's real
   * class without casting.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attach, so the returned root is
   * detached and the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested: the parent is used only to build layout
    // params for the root. Passing true would make inflate return the parent instead of the
    // layout's root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // Always holds the last id looked up, so after an early exit it names the view that was not
    // found.
    int id;
    // Labeled block used as an early exit: any failed lookup breaks to the code after the block
    // and skips the return. Because lookups run in a fixed order, only the first missing view is
    // reported; with both backButton and submitButton absent, the message names backButton.
    missingId: {
      id = R.id.addPhotoImageView;
      // Searches the views inside rootView for this id and yields null rather than throwing when
      // no match exists.
      AppCompatImageView addPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoImageView == null) {
        break missingId;
      }

      id = R.id.addPhotoTextView;
      MaterialTextView addPhotoTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoTextView == null) {
        break missingId;
      }

      id = R.id.attachmentsLabelTextView;
      TextView attachmentsLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsLabelTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contactUsToolbar;
      Toolbar contactUsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contactUsToolbar == null) {
        break missingId;
      }

      id = R.id.descriptionEditText;
      AppCompatEditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      AppCompatEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.helpTitleTextView;
      AppCompatTextView helpTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTitleTextView == null) {
        break missingId;
      }

      id = R.id.imagesParentView;
      LinearLayoutCompat imagesParentView = ViewBindings.findChildViewById(rootView, id);
      if (imagesParentView == null) {
        break missingId;
      }

      id = R.id.subjectEditText;
      AppCompatEditText subjectEditText = ViewBindings.findChildViewById(rootView, id);
      if (subjectEditText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayoutCompat; any other root type
      // fails here with a ClassCastException, and only after all twelve lookups have succeeded.
      return new FragmentContactUsBinding((LinearLayoutCompat) rootView, addPhotoImageView,
          addPhotoTextView, attachmentsLabelTextView, backButton, contactUsToolbar,
          descriptionEditText, emailEditText, helpTitleTextView, imagesParentView, subjectEditText,
          submitButton, toolbarLayout);
    }
    // Reached only by a break out of the block; the numeric id is turned into its
    // package:type/entry resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout that lacks a view fails at binding time
    // instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
