/*
 * Gives typed access to the views of R.layout.compare_premium_free_features: a LinearLayoutCompat
 * root, three LinearLayoutCompat containers and seventeen MaterialTextView labels. inflate builds
 * the layout, attaches it to a parent by hand when asked and passes the root to bind. bind finds
 * each of the twenty views by id in a fixed order and throws at the first one missing, with its
 * resource name. Otherwise it hands them all to the private constructor, so no instance exists
 * with a null field.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import net.obvolio.familytracker.R;

public final class ComparePremiumFreeFeaturesBinding implements ViewBinding {
  /**
   * Root returned by getRoot; none of the public fields refers to it, since all twenty are found
   * by lookups below it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Every label field is a MaterialTextView, so a plain TextView under one of these ids fails the
   * typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialTextView batteryStatusTextView;

  @NonNull
  public final MaterialTextView checkInTextView;

  @NonNull
  public final MaterialTextView driveReportsTextView;

  @NonNull
  public final MaterialTextView featureTextView;

  /**
   * featuresParentView, freeParentView and premiumParentView are the only containers among the
   * fields and are looked up like the labels, not taken from the root.
   */
  @NonNull
  public final LinearLayoutCompat featuresParentView;

  @NonNull
  public final LinearLayoutCompat freeParentView;

  @NonNull
  public final MaterialTextView healthReportTextView;

  @NonNull
  public final MaterialTextView helpAlertTextView;

  @NonNull
  public final MaterialTextView historyTextView;

  @NonNull
  public final MaterialTextView messagingTextView;

  @NonNull
  public final MaterialTextView notificationHistoryTextView;

  @NonNull
  public final MaterialTextView overspeedingTextView;

  @NonNull
  public final MaterialTextView placesAlertTextView;

  @NonNull
  public final LinearLayoutCompat premiumParentView;

  @NonNull
  public final MaterialTextView realTimeTextView;

  @NonNull
  public final MaterialTextView removeAdsTextView;

  @NonNull
  public final MaterialTextView ringPhoneTextView;

  @NonNull
  public final MaterialTextView upToTextView;

  @NonNull
  public final MaterialTextView whyPremiumDetailsTextView;

  @NonNull
  public final MaterialTextView whyPremiumTextView;

  /**
   * Private and reached only from bind; seventeen parameters share the MaterialTextView type, so
   * swapping two arguments in the call would still compile and bind views to the wrong fields.
   */
  private ComparePremiumFreeFeaturesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView batteryStatusTextView, @NonNull MaterialTextView checkInTextView,
      @NonNull MaterialTextView driveReportsTextView, @NonNull MaterialTextView featureTextView,
      @NonNull LinearLayoutCompat featuresParentView, @NonNull LinearLayoutCompat freeParentView,
      @NonNull MaterialTextView healthReportTextView, @NonNull MaterialTextView helpAlertTextView,
      @NonNull MaterialTextView historyTextView, @NonNull MaterialTextView messagingTextView,
      @NonNull MaterialTextView notificationHistoryTextView,
      @NonNull MaterialTextView overspeedingTextView, @NonNull MaterialTextView placesAlertTextView,
      @NonNull LinearLayoutCompat premiumParentView, @NonNull MaterialTextView realTimeTextView,
      @NonNull MaterialTextView removeAdsTextView, @NonNull MaterialTextView ringPhoneTextView,
      @NonNull MaterialTextView upToTextView,
      @NonNull MaterialTextView whyPremiumDetailsTextView,
      @NonNull MaterialTextView whyPremiumTextView) {
    // Fields are final and set once here, so a binding keeps pointing at the views of the root it
    // was built from; binding another root needs a new instance from bind.
    this.rootView = rootView;
    this.batteryStatusTextView = batteryStatusTextView;
    this.checkInTextView = checkInTextView;
    this.driveReportsTextView = driveReportsTextView;
    this.featureTextView = featureTextView;
    this.featuresParentView = featuresParentView;
    this.freeParentView = freeParentView;
    this.healthReportTextView = healthReportTextView;
    this.helpAlertTextView = helpAlertTextView;
    this.historyTextView = historyTextView;
    this.messagingTextView = messagingTextView;
    this.notificationHistoryTextView = notificationHistoryTextView;
    this.overspeedingTextView = overspeedingTextView;
    this.placesAlertTextView = placesAlertTextView;
    this.premiumParentView = premiumParentView;
    this.realTimeTextView = realTimeTextView;
    this.removeAdsTextView = removeAdsTextView;
    this.ringPhoneTextView = ringPhoneTextView;
    this.upToTextView = upToTextView;
    this.whyPremiumDetailsTextView = whyPremiumDetailsTextView;
    this.whyPremiumTextView = whyPremiumTextView;
  }

  /**
   * Returns the LinearLayoutCompat root, which is what a caller adds to a hierarchy when inflating
   * without attachment.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout params are not applied; the caller positions getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is left to the next lines so the returned root
    // is this layout and not the parent, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.compare_premium_free_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComparePremiumFreeFeaturesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this block to the throw below, with id still naming the view
    // that was being sought.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; if only whyPremiumTextView
      // were absent, the nineteen lookups before it would all run first.
      id = R.id.batteryStatusTextView;
      MaterialTextView batteryStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatusTextView == null) {
        break missingId;
      }

      id = R.id.checkInTextView;
      MaterialTextView checkInTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInTextView == null) {
        break missingId;
      }

      id = R.id.driveReportsTextView;
      MaterialTextView driveReportsTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsTextView == null) {
        break missingId;
      }

      id = R.id.featureTextView;
      MaterialTextView featureTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureTextView == null) {
        break missingId;
      }

      id = R.id.featuresParentView;
      LinearLayoutCompat featuresParentView = ViewBindings.findChildViewById(rootView, id);
      if (featuresParentView == null) {
        break missingId;
      }

      id = R.id.freeParentView;
      LinearLayoutCompat freeParentView = ViewBindings.findChildViewById(rootView, id);
      if (freeParentView == null) {
        break missingId;
      }

      id = R.id.healthReportTextView;
      MaterialTextView healthReportTextView = ViewBindings.findChildViewById(rootView, id);
      if (healthReportTextView == null) {
        break missingId;
      }

      id = R.id.helpAlertTextView;
      MaterialTextView helpAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpAlertTextView == null) {
        break missingId;
      }

      id = R.id.historyTextView;
      MaterialTextView historyTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyTextView == null) {
        break missingId;
      }

      id = R.id.messagingTextView;
      MaterialTextView messagingTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagingTextView == null) {
        break missingId;
      }

      id = R.id.notificationHistoryTextView;
      MaterialTextView notificationHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationHistoryTextView == null) {
        break missingId;
      }

      id = R.id.overspeedingTextView;
      MaterialTextView overspeedingTextView = ViewBindings.findChildViewById(rootView, id);
      if (overspeedingTextView == null) {
        break missingId;
      }

      id = R.id.placesAlertTextView;
      MaterialTextView placesAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesAlertTextView == null) {
        break missingId;
      }

      id = R.id.premiumParentView;
      // Like the other containers, premiumParentView is fetched from inside the root and
      // null-checked, so a layout lacking it fails here once every earlier lookup has passed.
      LinearLayoutCompat premiumParentView = ViewBindings.findChildViewById(rootView, id);
      if (premiumParentView == null) {
        break missingId;
      }

      id = R.id.realTimeTextView;
      MaterialTextView realTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (realTimeTextView == null) {
        break missingId;
      }

      id = R.id.removeAdsTextView;
      MaterialTextView removeAdsTextView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsTextView == null) {
        break missingId;
      }

      id = R.id.ringPhoneTextView;
      MaterialTextView ringPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (ringPhoneTextView == null) {
        break missingId;
      }

      id = R.id.upToTextView;
      MaterialTextView upToTextView = ViewBindings.findChildViewById(rootView, id);
      if (upToTextView == null) {
        break missingId;
      }

      // Checked before whyPremiumTextView, so if both are missing the error names
      // whyPremiumDetailsTextView.
      id = R.id.whyPremiumDetailsTextView;
      MaterialTextView whyPremiumDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyPremiumDetailsTextView == null) {
        break missingId;
      }

      id = R.id.whyPremiumTextView;
      MaterialTextView whyPremiumTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyPremiumTextView == null) {
        break missingId;
      }

      // Argument order here must match the constructor parameters; the root is cast to
      // LinearLayoutCompat at this point, so a root of another type throws ClassCastException only
      // after all twenty lookups pass.
      return new ComparePremiumFreeFeaturesBinding((LinearLayoutCompat) rootView,
          batteryStatusTextView, checkInTextView, driveReportsTextView, featureTextView,
          featuresParentView, freeParentView, healthReportTextView, helpAlertTextView,
          historyTextView, messagingTextView, notificationHistoryTextView, overspeedingTextView,
          placesAlertTextView, premiumParentView, realTimeTextView, removeAdsTextView,
          ringPhoneTextView, upToTextView, whyPremiumDetailsTextView, whyPremiumTextView);
    }
    // getResourceName yields the package:id/name form, so a missing upToTextView gives a message
    // ending in id/upToTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
