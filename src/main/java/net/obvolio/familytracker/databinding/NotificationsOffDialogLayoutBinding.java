/*
 * Binds the views of the dialog shown when notifications are off. inflate loads the layout and
 * passes it to bind. bind takes the root as NotificationsOffLayoutParentView, then looks up eight
 * descendants by ID in a fixed order, two of them TextViews serving as positive and negative
 * buttons. The first lookup that finds nothing ends the search with an exception naming that ID.
 * When all are found, the private constructor stores them in final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the Layout file notifications_off_dialog_layout.xml
 */
public final class NotificationsOffDialogLayoutBinding implements ViewBinding {
    /**
     * Same object as NotificationsOffLayoutParentView, since bind uses the root for both.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Layout view containing all child views in this alert dialog
     */
    @NonNull
    public final RelativeLayout NotificationsOffLayoutParentView;
    /**
     * Layout views containing dialog contents
     */
    @NonNull
    public final RelativeLayout mainDialogRelativeLayout;
    /**
     * Both button fields are plain TextViews, so only TextView methods are available on them; any
     * TextView-based view in the layout with this ID satisfies the lookup.
     */
    @NonNull
    public final TextView negativeButton;
    @NonNull
    public final TextView notificationsDialogBodyTextView;
    @NonNull
    public final TextView notificationsDialogTitleTextView;
    @NonNull
    public final ImageView notificationsOffImageView;
    @NonNull
    public final TextView positiveButton;
    /**
     * The view with this ID must be a MaterialCardView, or the assignment in bind throws a
     * ClassCastException.
     */
    @NonNull
    public final MaterialCardView textViewsCardView;
    @NonNull
    public final RelativeLayout textViewsRelativeView;

    /**
     * Reached only from bind after all eight lookups returned views, so every field is non-null.
     */
    private NotificationsOffDialogLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout NotificationsOffLayoutParentView,
            @NonNull RelativeLayout mainDialogRelativeLayout, @NonNull TextView negativeButton,
            @NonNull TextView notificationsDialogBodyTextView,
            @NonNull TextView notificationsDialogTitleTextView,
            @NonNull ImageView notificationsOffImageView, @NonNull TextView positiveButton,
            @NonNull MaterialCardView textViewsCardView,
            @NonNull RelativeLayout textViewsRelativeView) {
        this.rootView = rootView;
        this.NotificationsOffLayoutParentView = NotificationsOffLayoutParentView;
        this.mainDialogRelativeLayout = mainDialogRelativeLayout;
        this.negativeButton = negativeButton;
        this.notificationsDialogBodyTextView = notificationsDialogBodyTextView;
        this.notificationsDialogTitleTextView = notificationsDialogTitleTextView;
        this.notificationsOffImageView = notificationsOffImageView;
        this.positiveButton = positiveButton;
        this.textViewsCardView = textViewsCardView;
        this.textViewsRelativeView = textViewsRelativeView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationsOffDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no parent-derived layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationsOffDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here so LayoutInflater returns the layout's own root; the parent
        // only shapes its layout params.
        View root =
            inflater.inflate(R.layout.notifications_off_dialog_layout, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationsOffDialogLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // id is assigned before each lookup, so a break leaves it naming the first missing view in
        // this order; e.g. if negativeButton and positiveButton are both absent, the message names
        // negativeButton.
        missingId: {
            // The root is cast, not searched for, so id stays untouched here; a non-RelativeLayout
            // root fails with ClassCastException.
            RelativeLayout NotificationsOffLayoutParentView = (RelativeLayout) rootView;

            id = R.id.mainDialogRelativeLayout;
            RelativeLayout mainDialogRelativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainDialogRelativeLayout == null) {
                break missingId;
            }

            id = R.id.negativeButton;
            TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.notificationsDialogBodyTextView;
            TextView notificationsDialogBodyTextView = ViewBindings.findChildViewById(rootView, id);
            if (notificationsDialogBodyTextView == null) {
                break missingId;
            }

            id = R.id.notificationsDialogTitleTextView;
            TextView notificationsDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (notificationsDialogTitleTextView == null) {
                break missingId;
            }

            id = R.id.notificationsOffImageView;
            ImageView notificationsOffImageView = ViewBindings.findChildViewById(rootView, id);
            if (notificationsOffImageView == null) {
                break missingId;
            }

            id = R.id.positiveButton;
            TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.textViewsCardView;
            MaterialCardView textViewsCardView = ViewBindings.findChildViewById(rootView, id);
            if (textViewsCardView == null) {
                break missingId;
            }

            id = R.id.textViewsRelativeView;
            RelativeLayout textViewsRelativeView = ViewBindings.findChildViewById(rootView, id);
            if (textViewsRelativeView == null) {
                break missingId;
            }

            return new NotificationsOffDialogLayoutBinding((RelativeLayout) rootView,
                    NotificationsOffLayoutParentView, mainDialogRelativeLayout, negativeButton,
                    notificationsDialogBodyTextView, notificationsDialogTitleTextView,
                    notificationsOffImageView, positiveButton, textViewsCardView,
                    textViewsRelativeView);
        }
        // Only reached by a break; getResourceName turns id into its package:type/entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
