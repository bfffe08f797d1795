/*
 * Gives typed, non-null access to the views of the fragment_app_settings layout: the toolbar, the
 * back button, and rows of icons, texts and switches. inflate builds the view tree from the
 * layout, optionally attaches it to a parent, and hands the root to bind. bind casts the root,
 * then looks up every other field's view by id in a fixed order. Only when all are present does
 * bind call the private constructor; the first absent id ends the search with an exception naming
 * it. All fields are final, so a binding never changes once it is built.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import net.obvolio.familytracker.R;

public final class FragmentAppSettingsBinding implements ViewBinding {
  /**
   * This is the inflated layout's root, reached by callers through getRoot().
   * appSettingsParentView holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is not a separate child. bind fills it by casting the root, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final RelativeLayout appSettingsParentView;

  @NonNull
  public final TextView appSettingsTitleTextView;

  @NonNull
  public final Toolbar appSettingsToolbar;

  /**
   * Typed as ImageView, so any ImageView subclass placed under this id in the layout is accepted
   * by bind.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * The fields below come in groups that share a prefix, such as bloodGlucoseUnit, distanceUnit or
   * heightUnit. Each group has a ParentView, an image, a TextView and a DetailsTextView. The
   * fields are declared in alphabetical order, and bind looks them up in that same order.
   */
  @NonNull
  public final TextView bloodGlucoseUnitDetailsTextView;

  /**
   * Some groups type their image as AppCompatImageView and others as plain ImageView. Each field
   * type must match the view class in the layout, or bind fails for that id with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageView bloodGlucoseUnitImageView;

  @NonNull
  public final RelativeLayout bloodGlucoseUnitParentView;

  @NonNull
  public final TextView bloodGlucoseUnitTextView;

  @NonNull
  public final TextView distanceUnitDetailsTextView;

  @NonNull
  public final ImageView distanceUnitImageView;

  @NonNull
  public final RelativeLayout distanceUnitParentView;

  @NonNull
  public final TextView distanceUnitTextView;

  @NonNull
  public final TextView heightUnitDetailsTextView;

  @NonNull
  public final AppCompatImageView heightUnitImageView;

  @NonNull
  public final RelativeLayout heightUnitParentView;

  @NonNull
  public final TextView heightUnitTextView;

  @NonNull
  public final TextView interactionMessageDetailsTextView;

  @NonNull
  public final AppCompatImageView interactionMessageImageView;

  /**
   * Declared as plain View, so bind accepts a view of any class under this id. Callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View interactionMessageLine;

  @NonNull
  public final RelativeLayout interactionMessageParentView;

  /**
   * Of all the groups, only interactionMessage and password carry a SwitchMaterial. bind requires
   * both switches to be present, like every other field.
   */
  @NonNull
  public final SwitchMaterial interactionMessageSwitch;

  @NonNull
  public final TextView interactionMessageTextView;

  @NonNull
  public final TextView languageDetailsTextView;

  @NonNull
  public final ImageView languageImageView;

  @NonNull
  public final RelativeLayout languageParentView;

  @NonNull
  public final TextView languageTextView;

  @NonNull
  public final TextView notificationsTonesDetailsTextView;

  @NonNull
  public final ImageView notificationsTonesImageView;

  @NonNull
  public final RelativeLayout notificationsTonesParentView;

  @NonNull
  public final TextView notificationsTonesTextView;

  @NonNull
  public final TextView passwordDetailsTextView;

  @NonNull
  public final AppCompatImageView passwordImageView;

  @NonNull
  public final RelativeLayout passwordParentView;

  @NonNull
  public final SwitchMaterial passwordSwitch;

  @NonNull
  public final TextView passwordTextView;

  /**
   * This field has no group of its own, but bind still requires it, so a layout without it fails
   * to bind.
   */
  @NonNull
  public final TextView setPasswordTextView;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final TextView themeDetailsTextView;

  @NonNull
  public final ImageView themeImageView;

  @NonNull
  public final RelativeLayout themeParentView;

  @NonNull
  public final TextView themeTextView;

  /**
   * bind finds this and appSettingsToolbar each by its own id and does not check how the two are
   * nested.
   */
  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final TextView weightUnitDetailsTextView;

  @NonNull
  public final AppCompatImageView weightUnitImageView;

  @NonNull
  public final RelativeLayout weightUnitParentView;

  @NonNull
  public final TextView weightUnitTextView;

  /**
   * Private and called only from bind once every lookup has succeeded. Many neighbouring
   * parameters share a type, so a swap in the argument order in bind would still compile. The two
   * orders must therefore be kept in step by hand.
   */
  private FragmentAppSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appSettingsParentView, @NonNull TextView appSettingsTitleTextView,
      @NonNull Toolbar appSettingsToolbar, @NonNull ImageView backButton,
      @NonNull TextView bloodGlucoseUnitDetailsTextView,
      @NonNull AppCompatImageView bloodGlucoseUnitImageView,
      @NonNull RelativeLayout bloodGlucoseUnitParentView, @NonNull TextView bloodGlucoseUnitTextView,
      @NonNull TextView distanceUnitDetailsTextView, @NonNull ImageView distanceUnitImageView,
      @NonNull RelativeLayout distanceUnitParentView, @NonNull TextView distanceUnitTextView,
      @NonNull TextView heightUnitDetailsTextView, @NonNull AppCompatImageView heightUnitImageView,
      @NonNull RelativeLayout heightUnitParentView, @NonNull TextView heightUnitTextView,
      @NonNull TextView interactionMessageDetailsTextView,
      @NonNull AppCompatImageView interactionMessageImageView,
      @NonNull View interactionMessageLine,
      @NonNull RelativeLayout interactionMessageParentView,
      @NonNull SwitchMaterial interactionMessageSwitch,
      @NonNull TextView interactionMessageTextView, @NonNull TextView languageDetailsTextView,
      @NonNull ImageView languageImageView, @NonNull RelativeLayout languageParentView,
      @NonNull TextView languageTextView, @NonNull TextView notificationsTonesDetailsTextView,
      @NonNull ImageView notificationsTonesImageView,
      @NonNull RelativeLayout notificationsTonesParentView,
      @NonNull TextView notificationsTonesTextView, @NonNull TextView passwordDetailsTextView,
      @NonNull AppCompatImageView passwordImageView, @NonNull RelativeLayout passwordParentView,
      @NonNull SwitchMaterial passwordSwitch, @NonNull TextView passwordTextView,
      @NonNull TextView setPasswordTextView, @NonNull ImageView shadowImageView,
      @NonNull TextView themeDetailsTextView, @NonNull ImageView themeImageView,
      @NonNull RelativeLayout themeParentView, @NonNull TextView themeTextView,
      @NonNull AppBarLayout toolbarLayout, @NonNull TextView weightUnitDetailsTextView,
      @NonNull AppCompatImageView weightUnitImageView,
      @NonNull RelativeLayout weightUnitParentView, @NonNull TextView weightUnitTextView) {
    // Each assignment stores the reference it was given; no view is created or changed here.
    this.rootView = rootView;
    this.appSettingsParentView = appSettingsParentView;
    this.appSettingsTitleTextView = appSettingsTitleTextView;
    this.appSettingsToolbar = appSettingsToolbar;
    this.backButton = backButton;
    this.bloodGlucoseUnitDetailsTextView = bloodGlucoseUnitDetailsTextView;
    this.bloodGlucoseUnitImageView = bloodGlucoseUnitImageView;
    this.bloodGlucoseUnitParentView = bloodGlucoseUnitParentView;
    this.bloodGlucoseUnitTextView = bloodGlucoseUnitTextView;
    this.distanceUnitDetailsTextView = distanceUnitDetailsTextView;
    this.distanceUnitImageView = distanceUnitImageView;
    this.distanceUnitParentView = distanceUnitParentView;
    this.distanceUnitTextView = distanceUnitTextView;
    this.heightUnitDetailsTextView = heightUnitDetailsTextView;
    this.heightUnitImageView = heightUnitImageView;
    this.heightUnitParentView = heightUnitParentView;
    this.heightUnitTextView = heightUnitTextView;
    this.interactionMessageDetailsTextView = interactionMessageDetailsTextView;
    this.interactionMessageImageView = interactionMessageImageView;
    this.interactionMessageLine = interactionMessageLine;
    this.interactionMessageParentView = interactionMessageParentView;
    this.interactionMessageSwitch = interactionMessageSwitch;
    this.interactionMessageTextView = interactionMessageTextView;
    this.languageDetailsTextView = languageDetailsTextView;
    this.languageImageView = languageImageView;
    this.languageParentView = languageParentView;
    this.languageTextView = languageTextView;
    this.notificationsTonesDetailsTextView = notificationsTonesDetailsTextView;
    this.notificationsTonesImageView = notificationsTonesImageView;
    this.notificationsTonesParentView = notificationsTonesParentView;
    this.notificationsTonesTextView = notificationsTonesTextView;
    this.passwordDetailsTextView = passwordDetailsTextView;
    this.passwordImageView = passwordImageView;
    this.passwordParentView = passwordParentView;
    this.passwordSwitch = passwordSwitch;
    this.passwordTextView = passwordTextView;
    this.setPasswordTextView = setPasswordTextView;
    this.shadowImageView = shadowImageView;
    this.themeDetailsTextView = themeDetailsTextView;
    this.themeImageView = themeImageView;
    this.themeParentView = themeParentView;
    this.themeTextView = themeTextView;
    this.toolbarLayout = toolbarLayout;
    this.weightUnitDetailsTextView = weightUnitDetailsTextView;
    this.weightUnitImageView = weightUnitImageView;
    this.weightUnitParentView = weightUnitParentView;
    this.weightUnitTextView = weightUnitTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object as appSettingsParentView, because bind fills both from the one root.
    return rootView;
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the layout's root tag get no parent to build layout
    // parameters from, and nothing is attached. The caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from the parent without adding it. A true attachToParent then needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_app_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a required view is absent, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every path through this labeled block either returns a binding or breaks out to the throw
    // below. There is no partial binding, and any caught failure leaves no instance behind.
    missingId: {
      // Cast, not looked up: the root itself is this view. A root of another class throws
      // ClassCastException here, before any child lookup runs.
      RelativeLayout appSettingsParentView = (RelativeLayout) rootView;

      // From here on, each step writes id before its lookup, so a break leaves id pointing at the
      // view that was not found. For example, a layout lacking backButton breaks at that step with
      // id equal to R.id.backButton, and the lookups after it never run.
      id = R.id.appSettingsTitleTextView;
      TextView appSettingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.appSettingsToolbar;
      Toolbar appSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bloodGlucoseUnitDetailsTextView;
      TextView bloodGlucoseUnitDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (bloodGlucoseUnitDetailsTextView == null) {
        break missingId;
      }

      id = R.id.bloodGlucoseUnitImageView;
      // findChildViewById is generic, so the cast to the local's type happens at this assignment.
      // A view of an unrelated class under this id throws here rather than returning null.
      AppCompatImageView bloodGlucoseUnitImageView = ViewBindings.findChildViewById(rootView, id);
      if (bloodGlucoseUnitImageView == null) {
        break missingId;
      }

      id = R.id.bloodGlucoseUnitParentView;
      RelativeLayout bloodGlucoseUnitParentView = ViewBindings.findChildViewById(rootView, id);
      if (bloodGlucoseUnitParentView == null) {
        break missingId;
      }

      id = R.id.bloodGlucoseUnitTextView;
      TextView bloodGlucoseUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (bloodGlucoseUnitTextView == null) {
        break missingId;
      }

      id = R.id.distanceUnitDetailsTextView;
      TextView distanceUnitDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitDetailsTextView == null) {
        break missingId;
      }

      id = R.id.distanceUnitImageView;
      ImageView distanceUnitImageView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitImageView == null) {
        break missingId;
      }

      id = R.id.distanceUnitParentView;
      // A ParentView found here is checked only for presence and class. bind does not check that
      // the group's other views sit inside it.
      RelativeLayout distanceUnitParentView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitParentView == null) {
        break missingId;
      }

      id = R.id.distanceUnitTextView;
      TextView distanceUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitTextView == null) {
        break missingId;
      }

      id = R.id.heightUnitDetailsTextView;
      TextView heightUnitDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitDetailsTextView == null) {
        break missingId;
      }

      id = R.id.heightUnitImageView;
      AppCompatImageView heightUnitImageView = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitImageView == null) {
        break missingId;
      }

      id = R.id.heightUnitParentView;
      RelativeLayout heightUnitParentView = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitParentView == null) {
        break missingId;
      }

      id = R.id.heightUnitTextView;
      TextView heightUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitTextView == null) {
        break missingId;
      }

      id = R.id.interactionMessageDetailsTextView;
      TextView interactionMessageDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageDetailsTextView == null) {
        break missingId;
      }

      id = R.id.interactionMessageImageView;
      AppCompatImageView interactionMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageImageView == null) {
        break missingId;
      }

      // The local is typed View, so this step can fail only because the view is absent, never
      // because of its class.
      id = R.id.interactionMessageLine;
      View interactionMessageLine = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageLine == null) {
        break missingId;
      }

      id = R.id.interactionMessageParentView;
      RelativeLayout interactionMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageParentView == null) {
        break missingId;
      }

      id = R.id.interactionMessageSwitch;
      // A view under this id that is not a SwitchMaterial throws ClassCastException here instead
      // of breaking out of the block.
      SwitchMaterial interactionMessageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageSwitch == null) {
        break missingId;
      }

      id = R.id.interactionMessageTextView;
      TextView interactionMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (interactionMessageTextView == null) {
        break missingId;
      }

      id = R.id.languageDetailsTextView;
      TextView languageDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageDetailsTextView == null) {
        break missingId;
      }

      id = R.id.languageImageView;
      ImageView languageImageView = ViewBindings.findChildViewById(rootView, id);
      if (languageImageView == null) {
        break missingId;
      }

      id = R.id.languageParentView;
      RelativeLayout languageParentView = ViewBindings.findChildViewById(rootView, id);
      if (languageParentView == null) {
        break missingId;
      }

      id = R.id.languageTextView;
      TextView languageTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTextView == null) {
        break missingId;
      }

      id = R.id.notificationsTonesDetailsTextView;
      TextView notificationsTonesDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTonesDetailsTextView == null) {
        break missingId;
      }

      id = R.id.notificationsTonesImageView;
      ImageView notificationsTonesImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTonesImageView == null) {
        break missingId;
      }

      id = R.id.notificationsTonesParentView;
      RelativeLayout notificationsTonesParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTonesParentView == null) {
        break missingId;
      }

      id = R.id.notificationsTonesTextView;
      TextView notificationsTonesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTonesTextView == null) {
        break missingId;
      }

      id = R.id.passwordDetailsTextView;
      TextView passwordDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (passwordDetailsTextView == null) {
        break missingId;
      }

      id = R.id.passwordImageView;
      AppCompatImageView passwordImageView = ViewBindings.findChildViewById(rootView, id);
      if (passwordImageView == null) {
        break missingId;
      }

      id = R.id.passwordParentView;
      RelativeLayout passwordParentView = ViewBindings.findChildViewById(rootView, id);
      if (passwordParentView == null) {
        break missingId;
      }

      id = R.id.passwordSwitch;
      SwitchMaterial passwordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (passwordSwitch == null) {
        break missingId;
      }

      id = R.id.passwordTextView;
      TextView passwordTextView = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextView == null) {
        break missingId;
      }

      // Required whether or not passwordSwitch is checked. bind reads no view state, only presence
      // and class.
      id = R.id.setPasswordTextView;
      TextView setPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (setPasswordTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.themeDetailsTextView;
      TextView themeDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (themeDetailsTextView == null) {
        break missingId;
      }

      id = R.id.themeImageView;
      ImageView themeImageView = ViewBindings.findChildViewById(rootView, id);
      if (themeImageView == null) {
        break missingId;
      }

      id = R.id.themeParentView;
      RelativeLayout themeParentView = ViewBindings.findChildViewById(rootView, id);
      if (themeParentView == null) {
        break missingId;
      }

      id = R.id.themeTextView;
      TextView themeTextView = ViewBindings.findChildViewById(rootView, id);
      if (themeTextView == null) {
        break missingId;
      }

      // Looked up after all the row groups because lookups follow field order. A layout missing
      // both this and a row view reports only the row view.
      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.weightUnitDetailsTextView;
      TextView weightUnitDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitDetailsTextView == null) {
        break missingId;
      }

      id = R.id.weightUnitImageView;
      AppCompatImageView weightUnitImageView = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitImageView == null) {
        break missingId;
      }

      id = R.id.weightUnitParentView;
      RelativeLayout weightUnitParentView = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitParentView == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor call below means every lookup has
      // returned a non-null view.
      id = R.id.weightUnitTextView;
      TextView weightUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitTextView == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as appSettingsParentView. The remaining
      // arguments must follow the constructor's parameter order.
      return new FragmentAppSettingsBinding((RelativeLayout) rootView, appSettingsParentView,
          appSettingsTitleTextView, appSettingsToolbar, backButton, bloodGlucoseUnitDetailsTextView,
          bloodGlucoseUnitImageView, bloodGlucoseUnitParentView, bloodGlucoseUnitTextView,
          distanceUnitDetailsTextView, distanceUnitImageView, distanceUnitParentView,
          distanceUnitTextView, heightUnitDetailsTextView, heightUnitImageView,
          heightUnitParentView, heightUnitTextView, interactionMessageDetailsTextView,
          interactionMessageImageView, interactionMessageLine, interactionMessageParentView,
          interactionMessageSwitch, interactionMessageTextView, languageDetailsTextView,
          languageImageView, languageParentView, languageTextView,
          notificationsTonesDetailsTextView, notificationsTonesImageView,
          notificationsTonesParentView, notificationsTonesTextView, passwordDetailsTextView,
          passwordImageView, passwordParentView, passwordSwitch, passwordTextView,
          setPasswordTextView, shadowImageView, themeDetailsTextView, themeImageView,
          themeParentView, themeTextView, toolbarLayout, weightUnitDetailsTextView,
          weightUnitImageView, weightUnitParentView, weightUnitTextView);
    }
    // Reached only through a break, with id holding the absent view's id. getResourceName turns
    // that id into a readable name for the message; it throws Resources.NotFoundException for an
    // id with no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException. Callers that want to recover from an
    // incomplete layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
