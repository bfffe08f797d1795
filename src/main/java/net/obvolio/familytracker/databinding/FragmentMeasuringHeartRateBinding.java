/*
 * Binds the views of the fragment_measuring_heart_rate layout to typed final fields. inflate
 * builds the tree from that layout and passes its root to bind, and bind can also be called on an
 * existing tree. bind looks up twelve ids in order, casts each result, then casts the root to
 * RelativeLayout and builds the instance; a missing id ends in a NullPointerException naming it.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import net.obvolio.familytracker.R;

/**
 * Created only through bind, because the constructor is private, so every field of an instance is
 * non-null.
 */
public final class FragmentMeasuringHeartRateBinding implements ViewBinding {
    public final AppBarLayout actionBarLayoutParent;
    public final AppCompatImageView backButton;
    public final CircularProgressIndicator circularProgressIndicator;
    /**
     * A Lottie animation view; bind only finds it and does not load or start an animation.
     */
    public final LottieAnimationView heartRateAnimationView;
    public final AppCompatTextView heartRateTextView;
    public final AppCompatTextView hintTextView;
    public final AppCompatTextView howMeasureTextView;
    public final AppCompatTextView instructionText;
    public final AppCompatTextView measuringProgressTextView;
    /**
     * bind does not touch the SurfaceView's holder or surface callbacks, so any code that draws on
     * it must set them up itself.
     */
    public final SurfaceView surfaceView;
    public final AppCompatTextView titleTextView;
    public final Toolbar toolbar;
    private final RelativeLayout rootView;

    /**
     * Arguments must follow this order exactly: nine parameters are AppCompatTextView, so swapping
     * two in bind would compile and silently mis-wire fields.
     */
    private FragmentMeasuringHeartRateBinding(RelativeLayout rootView, AppBarLayout actionBarLayoutParent, AppCompatImageView backButton, CircularProgressIndicator circularProgressIndicator, LottieAnimationView heartRateAnimationView, AppCompatTextView heartRateTextView, AppCompatTextView hintTextView, AppCompatTextView howMeasureTextView, AppCompatTextView instructionText, AppCompatTextView measuringProgressTextView, SurfaceView surfaceView, AppCompatTextView titleTextView, Toolbar toolbar) {
        this.rootView = rootView;
        this.actionBarLayoutParent = actionBarLayoutParent;
        this.backButton = backButton;
        this.circularProgressIndicator = circularProgressIndicator;
        this.heartRateAnimationView = heartRateAnimationView;
        this.heartRateTextView = heartRateTextView;
        this.hintTextView = hintTextView;
        this.howMeasureTextView = howMeasureTextView;
        this.instructionText = instructionText;
        this.measuringProgressTextView = measuringProgressTextView;
        this.surfaceView = surfaceView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    /**
     * The narrowed RelativeLayout return type lets callers use the root as a RelativeLayout
     * without a cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no parent layout params and must be added
     * to a container by the caller.
     */
    public static FragmentMeasuringHeartRateBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     * Inflating with attachToRoot false keeps the returned view as the layout root, which bind
     * needs.
     */
    public static FragmentMeasuringHeartRateBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.fragment_measuring_heart_rate, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentMeasuringHeartRateBinding bind(View rootView) {
        // i is overwritten before each lookup, so at the throw it holds the id that returned null.
        // For example, if all lookups through instructionText succeed but
        // measuringProgressTextView is absent, the message names measuringProgressTextView.
        int i = R.id.actionBarLayoutParent;
        AppBarLayout actionBarLayoutParent = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.actionBarLayoutParent);
        if (actionBarLayoutParent != null) {
            i = R.id.backButton;
            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.backButton);
            if (backButton != null) {
                i = R.id.circularProgressIndicator;
                CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.circularProgressIndicator);
                if (circularProgressIndicator != null) {
                    i = R.id.heartRateAnimationView;
                    LottieAnimationView heartRateAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.heartRateAnimationView);
                    if (heartRateAnimationView != null) {
                        i = R.id.heartRateTextView;
                        AppCompatTextView heartRateTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.heartRateTextView);
                        if (heartRateTextView != null) {
                            i = R.id.hintTextView;
                            AppCompatTextView hintTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.hintTextView);
                            if (hintTextView != null) {
                                i = R.id.howMeasureTextView;
                                AppCompatTextView howMeasureTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.howMeasureTextView);
                                if (howMeasureTextView != null) {
                                    i = R.id.instructionText;
                                    AppCompatTextView instructionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.instructionText);
                                    if (instructionText != null) {
                                        i = R.id.measuringProgressTextView;
                                        AppCompatTextView measuringProgressTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.measuringProgressTextView);
                                        if (measuringProgressTextView != null) {
                                            i = R.id.surfaceView;
                                            SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(rootView, R.id.surfaceView);
                                            if (surfaceView != null) {
                                                i = R.id.titleTextView;
                                                AppCompatTextView titleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.titleTextView);
                                                if (titleTextView != null) {
                                                    i = R.id.toolbar;
                                                    // The appcompat Toolbar class is required here; a
                                                    // framework Toolbar with this id fails the cast with
                                                    // ClassCastException.
                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                    if (toolbar != null) {
                                                        // The root cast happens only after all twelve
                                                        // lookups succeed. A root that is not a
                                                        // RelativeLayout therefore throws ClassCastException
                                                        // here, never the NullPointerException below.
                                                        return new FragmentMeasuringHeartRateBinding((RelativeLayout) rootView, actionBarLayoutParent, backButton, circularProgressIndicator, heartRateAnimationView, heartRateTextView, hintTextView, howMeasureTextView, instructionText, measuringProgressTextView, surfaceView, titleTextView, toolbar);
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
        // Reached only when a lookup returned null. The resource name in the message has the form
        // "package:id/entry", for example "net.obvolio.familytracker:id/surfaceView".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
