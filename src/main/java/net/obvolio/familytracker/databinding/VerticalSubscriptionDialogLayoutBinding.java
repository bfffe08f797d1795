/*
 * Gives typed, final fields for the vertical_subscription_dialog_layout tree. Its root is a
 * NestedScrollView, and it holds two of the app's own custom views along with plain text, image
 * and card views. inflate builds the tree and passes it to bind, which can also be used on an
 * existing tree. bind looks up eight children by id in a fixed order, casts the root partway
 * through, and returns an instance only if nothing is missing. Otherwise it throws with the first
 * missing id's resource name. One public field refers to the root itself, so the scroll container
 * is reachable both through getRoot and by name.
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
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.SubscribeView;
import net.obvolio.familytracker.view.customview.WatchRewardedAdView;

public final class VerticalSubscriptionDialogLayoutBinding implements ViewBinding {
    /**
     * The top view of the layout, returned by getRoot as a NestedScrollView.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView dialogDismissTextView;

    /**
     * The same object as rootView, because bind fills it by casting the root, not by searching the
     * children.
     */
    @NonNull
    public final NestedScrollView dialogParentView;

    @NonNull
    public final RelativeLayout imageAndInfoRelativeLayout;

    @NonNull
    public final TextView subscribeDetailsTextView;

    @NonNull
    public final CardView subscribeDialogCardView;

    @NonNull
    public final ImageView subscribeImageView;

    @NonNull
    public final SubscribeView subscriptionCustomView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final WatchRewardedAdView watchRewardedAdCustomView;

    private VerticalSubscriptionDialogLayoutBinding(@NonNull NestedScrollView rootView,
        @NonNull TextView dialogDismissTextView, @NonNull NestedScrollView dialogParentView,
        @NonNull RelativeLayout imageAndInfoRelativeLayout,
        @NonNull TextView subscribeDetailsTextView, @NonNull CardView subscribeDialogCardView,
        @NonNull ImageView subscribeImageView, @NonNull SubscribeView subscriptionCustomView,
        @NonNull TextView titleTextView,
        @NonNull WatchRewardedAdView watchRewardedAdCustomView) {
        this.rootView = rootView;
        this.dialogDismissTextView = dialogDismissTextView;
        this.dialogParentView = dialogParentView;
        this.imageAndInfoRelativeLayout = imageAndInfoRelativeLayout;
        this.subscribeDetailsTextView = subscribeDetailsTextView;
        this.subscribeDialogCardView = subscribeDialogCardView;
        this.subscribeImageView = subscribeImageView;
        this.subscriptionCustomView = subscriptionCustomView;
        this.titleTextView = titleTextView;
        this.watchRewardedAdCustomView = watchRewardedAdCustomView;
    }

    /**
     * Narrows ViewBinding's View return type so callers can use scrolling methods without casting.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and without a parent, so the root receives no container layout params.
     */
    @NonNull
    public static VerticalSubscriptionDialogLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalSubscriptionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is forced to false so that the addView below is the only place the root joins
        // parent.
        View root = inflater.inflate(R.layout.vertical_subscription_dialog_layout, parent, false);
        // Requires a non-null parent when attachToParent is true; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VerticalSubscriptionDialogLayoutBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here first, so after a break this holds the view that could
        // not be found.
        int id;
        // Any null result breaks out of this block, skipping the return and reaching the throw at
        // the end.
        missingId: {
            id = R.id.dialogDismissTextView;
            TextView dialogDismissTextView = ViewBindings.findChildViewById(rootView, id);
            if (dialogDismissTextView == null) {
                break missingId;
            }

            // This cast runs after the first lookup. If dialogDismissTextView is missing, the
            // missing-view exception wins; if it is present and the root is not a
            // NestedScrollView, this line throws ClassCastException.
            NestedScrollView dialogParentView = (NestedScrollView) rootView;

            id = R.id.imageAndInfoRelativeLayout;
            RelativeLayout imageAndInfoRelativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageAndInfoRelativeLayout == null) {
                break missingId;
            }

            id = R.id.subscribeDetailsTextView;
            TextView subscribeDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (subscribeDetailsTextView == null) {
                break missingId;
            }

            id = R.id.subscribeDialogCardView;
            CardView subscribeDialogCardView = ViewBindings.findChildViewById(rootView, id);
            if (subscribeDialogCardView == null) {
                break missingId;
            }

            id = R.id.subscribeImageView;
            ImageView subscribeImageView = ViewBindings.findChildViewById(rootView, id);
            if (subscribeImageView == null) {
                break missingId;
            }

            id = R.id.subscriptionCustomView;
            // The implicit cast requires the view under this id to be a SubscribeView; any other
            // class throws ClassCastException here.
            SubscribeView subscriptionCustomView = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionCustomView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.watchRewardedAdCustomView;
            // Likewise, the view under this id must be a WatchRewardedAdView, or the assignment
            // fails with ClassCastException.
            WatchRewardedAdView watchRewardedAdCustomView = ViewBindings.findChildViewById(rootView, id);
            if (watchRewardedAdCustomView == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The root is passed as both rootView
            // and dialogParentView.
            return new VerticalSubscriptionDialogLayoutBinding((NestedScrollView) rootView,
                    dialogDismissTextView, dialogParentView, imageAndInfoRelativeLayout,
                    subscribeDetailsTextView, subscribeDialogCardView, subscribeImageView,
                    subscriptionCustomView, titleTextView, watchRewardedAdCustomView);
        }
        // For example, a tree lacking titleTextView passes the first six lookups, and the message
        // then names id/titleTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
