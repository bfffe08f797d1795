/*
 * Gives typed, final fields for the five children of the view_subscription_variant2 tree, one of
 * which is the root itself. inflate builds the tree, attaches it if asked, and passes it to bind.
 * bind looks up four children by id in a fixed order and throws at the first one missing. Only
 * then does it cast the root, which fills two fields with the same object.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.FontFitTextView;

public final class ViewSubscriptionVariant2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as a plain View, so any view class with this id is accepted.
     */
    @NonNull
    public final View clickedView;

    @NonNull
    public final TextView discountTextViewVariant2;

    @NonNull
    public final FontFitTextView priceTextView;

    @NonNull
    public final RelativeLayout subParentView;

    /**
     * Refers to the same object as rootView, because bind sets it by casting the root.
     */
    @NonNull
    public final RelativeLayout subscriptionTypeRoot;

    private ViewSubscriptionVariant2Binding(@NonNull RelativeLayout rootView,
        @NonNull View clickedView, @NonNull TextView discountTextViewVariant2,
        @NonNull FontFitTextView priceTextView, @NonNull RelativeLayout subParentView,
        @NonNull RelativeLayout subscriptionTypeRoot) {
        this.rootView = rootView;
        this.clickedView = clickedView;
        this.discountTextViewVariant2 = discountTextViewVariant2;
        this.priceTextView = priceTextView;
        this.subParentView = subParentView;
        this.subscriptionTypeRoot = subscriptionTypeRoot;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSubscriptionVariant2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSubscriptionVariant2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; attaching waits for the check below.
        View root = inflater.inflate(R.layout.view_subscription_variant2, parent, false);
        // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSubscriptionVariant2Binding bind(@NonNull View rootView) {
        // Set before each search, so a break leaves it naming the missing view.
        int id;
        missingId: {
            id = R.id.clickedView;
            View clickedView = ViewBindings.findChildViewById(rootView, id);
            if (clickedView == null) {
                break missingId;
            }

            id = R.id.discountTextViewVariant2;
            TextView discountTextViewVariant2 = ViewBindings.findChildViewById(rootView, id);
            if (discountTextViewVariant2 == null) {
                break missingId;
            }

            id = R.id.priceTextView;
            // The view under this id must be a FontFitTextView, or the implicit cast throws
            // ClassCastException.
            FontFitTextView priceTextView = ViewBindings.findChildViewById(rootView, id);
            if (priceTextView == null) {
                break missingId;
            }

            id = R.id.subParentView;
            RelativeLayout subParentView = ViewBindings.findChildViewById(rootView, id);
            if (subParentView == null) {
                break missingId;
            }

            // Runs only after all four lookups succeed. A root that is not a RelativeLayout then
            // throws ClassCastException instead of the missing-view exception.
            RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

            return new ViewSubscriptionVariant2Binding((RelativeLayout) rootView, clickedView,
                    discountTextViewVariant2, priceTextView, subParentView, subscriptionTypeRoot);
        }
        // For example, if priceTextView is absent, id holds R.id.priceTextView, the message ends
        // in id/priceTextView, and subParentView is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
