/*
 * Gives typed access to the views of the idle-waking history card layout, including its
 * add-to-places and info buttons. inflate builds the tree from the layout resource and passes it
 * to bind, and bind can also wrap a tree that already exists. bind resolves each required child in
 * turn and throws on the first that is absent, so a constructed binding always has all fields set.
 * The root card is stored twice, as rootView and as historyCardMaterialCardView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class LayoutIdleWakingHistoryCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton addToPlacesButton;

  @NonNull
  public final TextView historyCardDetailsTextView;

  @NonNull
  public final ImageView historyCardIconImageView;

  /**
   * Refers to the same object as rootView, because bind fills it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final MaterialCardView historyCardMaterialCardView;

  @NonNull
  public final RelativeLayout historyCardRelativeLayout;

  @NonNull
  public final TextView historyCardTitleTextView;

  @NonNull
  public final ImageButton showCardInfoButton;

  private LayoutIdleWakingHistoryCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton addToPlacesButton, @NonNull TextView historyCardDetailsTextView,
      @NonNull ImageView historyCardIconImageView,
      @NonNull MaterialCardView historyCardMaterialCardView,
      @NonNull RelativeLayout historyCardRelativeLayout, @NonNull TextView historyCardTitleTextView,
      @NonNull ImageButton showCardInfoButton) {
    this.rootView = rootView;
    this.addToPlacesButton = addToPlacesButton;
    this.historyCardDetailsTextView = historyCardDetailsTextView;
    this.historyCardIconImageView = historyCardIconImageView;
    this.historyCardMaterialCardView = historyCardMaterialCardView;
    this.historyCardRelativeLayout = historyCardRelativeLayout;
    this.historyCardTitleTextView = historyCardTitleTextView;
    this.showCardInfoButton = showCardInfoButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIdleWakingHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIdleWakingHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout parameters. Attaching is done
    // separately, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_idle_waking_history_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIdleWakingHistoryCardBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can name whichever ID was being looked up
    // when the search stopped.
    int id;
    missingId: {
      // Lookups run in this fixed order, starting with addToPlacesButton, and the first failure
      // ends the search. Only one missing ID is reported even when several are absent.
      id = R.id.addToPlacesButton;
      ImageButton addToPlacesButton = ViewBindings.findChildViewById(rootView, id);
      if (addToPlacesButton == null) {
        break missingId;
      }

      id = R.id.historyCardDetailsTextView;
      TextView historyCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.historyCardIconImageView;
      ImageView historyCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardIconImageView == null) {
        break missingId;
      }

      // Taken from the root instead of searched for, so it never triggers the missing-view path. A
      // root of another type fails with a ClassCastException.
      MaterialCardView historyCardMaterialCardView = (MaterialCardView) rootView;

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

      id = R.id.showCardInfoButton;
      ImageButton showCardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (showCardInfoButton == null) {
        break missingId;
      }

      return new LayoutIdleWakingHistoryCardBinding((MaterialCardView) rootView, addToPlacesButton,
          historyCardDetailsTextView, historyCardIconImageView, historyCardMaterialCardView,
          historyCardRelativeLayout, historyCardTitleTextView, showCardInfoButton);
    }
    // Example: if only showCardInfoButton is absent, every earlier check passes, id ends at
    // R.id.showCardInfoButton, and its package:type/entry name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
