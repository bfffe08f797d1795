/*
 * Gives typed, final fields for the six required children of the user_state_item tree, including a
 * circular avatar image and a battery meter view. inflate builds the tree, adds it to a parent if
 * asked, and always finishes in bind. bind looks the children up by id in a fixed order and either
 * returns a new instance or throws, naming the first id that was not found. The root
 * RelativeLayout is kept private and returned by getRoot.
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

import de.hdodenhof.circleimageview.CircleImageView;

import eo.view.batterymeter.BatteryMeterView;

import net.obvolio.familytracker.R;

public final class UserStateItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView batteryPercentageTextView;

    @NonNull
    public final CircleImageView userAvatarImageView;

    /**
     * Must be a BatteryMeterView in the layout, because bind's implicit cast throws
     * ClassCastException for any other class.
     */
    @NonNull
    public final BatteryMeterView userBatteryStateImageView;

    @NonNull
    public final TextView userCurrentPlaceTextView;

    @NonNull
    public final TextView userNameTextView;

    @NonNull
    public final TextView userStateLastUpdateTime;

    private UserStateItemBinding(@NonNull RelativeLayout rootView,
        @NonNull TextView batteryPercentageTextView, @NonNull CircleImageView userAvatarImageView,
        @NonNull BatteryMeterView userBatteryStateImageView,
        @NonNull TextView userCurrentPlaceTextView, @NonNull TextView userNameTextView,
        @NonNull TextView userStateLastUpdateTime) {
        this.rootView = rootView;
        this.batteryPercentageTextView = batteryPercentageTextView;
        this.userAvatarImageView = userAvatarImageView;
        this.userBatteryStateImageView = userBatteryStateImageView;
        this.userCurrentPlaceTextView = userCurrentPlaceTextView;
        this.userNameTextView = userNameTextView;
        this.userStateLastUpdateTime = userStateLastUpdateTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no container layout params and stays detached.
     */
    @NonNull
    public static UserStateItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserStateItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false only supplies layout params; attaching is left
        // to the check below.
        View root = inflater.inflate(R.layout.user_state_item, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserStateItemBinding bind(@NonNull View rootView) {
        // Set just before each search, so after a break it holds the id of the first missing view.
        int id;
        // A failed lookup leaves this labeled block early and skips the return below.
        missingId: {
            id = R.id.batteryPercentageTextView;
            TextView batteryPercentageTextView = ViewBindings.findChildViewById(rootView, id);
            if (batteryPercentageTextView == null) {
                break missingId;
            }

            id = R.id.userAvatarImageView;
            CircleImageView userAvatarImageView = ViewBindings.findChildViewById(rootView, id);
            if (userAvatarImageView == null) {
                break missingId;
            }

            id = R.id.userBatteryStateImageView;
            BatteryMeterView userBatteryStateImageView = ViewBindings.findChildViewById(rootView, id);
            if (userBatteryStateImageView == null) {
                break missingId;
            }

            id = R.id.userCurrentPlaceTextView;
            TextView userCurrentPlaceTextView = ViewBindings.findChildViewById(rootView, id);
            if (userCurrentPlaceTextView == null) {
                break missingId;
            }

            id = R.id.userNameTextView;
            TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (userNameTextView == null) {
                break missingId;
            }

            id = R.id.userStateLastUpdateTime;
            TextView userStateLastUpdateTime = ViewBindings.findChildViewById(rootView, id);
            if (userStateLastUpdateTime == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The root must also be a RelativeLayout,
            // or this cast throws ClassCastException.
            return new UserStateItemBinding((RelativeLayout) rootView, batteryPercentageTextView,
                    userAvatarImageView, userBatteryStateImageView, userCurrentPlaceTextView,
                    userNameTextView, userStateLastUpdateTime);
        }
        // For example, if userNameTextView is missing, the first four lookups pass, id stays
        // R.id.userNameTextView, and the exception message ends in id/userNameTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
