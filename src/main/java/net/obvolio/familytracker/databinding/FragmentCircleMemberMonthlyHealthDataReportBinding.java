/*
 * Binds the views of the monthly health data report layout into typed, final fields, so callers
 * reach each view without further lookups. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or passes an already inflated root straight to
 * bind. bind looks up ten child views in a fixed order. It builds the object only when every one
 * is present; otherwise it throws, naming the first id it could not find. The object holds nothing
 * beyond these references and the root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class FragmentCircleMemberMonthlyHealthDataReportBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree. It is private and reached only through getRoot, and it
   * is typed RelativeLayout because bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final LinearLayoutCompat emptyViewParentView;

  @NonNull
  public final LinearLayoutCompat healthDataParentView;

  @NonNull
  public final TextView healthDataTypeTextView;

  @NonNull
  public final AppCompatImageView healthProfileImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  /**
   * The constructor is private, so instances come only from bind, which has already found every
   * argument. The constructor itself checks nothing.
   */
  private FragmentCircleMemberMonthlyHealthDataReportBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull AppCompatImageView backButton,
      @NonNull LinearLayoutCompat emptyViewParentView,
      @NonNull LinearLayoutCompat healthDataParentView, @NonNull TextView healthDataTypeTextView,
      @NonNull AppCompatImageView healthProfileImageView, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar, @NonNull CircleImageView userImageView,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.backButton = backButton;
    this.emptyViewParentView = emptyViewParentView;
    this.healthDataParentView = healthDataParentView;
    this.healthDataTypeTextView = healthDataTypeTextView;
    this.healthProfileImageView = healthProfileImageView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view that was given to bind, already narrowed to RelativeLayout so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentCircleMemberMonthlyHealthDataReportBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleMemberMonthlyHealthDataReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always left false here and done by hand below, so the value returned is the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_circle_member_monthly_health_data_report, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; with a null parent this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleMemberMonthlyHealthDataReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the failing resource. That
    // skips the constructor and falls through to the throw below.
    missingId: {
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

      id = R.id.emptyViewParentView;
      LinearLayoutCompat emptyViewParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewParentView == null) {
        break missingId;
      }

      id = R.id.healthDataParentView;
      LinearLayoutCompat healthDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (healthDataParentView == null) {
        break missingId;
      }

      id = R.id.healthDataTypeTextView;
      TextView healthDataTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (healthDataTypeTextView == null) {
        break missingId;
      }

      id = R.id.healthProfileImageView;
      AppCompatImageView healthProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (healthProfileImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      // This line is reached only when all ten lookups succeed. The cast requires the layout root
      // to be a RelativeLayout; if it is not, a ClassCastException comes from here instead of a
      // missing-view error.
      return new FragmentCircleMemberMonthlyHealthDataReportBinding((RelativeLayout) rootView,
          actionBarLayoutParent, backButton, emptyViewParentView, healthDataParentView,
          healthDataTypeTextView, healthProfileImageView, progressBar, toolbar, userImageView,
          userNameTextView);
    }
    // Turns the numeric id that caused the break into its resource name, so the message names the
    // view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
