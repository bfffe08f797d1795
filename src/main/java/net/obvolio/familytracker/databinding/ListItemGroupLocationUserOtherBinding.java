/*
 * Holds direct references to the views of a chat row that shows another member's location on a
 * map, together with a circular profile image, nickname, date and time. Instances come from the
 * two inflate methods, which build the row from its layout resource, or from bind when a view tree
 * already exists; every path ends in bind. bind looks up each required child by id in a fixed
 * order and either returns a binding with every field set or throws naming the first id it could
 * not find.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class ListItemGroupLocationUserOtherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardGroupChatMessageOther;

  @NonNull
  public final CircleImageView imageGroupChatProfile;

  @NonNull
  public final CardView mapParentView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final CardView otherUserLocationGroupChatDateParentView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final RelativeLayout repliedMessageParentView;

  @NonNull
  public final TextView textGroupChatDate;

  @NonNull
  public final TextView textGroupChatNickname;

  @NonNull
  public final TextView textGroupChatTime;

  /**
   * Private so that instances come only from bind, which reaches this call only after every lookup
   * has returned a non-null view.
   */
  private ListItemGroupLocationUserOtherBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardGroupChatMessageOther, @NonNull CircleImageView imageGroupChatProfile,
      @NonNull CardView mapParentView, @NonNull MapView mapView,
      @NonNull CardView otherUserLocationGroupChatDateParentView, @NonNull View overlayView,
      @NonNull RelativeLayout repliedMessageParentView, @NonNull TextView textGroupChatDate,
      @NonNull TextView textGroupChatNickname, @NonNull TextView textGroupChatTime) {
    this.rootView = rootView;
    this.cardGroupChatMessageOther = cardGroupChatMessageOther;
    this.imageGroupChatProfile = imageGroupChatProfile;
    this.mapParentView = mapParentView;
    this.mapView = mapView;
    this.otherUserLocationGroupChatDateParentView = otherUserLocationGroupChatDateParentView;
    this.overlayView = overlayView;
    this.repliedMessageParentView = repliedMessageParentView;
    this.textGroupChatDate = textGroupChatDate;
    this.textGroupChatNickname = textGroupChatNickname;
    this.textGroupChatTime = textGroupChatTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to be resolved against;
    // use the three-argument form when the target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but passing parent still lets it build layout
    // parameters for that container. Attachment, when asked for, is done by addView below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_group_location_user_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout that lacks an expected id fails as soon as it is
    // inflated rather than later, on first use of a field.
    return bind(root);
  }

  @NonNull
  public static ListItemGroupLocationUserOtherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor call and landing
    // on the error path with id still holding the value that failed.
    missingId: {
      // Lookups run in this order and stop at the first miss: if both mapView and
      // text_group_chat_nickname were absent, only mapView's id would be reported.
      id = R.id.cardGroupChatMessageOther;
      CardView cardGroupChatMessageOther = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupChatMessageOther == null) {
        break missingId;
      }

      id = R.id.image_group_chat_profile;
      CircleImageView imageGroupChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupChatProfile == null) {
        break missingId;
      }

      id = R.id.mapParentView;
      CardView mapParentView = ViewBindings.findChildViewById(rootView, id);
      if (mapParentView == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.otherUserLocationGroupChatDateParentView;
      CardView otherUserLocationGroupChatDateParentView = ViewBindings.findChildViewById(rootView, id);
      if (otherUserLocationGroupChatDateParentView == null) {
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

      id = R.id.text_group_chat_nickname;
      TextView textGroupChatNickname = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatNickname == null) {
        break missingId;
      }

      id = R.id.text_group_chat_time;
      TextView textGroupChatTime = ViewBindings.findChildViewById(rootView, id);
      if (textGroupChatTime == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout; any other root type would
      // raise a ClassCastException here instead of the missing-view message.
      return new ListItemGroupLocationUserOtherBinding((RelativeLayout) rootView,
          cardGroupChatMessageOther, imageGroupChatProfile, mapParentView, mapView,
          otherUserLocationGroupChatDateParentView, overlayView, repliedMessageParentView,
          textGroupChatDate, textGroupChatNickname, textGroupChatTime);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name so the message points at the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
