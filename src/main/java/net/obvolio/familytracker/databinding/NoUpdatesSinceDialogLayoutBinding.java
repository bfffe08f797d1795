/*
 * Wraps the views of the no-updates dialog layout in typed, final fields so callers do not call
 * findViewById themselves. Both inflate overloads load the layout and pass the result to bind.
 * bind looks up each required child by ID in a fixed order and stops at the first one that is not
 * found. Otherwise it hands every view to the private constructor, so a binding it returns never
 * holds a null view. noStatusUpdatesParentView is the root itself, not a looked-up child, so it
 * and rootView hold the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the Layout file no_updates_since_dialog_layout.xml
 */
public final class NoUpdatesSinceDialogLayoutBinding implements ViewBinding {
    /**
     * Root view
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Layout view displaying the dismiss button
     */
    @NonNull
    public final RelativeLayout dismissParentView;
    /**
     * Dismiss button to close this alert dialog
     */
    @NonNull
    public final TextView dismissTextView;
    /**
     * Typed as a LinearLayout, so the layout's view with this ID must be one, or the generic
     * lookup in bind fails with a ClassCastException when it assigns the result.
     */
    @NonNull
    public final LinearLayout noStatusUpdatesCardView;
    /**
     * Text view displaying the details of the alert dialog
     */
    @NonNull
    public final TextView noStatusUpdatesDialogDetailsTextView;
    /**
     * Text view displaying the title of the alert dialog
     */
    @NonNull
    public final TextView noStatusUpdatesDialogTitleTextView;
    /**
     * Image view displaying the image with which to populate the alert dialog
     */
    @NonNull
    public final ImageView noStatusUpdatesImageView;
    /**
     * Parent layout view containing all other views in the screen
     */
    @NonNull
    public final RelativeLayout noStatusUpdatesParentView;
    /**
     * Layout view for notifying user on the alert dialog
     */
    @NonNull
    public final RelativeLayout notifyUserParentView;
    /**
     * Required view: if the layout has no view with this ID, bind throws instead of leaving this
     * field null.
     */
    @NonNull
    public final TextView notifyUserTextView;
    /**
     * Text view displaying reasons for the missing status updates
     */
    @NonNull
    public final TextView reasonsNoStatusUpdatesDialogTextView;

    /**
     * Only bind calls this, and only after every lookup succeeded, so each argument is non-null;
     * rootView and noStatusUpdatesParentView receive the same object.
     */
    private NoUpdatesSinceDialogLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout dismissParentView, @NonNull TextView dismissTextView,
            @NonNull LinearLayout noStatusUpdatesCardView,
            @NonNull TextView noStatusUpdatesDialogDetailsTextView,
            @NonNull TextView noStatusUpdatesDialogTitleTextView,
            @NonNull ImageView noStatusUpdatesImageView,
            @NonNull RelativeLayout noStatusUpdatesParentView,
            @NonNull RelativeLayout notifyUserParentView, @NonNull TextView notifyUserTextView,
            @NonNull TextView reasonsNoStatusUpdatesDialogTextView) {
        this.rootView = rootView;
        this.dismissParentView = dismissParentView;
        this.dismissTextView = dismissTextView;
        this.noStatusUpdatesCardView = noStatusUpdatesCardView;
        this.noStatusUpdatesDialogDetailsTextView = noStatusUpdatesDialogDetailsTextView;
        this.noStatusUpdatesDialogTitleTextView = noStatusUpdatesDialogTitleTextView;
        this.noStatusUpdatesImageView = noStatusUpdatesImageView;
        this.noStatusUpdatesParentView = noStatusUpdatesParentView;
        this.notifyUserParentView = notifyUserParentView;
        this.notifyUserTextView = notifyUserTextView;
        this.reasonsNoStatusUpdatesDialogTextView = reasonsNoStatusUpdatesDialogTextView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Returns the same view that was passed to bind, already cast to RelativeLayout, as the
        // ViewBinding contract requires.
        return rootView;
    }

    @NonNull
    public static NoUpdatesSinceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated without parent-derived layout params and
        // is left detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoUpdatesSinceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach set to false lets LayoutInflater build layout
        // params from the parent while still returning the layout's own root, which bind needs
        // rather than the parent.
        View root =
            inflater.inflate(R.layout.no_updates_since_dialog_layout, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException; the view is added only after inflation, so the layout root stays
        // the value passed to bind.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoUpdatesSinceDialogLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // Each step assigns id before searching, so when a break leaves this block id names the
        // view that was just missing; e.g. if dismissTextView and notifyUserTextView are both
        // absent, the error names dismissTextView because it is checked first.
        missingId: {
            id = R.id.dismissParentView;
            // findChildViewById searches the root's descendants but skips the root view itself.
            RelativeLayout dismissParentView = ViewBindings.findChildViewById(rootView, id);
            if (dismissParentView == null) {
                break missingId;
            }

            id = R.id.dismissTextView;
            TextView dismissTextView = ViewBindings.findChildViewById(rootView, id);
            if (dismissTextView == null) {
                break missingId;
            }

            id = R.id.noStatusUpdatesCardView;
            LinearLayout noStatusUpdatesCardView = ViewBindings.findChildViewById(rootView, id);
            if (noStatusUpdatesCardView == null) {
                break missingId;
            }

            id = R.id.noStatusUpdatesDialogDetailsTextView;
            TextView noStatusUpdatesDialogDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (noStatusUpdatesDialogDetailsTextView == null) {
                break missingId;
            }

            id = R.id.noStatusUpdatesDialogTitleTextView;
            TextView noStatusUpdatesDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (noStatusUpdatesDialogTitleTextView == null) {
                break missingId;
            }

            id = R.id.noStatusUpdatesImageView;
            ImageView noStatusUpdatesImageView = ViewBindings.findChildViewById(rootView, id);
            if (noStatusUpdatesImageView == null) {
                break missingId;
            }

            // The root is reused here instead of searched for, so id is not updated and no null
            // check is needed; a root that is not a RelativeLayout throws ClassCastException, not
            // the missing-view error.
            RelativeLayout noStatusUpdatesParentView = (RelativeLayout) rootView;

            id = R.id.notifyUserParentView;
            RelativeLayout notifyUserParentView = ViewBindings.findChildViewById(rootView, id);
            if (notifyUserParentView == null) {
                break missingId;
            }

            id = R.id.notifyUserTextView;
            TextView notifyUserTextView = ViewBindings.findChildViewById(rootView, id);
            if (notifyUserTextView == null) {
                break missingId;
            }

            id = R.id.reasonsNoStatusUpdatesDialogTextView;
            TextView reasonsNoStatusUpdatesDialogTextView = ViewBindings.findChildViewById(rootView, id);
            if (reasonsNoStatusUpdatesDialogTextView == null) {
                break missingId;
            }

            return new NoUpdatesSinceDialogLayoutBinding((RelativeLayout) rootView,
                    dismissParentView, dismissTextView, noStatusUpdatesCardView,
                    noStatusUpdatesDialogDetailsTextView, noStatusUpdatesDialogTitleTextView,
                    noStatusUpdatesImageView, noStatusUpdatesParentView, notifyUserParentView,
                    notifyUserTextView, reasonsNoStatusUpdatesDialogTextView);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its
        // package:type/entry name so the message shows a readable ID instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
