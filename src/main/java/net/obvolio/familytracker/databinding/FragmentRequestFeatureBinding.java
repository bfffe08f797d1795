/*
 * Wraps the request-feature form: a toolbar with back button and title, two AppCompatEditText
 * inputs, a MaterialTextView label and a MaterialButton. inflate creates the tree from
 * R.layout.fragment_request_feature and hands it to bind. bind resolves each id in a fixed order
 * and either returns an instance with every field set or throws, naming the first missing id. The
 * root LinearLayoutCompat is exposed only through getRoot; no public field names it.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

/**
 * Instances come only from bind, so callers can use every field without null checks.
 */
public final class FragmentRequestFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Both inputs share one class, so bind tells them apart only by id.
   */
  @NonNull
  public final AppCompatEditText descriptionEditText;

  @NonNull
  public final AppCompatEditText emailEditText;

  @NonNull
  public final MaterialTextView emailLabelTextView;

  @NonNull
  public final AppCompatTextView requestNewFeatureTitleTextView;

  @NonNull
  public final Toolbar requestNewFeatureToolbar;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private FragmentRequestFeatureBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backButton, @NonNull AppCompatEditText descriptionEditText,
      @NonNull AppCompatEditText emailEditText, @NonNull MaterialTextView emailLabelTextView,
      @NonNull AppCompatTextView requestNewFeatureTitleTextView,
      @NonNull Toolbar requestNewFeatureToolbar, @NonNull MaterialButton submitButton,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.descriptionEditText = descriptionEditText;
    this.emailEditText = emailEditText;
    this.emailLabelTextView = emailLabelTextView;
    this.requestNewFeatureTitleTextView = requestNewFeatureTitleTextView;
    this.requestNewFeatureToolbar = requestNewFeatureToolbar;
    this.submitButton = submitButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params. Attaching below keeps
    // bind working on the form's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_request_feature, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up eight children below rootView with ViewBindings.findChildViewById, which never
   * matches rootView itself. A matching id with the wrong view class throws ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static FragmentRequestFeatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.emailLabelTextView;
      MaterialTextView emailLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailLabelTextView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureTitleTextView;
      AppCompatTextView requestNewFeatureTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureTitleTextView == null) {
        break missingId;
      }

      id = R.id.requestNewFeatureToolbar;
      Toolbar requestNewFeatureToolbar = ViewBindings.findChildViewById(rootView, id);
      if (requestNewFeatureToolbar == null) {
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

      // The root is cast only here, after all lookups. A root that is not a LinearLayoutCompat
      // passes every id check and then fails with ClassCastException.
      return new FragmentRequestFeatureBinding((LinearLayoutCompat) rootView, backButton,
          descriptionEditText, emailEditText, emailLabelTextView, requestNewFeatureTitleTextView,
          requestNewFeatureToolbar, submitButton, toolbarLayout);
    }
    // Example: if the layout has no submitButton, the first six lookups succeed and the break
    // leaves id equal to R.id.submitButton. The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
