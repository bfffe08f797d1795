/*
 * Binds the title bar layout, whose FrameLayout root is also exposed as titleLinearLayout. inflate
 * builds the tree and calls bind, which looks up backImageView and titleScreenTextView and wraps
 * them with the root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class TitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final FrameLayout titleLinearLayout;

  @NonNull
  public final TextView titleScreenTextView;

  private TitleBinding(@NonNull FrameLayout rootView, @NonNull ImageView backImageView,
      @NonNull FrameLayout titleLinearLayout, @NonNull TextView titleScreenTextView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.titleLinearLayout = titleLinearLayout;
    this.titleScreenTextView = titleScreenTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here and is done by addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      // titleLinearLayout is the root itself, taken by cast rather than by lookup, so it has no
      // null check and leaves id unchanged; getRoot and this field therefore return the same
      // object. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout titleLinearLayout = (FrameLayout) rootView;

      id = R.id.titleScreenTextView;
      TextView titleScreenTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleScreenTextView == null) {
        break missingId;
      }

      return new TitleBinding((FrameLayout) rootView, backImageView, titleLinearLayout,
          titleScreenTextView);
    }
    // Only reachable after a break, so id names backImageView or titleScreenTextView, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
