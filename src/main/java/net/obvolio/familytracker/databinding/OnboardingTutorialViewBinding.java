/*
 * Binds the onboarding tutorial item layout: a Lottie animation plus title and subtitle text views
 * under a RelativeLayout root. inflate loads the layout and passes it to bind. bind finds the
 * three children by ID, throws on the first missing one, and otherwise builds a binding whose
 * fields are all non-null.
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

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the Layout file onboarding_tutorial_view.xml
 */
public final class OnboardingTutorialViewBinding implements ViewBinding {
    /**
     * Returned by getRoot; the layout root must be a RelativeLayout or bind throws a
     * ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Lottie animation view for displaying animation at the onboarding screen
     */
    @NonNull
    public final LottieAnimationView onboardingTutorialAnimationView;
    /**
     * Text view displaying subtitle information for this screen item
     */
    @NonNull
    public final TextView subtitleTextView;
    /**
     * Text view displaying title information for this screen item
     */
    @NonNull
    public final TextView titleTextView;

    /**
     * Called only from bind once all three lookups returned views.
     */
    private OnboardingTutorialViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LottieAnimationView onboardingTutorialAnimationView,
            @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.onboardingTutorialAnimationView = onboardingTutorialAnimationView;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingTutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the view gets no parent-derived layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardingTutorialViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching is done separately so the layout root
        // is what bind receives.
        View root = inflater.inflate(R.layout.onboarding_tutorial_view, parent, false);
        // attachToParent true with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingTutorialViewBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its ID for the error message.
        int id;
        // id is set before each lookup, so a break leaves it naming the first missing view in the
        // order animation, subtitle, title.
        missingId: {
            id = R.id.onboardingTutorialAnimationView;
            LottieAnimationView onboardingTutorialAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (onboardingTutorialAnimationView == null) {
                break missingId;
            }

            id = R.id.subtitleTextView;
            TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            return new OnboardingTutorialViewBinding((RelativeLayout) rootView,
                    onboardingTutorialAnimationView, subtitleTextView, titleTextView);
        }
        // Only a break reaches here; getResourceName gives the missing ID's package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
