/*
 * Gives typed access to the views of the map hint card layout: a dismiss icon, a hint icon, title,
 * number and button texts, and two relative layouts inside a MaterialCardView. inflate builds the
 * tree from the layout resource and passes it to bind, and bind can also be used on a tree that
 * already exists. bind looks up each of the seven children in a fixed order and throws on the
 * first that is absent, so a returned binding has every field set. The root card is also exposed
 * as mapHintCardMaterialCardView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class LayoutOnMapHintCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView dismissHintImageView;

  @NonNull
  public final RelativeLayout mapHintBackground;

  @NonNull
  public final TextView mapHintCardButtonTextView;

  @NonNull
  public final ImageView mapHintCardIconImageView;

  /**
   * Same object as rootView. bind fills it by casting the root instead of searching for a child.
   */
  @NonNull
  public final MaterialCardView mapHintCardMaterialCardView;

  @NonNull
  public final TextView mapHintCardNumberTextView;

  @NonNull
  public final RelativeLayout mapHintCardRelativeLayout;

  @NonNull
  public final TextView mapHintCardTitleTextView;

  private LayoutOnMapHintCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView dismissHintImageView, @NonNull RelativeLayout mapHintBackground,
      @NonNull TextView mapHintCardButtonTextView, @NonNull ImageView mapHintCardIconImageView,
      @NonNull MaterialCardView mapHintCardMaterialCardView,
      @NonNull TextView mapHintCardNumberTextView,
      @NonNull RelativeLayout mapHintCardRelativeLayout, @NonNull TextView mapHintCardTitleTextView) {
    this.rootView = rootView;
    this.dismissHintImageView = dismissHintImageView;
    this.mapHintBackground = mapHintBackground;
    this.mapHintCardButtonTextView = mapHintCardButtonTextView;
    this.mapHintCardIconImageView = mapHintCardIconImageView;
    this.mapHintCardMaterialCardView = mapHintCardMaterialCardView;
    this.mapHintCardNumberTextView = mapHintCardNumberTextView;
    this.mapHintCardRelativeLayout = mapHintCardRelativeLayout;
    this.mapHintCardTitleTextView = mapHintCardTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOnMapHintCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnMapHintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent only provides layout parameters. When
    // attachToParent is true the parent must be non-null, because it then receives the view
    // through addView.
    View root = inflater.inflate(R.layout.layout_on_map_hint_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnMapHintCardBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and names the view that
    // could not be found.
    int id;
    missingId: {
      // Children are searched in this order, starting with the dismiss icon. The first missing one
      // ends the search, so later absent views go unreported.
      id = R.id.dismissHintImageView;
      ImageView dismissHintImageView = ViewBindings.findChildViewById(rootView, id);
      if (dismissHintImageView == null) {
        break missingId;
      }

      id = R.id.mapHintBackground;
      RelativeLayout mapHintBackground = ViewBindings.findChildViewById(rootView, id);
      if (mapHintBackground == null) {
        break missingId;
      }

      id = R.id.mapHintCardButtonTextView;
      TextView mapHintCardButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardButtonTextView == null) {
        break missingId;
      }

      id = R.id.mapHintCardIconImageView;
      ImageView mapHintCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardIconImageView == null) {
        break missingId;
      }

      // Taken from the root, so this field can never be the missing one. A root that is not a
      // MaterialCardView fails here with a ClassCastException.
      MaterialCardView mapHintCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.mapHintCardNumberTextView;
      TextView mapHintCardNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardNumberTextView == null) {
        break missingId;
      }

      id = R.id.mapHintCardRelativeLayout;
      RelativeLayout mapHintCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.mapHintCardTitleTextView;
      TextView mapHintCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardTitleTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views. The root is cast a second time, and
      // that is the same object already held in mapHintCardMaterialCardView.
      return new LayoutOnMapHintCardBinding((MaterialCardView) rootView, dismissHintImageView,
          mapHintBackground, mapHintCardButtonTextView, mapHintCardIconImageView,
          mapHintCardMaterialCardView, mapHintCardNumberTextView, mapHintCardRelativeLayout,
          mapHintCardTitleTextView);
    }
    // Example: with every view present except the number text, the block breaks with id at
    // R.id.mapHintCardNumberTextView. That resource's package:type/entry name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
