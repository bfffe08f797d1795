/*
 * Gives one final, typed field for each of the nine required children of the user_circles_item
 * tree. inflate builds the tree, adds it to a parent if asked, and passes it to bind, which can
 * also be called directly on an existing tree. bind fetches the children by id in a fixed order
 * and stops at the first one that is missing, throwing with that id's resource name. No field here
 * refers to the root itself. The root is only cast to RelativeLayout when the instance is built.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class UserCirclesItemBinding implements ViewBinding {
    /**
     * The top view of the layout, exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView arrow;

    /**
     * bind's implicit cast requires the view under this id to be a CircleImageView, or the
     * assignment throws ClassCastException.
     */
    @NonNull
    public final CircleImageView circleIconImageView;

    @NonNull
    public final FrameLayout circleImageLayout;

    @NonNull
    public final TextView circleNameTextView;

    @NonNull
    public final TextView circleRemainingDaysTextView;

    /**
     * Typed as a plain View, so bind accepts any view class that carries this id.
     */
    @NonNull
    public final View circleSeparator;

    @NonNull
    public final ImageView subscriptionImageView;

    @NonNull
    public final FrameLayout userTypeLayout;

    @NonNull
    public final TextView userTypeTextView;

    private UserCirclesItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
        @NonNull CircleImageView circleIconImageView, @NonNull FrameLayout circleImageLayout,
        @NonNull TextView circleNameTextView, @NonNull TextView circleRemainingDaysTextView,
        @NonNull View circleSeparator, @NonNull ImageView subscriptionImageView,
        @NonNull FrameLayout userTypeLayout, @NonNull TextView userTypeTextView) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.circleIconImageView = circleIconImageView;
        this.circleImageLayout = circleImageLayout;
        this.circleNameTextView = circleNameTextView;
        this.circleRemainingDaysTextView = circleRemainingDaysTextView;
        this.circleSeparator = circleSeparator;
        this.subscriptionImageView = subscriptionImageView;
        this.userTypeLayout = userTypeLayout;
        this.userTypeTextView = userTypeTextView;
    }

    /**
     * Returns the root typed as RelativeLayout instead of the View that ViewBinding declares.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root is inflated without container layout params and is left
     * unattached.
     */
    @NonNull
    public static UserCirclesItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCirclesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is forced to false here so that the addView below is the only place where the
        // root joins parent.
        View root = inflater.inflate(R.layout.user_circles_item, parent, false);
        // parent must be non-null whenever attachToParent is true; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserCirclesItemBinding bind(@NonNull View rootView) {
        // Updated before each search, so on failure it names the view that was not found.
        int id;
        // Any null result breaks out of this block, skipping the return and reaching the throw.
        missingId: {
            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.circleIconImageView;
            CircleImageView circleIconImageView = ViewBindings.findChildViewById(rootView, id);
            if (circleIconImageView == null) {
                break missingId;
            }

            id = R.id.circleImageLayout;
            FrameLayout circleImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (circleImageLayout == null) {
                break missingId;
            }

            id = R.id.circleNameTextView;
            TextView circleNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (circleNameTextView == null) {
                break missingId;
            }

            id = R.id.circleRemainingDaysTextView;
            TextView circleRemainingDaysTextView = ViewBindings.findChildViewById(rootView, id);
            if (circleRemainingDaysTextView == null) {
                break missingId;
            }

            id = R.id.circleSeparator;
            View circleSeparator = ViewBindings.findChildViewById(rootView, id);
            if (circleSeparator == null) {
                break missingId;
            }

            id = R.id.subscriptionImageView;
            ImageView subscriptionImageView = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionImageView == null) {
                break missingId;
            }

            id = R.id.userTypeLayout;
            FrameLayout userTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (userTypeLayout == null) {
                break missingId;
            }

            id = R.id.userTypeTextView;
            TextView userTypeTextView = ViewBindings.findChildViewById(rootView, id);
            if (userTypeTextView == null) {
                break missingId;
            }

            // The root is cast only after all nine lookups succeed. A root that is not a
            // RelativeLayout then throws ClassCastException instead of the missing-view exception.
            return new UserCirclesItemBinding((RelativeLayout) rootView, arrow,
                    circleIconImageView, circleImageLayout, circleNameTextView,
                    circleRemainingDaysTextView, circleSeparator, subscriptionImageView,
                    userTypeLayout, userTypeTextView);
        }
        // For example, a tree lacking circleNameTextView fails at the fourth lookup, and the
        // message names id/circleNameTextView. The five views after it are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
