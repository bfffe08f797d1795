/*
 * Binds the alert_sent_dialog layout: a RelativeLayout root with a Google Maps MapView and three
 * TextViews named for title, details and dismiss. inflate creates the tree, and bind looks up the
 * four children in order. bind throws a NullPointerException naming the first absent ID, and
 * otherwise returns a binding whose fields are all set.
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

import com.google.android.gms.maps.MapView;

import net.obvolio.familytracker.R;

public final class AlertSentDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named like its type; inside this class a bare MapView in an expression means this field, since
   * Java lets a variable obscure a type of the same name.
   */
  @NonNull
  public final MapView MapView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final TextView dismissTextView;

  @NonNull
  public final TextView titleTextView;

  private AlertSentDialogBinding(@NonNull RelativeLayout rootView, @NonNull MapView MapView,
      @NonNull TextView detailsTextView, @NonNull TextView dismissTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.MapView = MapView;
    this.detailsTextView = detailsTextView;
    this.dismissTextView = dismissTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_sent_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The Maps MapView needs its owner to forward lifecycle calls such as onCreate and onResume;
      // bind only finds the view and makes none of those calls.
      id = R.id.MapView;
      MapView MapView = ViewBindings.findChildViewById(rootView, id);
      if (MapView == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.dismissTextView;
      TextView dismissTextView = ViewBindings.findChildViewById(rootView, id);
      if (dismissTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new AlertSentDialogBinding((RelativeLayout) rootView, MapView, detailsTextView,
          dismissTextView, titleTextView);
    }
    // id holds whichever of the four lookups failed; if dismissTextView were absent, the message
    // would end with :id/dismissTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
