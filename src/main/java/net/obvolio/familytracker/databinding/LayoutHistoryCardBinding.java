/*
 * Gives typed access to the views of the history card layout, so callers read fields instead of
 * searching by ID. inflate builds the view tree from the layout resource and passes it to bind,
 * and bind can also be called on a tree that already exists. bind finds every required child once,
 * and the constructor stores them, so reading a field later costs no lookup. If any required child
 * is absent, bind throws before a binding object exists, so a returned binding always has every
 * field set.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class LayoutHistoryCardBinding implements ViewBinding {
  /**
   * The card at the top of the tree; getRoot returns it, and historyCardMaterialCardView holds the
   * same object.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView historyCardDetailsTextView;

  @NonNull
  public final AppCompatImageView historyCardIconImageView;

  @NonNull
  public final MapView historyCardMapView;

  @NonNull
  public final MaterialCardView historyCardMaterialCardView;

  @NonNull
  public final RelativeLayout historyCardRelativeLayout;

  @NonNull
  public final TextView historyCardTitleTextView;

  @NonNull
  public final AppCompatImageButton showCardInfoButton;

  private LayoutHistoryCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView historyCardDetailsTextView,
      @NonNull AppCompatImageView historyCardIconImageView,
      @NonNull MapView historyCardMapView,
      @NonNull MaterialCardView historyCardMaterialCardView,
      @NonNull RelativeLayout historyCardRelativeLayout,
      @NonNull TextView historyCardTitleTextView,
      @NonNull AppCompatImageButton showCardInfoButton) {
    this.rootView = rootView;
    this.historyCardDetailsTextView = historyCardDetailsTextView;
    this.historyCardIconImageView = historyCardIconImageView;
    this.historyCardMapView = historyCardMapView;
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
  public static LayoutHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so a given parent only supplies
    // layout parameters. The view is added to the parent afterwards, which means parent must not
    // be null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_history_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the first view that could not be found.
    int id;
    missingId: {
      id = R.id.historyCardDetailsTextView;
      TextView historyCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.historyCardIconImageView;
      AppCompatImageView historyCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardIconImageView == null) {
        break missingId;
      }

      id = R.id.historyCardMapView;
      MapView historyCardMapView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardMapView == null) {
        break missingId;
      }

      // The root itself serves as this field, so it needs no lookup and cannot be missing. A root
      // that is not a MaterialCardView fails here with a ClassCastException instead.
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
      AppCompatImageButton showCardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (showCardInfoButton == null) {
        break missingId;
      }

      return new LayoutHistoryCardBinding((MaterialCardView) rootView, historyCardDetailsTextView,
          historyCardIconImageView, historyCardMapView, historyCardMaterialCardView,
          historyCardRelativeLayout, historyCardTitleTextView, showCardInfoButton);
    }
    // Example: if every view is present except the title text view, id still holds
    // R.id.historyCardTitleTextView when the block breaks, and the message ends with that
    // resource's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
