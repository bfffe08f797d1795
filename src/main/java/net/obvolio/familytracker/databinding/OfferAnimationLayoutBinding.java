/*
 * Binds the views of the offer animation screen, including a LottieAnimationView and the views
 * showing the offer's expiration date. inflate always routes through bind. bind searches five
 * descendants by ID, throws on the first one not found, and only then casts the root. A binding it
 * returns holds non-null final references, with offerScreenAnimationParentView being the root
 * itself.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the Layout file offer_animation_layout.xml
 */
public final class OfferAnimationLayoutBinding implements ViewBinding {
    /**
     * Same object as offerScreenAnimationParentView.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Lottie animation view displaying the animation for this offer
     */
    @NonNull
    public final LottieAnimationView offerAnimationView;
    /**
     * Card view displaying layout view where offer expiration date is displayed
     */
    @NonNull
    public final CardView offerExpirationDateCardView;
    /**
     * Layout view displaying the offer expiration date
     */
    @NonNull
    public final LinearLayout offerExpirationDateParentView;
    /**
     * Text view displaying information as to when the offer expires
     */
    @NonNull
    public final TextView offerExpirationDateTextView;
    /**
     * Image background for the screen
     */
    @NonNull
    public final ImageView offerScreenAnimationBGImageView;
    /**
     * Layout view to contain views in this screen
     */
    @NonNull
    public final RelativeLayout offerScreenAnimationParentView;

    /**
     * Only bind calls this, after all five lookups succeeded and the root cast passed.
     */
    private OfferAnimationLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull LottieAnimationView offerAnimationView,
            @NonNull CardView offerExpirationDateCardView,
            @NonNull LinearLayout offerExpirationDateParentView,
            @NonNull TextView offerExpirationDateTextView,
            @NonNull ImageView offerScreenAnimationBGImageView,
            @NonNull RelativeLayout offerScreenAnimationParentView) {
        this.rootView = rootView;
        this.offerAnimationView = offerAnimationView;
        this.offerExpirationDateCardView = offerExpirationDateCardView;
        this.offerExpirationDateParentView = offerExpirationDateParentView;
        this.offerExpirationDateTextView = offerExpirationDateTextView;
        this.offerScreenAnimationBGImageView = offerScreenAnimationBGImageView;
        this.offerScreenAnimationParentView = offerScreenAnimationParentView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OfferAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is inflated detached and without parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OfferAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false so the returned view is the layout root; the parent, if any, only
        // supplies layout params.
        View root = inflater.inflate(R.layout.offer_animation_layout, parent, false);
        // Needs a non-null parent whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OfferAnimationLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // Lookups run in field order and set id first, so a break leaves id naming the first
        // missing view; e.g. with both the card view and the text view absent, the message names
        // offerExpirationDateCardView.
        missingId: {
            id = R.id.offerAnimationView;
            // The view with this ID must be a Lottie LottieAnimationView for the assignment's cast
            // to succeed.
            LottieAnimationView offerAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (offerAnimationView == null) {
                break missingId;
            }

            id = R.id.offerExpirationDateCardView;
            CardView offerExpirationDateCardView = ViewBindings.findChildViewById(rootView, id);
            if (offerExpirationDateCardView == null) {
                break missingId;
            }

            id = R.id.offerExpirationDateParentView;
            LinearLayout offerExpirationDateParentView = ViewBindings.findChildViewById(rootView, id);
            if (offerExpirationDateParentView == null) {
                break missingId;
            }

            id = R.id.offerExpirationDateTextView;
            TextView offerExpirationDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (offerExpirationDateTextView == null) {
                break missingId;
            }

            id = R.id.offerScreenAnimationBGImageView;
            ImageView offerScreenAnimationBGImageView = ViewBindings.findChildViewById(rootView, id);
            if (offerScreenAnimationBGImageView == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a root of the wrong type throws
            // ClassCastException only once all five children have been found.
            RelativeLayout offerScreenAnimationParentView = (RelativeLayout) rootView;

            return new OfferAnimationLayoutBinding((RelativeLayout) rootView, offerAnimationView,
                    offerExpirationDateCardView, offerExpirationDateParentView,
                    offerExpirationDateTextView, offerScreenAnimationBGImageView,
                    offerScreenAnimationParentView);
        }
        // Runs only after a break; getResourceName gives the package:type/entry name of the
        // missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
