/*
 * Binds the views of the notification item layout, whose root is a MaterialCardView. inflate
 * always goes through bind. bind casts the root first, then finds five descendant views by ID in a
 * fixed order and throws on the first one that is absent. The resulting binding holds final,
 * non-null references, and notificationCardView and rootView point at the same card.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

/**
 * A view binding class for the Layout file notification_layout.xml
 */
public final class NotificationLayoutBinding implements ViewBinding {
    /**
     * Same object as notificationCardView; kept private and exposed through getRoot.
     */
    @NonNull
    private final MaterialCardView rootView;
    /**
     * Material card view containing all notification details
     */
    @NonNull
    public final MaterialCardView notificationCardView;
    /**
     * Text view displaying the notification date
     */
    @NonNull
    public final TextView notificationDateTextView;
    /**
     * Required image view: bind throws if the layout has no view with this ID.
     */
    @NonNull
    public final ImageView notificationImageView;
    /**
     * Found among the card's descendants, so the view with this ID must be a ConstraintLayout or
     * the lookup's cast fails with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout notificationParentView;
    /**
     * Text view displaying details of the notification posted
     */
    @NonNull
    public final FontFitTextView notificationSubtitleView;
    /**
     * Text view displaying title of the notification posted
     */
    @NonNull
    public final TextView notificationTitleView;

    /**
     * Called only from bind once every lookup has succeeded, so none of these references is null.
     */
    private NotificationLayoutBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView notificationCardView,
            @NonNull TextView notificationDateTextView,
            @NonNull ImageView notificationImageView,
            @NonNull ConstraintLayout notificationParentView,
            @NonNull FontFitTextView notificationSubtitleView,
            @NonNull TextView notificationTitleView) {
        this.rootView = rootView;
        this.notificationCardView = notificationCardView;
        this.notificationDateTextView = notificationDateTextView;
        this.notificationImageView = notificationImageView;
        this.notificationParentView = notificationParentView;
        this.notificationSubtitleView = notificationSubtitleView;
        this.notificationTitleView = notificationTitleView;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the inflated card detached and without parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here; attaching happens separately
        // below, so the returned root is always the card.
        View root = inflater.inflate(R.layout.notification_layout, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        missingId: {
            // The root is taken as the card itself before any ID is assigned; a root that is not a
            // MaterialCardView throws ClassCastException rather than the missing-view error.
            MaterialCardView notificationCardView = (MaterialCardView) rootView;

            id = R.id.notificationDateTextView;
            TextView notificationDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (notificationDateTextView == null) {
                break missingId;
            }

            id = R.id.notificationImageView;
            ImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
            if (notificationImageView == null) {
                break missingId;
            }

            id = R.id.notificationParentView;
            ConstraintLayout notificationParentView = ViewBindings.findChildViewById(rootView, id);
            if (notificationParentView == null) {
                break missingId;
            }

            id = R.id.notificationSubtitleView;
            // The view must be the project's FontFitTextView, not a plain TextView, for the
            // assignment's cast to succeed.
            FontFitTextView notificationSubtitleView = ViewBindings.findChildViewById(rootView, id);
            if (notificationSubtitleView == null) {
                break missingId;
            }

            id = R.id.notificationTitleView;
            TextView notificationTitleView = ViewBindings.findChildViewById(rootView, id);
            if (notificationTitleView == null) {
                break missingId;
            }

            return new NotificationLayoutBinding((MaterialCardView) rootView,
                    notificationCardView, notificationDateTextView, notificationImageView,
                    notificationParentView, notificationSubtitleView, notificationTitleView);
        }
        // Only a break reaches here, and id then holds the first ID checked above that had no
        // matching view; getResourceName makes it readable for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
