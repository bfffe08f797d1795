/*
 * Holds direct references to the reply preview for a location message: a line view, a card holding
 * a map, a view over the map for clicks, and sender name and message texts, under a RelativeLayout
 * root. It uses the same child ids as the input variant of this preview; because each search
 * starts from the root passed in, the two layouts do not collide. inflate builds the layout and
 * hands it to bind, which resolves all six children by id and throws at the first one missing.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familytracker.R;

public final class LocationRepliedMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final CardView locationCardView;

  @NonNull
  public final View mapClickableView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final MapView myMapView;

  @NonNull
  public final AppCompatTextView nameTextView;

  /**
   * Private; only bind calls it, and only after every lookup has returned a view.
   */
  private LocationRepliedMessageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View lineView, @NonNull CardView locationCardView, @NonNull View mapClickableView,
      @NonNull AppCompatTextView messageTextView, @NonNull MapView myMapView,
      @NonNull AppCompatTextView nameTextView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.locationCardView = locationCardView;
    this.mapClickableView = mapClickableView;
    this.messageTextView = messageTextView;
    this.myMapView = myMapView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationRepliedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater and done by addView below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.location_replied_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationRepliedMessageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // id lives outside this labeled block so that, after a break, it still holds the id that
    // failed.
    missingId: {
      // The lookups stop at the first miss: if lineView and nameTextView were both absent,
      // lineView's id would be reported.
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.locationCardView;
      CardView locationCardView = ViewBindings.findChildViewById(rootView, id);
      if (locationCardView == null) {
        break missingId;
      }

      id = R.id.mapClickableView;
      View mapClickableView = ViewBindings.findChildViewById(rootView, id);
      if (mapClickableView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.myMapView;
      MapView myMapView = ViewBindings.findChildViewById(rootView, id);
      if (myMapView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AppCompatTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; otherwise a
      // ClassCastException is thrown here.
      return new LocationRepliedMessageLayoutBinding((RelativeLayout) rootView, lineView,
          locationCardView, mapClickableView, messageTextView, myMapView, nameTextView);
    }
    // The id is turned into its package:type/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
