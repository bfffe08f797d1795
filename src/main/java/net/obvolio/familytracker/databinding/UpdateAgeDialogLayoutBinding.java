/*
 * Gives typed, final fields for the views of the update_age_dialog_layout tree, so callers reach
 * each child without repeated lookups. Both inflate methods build the tree and end in bind, and
 * callers may also call bind on a tree they already hold. bind finds each required child by id in
 * a fixed order and builds the instance only when every lookup succeeds. Otherwise it throws,
 * naming the first id it could not find. Every field is set once in the private constructor, so an
 * instance stays tied to the one tree it was bound to.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class UpdateAgeDialogLayoutBinding implements ViewBinding {
    /**
     * The top view of the inflated layout, which is private and handed out only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * This is the same object as rootView, because bind fills it by casting the root rather than
     * by searching the children.
     */
    @NonNull
    public final RelativeLayout NotificationsOffLayoutParentView;

    @NonNull
    public final TextView ageDialogTitleTextView;

    @NonNull
    public final FrameLayout ageRootView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final RelativeLayout cancelButtonParent;

    @NonNull
    public final RelativeLayout cardRelativeView;

    @NonNull
    public final MaterialCardView materialCardView;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final RelativeLayout saveButtonParent;

    @NonNull
    public final EditText userAgeEditText;

    @NonNull
    public final TextView wrongAgeTextView;

    private UpdateAgeDialogLayoutBinding(@NonNull RelativeLayout rootView,
        @NonNull RelativeLayout NotificationsOffLayoutParentView, @NonNull TextView ageDialogTitleTextView,
        @NonNull FrameLayout ageRootView, @NonNull TextView cancelButton,
        @NonNull RelativeLayout cancelButtonParent, @NonNull RelativeLayout cardRelativeView,
        @NonNull MaterialCardView materialCardView, @NonNull TextView saveButton,
        @NonNull RelativeLayout saveButtonParent, @NonNull EditText userAgeEditText,
        @NonNull TextView wrongAgeTextView) {
        this.rootView = rootView;
        this.NotificationsOffLayoutParentView = NotificationsOffLayoutParentView;
        this.ageDialogTitleTextView = ageDialogTitleTextView;
        this.ageRootView = ageRootView;
        this.cancelButton = cancelButton;
        this.cancelButtonParent = cancelButtonParent;
        this.cardRelativeView = cardRelativeView;
        this.materialCardView = materialCardView;
        this.saveButton = saveButton;
        this.saveButtonParent = saveButtonParent;
        this.userAgeEditText = userAgeEditText;
        this.wrongAgeTextView = wrongAgeTextView;
    }

    /**
     * Narrows the View return type that ViewBinding declares, so callers get a RelativeLayout
     * without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and is not attached
     * anywhere.
     */
    @NonNull
    public static UpdateAgeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateAgeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach forced to false lets the inflater build layout params from
        // parent without adding the view to it; the add happens below, and only when asked for.
        View root = inflater.inflate(R.layout.update_age_dialog_layout, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpdateAgeDialogLayoutBinding bind(@NonNull View rootView) {
        // Each step sets id before it searches. After a break, id therefore holds the first
        // required view that was absent.
        int id;
        // A failed lookup breaks out of this labeled block and skips the return, falling through
        // to the throw below.
        missingId: {
            // The root itself must be a RelativeLayout, or this cast throws ClassCastException
            // before any child is looked up.
            RelativeLayout NotificationsOffLayoutParentView = (RelativeLayout) rootView;

            id = R.id.ageDialogTitleTextView;
            // findChildViewById is generic, so assigning its result casts it implicitly; a view of
            // another class under this id throws ClassCastException instead of the missing-view
            // exception.
            TextView ageDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (ageDialogTitleTextView == null) {
                break missingId;
            }

            id = R.id.ageRootView;
            FrameLayout ageRootView = ViewBindings.findChildViewById(rootView, id);
            if (ageRootView == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.cancelButtonParent;
            RelativeLayout cancelButtonParent = ViewBindings.findChildViewById(rootView, id);
            if (cancelButtonParent == null) {
                break missingId;
            }

            id = R.id.cardRelativeView;
            RelativeLayout cardRelativeView = ViewBindings.findChildViewById(rootView, id);
            if (cardRelativeView == null) {
                break missingId;
            }

            id = R.id.materialCardView;
            MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
            if (materialCardView == null) {
                break missingId;
            }

            id = R.id.saveButton;
            TextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.saveButtonParent;
            RelativeLayout saveButtonParent = ViewBindings.findChildViewById(rootView, id);
            if (saveButtonParent == null) {
                break missingId;
            }

            id = R.id.userAgeEditText;
            EditText userAgeEditText = ViewBindings.findChildViewById(rootView, id);
            if (userAgeEditText == null) {
                break missingId;
            }

            id = R.id.wrongAgeTextView;
            TextView wrongAgeTextView = ViewBindings.findChildViewById(rootView, id);
            if (wrongAgeTextView == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view. The root is passed twice, once as
            // rootView and once as NotificationsOffLayoutParentView.
            return new UpdateAgeDialogLayoutBinding((RelativeLayout) rootView,
                    NotificationsOffLayoutParentView, ageDialogTitleTextView, ageRootView,
                    cancelButton, cancelButtonParent, cardRelativeView, materialCardView,
                    saveButton, saveButtonParent, userAgeEditText, wrongAgeTextView);
        }
        // For example, if cancelButton is absent, id still holds R.id.cancelButton, and the
        // message ends in a name of the form package:id/cancelButton. Views after it are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
