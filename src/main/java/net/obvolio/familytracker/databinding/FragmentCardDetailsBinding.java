/*
 * Holds typed references to the views of the fragment_card_details layout, so callers can reach
 * them without repeated lookups. Callers get an instance from one of the inflate overloads, which
 * inflate the layout and pass its root to bind, or by calling bind directly on a view tree that is
 * already inflated. bind looks up each required child by ID, wraps the included drive report
 * section in its own binding, and passes all results to the private constructor, so every public
 * field is set once and never reassigned. If any lookup fails, bind throws instead of returning a
 * partly filled binding.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

/**
 * Implements ViewBinding so generic code can read the root through getRoot. All references are
 * final and fixed at construction, so inflating the layout again needs a new binding.
 */
public final class FragmentCardDetailsBinding implements ViewBinding {
    /**
     * Kept private and typed as RelativeLayout because bind casts the layout root to that class.
     * getRoot is the only way to reach it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView addOrEditPlaceTextView;

    @NonNull
    public final ImageView backImageView;

    @NonNull
    public final LinearLayout backParentView;

    @NonNull
    public final TextView backTextView;

    @NonNull
    public final TextView cardDateTimeTextView;

    /**
     * Not a view but the binding of the included drive report layout. It is built by
     * DriveEventsReportBinding.bind from the include's root view, so its own fields reach the
     * views inside that section.
     */
    @NonNull
    public final DriveEventsReportBinding cardDetailsDriveReportIncluder;

    /**
     * A MapView draws nothing until its host forwards lifecycle calls such as onCreate and
     * onResume to it. This binding only holds the reference and forwards none of them.
     */
    @NonNull
    public final MapView cardDetailsMapView;

    @NonNull
    public final TextView cardDetailsTextView;

    @NonNull
    public final ImageView cardIconImageView;

    @NonNull
    public final MaterialCardView cardReportCard;

    @NonNull
    public final TextView cardTitleTextView;

    @NonNull
    public final TextView destinationEndTextView;

    @NonNull
    public final ImageView destinationHelperImageView;

    @NonNull
    public final TextView destinationStartTextView;

    @NonNull
    public final RelativeLayout fromToViewsParentView;

    @NonNull
    public final RelativeLayout headerParentView;

    @NonNull
    public final RelativeLayout idleLocationDetailsParentView;

    @NonNull
    public final TextView locationFullAddressTextView;

    @NonNull
    public final ImageView openInMapsDestinationEndImageView;

    @NonNull
    public final ImageView openInMapsDestinationStartImageView;

    @NonNull
    public final ImageView openInMapsIdleImageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout reportCardParentView;

    @NonNull
    public final TextView shareLocationTextView;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     * The parameter order must match the argument order in bind's final call: many parameters
     * share a type, so a swap would still compile.
     */
    private FragmentCardDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView addOrEditPlaceTextView, @NonNull ImageView backImageView,
            @NonNull LinearLayout backParentView, @NonNull TextView backTextView,
            @NonNull TextView cardDateTimeTextView,
            @NonNull DriveEventsReportBinding cardDetailsDriveReportIncluder,
            @NonNull MapView cardDetailsMapView, @NonNull TextView cardDetailsTextView,
            @NonNull ImageView cardIconImageView, @NonNull MaterialCardView cardReportCard,
            @NonNull TextView cardTitleTextView, @NonNull TextView destinationEndTextView,
            @NonNull ImageView destinationHelperImageView,
            @NonNull TextView destinationStartTextView,
            @NonNull RelativeLayout fromToViewsParentView,
            @NonNull RelativeLayout headerParentView,
            @NonNull RelativeLayout idleLocationDetailsParentView,
            @NonNull TextView locationFullAddressTextView,
            @NonNull ImageView openInMapsDestinationEndImageView,
            @NonNull ImageView openInMapsDestinationStartImageView,
            @NonNull ImageView openInMapsIdleImageView, @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout reportCardParentView,
            @NonNull TextView shareLocationTextView) {
        this.rootView = rootView;
        this.addOrEditPlaceTextView = addOrEditPlaceTextView;
        this.backImageView = backImageView;
        this.backParentView = backParentView;
        this.backTextView = backTextView;
        this.cardDateTimeTextView = cardDateTimeTextView;
        this.cardDetailsDriveReportIncluder = cardDetailsDriveReportIncluder;
        this.cardDetailsMapView = cardDetailsMapView;
        this.cardDetailsTextView = cardDetailsTextView;
        this.cardIconImageView = cardIconImageView;
        this.cardReportCard = cardReportCard;
        this.cardTitleTextView = cardTitleTextView;
        this.destinationEndTextView = destinationEndTextView;
        this.destinationHelperImageView = destinationHelperImageView;
        this.destinationStartTextView = destinationStartTextView;
        this.fromToViewsParentView = fromToViewsParentView;
        this.headerParentView = headerParentView;
        this.idleLocationDetailsParentView = idleLocationDetailsParentView;
        this.locationFullAddressTextView = locationFullAddressTextView;
        this.openInMapsDestinationEndImageView = openInMapsDestinationEndImageView;
        this.openInMapsDestinationStartImageView = openInMapsDestinationStartImageView;
        this.openInMapsIdleImageView = openInMapsIdleImageView;
        this.progressBar = progressBar;
        this.reportCardParentView = reportCardParentView;
        this.shareLocationTextView = shareLocationTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout parameters on the layout root are not resolved
        // against any container. The result stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always passed as false because LayoutInflater returns the parent, not
        // the inflated root, when it attaches. Inflating detached and adding by hand keeps root
        // pointing at the layout's own root for bind. Passing parent still lets the root's layout
        // attributes be resolved against that container.
        View root = inflater.inflate(R.layout.fragment_card_details, parent, false);
        // attachToParent set to true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCardDetailsBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so after a break it names the view
        // that was not found.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the constructor call. The
        // success path returns from inside the block, so reaching its end always means a view was
        // missing.
        missingId: {
            id = R.id.addOrEditPlaceTextView;
            // Lookups run in field order and stop at the first null, so when several views are
            // missing only the first is reported. For example, if both backImageView and
            // progressBar are absent, the error names backImageView.
            TextView addOrEditPlaceTextView = ViewBindings.findChildViewById(rootView, id);
            if (addOrEditPlaceTextView == null) {
                break missingId;
            }

            id = R.id.backImageView;
            ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
            if (backImageView == null) {
                break missingId;
            }

            id = R.id.backParentView;
            LinearLayout backParentView = ViewBindings.findChildViewById(rootView, id);
            if (backParentView == null) {
                break missingId;
            }

            id = R.id.backTextView;
            TextView backTextView = ViewBindings.findChildViewById(rootView, id);
            if (backTextView == null) {
                break missingId;
            }

            id = R.id.cardDateTimeTextView;
            TextView cardDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardDateTimeTextView == null) {
                break missingId;
            }

            id = R.id.cardDetailsDriveReportIncluder;
            // Found as a plain View because the include's root type belongs to the other layout.
            // It must be non-null before it is handed to DriveEventsReportBinding.bind.
            View cardDetailsDriveReportIncluder = ViewBindings.findChildViewById(rootView, id);
            if (cardDetailsDriveReportIncluder == null) {
                break missingId;
            }
            // The include is bound here, before the remaining lookups. Any exception from
            // DriveEventsReportBinding.bind therefore surfaces before the views later in this list
            // are checked.
            DriveEventsReportBinding binding_cardDetailsDriveReportIncluder = DriveEventsReportBinding.bind(cardDetailsDriveReportIncluder);

            id = R.id.cardDetailsMapView;
            MapView cardDetailsMapView = ViewBindings.findChildViewById(rootView, id);
            if (cardDetailsMapView == null) {
                break missingId;
            }

            id = R.id.cardDetailsTextView;
            TextView cardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardDetailsTextView == null) {
                break missingId;
            }

            id = R.id.cardIconImageView;
            ImageView cardIconImageView = ViewBindings.findChildViewById(rootView, id);
            if (cardIconImageView == null) {
                break missingId;
            }

            id = R.id.cardReportCard;
            MaterialCardView cardReportCard = ViewBindings.findChildViewById(rootView, id);
            if (cardReportCard == null) {
                break missingId;
            }

            id = R.id.cardTitleTextView;
            TextView cardTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardTitleTextView == null) {
                break missingId;
            }

            id = R.id.destinationEndTextView;
            TextView destinationEndTextView = ViewBindings.findChildViewById(rootView, id);
            if (destinationEndTextView == null) {
                break missingId;
            }

            id = R.id.destinationHelperImageView;
            ImageView destinationHelperImageView = ViewBindings.findChildViewById(rootView, id);
            if (destinationHelperImageView == null) {
                break missingId;
            }

            id = R.id.destinationStartTextView;
            TextView destinationStartTextView = ViewBindings.findChildViewById(rootView, id);
            if (destinationStartTextView == null) {
                break missingId;
            }

            id = R.id.fromToViewsParentView;
            RelativeLayout fromToViewsParentView = ViewBindings.findChildViewById(rootView, id);
            if (fromToViewsParentView == null) {
                break missingId;
            }

            id = R.id.headerParentView;
            RelativeLayout headerParentView = ViewBindings.findChildViewById(rootView, id);
            if (headerParentView == null) {
                break missingId;
            }

            id = R.id.idleLocationDetailsParentView;
            RelativeLayout idleLocationDetailsParentView = ViewBindings.findChildViewById(rootView, id);
            if (idleLocationDetailsParentView == null) {
                break missingId;
            }

            id = R.id.locationFullAddressTextView;
            TextView locationFullAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (locationFullAddressTextView == null) {
                break missingId;
            }

            id = R.id.openInMapsDestinationEndImageView;
            ImageView openInMapsDestinationEndImageView = ViewBindings.findChildViewById(rootView, id);
            if (openInMapsDestinationEndImageView == null) {
                break missingId;
            }

            id = R.id.openInMapsDestinationStartImageView;
            ImageView openInMapsDestinationStartImageView = ViewBindings.findChildViewById(rootView, id);
            if (openInMapsDestinationStartImageView == null) {
                break missingId;
            }

            id = R.id.openInMapsIdleImageView;
            ImageView openInMapsIdleImageView = ViewBindings.findChildViewById(rootView, id);
            if (openInMapsIdleImageView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.reportCardParentView;
            RelativeLayout reportCardParentView = ViewBindings.findChildViewById(rootView, id);
            if (reportCardParentView == null) {
                break missingId;
            }

            id = R.id.shareLocationTextView;
            TextView shareLocationTextView = ViewBindings.findChildViewById(rootView, id);
            if (shareLocationTextView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout. A different root type
            // would throw ClassCastException here even after every child was found.
            return new FragmentCardDetailsBinding((RelativeLayout) rootView, addOrEditPlaceTextView,
                    backImageView, backParentView, backTextView, cardDateTimeTextView,
                    binding_cardDetailsDriveReportIncluder, cardDetailsMapView, cardDetailsTextView,
                    cardIconImageView, cardReportCard, cardTitleTextView, destinationEndTextView,
                    destinationHelperImageView, destinationStartTextView, fromToViewsParentView,
                    headerParentView, idleLocationDetailsParentView, locationFullAddressTextView,
                    openInMapsDestinationEndImageView, openInMapsDestinationStartImageView,
                    openInMapsIdleImageView, progressBar, reportCardParentView, shareLocationTextView);
        }
        // getResourceName turns the numeric ID into a readable name in the package:type/entry
        // form, ending in id/backImageView in the earlier example. The message then identifies the
        // view by name instead of by a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never receive a binding with null fields, which keeps the
        // NonNull promise on every field true.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
