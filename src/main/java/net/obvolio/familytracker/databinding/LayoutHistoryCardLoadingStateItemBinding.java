/*
 * Gives typed access to one loading-state history card: a MaterialCardView root holding a title, a
 * details text, a circular icon and a relative layout. inflate builds the tree from the layout
 * resource and calls bind, which finds all four children before it constructs the binding, so a
 * returned binding has every field set. No public field refers to the root; it is reached only
 * through getRoot.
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

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class LayoutHistoryCardLoadingStateItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView historyCardDetailsTextView;

  @NonNull
  public final CircleImageView historyCardIconImageView;

  @NonNull
  public final RelativeLayout historyCardRelativeLayout;

  @NonNull
  public final TextView historyCardTitleTextView;

  private LayoutHistoryCardLoadingStateItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView historyCardDetailsTextView,
      @NonNull CircleImageView historyCardIconImageView,
      @NonNull RelativeLayout historyCardRelativeLayout,
      @NonNull TextView historyCardTitleTextView) {
    this.rootView = rootView;
    this.historyCardDetailsTextView = historyCardDetailsTextView;
    this.historyCardIconImageView = historyCardIconImageView;
    this.historyCardRelativeLayout = historyCardRelativeLayout;
    this.historyCardTitleTextView = historyCardTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. It must be non-null when attachToParent is true,
    // because the view is then added to it by hand.
    View root = inflater.inflate(R.layout.layout_history_card_loading_state_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding bind(@NonNull View rootView) {
    // id outlives the labeled block, so after a break it names the first child in lookup order
    // that was missing.
    int id;
    missingId: {
      id = R.id.historyCardDetailsTextView;
      TextView historyCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.historyCardIconImageView;
      CircleImageView historyCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardIconImageView == null) {
        break missingId;
      }

      id = R.id.historyCardRelativeLayout;
      RelativeLayout historyCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.historyCardTitleTextView;
      TextView historyCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardTitleTextView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A layout that lacks a child
      // therefore reports the missing ID even if its root is not a MaterialCardView.
      return new LayoutHistoryCardLoadingStateItemBinding((MaterialCardView) rootView,
          historyCardDetailsTextView, historyCardIconImageView, historyCardRelativeLayout,
          historyCardTitleTextView);
    }
    // Example: with the icon absent, the break leaves id at R.id.historyCardIconImageView, and the
    // thrown message carries that resource's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
