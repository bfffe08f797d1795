/*
 * Gives typed, non-null references to the views of the fragment_web_page layout. Both inflate
 * overloads end in bind, which looks up each required child by id and throws a
 * NullPointerException naming the first absent one. Only when every view is found does it call the
 * private constructor, so an instance never holds a null field. The web view area is kept as a
 * nested ViewWebBinding rather than a raw View, and all fields are final, so nothing changes after
 * bind returns.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentWebPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewNoInternetConnection;

  @NonNull
  public final RelativeLayout layoutInternetConnectivity;

  @NonNull
  public final ProgressBar progressBarWebPage;

  @NonNull
  public final TextView textViewNoInternet;

  @NonNull
  public final TextView textViewNoInternetDescription;

  @NonNull
  public final ViewWebBinding webViewLayout;

  private FragmentWebPageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageViewNoInternetConnection,
      @NonNull RelativeLayout layoutInternetConnectivity, @NonNull ProgressBar progressBarWebPage,
      @NonNull TextView textViewNoInternet, @NonNull TextView textViewNoInternetDescription,
      @NonNull ViewWebBinding webViewLayout) {
    this.rootView = rootView;
    this.imageViewNoInternetConnection = imageViewNoInternetConnection;
    this.layoutInternetConnectivity = layoutInternetConnectivity;
    this.progressBarWebPage = progressBarWebPage;
    this.textViewNoInternet = textViewNoInternet;
    this.textViewNoInternetDescription = textViewNoInternetDescription;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the inflated root rather than the parent; a given
    // parent still supplies matching LayoutParams. Attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPageBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id at the first missing view in this
    // order; for example, if only the progress bar is absent, id ends as R.id.progressBarWebPage.
    missingId: {
      id = R.id.image_view_no_internet_connection;
      ImageView imageViewNoInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoInternetConnection == null) {
        break missingId;
      }

      id = R.id.layoutInternetConnectivity;
      RelativeLayout layoutInternetConnectivity = ViewBindings.findChildViewById(rootView, id);
      if (layoutInternetConnectivity == null) {
        break missingId;
      }

      id = R.id.progressBarWebPage;
      ProgressBar progressBarWebPage = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWebPage == null) {
        break missingId;
      }

      id = R.id.text_view_no_internet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      id = R.id.text_view_no_internet_description;
      TextView textViewNoInternetDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternetDescription == null) {
        break missingId;
      }

      id = R.id.webViewLayout;
      View webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }
      // The found child is handed to ViewWebBinding.bind, and that binding is stored instead of
      // the View.
      ViewWebBinding binding_webViewLayout = ViewWebBinding.bind(webViewLayout);

      // Casting the root to FrameLayout throws ClassCastException for a root of any other type.
      return new FragmentWebPageBinding((FrameLayout) rootView, imageViewNoInternetConnection,
          layoutInternetConnectivity, progressBarWebPage, textViewNoInternet,
          textViewNoInternetDescription, binding_webViewLayout);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
