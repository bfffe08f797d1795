package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the layout file `R.layout.view_subscription_variant3`.
 * This class provides direct access to the views defined in the layout file.
 */
public final class ViewSubscriptionVariant3Binding implements ViewBinding {

    /**
     * The root view of the binding. This is the view that corresponds to the root
     * of the layout file.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `checkBoxView`.
     */
    @NonNull
    public final AppCompatImageView checkBoxView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `clickedViewVariant3`.
     */
    @NonNull
    public final View clickedViewVariant3;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `discountTextView`.
     */
    @NonNull
    public final TextView discountTextView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `originalPriceTextView`.
     */
    @NonNull
    public final TextView originalPriceTextView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `planTextView`.
     */
    @NonNull
    public final TextView planTextView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `popularTextView`.
     */
    @NonNull
    public final TextView popularTextView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `priceTextView`.
     */
    @NonNull
    public final TextView priceTextView;

    /**
     * A public field that stores a reference to the layout's view with the id
     * `subParentView`.
     */
    @NonNull
    public final RelativeLayout subParentView;

    /**
     * A public field that stores a reference to the layout's root view.
     */
    @NonNull
    public final RelativeLayout subscriptionTypeRoot;

    /**
     * Private constructor; instances are created through `bind`.
     */
    private ViewSubscriptionVariant3Binding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView checkBoxView,
                                            @NonNull View clickedViewVariant3, @NonNull TextView discountTextView,
                                            @NonNull TextView originalPriceTextView, @NonNull TextView planTextView,
                                            @NonNull TextView popularTextView, @NonNull TextView priceTextView,
                                            @NonNull RelativeLayout subParentView, @NonNull RelativeLayout subscriptionTypeRoot) {
        // When built through bind, every argument has already been found, so none of these fields
        // is null.
        this.rootView = rootView;
        this.checkBoxView = checkBoxView;
        this.clickedViewVariant3 = clickedViewVariant3;
        this.discountTextView = discountTextView;
        this.originalPriceTextView = originalPriceTextView;
        this.planTextView = planTextView;
        this.popularTextView = popularTextView;
        this.priceTextView = priceTextView;
        this.subParentView = subParentView;
        // subscriptionTypeRoot is the same object as rootView; both refer to the layout's root
        // RelativeLayout.
        this.subscriptionTypeRoot = subscriptionTypeRoot;
    }

    /**
     * The overridden `getRoot` method of the `ViewBinding` interface.
     * This method returns the root view of the binding.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Every call returns the same root instance given at construction.
        return rootView;
    }

    /**
     * A static method that inflates the view from the layout file
     * `R.layout.view_subscription_variant3` and returns a new instance of
     * `ViewSubscriptionVariant3Binding`.
     */
    @NonNull
    public static ViewSubscriptionVariant3Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container, so its layout_
        // attributes take effect only once it is added to a parent that supplies them.
        return inflate(inflater, null, false);
    }

    /**
     * A static method that inflates the view from the layout file
     * `R.layout.view_subscription_variant3` and returns a new instance of
     * `ViewSubscriptionVariant3Binding`.
     */
    @NonNull
    public static ViewSubscriptionVariant3Binding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params generated from it. The
        // inflater's own attach flag stays false, and attaching is left to the explicit addView
        // below.
        View root = inflater.inflate(R.layout.view_subscription_variant3, parent, false);
        // If attachToParent is true, parent must be non-null despite @Nullable; a null parent
        // throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a missing view still throws even though the root is
        // already in the parent.
        return bind(root);
    }

    /**
     * A static method that creates a new instance of
     * `ViewSubscriptionVariant3Binding` from the given `rootView`.
     */
    @NonNull
    public static ViewSubscriptionVariant3Binding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be named in the error.
        int id;
        // A lookup that returns null breaks out of this block to the throw below, with id still
        // holding that view's id. Later views are not looked up.
        missingId:
        {
            // Lookups run in this order, so when several views are missing only the first one
            // listed here is reported.
            id = R.id.checkBoxView;
            AppCompatImageView checkBoxView = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxView == null) {
                break missingId;
            }

            id = R.id.clickedViewVariant3;
            View clickedViewVariant3 = ViewBindings.findChildViewById(rootView, id);
            if (clickedViewVariant3 == null) {
                break missingId;
            }

            id = R.id.discountTextView;
            TextView discountTextView = ViewBindings.findChildViewById(rootView, id);
            if (discountTextView == null) {
                break missingId;
            }

            id = R.id.originalPriceTextView;
            TextView originalPriceTextView = ViewBindings.findChildViewById(rootView, id);
            if (originalPriceTextView == null) {
                break missingId;
            }

            id = R.id.planTextView;
            TextView planTextView = ViewBindings.findChildViewById(rootView, id);
            if (planTextView == null) {
                break missingId;
            }

            id = R.id.popularTextView;
            TextView popularTextView = ViewBindings.findChildViewById(rootView, id);
            if (popularTextView == null) {
                break missingId;
            }

            id = R.id.priceTextView;
            TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
            if (priceTextView == null) {
                break missingId;
            }

            id = R.id.subParentView;
            RelativeLayout subParentView = ViewBindings.findChildViewById(rootView, id);
            if (subParentView == null) {
                break missingId;
            }

            // The root itself fills this field. A root that is not a RelativeLayout throws
            // ClassCastException here, and only after every child was found.
            RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

            return new ViewSubscriptionVariant3Binding((RelativeLayout) rootView, checkBoxView, clickedViewVariant3,
                    discountTextView, originalPriceTextView, planTextView, popularTextView, priceTextView, subParentView,
                    subscriptionTypeRoot);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
