/*
 * Binds one nearby-place card showing an icon, a name and an address inside a container. inflate
 * creates the card and passes it to bind. bind looks up four child views and uses the card root
 * itself for nearbyPlaceItemCardView. Every field is final and set once by the private
 * constructor.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class NearbyPlaceItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView nearbyPlaceAddress;

  @NonNull
  public final LinearLayout nearbyPlaceContainer;

  @NonNull
  public final ImageView nearbyPlaceIconImageView;

  /**
   * Same object as the private rootView and getRoot(), exposed as a public field under its own
   * name.
   */
  @NonNull
  public final CardView nearbyPlaceItemCardView;

  @NonNull
  public final TextView nearbyPlaceNameTextView;

  private NearbyPlaceItemBinding(@NonNull CardView rootView,
      @NonNull TextView nearbyPlaceAddress, @NonNull LinearLayout nearbyPlaceContainer,
      @NonNull ImageView nearbyPlaceIconImageView, @NonNull CardView nearbyPlaceItemCardView,
      @NonNull TextView nearbyPlaceNameTextView) {
    this.rootView = rootView;
    this.nearbyPlaceAddress = nearbyPlaceAddress;
    this.nearbyPlaceContainer = nearbyPlaceContainer;
    this.nearbyPlaceIconImageView = nearbyPlaceIconImageView;
    this.nearbyPlaceItemCardView = nearbyPlaceItemCardView;
    this.nearbyPlaceNameTextView = nearbyPlaceNameTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyPlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the card itself rather than parent, and parent
    // only lends layout params. Attaching is done here instead, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nearby_place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyPlaceItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // The id assigned last before a null result is the one reported. For example, a layout lacking
    // nearbyPlaceIconImageView fails with that name even if nearbyPlaceNameTextView is also
    // absent.
    missingId: {
      id = R.id.nearbyPlaceAddress;
      TextView nearbyPlaceAddress = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlaceAddress == null) {
        break missingId;
      }

      id = R.id.nearbyPlaceContainer;
      LinearLayout nearbyPlaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlaceContainer == null) {
        break missingId;
      }

      id = R.id.nearbyPlaceIconImageView;
      ImageView nearbyPlaceIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlaceIconImageView == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id lookup, so it can never trigger the
      // missing-view path.
      CardView nearbyPlaceItemCardView = (CardView) rootView;

      id = R.id.nearbyPlaceNameTextView;
      TextView nearbyPlaceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyPlaceNameTextView == null) {
        break missingId;
      }

      // This cast repeats the one above on the same object, so both fields point at the card root.
      return new NearbyPlaceItemBinding((CardView) rootView, nearbyPlaceAddress,
          nearbyPlaceContainer, nearbyPlaceIconImageView, nearbyPlaceItemCardView,
          nearbyPlaceNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
