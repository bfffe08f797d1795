/*
 * Binds the views of the list_item_group_location_me layout, including a MapView, to final, typed
 * fields. The inflate overloads create the tree and forward its root to bind, which looks up
 * eleven ids below the root in field order. Only after all lookups succeed does bind call the
 * private constructor, so any built binding holds non-null views. A missing id stops bind with a
 * NullPointerException naming the first one not found.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familytracker.R;

/**
 * Instances exist only through bind; the fields are final and never reassigned, so one binding
 * stays on one tree.
 */
public final class ListItemGroupLocationMeBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to RelativeLayout by the cast there and exposed through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chatTimeLayout;

  @NonNull
  public final ImageView groupChatReadReceiptImageView;

  @NonNull
  public final View locationPadding;

  /**
   * mapContainerView, myCardGroupChatMessage and myUserLocationGroupChatDateParentView are all
   * CardView and differ only by id, so a layout that swaps their ids still binds, with the fields
   * pointing at different cards.
   */
  @NonNull
  public final CardView mapContainerView;

  @NonNull
  public final CardView myCardGroupChatMessage;

  /**
   * bind only finds this MapView and stores the reference; nothing in this class calls any method
   * on it.
   */
  @NonNull
  public final MapView myMapView;

  @NonNull
  public final CardView myUserLocationGroupChatDateParentView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Takes the references without checks; bind guarantees they are non-null before calling.
   */
  private ListItemGroupLocationMeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chatTimeLayout, @NonNull ImageView groupChatReadReceiptImageView,
      @NonNull View locationPadding, @NonNull CardView mapContainerView,
      @NonNull CardView myCardGroupChatMessage, @NonNull MapView myMapView,
      @NonNull CardView myUserLocationGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.chatTimeLayout = chatTimeLayout;
    this.groupChatReadReceiptImageView = groupChatReadReceiptImageView;
    this.locationPadding = locationPadding;
    this.mapContainerView = mapContainerView;
    this.myCardGroupChatMessage = myCardGroupChatMessage;
    this.myMapView = myMapView;
    this.myUserLocationGroupChatDateParentView = myUserLocationGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupLocationMeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is returned detached, and without a parent no
    // LayoutParams are built from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupLocationMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot is false so the flag below alone
    // decides attachment.
    View root = inflater.inflate(R.layout.list_item_group_location_me, parent, false);
    // When the flag is true the parent must not be null, since addView is called on it before
    // bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGroupLocationMeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups run in field order. With myMapView and textGroupChatDate both absent, myMapView is
      // reported, because its break skips the later checks.
      id = R.id.chatTimeLayout;
      // The search covers the root's descendants only; a root that is not a ViewGroup returns null
      // and fails here first.
      LinearLayout chatTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTimeLayout == null) {
        break missingId;
      }

      id = R.id.groupChatReadReceiptImageView;
      ImageView groupChatReadReceiptImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupChatReadReceiptImageView == null) {
        break missingId;
      }

      id = R.id.locationPadding;
      View locationPadding = ViewBindings.findChildViewById(rootView, id);
      if (locationPadding == null) {
        break missingId;
      }

      id = R.id.mapContainerView;
      CardView mapContainerView = ViewBindings.findChildViewById(rootView, id);
      if (mapContainerView == null) {
        break missingId;
      }

      id = R.id.myCardGroupChatMessage;
      CardView myCardGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (myCardGroupChatMessage == null) {
        break missingId;
      }

      id = R.id.myMapView;
      // The generic result is cast to MapView on assignment; a view of another class with this id
      // throws ClassCastException instead of the missing-view error.
      MapView myMapView = ViewBindings.findChildViewById(rootView, id);
      if (myMapView == null) {
        break missingId;
      }

      id = R.id.myUserLocationGroupChatDateParentView;
      CardView myUserLocationGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (myUserLocationGroupChatDateParentView == null) {
        break missingId;
      }

      id = R.id.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.repliedMessageParentView;
      RelativeLayout repliedMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessageParentView == null) {
        break missingId;
      }

      id = R.id.textGroupChatDate;
      TextView textGroupChatDate = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatDate == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new ListItemGroupLocationMeBinding((RelativeLayout) rootView, chatTimeLayout,
          groupChatReadReceiptImageView, locationPadding, mapContainerView, myCardGroupChatMessage,
          myMapView, myUserLocationGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatTime);
    }
    // Reached only by a break. The id still holds the view that was not found, named in full, such
    // as net.obvolio.familytracker:id/myMapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
