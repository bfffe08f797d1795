/*
 * Holds typed references to the views of the fragment_alert layout so callers can reach them
 * without their own lookups. inflate builds the view tree, optionally adds it to a parent, and
 * passes the root to bind. bind finds each required child by id and calls the private constructor
 * only when all are present; otherwise it throws, naming the first id that is absent.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class FragmentAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView alertElipseImageView;

  @NonNull
  public final TextView alertHintTextView;

  @NonNull
  public final CircleImageView animationImageView;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final CircleImageView circleImageView;

  @NonNull
  public final TextView counterTextView;

  @NonNull
  public final RelativeLayout parentView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each final field is
   * non-null from construction on.
   */
  private FragmentAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView alertElipseImageView, @NonNull TextView alertHintTextView,
      @NonNull CircleImageView animationImageView, @NonNull TextView cancelTextView,
      @NonNull CircleImageView circleImageView, @NonNull TextView counterTextView,
      @NonNull RelativeLayout parentView) {
    this.rootView = rootView;
    this.alertElipseImageView = alertElipseImageView;
    this.alertHintTextView = alertHintTextView;
    this.animationImageView = animationImageView;
    this.cancelTextView = cancelTextView;
    this.circleImageView = circleImageView;
    this.counterTextView = counterTextView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attachment is done by addView instead. A true attachToParent
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup, so a break out of this block leaves id set to the absent
    // view's id. Lookups run in a fixed order, so when two views are absent only the first is
    // reported.
    missingId: {
      id = R.id.alertElipseImageView;
      // A view found under this id but of another class fails at this assignment with
      // ClassCastException, not with the missing-view exception.
      CircleImageView alertElipseImageView = ViewBindings.findChildViewById(rootView, id);
      if (alertElipseImageView == null) {
        break missingId;
      }

      id = R.id.alertHintTextView;
      TextView alertHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertHintTextView == null) {
        break missingId;
      }

      id = R.id.animationImageView;
      CircleImageView animationImageView = ViewBindings.findChildViewById(rootView, id);
      if (animationImageView == null) {
        break missingId;
      }

      id = R.id.cancelTextView;
      TextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = R.id.circleImageView;
      CircleImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.counterTextView;
      TextView counterTextView = ViewBindings.findChildViewById(rootView, id);
      if (counterTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so parentView, rootView and getRoot() are the same
      // object. A root that is not a RelativeLayout fails here, after all the lookups have passed.
      RelativeLayout parentView = (RelativeLayout) rootView;

      return new FragmentAlertBinding((RelativeLayout) rootView, alertElipseImageView,
          alertHintTextView, animationImageView, cancelTextView, circleImageView, counterTextView,
          parentView);
    }
    // Converts the numeric id into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
