/*
 * Binds the fragment_image_preview layout's six required child views to typed final fields, among
 * them a zoomable image view from the otaliastudios zoom library and a floating rotate button.
 * inflate builds the tree and delegates to bind. bind looks up each id in turn and either
 * constructs the binding or throws, naming the first view that is absent.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.zoom.ZoomImageView;

import net.obvolio.familytracker.R;

public final class FragmentImagePreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout actionBarLayoutParent;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ZoomImageView imageView;

    @NonNull
    public final FloatingActionButton rotateButton;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final Toolbar toolbarParentView;

    private FragmentImagePreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout actionBarLayoutParent, @NonNull ImageView backButton,
            @NonNull ZoomImageView imageView, @NonNull FloatingActionButton rotateButton,
            @NonNull TextView titleTextView, @NonNull Toolbar toolbarParentView) {
        this.rootView = rootView;
        this.actionBarLayoutParent = actionBarLayoutParent;
        this.backButton = backButton;
        this.imageView = imageView;
        this.rotateButton = rotateButton;
        this.titleTextView = titleTextView;
        this.toolbarParentView = toolbarParentView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and does not attach, so the caller must place the returned root in
        // a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand so that inflate returns the layout's root rather than the
        // parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it identifies the view that was not
        // found. For example, if rotateButton is missing, id is left at R.id.rotateButton after
        // the first three lookups succeed.
        int id;
        missingId: {
            id = R.id.actionBarLayoutParent;
            AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLayoutParent == null) {
                break missingId;
            }

            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.imageView;
            ZoomImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.rotateButton;
            FloatingActionButton rotateButton = ViewBindings.findChildViewById(rootView, id);
            if (rotateButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.toolbarParentView;
            Toolbar toolbarParentView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarParentView == null) {
                break missingId;
            }

            // rootView is cast without a check, so a root that is not a RelativeLayout throws
            // ClassCastException here, after all six lookups have passed.
            return new FragmentImagePreviewBinding((RelativeLayout) rootView,
                    actionBarLayoutParent, backButton, imageView, rotateButton, titleTextView,
                    toolbarParentView);
        }
        // Yields e.g. "net.obvolio.familytracker:id/rotateButton" when that view is the first one
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
