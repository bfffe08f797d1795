/*
 * Holds direct references to a reply preview for a location message in the input area: a
 * card-shaped root holding a close icon, a line view, a separate location card with a map, a view
 * over the map for clicks, and sender name and message texts. inflate builds it from its layout
 * resource and passes the root to bind, which also works on an existing view tree. bind resolves
 * the seven children by id in order and throws, naming the id, at the first one it cannot find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class LocationRepliedMessageInputBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final View lineView;

  /**
   * A second card inside the layout, distinct from the root card returned by getRoot.
   */
  @NonNull
  public final MaterialCardView locationCardView;

  @NonNull
  public final View mapClickableView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final MapView myMapView;

  @NonNull
  public final AppCompatTextView nameTextView;

  /**
   * Private, so instances are built only in bind after each lookup has been checked.
   */
  private LocationRepliedMessageInputBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView closeImageView, @NonNull View lineView,
      @NonNull MaterialCardView locationCardView, @NonNull View mapClickableView,
      @NonNull AppCompatTextView messageTextView, @NonNull MapView myMapView,
      @NonNull AppCompatTextView nameTextView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.lineView = lineView;
    this.locationCardView = locationCardView;
    this.mapClickableView = mapClickableView;
    this.messageTextView = messageTextView;
    this.myMapView = myMapView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationRepliedMessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, addView below does, and that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.location_replied_message_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationRepliedMessageInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A break from this labeled block skips the constructor; id still holds the lookup that
    // failed, for the message below.
    missingId: {
      // Order matters only for reporting: if closeImageView and myMapView were both missing,
      // closeImageView's id would be named.
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.locationCardView;
      MaterialCardView locationCardView = ViewBindings.findChildViewById(rootView, id);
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

      // The root itself must be a MaterialCardView; any other root type fails this cast with a
      // ClassCastException.
      return new LocationRepliedMessageInputBinding((MaterialCardView) rootView, closeImageView,
          lineView, locationCardView, mapClickableView, messageTextView, myMapView, nameTextView);
    }
    // Reached only by a break; the numeric id is replaced by its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
