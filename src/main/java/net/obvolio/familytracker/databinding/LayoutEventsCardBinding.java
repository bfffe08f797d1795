/*
 * Binds the layout_events_card resource, a MaterialCardView root, to 23 public view fields. There
 * are four stat groups (distance covered, total drives, top speed, tickets), each bound as a
 * LinearLayout, an ImageView, a TextView and a hint TextView. Distance and top speed each add a
 * unit TextView; there are also three separator Views, an inner LinearLayout and the card itself.
 * inflate creates the tree and passes it to bind, which finds 22 children by id and takes the card
 * from the root by cast. A returned binding holds no null view; a missing child makes bind throw
 * instead.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class LayoutEventsCardBinding implements ViewBinding {
  /**
   * The card returned by getRoot; eventsCardView is this same object.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The three separators are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View distanceAndTripsSeparator;

  @NonNull
  public final LinearLayout distanceCoveredEventParentView;

  @NonNull
  public final TextView distanceCoveredHintTextView;

  @NonNull
  public final ImageView distanceCoveredImageView;

  @NonNull
  public final TextView distanceCoveredTextView;

  @NonNull
  public final TextView distanceKiloMeterTextView;

  @NonNull
  public final MaterialCardView eventsCardView;

  @NonNull
  public final LinearLayout eventsLinearLayout;

  @NonNull
  public final View speedAndTicketsSeparator;

  @NonNull
  public final LinearLayout ticketsEventParentView;

  @NonNull
  public final TextView ticketsHintTextView;

  @NonNull
  public final ImageView ticketsImageView;

  @NonNull
  public final TextView ticketsTextView;

  @NonNull
  public final LinearLayout topSpeedEventParentView;

  @NonNull
  public final TextView topSpeedHintTextView;

  @NonNull
  public final ImageView topSpeedImageView;

  @NonNull
  public final TextView topSpeedTextView;

  @NonNull
  public final TextView topSpeedUnitTextView;

  @NonNull
  public final LinearLayout totalDrivesEventParentView;

  @NonNull
  public final TextView totalDrivesHintTextView;

  @NonNull
  public final ImageView totalDrivesImageView;

  @NonNull
  public final TextView totalDrivesTextView;

  @NonNull
  public final View tripsAndSpeedSeparator;

  /**
   * Private, so instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private LayoutEventsCardBinding(@NonNull MaterialCardView rootView,
      @NonNull View distanceAndTripsSeparator,
      @NonNull LinearLayout distanceCoveredEventParentView,
      @NonNull TextView distanceCoveredHintTextView, @NonNull ImageView distanceCoveredImageView,
      @NonNull TextView distanceCoveredTextView, @NonNull TextView distanceKiloMeterTextView,
      @NonNull MaterialCardView eventsCardView, @NonNull LinearLayout eventsLinearLayout,
      @NonNull View speedAndTicketsSeparator, @NonNull LinearLayout ticketsEventParentView,
      @NonNull TextView ticketsHintTextView, @NonNull ImageView ticketsImageView,
      @NonNull TextView ticketsTextView, @NonNull LinearLayout topSpeedEventParentView,
      @NonNull TextView topSpeedHintTextView, @NonNull ImageView topSpeedImageView,
      @NonNull TextView topSpeedTextView, @NonNull TextView topSpeedUnitTextView,
      @NonNull LinearLayout totalDrivesEventParentView, @NonNull TextView totalDrivesHintTextView,
      @NonNull ImageView totalDrivesImageView, @NonNull TextView totalDrivesTextView,
      @NonNull View tripsAndSpeedSeparator) {
    this.rootView = rootView;
    this.distanceAndTripsSeparator = distanceAndTripsSeparator;
    this.distanceCoveredEventParentView = distanceCoveredEventParentView;
    this.distanceCoveredHintTextView = distanceCoveredHintTextView;
    this.distanceCoveredImageView = distanceCoveredImageView;
    this.distanceCoveredTextView = distanceCoveredTextView;
    this.distanceKiloMeterTextView = distanceKiloMeterTextView;
    this.eventsCardView = eventsCardView;
    this.eventsLinearLayout = eventsLinearLayout;
    this.speedAndTicketsSeparator = speedAndTicketsSeparator;
    this.ticketsEventParentView = ticketsEventParentView;
    this.ticketsHintTextView = ticketsHintTextView;
    this.ticketsImageView = ticketsImageView;
    this.ticketsTextView = ticketsTextView;
    this.topSpeedEventParentView = topSpeedEventParentView;
    this.topSpeedHintTextView = topSpeedHintTextView;
    this.topSpeedImageView = topSpeedImageView;
    this.topSpeedTextView = topSpeedTextView;
    this.topSpeedUnitTextView = topSpeedUnitTextView;
    this.totalDrivesEventParentView = totalDrivesEventParentView;
    this.totalDrivesHintTextView = totalDrivesHintTextView;
    this.totalDrivesImageView = totalDrivesImageView;
    this.totalDrivesTextView = totalDrivesTextView;
    this.tripsAndSpeedSeparator = tripsAndSpeedSeparator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card as MaterialCardView, narrowing the View type that ViewBinding declares, so
    // callers need no cast to use card methods.
    return rootView;
  }

  @NonNull
  public static LayoutEventsCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the view is added by hand
    // afterwards, which needs a non-null parent, and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.layout_events_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEventsCardBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    // Each step sets id before searching, so a break leaves id on the view that was not found; the
    // block ends in a return, so the lines after it run only after a break.
    missingId: {
      id = R.id.distanceAndTripsSeparator;
      // findChildViewById searches the root's descendants and gives null when none has this id,
      // which sends control to the throw below.
      View distanceAndTripsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (distanceAndTripsSeparator == null) {
        break missingId;
      }

      id = R.id.distanceCoveredEventParentView;
      LinearLayout distanceCoveredEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredEventParentView == null) {
        break missingId;
      }

      id = R.id.distanceCoveredHintTextView;
      TextView distanceCoveredHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredHintTextView == null) {
        break missingId;
      }

      // A failure here means the three earlier lookups succeeded; id then holds the id of
      // distanceCoveredImageView, and that is the name the error reports.
      id = R.id.distanceCoveredImageView;
      ImageView distanceCoveredImageView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredImageView == null) {
        break missingId;
      }

      id = R.id.distanceCoveredTextView;
      TextView distanceCoveredTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredTextView == null) {
        break missingId;
      }

      id = R.id.distanceKiloMeterTextView;
      TextView distanceKiloMeterTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceKiloMeterTextView == null) {
        break missingId;
      }

      // The card is the root itself, not a descendant, so it is cast rather than searched for; id
      // keeps its previous value until the next lookup sets it.
      MaterialCardView eventsCardView = (MaterialCardView) rootView;

      id = R.id.eventsLinearLayout;
      LinearLayout eventsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventsLinearLayout == null) {
        break missingId;
      }

      id = R.id.speedAndTicketsSeparator;
      View speedAndTicketsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (speedAndTicketsSeparator == null) {
        break missingId;
      }

      id = R.id.ticketsEventParentView;
      LinearLayout ticketsEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsEventParentView == null) {
        break missingId;
      }

      id = R.id.ticketsHintTextView;
      TextView ticketsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsHintTextView == null) {
        break missingId;
      }

      id = R.id.ticketsImageView;
      ImageView ticketsImageView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsImageView == null) {
        break missingId;
      }

      id = R.id.ticketsTextView;
      TextView ticketsTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsTextView == null) {
        break missingId;
      }

      // Top speed is the only group besides distance with a unit TextView, so it takes five
      // lookups where tickets and total drives take four.
      id = R.id.topSpeedEventParentView;
      LinearLayout topSpeedEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedEventParentView == null) {
        break missingId;
      }

      id = R.id.topSpeedHintTextView;
      TextView topSpeedHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedHintTextView == null) {
        break missingId;
      }

      id = R.id.topSpeedImageView;
      ImageView topSpeedImageView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedImageView == null) {
        break missingId;
      }

      id = R.id.topSpeedTextView;
      TextView topSpeedTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedTextView == null) {
        break missingId;
      }

      id = R.id.topSpeedUnitTextView;
      TextView topSpeedUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedUnitTextView == null) {
        break missingId;
      }

      id = R.id.totalDrivesEventParentView;
      LinearLayout totalDrivesEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesEventParentView == null) {
        break missingId;
      }

      id = R.id.totalDrivesHintTextView;
      TextView totalDrivesHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesHintTextView == null) {
        break missingId;
      }

      id = R.id.totalDrivesImageView;
      ImageView totalDrivesImageView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesImageView == null) {
        break missingId;
      }

      id = R.id.totalDrivesTextView;
      TextView totalDrivesTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesTextView == null) {
        break missingId;
      }

      // Lookups follow field-name order, so if both ticketsTextView and totalDrivesTextView are
      // missing, the error names ticketsTextView and the later one is never checked.
      id = R.id.tripsAndSpeedSeparator;
      View tripsAndSpeedSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tripsAndSpeedSeparator == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; a root that is not a MaterialCardView has
      // already thrown ClassCastException at the earlier cast.
      return new LayoutEventsCardBinding((MaterialCardView) rootView, distanceAndTripsSeparator,
          distanceCoveredEventParentView, distanceCoveredHintTextView, distanceCoveredImageView,
          distanceCoveredTextView, distanceKiloMeterTextView, eventsCardView, eventsLinearLayout,
          speedAndTicketsSeparator, ticketsEventParentView, ticketsHintTextView, ticketsImageView,
          ticketsTextView, topSpeedEventParentView, topSpeedHintTextView, topSpeedImageView,
          topSpeedTextView, topSpeedUnitTextView, totalDrivesEventParentView,
          totalDrivesHintTextView, totalDrivesImageView, totalDrivesTextView, tripsAndSpeedSeparator);
    }
    // getResourceName maps the stored id back to its resource name, so the message names the exact
    // view, for example one ending in id/topSpeedUnitTextView when that lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    // Every lookup ahead of the failed one succeeded, but nothing built from them is returned, so
    // no partly filled binding is ever seen by a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
