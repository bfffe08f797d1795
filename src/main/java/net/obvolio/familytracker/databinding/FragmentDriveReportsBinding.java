/*
 * Binds the weekly drive report screen, which sits inside a NestedScrollView, to typed fields in
 * one pass. The inflate overloads load R.layout.fragment_drive_reports and pass the root to bind.
 * bind looks up each required child by id, wraps the included events card in its own binding, and
 * hands everything to the private constructor. If any lookup comes back null, no binding is made;
 * a NullPointerException names the id that was missing. Callers therefore get either a fully
 * populated binding or an exception, never a partial one.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.DrivingAlertsView;
import net.obvolio.familytracker.view.customview.SubscribeView;

/**
 * Every public field is final and filled once by the constructor, so a binding keeps pointing at
 * the same view objects for as long as it is held.
 */
public final class FragmentDriveReportsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView currentWeekDateTextView;

  /**
   * This is a nested binding for the included events card, not a bare View, so the card's own
   * children are reached through it.
   */
  @NonNull
  public final LayoutEventsCardBinding driveEventsIncluder;

  @NonNull
  public final RelativeLayout driveReportsParentView;

  @NonNull
  public final TextView driveReportsSubscribeTextView;

  @NonNull
  public final EditText driveSummaryEditText;

  @NonNull
  public final ImageButton driveSummaryExplainedButton;

  @NonNull
  public final RelativeLayout driveSummaryLayout;

  @NonNull
  public final DrivingAlertsView histogramView;

  @NonNull
  public final ProgressBar loadingDataAnimationProgressView;

  @NonNull
  public final MaterialCardView loadingParentView;

  @NonNull
  public final ImageButton showNextWeekButton;

  @NonNull
  public final ImageButton showPreviousWeekButton;

  /**
   * Unlike driveEventsIncluder, this include is bound directly as its SubscribeView type, with no
   * nested binding wrapping it.
   */
  @NonNull
  public final SubscribeView subscribeIncluder;

  @NonNull
  public final EditText ticketsEditText;

  @NonNull
  public final ImageButton ticketsExplainedButton;

  @NonNull
  public final RelativeLayout ticketsLayout;

  @NonNull
  public final RelativeLayout weekChangerParentView;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind calls it only
   * after every lookup has returned non-null.
   */
  private FragmentDriveReportsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView currentWeekDateTextView, @NonNull LayoutEventsCardBinding driveEventsIncluder,
      @NonNull RelativeLayout driveReportsParentView,
      @NonNull TextView driveReportsSubscribeTextView, @NonNull EditText driveSummaryEditText,
      @NonNull ImageButton driveSummaryExplainedButton, @NonNull RelativeLayout driveSummaryLayout,
      @NonNull DrivingAlertsView histogramView,
      @NonNull ProgressBar loadingDataAnimationProgressView,
      @NonNull MaterialCardView loadingParentView, @NonNull ImageButton showNextWeekButton,
      @NonNull ImageButton showPreviousWeekButton, @NonNull SubscribeView subscribeIncluder,
      @NonNull EditText ticketsEditText, @NonNull ImageButton ticketsExplainedButton,
      @NonNull RelativeLayout ticketsLayout, @NonNull RelativeLayout weekChangerParentView) {
    this.rootView = rootView;
    this.currentWeekDateTextView = currentWeekDateTextView;
    this.driveEventsIncluder = driveEventsIncluder;
    this.driveReportsParentView = driveReportsParentView;
    this.driveReportsSubscribeTextView = driveReportsSubscribeTextView;
    this.driveSummaryEditText = driveSummaryEditText;
    this.driveSummaryExplainedButton = driveSummaryExplainedButton;
    this.driveSummaryLayout = driveSummaryLayout;
    this.histogramView = histogramView;
    this.loadingDataAnimationProgressView = loadingDataAnimationProgressView;
    this.loadingParentView = loadingParentView;
    this.showNextWeekButton = showNextWeekButton;
    this.showPreviousWeekButton = showPreviousWeekButton;
    this.subscribeIncluder = subscribeIncluder;
    this.ticketsEditText = ticketsEditText;
    this.ticketsExplainedButton = ticketsExplainedButton;
    this.ticketsLayout = ticketsLayout;
    this.weekChangerParentView = weekChangerParentView;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView, so callers can use scroll methods
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout_* attributes stay unapplied until it is added to a parent.
   */
  @NonNull
  public static FragmentDriveReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentDriveReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false still lets the parent supply layout params
    // for the root; attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.fragment_drive_reports, parent, false);
    // Attaching happens before bind, so an exception from a missing child still leaves the root
    // added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order, and the first missing one ends the search. For example,
   * if histogramView is absent, the next seven lookups are skipped and the exception names the
   * histogramView id.
   */
  @NonNull
  public static FragmentDriveReportsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break out of this labeled block jumps to the throw after it, while id still holds the
    // value that just failed.
    missingId: {
      id = R.id.currentWeekDateTextView;
      TextView currentWeekDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentWeekDateTextView == null) {
        break missingId;
      }

      id = R.id.driveEventsIncluder;
      // The include is fetched as a plain View first; its nested binding is built only after the
      // null check passes.
      View driveEventsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsIncluder == null) {
        break missingId;
      }
      // Building the nested binding here, in the middle of the sequence, means the card is bound
      // before the later top-level views are looked up.
      LayoutEventsCardBinding binding_driveEventsIncluder = LayoutEventsCardBinding.bind(driveEventsIncluder);

      id = R.id.driveReportsParentView;
      RelativeLayout driveReportsParentView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsParentView == null) {
        break missingId;
      }

      id = R.id.driveReportsSubscribeTextView;
      TextView driveReportsSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsSubscribeTextView == null) {
        break missingId;
      }

      id = R.id.driveSummaryEditText;
      EditText driveSummaryEditText = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryEditText == null) {
        break missingId;
      }

      id = R.id.driveSummaryExplainedButton;
      ImageButton driveSummaryExplainedButton = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryExplainedButton == null) {
        break missingId;
      }

      id = R.id.driveSummaryLayout;
      RelativeLayout driveSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryLayout == null) {
        break missingId;
      }

      id = R.id.histogramView;
      DrivingAlertsView histogramView = ViewBindings.findChildViewById(rootView, id);
      if (histogramView == null) {
        break missingId;
      }

      id = R.id.loadingDataAnimationProgressView;
      ProgressBar loadingDataAnimationProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataAnimationProgressView == null) {
        break missingId;
      }

      id = R.id.loadingParentView;
      MaterialCardView loadingParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingParentView == null) {
        break missingId;
      }

      id = R.id.showNextWeekButton;
      ImageButton showNextWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (showNextWeekButton == null) {
        break missingId;
      }

      id = R.id.showPreviousWeekButton;
      ImageButton showPreviousWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (showPreviousWeekButton == null) {
        break missingId;
      }

      id = R.id.subscribeIncluder;
      // findChildViewById is generic, so a view with this id but a different class fails with
      // ClassCastException on assignment rather than yielding null.
      SubscribeView subscribeIncluder = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIncluder == null) {
        break missingId;
      }

      id = R.id.ticketsEditText;
      EditText ticketsEditText = ViewBindings.findChildViewById(rootView, id);
      if (ticketsEditText == null) {
        break missingId;
      }

      id = R.id.ticketsExplainedButton;
      ImageButton ticketsExplainedButton = ViewBindings.findChildViewById(rootView, id);
      if (ticketsExplainedButton == null) {
        break missingId;
      }

      id = R.id.ticketsLayout;
      RelativeLayout ticketsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ticketsLayout == null) {
        break missingId;
      }

      id = R.id.weekChangerParentView;
      RelativeLayout weekChangerParentView = ViewBindings.findChildViewById(rootView, id);
      if (weekChangerParentView == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all children are found, so a root of the
      // wrong type fails here with ClassCastException instead of the missing-view exception.
      return new FragmentDriveReportsBinding((NestedScrollView) rootView, currentWeekDateTextView,
          binding_driveEventsIncluder, driveReportsParentView, driveReportsSubscribeTextView,
          driveSummaryEditText, driveSummaryExplainedButton, driveSummaryLayout, histogramView,
          loadingDataAnimationProgressView, loadingParentView, showNextWeekButton,
          showPreviousWeekButton, subscribeIncluder, ticketsEditText, ticketsExplainedButton,
          ticketsLayout, weekChangerParentView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
