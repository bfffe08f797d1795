/*
 * Collects the views of the places_wach_rule_item layout: two WaitableSwitchView switches with
 * their text views, plus the place image, name layout and name text view, under a RelativeLayout
 * root. inflate builds the tree and passes it to bind, which resolves all seven children by id and
 * stops at the first one not found with a NullPointerException that names it; only a complete set
 * reaches the private constructor.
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

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

public final class PlacesWachRuleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from R.id.arrivesSwitch; the view found there must be a WaitableSwitchView, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final WaitableSwitchView arrivesSwitch;

  @NonNull
  public final TextView arrivesTextView;

  @NonNull
  public final WaitableSwitchView leavesSwitch;

  @NonNull
  public final TextView leavesTextView;

  @NonNull
  public final ImageView placeImageView;

  /**
   * Declared as a RelativeLayout here, while place_marker_popup binds a LinearLayout under the
   * same id name.
   */
  @NonNull
  public final RelativeLayout placeNameLayout;

  @NonNull
  public final TextView placeNameWatchRoleTextView;

  private PlacesWachRuleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull WaitableSwitchView arrivesSwitch, @NonNull TextView arrivesTextView,
      @NonNull WaitableSwitchView leavesSwitch, @NonNull TextView leavesTextView,
      @NonNull ImageView placeImageView, @NonNull RelativeLayout placeNameLayout,
      @NonNull TextView placeNameWatchRoleTextView) {
    this.rootView = rootView;
    this.arrivesSwitch = arrivesSwitch;
    this.arrivesTextView = arrivesTextView;
    this.leavesSwitch = leavesSwitch;
    this.leavesTextView = leavesTextView;
    this.placeImageView = placeImageView;
    this.placeNameLayout = placeNameLayout;
    this.placeNameWatchRoleTextView = placeNameWatchRoleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesWachRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the root comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesWachRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView means bind gets the inflated root; a true flag
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.places_wach_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesWachRuleItemBinding bind(@NonNull View rootView) {
    int id;
    // Only the first missing id is reported: if arrivesTextView and leavesSwitch are both absent,
    // the break after arrivesTextView fires first and id still holds R.id.arrivesTextView.
    missingId: {
      id = R.id.arrivesSwitch;
      WaitableSwitchView arrivesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (arrivesSwitch == null) {
        break missingId;
      }

      id = R.id.arrivesTextView;
      TextView arrivesTextView = ViewBindings.findChildViewById(rootView, id);
      if (arrivesTextView == null) {
        break missingId;
      }

      id = R.id.leavesSwitch;
      WaitableSwitchView leavesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (leavesSwitch == null) {
        break missingId;
      }

      id = R.id.leavesTextView;
      TextView leavesTextView = ViewBindings.findChildViewById(rootView, id);
      if (leavesTextView == null) {
        break missingId;
      }

      id = R.id.placeImageView;
      ImageView placeImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeImageView == null) {
        break missingId;
      }

      id = R.id.placeNameLayout;
      RelativeLayout placeNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeNameLayout == null) {
        break missingId;
      }

      id = R.id.placeNameWatchRoleTextView;
      TextView placeNameWatchRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameWatchRoleTextView == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout is found only once every
      // child lookup has passed.
      return new PlacesWachRuleItemBinding((RelativeLayout) rootView, arrivesSwitch, arrivesTextView,
          leavesSwitch, leavesTextView, placeImageView, placeNameLayout, placeNameWatchRoleTextView);
    }
    // The id kept from the failed step is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
