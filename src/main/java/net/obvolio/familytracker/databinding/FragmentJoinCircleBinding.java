/*
 * Gives typed access to the root and eleven child views of the fragment_join_circle layout, among
 * them the app's DashPinView. inflate builds the tree and passes its root to bind; bind can also
 * be called on a tree inflated elsewhere. bind resolves each child id in a fixed order and uses
 * the root itself as joinCircleParentView. It builds the instance only when every lookup succeeds;
 * otherwise it throws with the resource name of the first missing id. All fields are final and
 * non-null, so the binding never changes once returned.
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
import net.obvolio.familytracker.view.customview.DashPinView;

public final class FragmentJoinCircleBinding implements ViewBinding {
    /**
     * The same object as joinCircleParentView, because bind passes the cast root for both. It is
     * exposed through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RelativeLayout continueJoinCircleBackgroundView;

    @NonNull
    public final RelativeLayout continueJoinCircleParentView;

    @NonNull
    public final TextView continueJoinCircleTextView;

    @NonNull
    public final TextView descriptionJoinCircleTextView;

    @NonNull
    public final DashPinView inviteCodeCircleView;

    /**
     * Not a child: bind assigns the root here, so it has no lookup and cannot be reported missing.
     */
    @NonNull
    public final RelativeLayout joinCircleParentView;

    @NonNull
    public final ImageView joinCircleShadowImageView;

    @NonNull
    public final ImageView joinCircleShadowView;

    @NonNull
    public final TextView joinCircleSubTitleTextView;

    @NonNull
    public final Toolbar joinToolbar;

    /**
     * Private so that instances come only from bind, after each argument has been checked for
     * null. It only stores the references.
     */
    private FragmentJoinCircleBinding(@NonNull RelativeLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull ImageView backButton,
            @NonNull RelativeLayout continueJoinCircleBackgroundView,
            @NonNull RelativeLayout continueJoinCircleParentView,
            @NonNull TextView continueJoinCircleTextView,
            @NonNull TextView descriptionJoinCircleTextView,
            @NonNull DashPinView inviteCodeCircleView, @NonNull RelativeLayout joinCircleParentView,
            @NonNull ImageView joinCircleShadowImageView, @NonNull ImageView joinCircleShadowView,
            @NonNull TextView joinCircleSubTitleTextView, @NonNull Toolbar joinToolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.continueJoinCircleBackgroundView = continueJoinCircleBackgroundView;
        this.continueJoinCircleParentView = continueJoinCircleParentView;
        this.continueJoinCircleTextView = continueJoinCircleTextView;
        this.descriptionJoinCircleTextView = descriptionJoinCircleTextView;
        this.inviteCodeCircleView = inviteCodeCircleView;
        this.joinCircleParentView = joinCircleParentView;
        this.joinCircleShadowImageView = joinCircleShadowImageView;
        this.joinCircleShadowView = joinCircleShadowView;
        this.joinCircleSubTitleTextView = joinCircleSubTitleTextView;
        this.joinToolbar = joinToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentJoinCircleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the returned root has no parent-derived
        // layout params until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentJoinCircleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root, which bind requires;
        // with true it would return the parent. When attachToParent is true, parent must be
        // non-null, because addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_join_circle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentJoinCircleBinding bind(@NonNull View rootView) {
        // Written before each lookup, so after a break it holds the id of the view that was not
        // found.
        int id;
        // The order of the lookups decides which id is reported when several are absent. Example:
        // if both backButton and joinToolbar are missing, the block breaks at backButton, id holds
        // R.id.backButton, and joinToolbar is never checked.
        missingId: {
            id = R.id.appBarLayout;
            // findChildViewById looks only at descendants of rootView, so an id carried by the
            // root itself would not be found.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.continueJoinCircleBackgroundView;
            RelativeLayout continueJoinCircleBackgroundView = ViewBindings.findChildViewById(rootView, id);
            if (continueJoinCircleBackgroundView == null) {
                break missingId;
            }

            id = R.id.continueJoinCircleParentView;
            RelativeLayout continueJoinCircleParentView = ViewBindings.findChildViewById(rootView, id);
            if (continueJoinCircleParentView == null) {
                break missingId;
            }

            id = R.id.continueJoinCircleTextView;
            TextView continueJoinCircleTextView = ViewBindings.findChildViewById(rootView, id);
            if (continueJoinCircleTextView == null) {
                break missingId;
            }

            id = R.id.descriptionJoinCircleTextView;
            TextView descriptionJoinCircleTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionJoinCircleTextView == null) {
                break missingId;
            }

            id = R.id.inviteCodeCircleView;
            DashPinView inviteCodeCircleView = ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeCircleView == null) {
                break missingId;
            }

            // No id is assigned for this step, so id still holds R.id.inviteCodeCircleView. If the
            // root is not a RelativeLayout, the cast throws ClassCastException rather than the
            // missing-view error.
            RelativeLayout joinCircleParentView = (RelativeLayout) rootView;

            id = R.id.joinCircleShadowImageView;
            ImageView joinCircleShadowImageView = ViewBindings.findChildViewById(rootView, id);
            if (joinCircleShadowImageView == null) {
                break missingId;
            }

            id = R.id.joinCircleShadowView;
            ImageView joinCircleShadowView = ViewBindings.findChildViewById(rootView, id);
            if (joinCircleShadowView == null) {
                break missingId;
            }

            id = R.id.joinCircleSubTitleTextView;
            TextView joinCircleSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (joinCircleSubTitleTextView == null) {
                break missingId;
            }

            id = R.id.joinToolbar;
            Toolbar joinToolbar = ViewBindings.findChildViewById(rootView, id);
            if (joinToolbar == null) {
                break missingId;
            }

            // Reached only after all eleven child lookups return non-null. The root is cast a
            // second time for the private rootView field.
            return new FragmentJoinCircleBinding((RelativeLayout) rootView, appBarLayout,
                    backButton, continueJoinCircleBackgroundView, continueJoinCircleParentView,
                    continueJoinCircleTextView, descriptionJoinCircleTextView, inviteCodeCircleView,
                    joinCircleParentView, joinCircleShadowImageView, joinCircleShadowView,
                    joinCircleSubTitleTextView, joinToolbar);
        }
        // Yields e.g. "net.obvolio.familytracker:id/joinToolbar" when that view is the first one
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries the resource name of the first absent view, so a layout that
        // dropped an id fails here at bind time rather than later as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
