/*
 * Holds typed references to the views of the fragment_help layout so callers avoid repeated id
 * lookups. Callers get an instance either through inflate, which builds the view tree and hands
 * its root to bind, or by calling bind directly on a tree that is already inflated. bind resolves
 * each required child by id in a fixed order and passes them all to the private constructor. A
 * layout lacking any required id makes bind throw instead of returning a partial binding, so every
 * public field is non-null once an instance exists.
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

import net.obvolio.familytracker.R;

public final class FragmentHelpBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. It is the same object as helpParentLayout, because
     * bind passes the cast root for both.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView FAQsDetailsTextView;

    @NonNull
    public final ImageView FAQsImageView;

    @NonNull
    public final RelativeLayout FAQsParentView;

    @NonNull
    public final TextView FAQsTextView;

    /**
     * Typed only as View, so callers who need a subclass's methods must cast it themselves.
     */
    @NonNull
    public final View animationView;

    @NonNull
    public final TextView appOptimisationDetailsTextView;

    @NonNull
    public final ImageView appOptimisationImageView;

    @NonNull
    public final RelativeLayout appOptimisationParentView;

    @NonNull
    public final TextView appOptimisationTextView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView contactSupportDetailsTextView;

    @NonNull
    public final ImageView contactSupportImageView;

    @NonNull
    public final RelativeLayout contactSupportParentView;

    @NonNull
    public final TextView contactSupportTextView;

    @NonNull
    public final ImageView helpActionBarShadowImageView;

    /**
     * Not found by id: bind assigns the root itself here, so this is the layout's outermost view
     * and not one of its children.
     */
    @NonNull
    public final RelativeLayout helpParentLayout;

    @NonNull
    public final TextView helpTitleTextView;

    @NonNull
    public final Toolbar helpToolbar;

    @NonNull
    public final AppBarLayout toolbarLayout;

    @NonNull
    public final TextView tutorialDetailsTextView;

    @NonNull
    public final ImageView tutorialImageView;

    @NonNull
    public final RelativeLayout tutorialParentView;

    @NonNull
    public final TextView tutorialTextView;

    /**
     * Private so that instances come only from bind, which has already checked each argument for
     * null. The constructor only stores the references.
     */
    private FragmentHelpBinding(@NonNull RelativeLayout rootView, @NonNull TextView FAQsDetailsTextView,
            @NonNull ImageView FAQsImageView, @NonNull RelativeLayout FAQsParentView,
            @NonNull TextView FAQsTextView, @NonNull View animationView,
            @NonNull TextView appOptimisationDetailsTextView, @NonNull ImageView appOptimisationImageView,
            @NonNull RelativeLayout appOptimisationParentView, @NonNull TextView appOptimisationTextView,
            @NonNull ImageView backButton, @NonNull TextView contactSupportDetailsTextView,
            @NonNull ImageView contactSupportImageView, @NonNull RelativeLayout contactSupportParentView,
            @NonNull TextView contactSupportTextView, @NonNull ImageView helpActionBarShadowImageView,
            @NonNull RelativeLayout helpParentLayout, @NonNull TextView helpTitleTextView,
            @NonNull Toolbar helpToolbar, @NonNull AppBarLayout toolbarLayout,
            @NonNull TextView tutorialDetailsTextView, @NonNull ImageView tutorialImageView,
            @NonNull RelativeLayout tutorialParentView, @NonNull TextView tutorialTextView) {
        this.rootView = rootView;
        this.FAQsDetailsTextView = FAQsDetailsTextView;
        this.FAQsImageView = FAQsImageView;
        this.FAQsParentView = FAQsParentView;
        this.FAQsTextView = FAQsTextView;
        this.animationView = animationView;
        this.appOptimisationDetailsTextView = appOptimisationDetailsTextView;
        this.appOptimisationImageView = appOptimisationImageView;
        this.appOptimisationParentView = appOptimisationParentView;
        this.appOptimisationTextView = appOptimisationTextView;
        this.backButton = backButton;
        this.contactSupportDetailsTextView = contactSupportDetailsTextView;
        this.contactSupportImageView = contactSupportImageView;
        this.contactSupportParentView = contactSupportParentView;
        this.contactSupportTextView = contactSupportTextView;
        this.helpActionBarShadowImageView = helpActionBarShadowImageView;
        this.helpParentLayout = helpParentLayout;
        this.helpTitleTextView = helpTitleTextView;
        this.helpToolbar = helpToolbar;
        this.toolbarLayout = toolbarLayout;
        this.tutorialDetailsTextView = tutorialDetailsTextView;
        this.tutorialImageView = tutorialImageView;
        this.tutorialParentView = tutorialParentView;
        this.tutorialTextView = tutorialTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the layout is inflated without a parent's layout params and is not
        // attached; the caller must add the returned root to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, inflate would return the parent, not the
        // inflated root, and bind needs the layout's own root. The parent is still passed so the
        // root's layout params can be generated from it.
        View root = inflater.inflate(R.layout.fragment_help, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHelpBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here before searching, so when the labeled block is left
        // early, id names the view that was not found.
        int id;
        // Lookups run in a fixed order and the first null breaks out, so only the first absent
        // view is reported even when several are missing. Example: if FAQsDetailsTextView is found
        // but FAQsImageView is not, id holds R.id.FAQsImageView at the break and the later lookups
        // never run.
        missingId: {
            id = R.id.FAQsDetailsTextView;
            // findChildViewById searches the views below rootView, not rootView itself; null means
            // no descendant carries this id.
            TextView FAQsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (FAQsDetailsTextView == null) {
                break missingId;
            }

            id = R.id.FAQsImageView;
            ImageView FAQsImageView = ViewBindings.findChildViewById(rootView, id);
            if (FAQsImageView == null) {
                break missingId;
            }

            id = R.id.FAQsParentView;
            RelativeLayout FAQsParentView = ViewBindings.findChildViewById(rootView, id);
            if (FAQsParentView == null) {
                break missingId;
            }

            id = R.id.FAQsTextView;
            TextView FAQsTextView = ViewBindings.findChildViewById(rootView, id);
            if (FAQsTextView == null) {
                break missingId;
            }

            id = R.id.animationView;
            View animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.appOptimisationDetailsTextView;
            TextView appOptimisationDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (appOptimisationDetailsTextView == null) {
                break missingId;
            }

            id = R.id.appOptimisationImageView;
            ImageView appOptimisationImageView = ViewBindings.findChildViewById(rootView, id);
            if (appOptimisationImageView == null) {
                break missingId;
            }

            id = R.id.appOptimisationParentView;
            RelativeLayout appOptimisationParentView = ViewBindings.findChildViewById(rootView, id);
            if (appOptimisationParentView == null) {
                break missingId;
            }

            id = R.id.appOptimisationTextView;
            TextView appOptimisationTextView = ViewBindings.findChildViewById(rootView, id);
            if (appOptimisationTextView == null) {
                break missingId;
            }

            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.contactSupportDetailsTextView;
            TextView contactSupportDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (contactSupportDetailsTextView == null) {
                break missingId;
            }

            id = R.id.contactSupportImageView;
            ImageView contactSupportImageView = ViewBindings.findChildViewById(rootView, id);
            if (contactSupportImageView == null) {
                break missingId;
            }

            id = R.id.contactSupportParentView;
            RelativeLayout contactSupportParentView = ViewBindings.findChildViewById(rootView, id);
            if (contactSupportParentView == null) {
                break missingId;
            }

            id = R.id.contactSupportTextView;
            TextView contactSupportTextView = ViewBindings.findChildViewById(rootView, id);
            if (contactSupportTextView == null) {
                break missingId;
            }

            id = R.id.helpActionBarShadowImageView;
            ImageView helpActionBarShadowImageView = ViewBindings.findChildViewById(rootView, id);
            if (helpActionBarShadowImageView == null) {
                break missingId;
            }

            // The root is cast rather than searched for, and id is left unchanged because this
            // step cannot report a missing view. If rootView is not a RelativeLayout, this throws
            // ClassCastException before the remaining lookups run.
            RelativeLayout helpParentLayout = (RelativeLayout) rootView;

            id = R.id.helpTitleTextView;
            TextView helpTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (helpTitleTextView == null) {
                break missingId;
            }

            id = R.id.helpToolbar;
            Toolbar helpToolbar = ViewBindings.findChildViewById(rootView, id);
            if (helpToolbar == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.tutorialDetailsTextView;
            TextView tutorialDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialDetailsTextView == null) {
                break missingId;
            }

            id = R.id.tutorialImageView;
            ImageView tutorialImageView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialImageView == null) {
                break missingId;
            }

            id = R.id.tutorialParentView;
            RelativeLayout tutorialParentView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialParentView == null) {
                break missingId;
            }

            id = R.id.tutorialTextView;
            TextView tutorialTextView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialTextView == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. The root is cast again for the
            // private rootView field, so getRoot and helpParentLayout return the same object.
            return new FragmentHelpBinding((RelativeLayout) rootView, FAQsDetailsTextView,
                    FAQsImageView, FAQsParentView, FAQsTextView, animationView,
                    appOptimisationDetailsTextView, appOptimisationImageView,
                    appOptimisationParentView, appOptimisationTextView, backButton,
                    contactSupportDetailsTextView, contactSupportImageView,
                    contactSupportParentView, contactSupportTextView, helpActionBarShadowImageView,
                    helpParentLayout, helpTitleTextView, helpToolbar, toolbarLayout,
                    tutorialDetailsTextView, tutorialImageView, tutorialParentView,
                    tutorialTextView);
        }
        // getResourceName gives a "package:type/entry" name, e.g.
        // "net.obvolio.familytracker:id/backButton" when backButton was the first one absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so callers never receive a binding with an absent
        // field. The message is the fixed prefix followed by the resource name built above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
