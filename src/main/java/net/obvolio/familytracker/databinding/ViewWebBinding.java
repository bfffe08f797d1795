package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

/**
 * A view binding class for the layout file `R.layout.view_web`.
 * This class provides direct access to the views defined in the layout file.
 */
public final class ViewWebBinding implements ViewBinding {

    /**
     * The root view of the binding. This is the view that corresponds to the root
     * of the layout file.
     */
    @NonNull
    private final WebView rootView;

    /**
     * A public field that stores a reference to the layout's root web view.
     */
    @NonNull
    public final WebView webView;

    /**
     * Private constructor; instances are created through `bind`.
     */
    private ViewWebBinding(@NonNull WebView rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    /**
     * The overridden `getRoot` method of the `ViewBinding` interface.
     * This method returns the root view of the binding.
     */
    @NonNull
    @Override
    public WebView getRoot() {
        return rootView;
    }

    /**
     * A static method that inflates the view from the layout file
     * `R.layout.view_web` and returns a new instance of
     * `ViewWebBinding`.
     */
    @NonNull
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A static method that inflates the view from the layout file
     * `R.layout.view_web` and returns a new instance of
     * `ViewWebBinding`.
     */
    @NonNull
    public static ViewWebBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; a null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.view_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A static method that creates a new instance of
     * `ViewWebBinding` from the given `rootView`.
     */
    @NonNull
    public static ViewWebBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root is rejected here with the message
        // "rootView" before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout's root is the WebView itself, so no children are looked up; a root of another
        // type throws ClassCastException.
        WebView webView = (WebView) rootView;

        // Both fields hold the same WebView instance.
        return new ViewWebBinding(webView, webView);
    }
}
