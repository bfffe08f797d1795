/*
 * Binds the Health Connect screen's layout to typed fields. inflate builds the view tree from the
 * layout resource and hands the root to bind. bind looks up seven required children by id in a
 * fixed order. If all seven are found it wraps them with the root in a new binding. Otherwise it
 * throws a NullPointerException naming the first absent id, so a layout that lacks any of these
 * views fails at bind time rather than at first use.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;

/**
 * Instances come only from bind, which calls the private constructor after every lookup has
 * returned a view. Each public field is therefore non-null for the life of the binding.
 */
public final class FragmentHealthConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView accessHealthConnectTextView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatTextView installHealthConnectTextView;

  @NonNull
  public final AppCompatTextView otherHealthAppAccessHealthConnectTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentHealthConnectBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView accessHealthConnectTextView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatTextView installHealthConnectTextView,
      @NonNull AppCompatTextView otherHealthAppAccessHealthConnectTextView,
      @NonNull AppCompatTextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.accessHealthConnectTextView = accessHealthConnectTextView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.backButton = backButton;
    this.installHealthConnectTextView = installHealthConnectTextView;
    this.otherHealthAppAccessHealthConnectTextView = otherHealthAppAccessHealthConnectTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. The returned root has no container layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so the inflater never attaches. Attachment happens only
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_health_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthConnectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id pointing at exactly the view that was not
      // found.
      id = R.id.accessHealthConnectTextView;
      AppCompatTextView accessHealthConnectTextView = ViewBindings.findChildViewById(rootView, id);
      if (accessHealthConnectTextView == null) {
        break missingId;
      }

      id = R.id.actionBarLayoutParent;
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.installHealthConnectTextView;
      AppCompatTextView installHealthConnectTextView = ViewBindings.findChildViewById(rootView, id);
      if (installHealthConnectTextView == null) {
        break missingId;
      }

      id = R.id.otherHealthAppAccessHealthConnectTextView;
      AppCompatTextView otherHealthAppAccessHealthConnectTextView = ViewBindings.findChildViewById(rootView, id);
      if (otherHealthAppAccessHealthConnectTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's top-level element to be a LinearLayoutCompat; any
      // other root type throws ClassCastException here.
      return new FragmentHealthConnectBinding((LinearLayoutCompat) rootView,
          accessHealthConnectTextView, actionBarLayoutParent, backButton,
          installHealthConnectTextView, otherHealthAppAccessHealthConnectTextView, titleTextView,
          toolbar);
    }
    // getResourceName turns the int id into a readable name such as package:id/toolbar when the
    // toolbar lookup is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
