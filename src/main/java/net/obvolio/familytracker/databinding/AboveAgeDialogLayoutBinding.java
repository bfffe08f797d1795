/*
 * Wraps the views of the above_age_dialog_layout resource in typed final fields so callers can
 * reach them without their own lookups. Both inflate overloads build the view tree and pass it to
 * bind. Bind finds each required child by id and builds the holder only when all of them are
 * present. Otherwise it throws NullPointerException naming the first id that was not found.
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

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

/**
 * Holds view references only: every field is final and non-null once bind returns.
 */
public final class AboveAgeDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout NotificationsOffLayoutParentView;

  @NonNull
  public final TextView ageDialogBodyTextView;

  @NonNull
  public final TextView ageDialogTitleTextView;

  @NonNull
  public final RelativeLayout cardRelativeView;

  @NonNull
  public final TextView isAboveAgeButton;

  @NonNull
  public final TextView isBelowAgeButton;

  @NonNull
  public final MaterialCardView materialCardView;

  private AboveAgeDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout NotificationsOffLayoutParentView,
      @NonNull TextView ageDialogBodyTextView, @NonNull TextView ageDialogTitleTextView,
      @NonNull RelativeLayout cardRelativeView, @NonNull TextView isAboveAgeButton,
      @NonNull TextView isBelowAgeButton, @NonNull MaterialCardView materialCardView) {
    this.rootView = rootView;
    this.NotificationsOffLayoutParentView = NotificationsOffLayoutParentView;
    this.ageDialogBodyTextView = ageDialogBodyTextView;
    this.ageDialogTitleTextView = ageDialogTitleTextView;
    this.cardRelativeView = cardRelativeView;
    this.isAboveAgeButton = isAboveAgeButton;
    this.isBelowAgeButton = isBelowAgeButton;
    this.materialCardView = materialCardView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboveAgeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboveAgeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the add happens below instead. Parent must be non-null
    // when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.above_age_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboveAgeDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself fills this field, so it needs no lookup and cannot be missing. A root of
      // another view type fails here with ClassCastException.
      RelativeLayout NotificationsOffLayoutParentView = (RelativeLayout) rootView;
      id = R.id.ageDialogBodyTextView;
      // Lookups run in a fixed order, so when several views are missing, the error names the
      // earliest, e.g. ageDialogBodyTextView before materialCardView.
      TextView ageDialogBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageDialogBodyTextView == null) {
        break missingId;
      }

      id = R.id.ageDialogTitleTextView;
      TextView ageDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.cardRelativeView;
      RelativeLayout cardRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (cardRelativeView == null) {
        break missingId;
      }

      id = R.id.isAboveAgeButton;
      TextView isAboveAgeButton = ViewBindings.findChildViewById(rootView, id);
      if (isAboveAgeButton == null) {
        break missingId;
      }

      id = R.id.isBelowAgeButton;
      TextView isBelowAgeButton = ViewBindings.findChildViewById(rootView, id);
      if (isBelowAgeButton == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root is passed twice, once as the root and
      // once as the named parent view.
      return new AboveAgeDialogLayoutBinding((RelativeLayout) rootView,
          NotificationsOffLayoutParentView, ageDialogBodyTextView, ageDialogTitleTextView,
          cardRelativeView, isAboveAgeButton, isBelowAgeButton, materialCardView);
    }
    // Reached only through a break, so id still holds the failed lookup's id; getResourceName
    // turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
