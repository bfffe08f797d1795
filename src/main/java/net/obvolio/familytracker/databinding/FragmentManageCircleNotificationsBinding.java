/*
 * Binds the views of the fragment_manage_circle_notifications layout to typed final fields, so a
 * screen can reach them without repeated id lookups. A caller gets an instance either from
 * inflate, which builds the view tree from the layout and hands its root to bind, or from bind
 * directly on a tree that already exists. bind looks up 35 ids under the root in a fixed order and
 * casts each result to its field type. It then either passes all of them, plus the root, to the
 * private constructor, or throws NullPointerException naming the first id it could not find. An
 * instance holds only these references and never reassigns them.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

/**
 * Instances can only come from bind, because the constructor is private, so every instance has a
 * non-null reference in each field.
 */
public final class FragmentManageCircleNotificationsBinding implements ViewBinding {
    /**
     * accessImageView and accessTextView are the first two lookups in bind, so a layout missing
     * either of them fails before any other id is checked.
     */
    public final ImageView accessImageView;
    public final TextView accessTextView;
    public final ImageView backButton;
    /**
     * The check-in group: an arrow image, a member watch-rule layout, a WaitableSwitchView, an
     * outer layout, a subtitle layout, a text view and a RecyclerView. The low-battery and
     * top-speed groups below repeat these kinds of views, add a divider View each, and top speed
     * also adds a hint text and a LinearLayout.
     */
    public final ImageView checkInArrowDownImageView;
    public final LinearLayout checkInCircleMembersWatchRuleLayout;
    /**
     * Typed as the app's own WaitableSwitchView, so the layout must declare that exact class, or a
     * subclass, under this id for bind's cast to succeed.
     */
    public final WaitableSwitchView checkInCircleSwitch;
    public final RelativeLayout checkInLayout;
    public final RelativeLayout checkInSubTitleLayout;
    public final TextView checkInTextView;
    public final RecyclerView checkInWatchRuleRecyclerView;
    public final ImageView lowBatteryArrowDownImageView;
    public final LinearLayout lowBatteryCircleMembersWatchRuleLayout;
    public final WaitableSwitchView lowBatteryCircleSwitch;
    public final RelativeLayout lowBatteryLayout;
    /**
     * Declared as plain View, so any view type under lowBatteryLineView is accepted and bind needs
     * no cast for it.
     */
    public final View lowBatteryLineView;
    public final RelativeLayout lowBatterySubTitleLayout;
    public final RecyclerView lowBatteryWatchRuleRecyclerView;
    /**
     * The low-battery text field is named lowUserBatteryTextView, matching its id in bind, not
     * lowBatteryTextView.
     */
    public final TextView lowUserBatteryTextView;
    public final MaterialCardView mainCardView;
    public final ImageView notificationActionBarShadowView;
    public final TextView notificationTitleTextView;
    /**
     * This is the androidx appcompat Toolbar, not android.widget.Toolbar, so a framework Toolbar
     * under this id would make bind throw ClassCastException.
     */
    public final Toolbar notificationToolbar;
    public final LinearLayout notificationsParentLayout;
    /**
     * Not found by id: bind fills it with the root view itself, so it is the same object that
     * getRoot returns.
     */
    public final RelativeLayout parentNotificationView;
    public final ImageView subscriptionImageView;
    public final AppBarLayout toolbarLayout;
    public final ImageView topSpeedArrowDownImageView;
    public final LinearLayout topSpeedCircleMemberWatchRuleLayout;
    public final WaitableSwitchView topSpeedCircleSwitch;
    public final TextView topSpeedHintTextView;
    public final RelativeLayout topSpeedLayout;
    public final View topSpeedLineView;
    public final LinearLayout topSpeedLinearLayout;
    public final RelativeLayout topSpeedSubTitleLayout;
    public final TextView topSpeedTextView;
    public final RecyclerView topSpeedWatchRuleRecyclerView;
    /**
     * Kept private and exposed only through getRoot; bind passes the same object here and to
     * parentNotificationView.
     */
    private final RelativeLayout rootView;

    /**
     * Parameters follow the root, then the fields in alphabetical order. bind must pass arguments
     * in exactly this order: several parameters share a type, such as the ImageViews and
     * TextViews, so a swapped pair would still compile but would wire the wrong view to a field.
     */
    private FragmentManageCircleNotificationsBinding(RelativeLayout rootView, ImageView accessImageView, TextView accessTextView, ImageView backButton, ImageView checkInArrowDownImageView, LinearLayout checkInCircleMembersWatchRuleLayout, WaitableSwitchView checkInCircleSwitch, RelativeLayout checkInLayout, RelativeLayout checkInSubTitleLayout, TextView checkInTextView, RecyclerView checkInWatchRuleRecyclerView, ImageView lowBatteryArrowDownImageView, LinearLayout lowBatteryCircleMembersWatchRuleLayout, WaitableSwitchView lowBatteryCircleSwitch, RelativeLayout lowBatteryLayout, View lowBatteryLineView, RelativeLayout lowBatterySubTitleLayout, RecyclerView lowBatteryWatchRuleRecyclerView, TextView lowUserBatteryTextView, MaterialCardView mainCardView, ImageView notificationActionBarShadowView, TextView notificationTitleTextView, Toolbar notificationToolbar, LinearLayout notificationsParentLayout, RelativeLayout parentNotificationView, ImageView subscriptionImageView, AppBarLayout toolbarLayout, ImageView topSpeedArrowDownImageView, LinearLayout topSpeedCircleMemberWatchRuleLayout, WaitableSwitchView topSpeedCircleSwitch, TextView topSpeedHintTextView, RelativeLayout topSpeedLayout, View topSpeedLineView, LinearLayout topSpeedLinearLayout, RelativeLayout topSpeedSubTitleLayout, TextView topSpeedTextView, RecyclerView topSpeedWatchRuleRecyclerView) {
        // The root is stored first and separately from the public fields, which is why the
        // caller-visible parentNotificationView and the private rootView can refer to one object.
        this.rootView = rootView;
        this.accessImageView = accessImageView;
        this.accessTextView = accessTextView;
        this.backButton = backButton;
        this.checkInArrowDownImageView = checkInArrowDownImageView;
        this.checkInCircleMembersWatchRuleLayout = checkInCircleMembersWatchRuleLayout;
        this.checkInCircleSwitch = checkInCircleSwitch;
        this.checkInLayout = checkInLayout;
        this.checkInSubTitleLayout = checkInSubTitleLayout;
        this.checkInTextView = checkInTextView;
        this.checkInWatchRuleRecyclerView = checkInWatchRuleRecyclerView;
        this.lowBatteryArrowDownImageView = lowBatteryArrowDownImageView;
        this.lowBatteryCircleMembersWatchRuleLayout = lowBatteryCircleMembersWatchRuleLayout;
        this.lowBatteryCircleSwitch = lowBatteryCircleSwitch;
        this.lowBatteryLayout = lowBatteryLayout;
        this.lowBatteryLineView = lowBatteryLineView;
        this.lowBatterySubTitleLayout = lowBatterySubTitleLayout;
        this.lowBatteryWatchRuleRecyclerView = lowBatteryWatchRuleRecyclerView;
        this.lowUserBatteryTextView = lowUserBatteryTextView;
        this.mainCardView = mainCardView;
        this.notificationActionBarShadowView = notificationActionBarShadowView;
        this.notificationTitleTextView = notificationTitleTextView;
        this.notificationToolbar = notificationToolbar;
        this.notificationsParentLayout = notificationsParentLayout;
        this.parentNotificationView = parentNotificationView;
        this.subscriptionImageView = subscriptionImageView;
        this.toolbarLayout = toolbarLayout;
        this.topSpeedArrowDownImageView = topSpeedArrowDownImageView;
        this.topSpeedCircleMemberWatchRuleLayout = topSpeedCircleMemberWatchRuleLayout;
        this.topSpeedCircleSwitch = topSpeedCircleSwitch;
        this.topSpeedHintTextView = topSpeedHintTextView;
        this.topSpeedLayout = topSpeedLayout;
        this.topSpeedLineView = topSpeedLineView;
        this.topSpeedLinearLayout = topSpeedLinearLayout;
        this.topSpeedSubTitleLayout = topSpeedSubTitleLayout;
        this.topSpeedTextView = topSpeedTextView;
        this.topSpeedWatchRuleRecyclerView = topSpeedWatchRuleRecyclerView;
    }

    /**
     * The override narrows the return type from View to RelativeLayout, which Java permits for
     * overrides, so callers get layout-specific methods without casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        // Returns the view that bind received, which is the top of the inflated layout, not a
        // parent it may have been added to.
        return this.rootView;
    }

    /**
     * Inflates with no parent and without attaching. The root's layout_ attributes then have no
     * parent to generate layout params from, and the caller must add the returned root to a
     * container itself.
     */
    public static FragmentManageCircleNotificationsBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with null and false; false matters, because the longer overload would call
        // addView on a null parent if it were true.
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it. When it
     * is false, parent may be null and is still used to give the root matching layout params.
     */
    public static FragmentManageCircleNotificationsBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here even when the caller wants attachment.
        // LayoutInflater.inflate returns the parent, not the new view, when attachToRoot is true,
        // and bind needs the layout's own root.
        View view = layoutInflater.inflate(R.layout.fragment_manage_circle_notifications, parent, false);
        if (attachToParent) {
            // Adds the fully inflated root as the last child of parent. This happens before bind,
            // so a bind failure leaves the half-used view already attached.
            parent.addView(view);
        }
        // Both inflate overloads end here, so inflated and pre-existing trees go through the same
        // lookup and validation.
        return bind(view);
    }

    /**
     * rootView must be the top view of this layout. Every field except parentNotificationView is
     * searched for among its descendants, and the root itself is cast to RelativeLayout.
     */
    public static FragmentManageCircleNotificationsBinding bind(View rootView) {
        // i always holds the id of the lookup in progress, and each step overwrites it before
        // searching. When control falls out of the nested ifs, it therefore names the one lookup
        // that returned null. For example, if the lookups through checkInSubTitleLayout succeed
        // but checkInTextView is absent, i equals R.id.checkInTextView at the throw.
        int i = R.id.accessImageView;
        // findChildViewById returns null when no descendant has the id, which leads to the
        // NullPointerException path. A view that exists but has a different class makes the cast
        // throw ClassCastException instead, with no id in the message.
        ImageView accessImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.accessImageView);
        // Each lookup runs only after all earlier ones succeeded. When several views are missing,
        // only the first in this order is reported, and changing the order changes which id the
        // message names, not whether bind fails.
        if (accessImageView != null) {
            i = R.id.accessTextView;
            TextView accessTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.accessTextView);
            if (accessTextView != null) {
                i = R.id.backButton;
                ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.backButton);
                if (backButton != null) {
                    i = R.id.checkInArrowDownImageView;
                    ImageView checkInArrowDownImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.checkInArrowDownImageView);
                    if (checkInArrowDownImageView != null) {
                        i = R.id.checkInCircleMembersWatchRuleLayout;
                        LinearLayout checkInCircleMembersWatchRuleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.checkInCircleMembersWatchRuleLayout);
                        if (checkInCircleMembersWatchRuleLayout != null) {
                            i = R.id.checkInCircleSwitch;
                            // Casting to the custom switch class means a plain framework Switch
                            // under checkInCircleSwitch would fail here even though the id exists.
                            WaitableSwitchView checkInCircleSwitch = (WaitableSwitchView) ViewBindings.findChildViewById(rootView, R.id.checkInCircleSwitch);
                            if (checkInCircleSwitch != null) {
                                i = R.id.checkInLayout;
                                RelativeLayout checkInLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.checkInLayout);
                                if (checkInLayout != null) {
                                    i = R.id.checkInSubTitleLayout;
                                    RelativeLayout checkInSubTitleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.checkInSubTitleLayout);
                                    if (checkInSubTitleLayout != null) {
                                        i = R.id.checkInTextView;
                                        TextView checkInTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.checkInTextView);
                                        if (checkInTextView != null) {
                                            i = R.id.checkInWatchRuleRecyclerView;
                                            // Only the RecyclerView is bound here; bind sets no
                                            // adapter or layout manager on it, so the caller must
                                            // set both before it shows rows.
                                            RecyclerView checkInWatchRuleRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.checkInWatchRuleRecyclerView);
                                            if (checkInWatchRuleRecyclerView != null) {
                                                i = R.id.lowBatteryArrowDownImageView;
                                                ImageView lowBatteryArrowDownImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.lowBatteryArrowDownImageView);
                                                if (lowBatteryArrowDownImageView != null) {
                                                    i = R.id.lowBatteryCircleMembersWatchRuleLayout;
                                                    LinearLayout lowBatteryCircleMembersWatchRuleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lowBatteryCircleMembersWatchRuleLayout);
                                                    if (lowBatteryCircleMembersWatchRuleLayout != null) {
                                                        i = R.id.lowBatteryCircleSwitch;
                                                        WaitableSwitchView lowBatteryCircleSwitch = (WaitableSwitchView) ViewBindings.findChildViewById(rootView, R.id.lowBatteryCircleSwitch);
                                                        if (lowBatteryCircleSwitch != null) {
                                                            i = R.id.lowBatteryLayout;
                                                            RelativeLayout lowBatteryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.lowBatteryLayout);
                                                            if (lowBatteryLayout != null) {
                                                                i = R.id.lowBatteryLineView;
                                                                // No cast is needed because the field type is View,
                                                                // so this step can only fail on a missing id, never
                                                                // on a wrong type.
                                                                View lowBatteryLineView = ViewBindings.findChildViewById(rootView, R.id.lowBatteryLineView);
                                                                if (lowBatteryLineView != null) {
                                                                    i = R.id.lowBatterySubTitleLayout;
                                                                    RelativeLayout lowBatterySubTitleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.lowBatterySubTitleLayout);
                                                                    if (lowBatterySubTitleLayout != null) {
                                                                        i = R.id.lowBatteryWatchRuleRecyclerView;
                                                                        RecyclerView lowBatteryWatchRuleRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.lowBatteryWatchRuleRecyclerView);
                                                                        if (lowBatteryWatchRuleRecyclerView != null) {
                                                                            i = R.id.lowUserBatteryTextView;
                                                                            TextView lowUserBatteryTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.lowUserBatteryTextView);
                                                                            if (lowUserBatteryTextView != null) {
                                                                                i = R.id.mainCardView;
                                                                                // MaterialCardView comes from the Material
                                                                                // Components library, so the layout must use that
                                                                                // class, not the androidx CardView, under
                                                                                // mainCardView.
                                                                                MaterialCardView mainCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.mainCardView);
                                                                                if (mainCardView != null) {
                                                                                    i = R.id.notificationActionBarShadowView;
                                                                                    ImageView notificationActionBarShadowView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.notificationActionBarShadowView);
                                                                                    if (notificationActionBarShadowView != null) {
                                                                                        i = R.id.notificationTitleTextView;
                                                                                        TextView notificationTitleTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.notificationTitleTextView);
                                                                                        if (notificationTitleTextView != null) {
                                                                                            i = R.id.notificationToolbar;
                                                                                            // Must be an appcompat Toolbar to pass the cast; see
                                                                                            // the field comment above.
                                                                                            Toolbar notificationToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.notificationToolbar);
                                                                                            if (notificationToolbar != null) {
                                                                                                i = R.id.notificationsParentLayout;
                                                                                                LinearLayout notificationsParentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.notificationsParentLayout);
                                                                                                if (notificationsParentLayout != null) {
                                                                                                    // The root fills parentNotificationView without a
                                                                                                    // lookup, so i is not updated here and keeps
                                                                                                    // R.id.notificationsParentLayout. If the root is not
                                                                                                    // a RelativeLayout, this cast throws
                                                                                                    // ClassCastException, and the NullPointerException
                                                                                                    // message below is never built.
                                                                                                    RelativeLayout parentNotificationView = (RelativeLayout) rootView;
                                                                                                    i = R.id.subscriptionImageView;
                                                                                                    ImageView subscriptionImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.subscriptionImageView);
                                                                                                    if (subscriptionImageView != null) {
                                                                                                        i = R.id.toolbarLayout;
                                                                                                        // AppBarLayout here is the Material Components
                                                                                                        // class, and the cast requires that class or a
                                                                                                        // subclass under toolbarLayout.
                                                                                                        AppBarLayout toolbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.toolbarLayout);
                                                                                                        if (toolbarLayout != null) {
                                                                                                            i = R.id.topSpeedArrowDownImageView;
                                                                                                            ImageView topSpeedArrowDownImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.topSpeedArrowDownImageView);
                                                                                                            if (topSpeedArrowDownImageView != null) {
                                                                                                                i = R.id.topSpeedCircleMemberWatchRuleLayout;
                                                                                                                LinearLayout topSpeedCircleMemberWatchRuleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.topSpeedCircleMemberWatchRuleLayout);
                                                                                                                if (topSpeedCircleMemberWatchRuleLayout != null) {
                                                                                                                    i = R.id.topSpeedCircleSwitch;
                                                                                                                    // The last of the three WaitableSwitchView lookups;
                                                                                                                    // all three switches must exist and be of that class
                                                                                                                    // for bind to return.
                                                                                                                    WaitableSwitchView topSpeedCircleSwitch = (WaitableSwitchView) ViewBindings.findChildViewById(rootView, R.id.topSpeedCircleSwitch);
                                                                                                                    if (topSpeedCircleSwitch != null) {
                                                                                                                        i = R.id.topSpeedHintTextView;
                                                                                                                        TextView topSpeedHintTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.topSpeedHintTextView);
                                                                                                                        if (topSpeedHintTextView != null) {
                                                                                                                            i = R.id.topSpeedLayout;
                                                                                                                            RelativeLayout topSpeedLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.topSpeedLayout);
                                                                                                                            if (topSpeedLayout != null) {
                                                                                                                                i = R.id.topSpeedLineView;
                                                                                                                                // As with the low-battery divider, this needs no
                                                                                                                                // cast, so only a missing topSpeedLineView id can
                                                                                                                                // stop bind at this step.
                                                                                                                                View topSpeedLineView = ViewBindings.findChildViewById(rootView, R.id.topSpeedLineView);
                                                                                                                                if (topSpeedLineView != null) {
                                                                                                                                    i = R.id.topSpeedLinearLayout;
                                                                                                                                    LinearLayout topSpeedLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.topSpeedLinearLayout);
                                                                                                                                    if (topSpeedLinearLayout != null) {
                                                                                                                                        i = R.id.topSpeedSubTitleLayout;
                                                                                                                                        RelativeLayout topSpeedSubTitleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.topSpeedSubTitleLayout);
                                                                                                                                        if (topSpeedSubTitleLayout != null) {
                                                                                                                                            i = R.id.topSpeedTextView;
                                                                                                                                            TextView topSpeedTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.topSpeedTextView);
                                                                                                                                            if (topSpeedTextView != null) {
                                                                                                                                                i = R.id.topSpeedWatchRuleRecyclerView;
                                                                                                                                                // The 35th and final lookup; only if it also
                                                                                                                                                // succeeds does bind build an instance instead of
                                                                                                                                                // throwing.
                                                                                                                                                RecyclerView topSpeedWatchRuleRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.topSpeedWatchRuleRecyclerView);
                                                                                                                                                if (topSpeedWatchRuleRecyclerView != null) {
                                                                                                                                                    // parentNotificationView appears twice: first as the
                                                                                                                                                    // root parameter and again in its alphabetical
                                                                                                                                                    // place, so getRoot() and the public field return
                                                                                                                                                    // the same RelativeLayout.
                                                                                                                                                    return new FragmentManageCircleNotificationsBinding(parentNotificationView, accessImageView, accessTextView, backButton, checkInArrowDownImageView, checkInCircleMembersWatchRuleLayout, checkInCircleSwitch, checkInLayout, checkInSubTitleLayout, checkInTextView, checkInWatchRuleRecyclerView, lowBatteryArrowDownImageView, lowBatteryCircleMembersWatchRuleLayout, lowBatteryCircleSwitch, lowBatteryLayout, lowBatteryLineView, lowBatterySubTitleLayout, lowBatteryWatchRuleRecyclerView, lowUserBatteryTextView, mainCardView, notificationActionBarShadowView, notificationTitleTextView, notificationToolbar, notificationsParentLayout, parentNotificationView, subscriptionImageView, toolbarLayout, topSpeedArrowDownImageView, topSpeedCircleMemberWatchRuleLayout, topSpeedCircleSwitch, topSpeedHintTextView, topSpeedLayout, topSpeedLineView, topSpeedLinearLayout, topSpeedSubTitleLayout, topSpeedTextView, topSpeedWatchRuleRecyclerView);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null. The message comes from
        // getResourceName(i), which has the form "package:type/entry", for example
        // "net.obvolio.familytracker:id/backButton" when the back button is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
