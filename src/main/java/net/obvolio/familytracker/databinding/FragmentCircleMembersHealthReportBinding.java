/*
 * Binds the views of the circle members health report layout into typed, final fields. Both
 * inflate methods funnel into bind, and callers with an existing root may call bind directly. bind
 * fills twelve fields: eleven come from child lookups in a fixed order, and one is the root
 * itself. Construction happens only after every lookup succeeds; the first missing id is turned
 * into a NullPointerException carrying its resource name. Instances hold no state apart from these
 * view references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

public final class FragmentCircleMembersHealthReportBinding implements ViewBinding {
  /**
   * This is the inflated root, exposed through getRoot. It is the same object as
   * userActivitiesParentView, because bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionBarParentView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final MaterialTextView dateTextView;

  /**
   * The type is plain View, so the layout may use any view class under this id without the lookup
   * failing.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final MaterialTextView howSetUpHealthConnectTextView;

  @NonNull
  public final MaterialTextView lastWeekTextView;

  @NonNull
  public final RecyclerView membersRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleTextView;

  /**
   * This field is never looked up by id; bind assigns the root view to it, so it is
   * interchangeable with getRoot().
   */
  @NonNull
  public final RelativeLayout userActivitiesParentView;

  @NonNull
  public final MaterialTextView warningView;

  @NonNull
  public final LinearLayoutCompat weeklyHealthDataParentView;

  /**
   * The constructor is private so that every instance comes from bind with all views already
   * found. It performs no checks of its own.
   */
  private FragmentCircleMembersHealthReportBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionBarParentView, @NonNull AppCompatImageView backButton,
      @NonNull MaterialTextView dateTextView, @NonNull View gradientView,
      @NonNull MaterialTextView howSetUpHealthConnectTextView,
      @NonNull MaterialTextView lastWeekTextView, @NonNull RecyclerView membersRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull TextView titleTextView,
      @NonNull RelativeLayout userActivitiesParentView, @NonNull MaterialTextView warningView,
      @NonNull LinearLayoutCompat weeklyHealthDataParentView) {
    this.rootView = rootView;
    this.actionBarParentView = actionBarParentView;
    this.backButton = backButton;
    this.dateTextView = dateTextView;
    this.gradientView = gradientView;
    this.howSetUpHealthConnectTextView = howSetUpHealthConnectTextView;
    this.lastWeekTextView = lastWeekTextView;
    this.membersRecyclerView = membersRecyclerView;
    this.progressBar = progressBar;
    this.titleTextView = titleTextView;
    this.userActivitiesParentView = userActivitiesParentView;
    this.warningView = warningView;
    this.weeklyHealthDataParentView = weeklyHealthDataParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root that was given to bind. Because of the shared reference, this is also
    // userActivitiesParentView.
    return rootView;
  }

  @NonNull
  public static FragmentCircleMembersHealthReportBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleMembersHealthReportBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The inflater never attaches here, so the inflated
    // layout root is what gets bound, not the parent.
    View root = inflater.inflate(R.layout.fragment_circle_members_health_report, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleMembersHealthReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any lookup that returns null leaves this block with id set to that lookup's resource.
    // Control then skips the constructor and reaches the throw below.
    missingId: {
      id = R.id.actionBarParentView;
      RelativeLayout actionBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarParentView == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      MaterialTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      // The lookup order fixes which id gets reported. If several views are missing, only the
      // first in this sequence is named.
      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.howSetUpHealthConnectTextView;
      MaterialTextView howSetUpHealthConnectTextView = ViewBindings.findChildViewById(rootView, id);
      if (howSetUpHealthConnectTextView == null) {
        break missingId;
      }

      id = R.id.lastWeekTextView;
      MaterialTextView lastWeekTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastWeekTextView == null) {
        break missingId;
      }

      id = R.id.membersRecyclerView;
      RecyclerView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root itself fills this slot rather than a child lookup, so no id is recorded and no
      // null check is needed. The cast throws ClassCastException if the layout root is not a
      // RelativeLayout.
      RelativeLayout userActivitiesParentView = (RelativeLayout) rootView;

      id = R.id.warningView;
      MaterialTextView warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      id = R.id.weeklyHealthDataParentView;
      LinearLayoutCompat weeklyHealthDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (weeklyHealthDataParentView == null) {
        break missingId;
      }

      // The constructor runs only after all eleven lookups have succeeded. It receives the root
      // twice: once as the root and once as userActivitiesParentView.
      return new FragmentCircleMembersHealthReportBinding((RelativeLayout) rootView,
          actionBarParentView, backButton, dateTextView, gradientView,
          howSetUpHealthConnectTextView, lastWeekTextView, membersRecyclerView, progressBar,
          titleTextView, userActivitiesParentView, warningView, weeklyHealthDataParentView);
    }
    // Converts the id that caused the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
