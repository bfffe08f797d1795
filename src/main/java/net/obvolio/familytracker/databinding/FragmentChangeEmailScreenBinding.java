/*
 * Holds typed references to the views of the fragment_change_email_screen layout: a toolbar inside
 * an app bar, two Material text input fields with their wrapping layouts, and several text and
 * image views. Callers get an instance from inflate, which inflates the layout detached and then
 * binds it, or from bind on an existing view tree. bind looks up all eleven children in field
 * order, stops at the first missing one and throws with its resource name; otherwise it builds the
 * binding through the private constructor. Unlike a binding with includes, every field here is a
 * direct view.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familytracker.R;

public final class FragmentChangeEmailScreenBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView backImageView;

    @NonNull
    public final TextView changeEmailButton;

    @NonNull
    public final TextView circleManagementTitleTextView;

    /**
     * This is the AppCompat Toolbar rather than the platform class, which is the type
     * AppCompatActivity.setSupportActionBar accepts.
     */
    @NonNull
    public final Toolbar circleManagementToolbar;

    /**
     * Each TextInputLayout and the TextInputEditText inside it are separate fields. Hints and
     * error text belong to the layout, while the typed text is read from the edit text.
     */
    @NonNull
    public final TextInputLayout currentPasswordLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputEditText emailNameEditText;

    @NonNull
    public final TextView forgotPasswordTextView;

    @NonNull
    public final TextInputEditText passwordEditText;

    @NonNull
    public final ImageView shadowImageView;

    @NonNull
    public final AppBarLayout toolbarLayout;

    /**
     * Parameter order must match bind's final call. Several parameters share the TextView,
     * ImageView, TextInputLayout or TextInputEditText types, so a swapped argument would still
     * compile.
     */
    private FragmentChangeEmailScreenBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView backImageView, @NonNull TextView changeEmailButton,
            @NonNull TextView circleManagementTitleTextView,
            @NonNull Toolbar circleManagementToolbar,
            @NonNull TextInputLayout currentPasswordLayout, @NonNull TextInputLayout emailLayout,
            @NonNull TextInputEditText emailNameEditText, @NonNull TextView forgotPasswordTextView,
            @NonNull TextInputEditText passwordEditText, @NonNull ImageView shadowImageView,
            @NonNull AppBarLayout toolbarLayout) {
        this.rootView = rootView;
        this.backImageView = backImageView;
        this.changeEmailButton = changeEmailButton;
        this.circleManagementTitleTextView = circleManagementTitleTextView;
        this.circleManagementToolbar = circleManagementToolbar;
        this.currentPasswordLayout = currentPasswordLayout;
        this.emailLayout = emailLayout;
        this.emailNameEditText = emailNameEditText;
        this.forgotPasswordTextView = forgotPasswordTextView;
        this.passwordEditText = passwordEditText;
        this.shadowImageView = shadowImageView;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeEmailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangeEmailScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached because LayoutInflater returns the parent, not the layout root, when
        // attachToRoot is true, and bind needs the layout root.
        View root = inflater.inflate(R.layout.fragment_change_email_screen, parent, false);
        // Passing true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeEmailScreenBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block with id still set to that view's ID; the success
        // path returns from inside the block.
        missingId: {
            id = R.id.backImageView;
            // Checks stop at the first null. If both emailLayout and passwordEditText were absent,
            // only emailLayout would be reported.
            ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
            if (backImageView == null) {
                break missingId;
            }

            id = R.id.changeEmailButton;
            TextView changeEmailButton = ViewBindings.findChildViewById(rootView, id);
            if (changeEmailButton == null) {
                break missingId;
            }

            id = R.id.circleManagementTitleTextView;
            TextView circleManagementTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (circleManagementTitleTextView == null) {
                break missingId;
            }

            id = R.id.circleManagementToolbar;
            Toolbar circleManagementToolbar = ViewBindings.findChildViewById(rootView, id);
            if (circleManagementToolbar == null) {
                break missingId;
            }

            id = R.id.currentPasswordLayout;
            TextInputLayout currentPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (currentPasswordLayout == null) {
                break missingId;
            }

            id = R.id.emailLayout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.emailNameEditText;
            TextInputEditText emailNameEditText = ViewBindings.findChildViewById(rootView, id);
            if (emailNameEditText == null) {
                break missingId;
            }

            id = R.id.forgotPasswordTextView;
            TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordTextView == null) {
                break missingId;
            }

            id = R.id.passwordEditText;
            TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) {
                break missingId;
            }

            id = R.id.shadowImageView;
            ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
            if (shadowImageView == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new FragmentChangeEmailScreenBinding((RelativeLayout) rootView, backImageView,
                    changeEmailButton, circleManagementTitleTextView, circleManagementToolbar,
                    currentPasswordLayout, emailLayout, emailNameEditText, forgotPasswordTextView,
                    passwordEditText, shadowImageView, toolbarLayout);
        }
        // Converts the numeric ID into its package:type/entry resource name, for example one
        // ending in id/emailLayout, so the exception message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means no binding with a null field is ever returned, which keeps every
        // NonNull annotation on the fields true.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
