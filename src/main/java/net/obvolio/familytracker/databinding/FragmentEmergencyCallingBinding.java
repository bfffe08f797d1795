/*
 * Gives typed access to the views of the fragment_emergency_calling layout. inflate builds the
 * view tree and hands its root to bind, which looks up ten child views by id and passes them with
 * the root to the private constructor. Lookups run in a fixed order and stop at the first id not
 * found, which is reported by resource name in a NullPointerException. So a binding either holds
 * every field non-null or is never created, and its final fields always point into the one tree it
 * was bound to.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import net.obvolio.familytracker.R;

/**
 * Instances come only from bind, either directly or through one of the inflate overloads.
 */
public final class FragmentEmergencyCallingBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the incoming view to
   * LinearLayoutCompat, so the layout's top element must be of that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialButton callAmbulanceButton;

  @NonNull
  public final MaterialButton callFireDepartmentButton;

  @NonNull
  public final MaterialButton callPoliceButton;

  @NonNull
  public final TextView emergencyCallTitleTextView;

  @NonNull
  public final Toolbar emergencyCallToolbar;

  @NonNull
  public final LinearLayoutCompat emergencyCallingButtonsParentView;

  @NonNull
  public final FrameLayout orParentView;

  @NonNull
  public final MaterialButton requestHelpButton;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Private so every instance passes through bind's null checks; it only stores references and
   * does no lookup of its own.
   */
  private FragmentEmergencyCallingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backButton, @NonNull MaterialButton callAmbulanceButton,
      @NonNull MaterialButton callFireDepartmentButton, @NonNull MaterialButton callPoliceButton,
      @NonNull TextView emergencyCallTitleTextView, @NonNull Toolbar emergencyCallToolbar,
      @NonNull LinearLayoutCompat emergencyCallingButtonsParentView,
      @NonNull FrameLayout orParentView, @NonNull MaterialButton requestHelpButton,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.callAmbulanceButton = callAmbulanceButton;
    this.callFireDepartmentButton = callFireDepartmentButton;
    this.callPoliceButton = callPoliceButton;
    this.emergencyCallTitleTextView = emergencyCallTitleTextView;
    this.emergencyCallToolbar = emergencyCallToolbar;
    this.emergencyCallingButtonsParentView = emergencyCallingButtonsParentView;
    this.orParentView = orParentView;
    this.requestHelpButton = requestHelpButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmergencyCallingBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmergencyCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching: with true, LayoutInflater returns the parent rather
    // than the inflated root, and bind would then search the wrong view. The parent is still given
    // so the root receives layout params from it.
    View root = inflater.inflate(R.layout.fragment_emergency_calling, parent, false);
    // Attaches by hand after inflating; attachToParent true with a null parent fails here on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmergencyCallingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Leaving this block by break skips the return, so control falls to the error path with id
    // still set to the lookup that failed.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.callAmbulanceButton;
      MaterialButton callAmbulanceButton = ViewBindings.findChildViewById(rootView, id);
      if (callAmbulanceButton == null) {
        break missingId;
      }

      id = R.id.callFireDepartmentButton;
      MaterialButton callFireDepartmentButton = ViewBindings.findChildViewById(rootView, id);
      if (callFireDepartmentButton == null) {
        break missingId;
      }

      id = R.id.callPoliceButton;
      MaterialButton callPoliceButton = ViewBindings.findChildViewById(rootView, id);
      if (callPoliceButton == null) {
        break missingId;
      }

      id = R.id.emergencyCallTitleTextView;
      TextView emergencyCallTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCallTitleTextView == null) {
        break missingId;
      }

      id = R.id.emergencyCallToolbar;
      Toolbar emergencyCallToolbar = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCallToolbar == null) {
        break missingId;
      }

      id = R.id.emergencyCallingButtonsParentView;
      LinearLayoutCompat emergencyCallingButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCallingButtonsParentView == null) {
        break missingId;
      }

      id = R.id.orParentView;
      FrameLayout orParentView = ViewBindings.findChildViewById(rootView, id);
      if (orParentView == null) {
        break missingId;
      }

      id = R.id.requestHelpButton;
      MaterialButton requestHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (requestHelpButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view.
      return new FragmentEmergencyCallingBinding((LinearLayoutCompat) rootView, backButton,
          callAmbulanceButton, callFireDepartmentButton, callPoliceButton, emergencyCallTitleTextView,
          emergencyCallToolbar, emergencyCallingButtonsParentView, orParentView, requestHelpButton,
          toolbarLayout);
    }
    // Example: if backButton, callAmbulanceButton and callFireDepartmentButton are found but
    // callPoliceButton is not, id holds R.id.callPoliceButton and the message ends with its full
    // name, such as net.obvolio.familytracker:id/callPoliceButton. The six views after it are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
