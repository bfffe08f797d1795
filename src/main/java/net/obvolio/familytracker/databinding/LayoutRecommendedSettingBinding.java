/*
 * Holds typed references to the children of the recommended-setting row layout, so callers reach
 * them without repeated lookups. Both inflate overloads end in bind, which resolves every required
 * child once and throws if any is absent. A binding therefore exists only when all its fields are
 * non-null.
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

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.WaitableSwitchView;

public final class LayoutRecommendedSettingBinding implements ViewBinding {
  /**
   * Same object as notificationCardMaterialCardView, because bind stores the root in both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind casts the root itself into this field, so it is never looked up by
   * ID and can never be reported missing.
   */
  @NonNull
  public final RelativeLayout notificationCardMaterialCardView;

  @NonNull
  public final TextView recommendedSettingDetailsTextView;

  @NonNull
  public final WaitableSwitchView recommendedSettingSwitch;

  @NonNull
  public final TextView recommendedSettingTitleTextView;

  private LayoutRecommendedSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notificationCardMaterialCardView,
      @NonNull TextView recommendedSettingDetailsTextView,
      @NonNull WaitableSwitchView recommendedSettingSwitch,
      @NonNull TextView recommendedSettingTitleTextView) {
    this.rootView = rootView;
    this.notificationCardMaterialCardView = notificationCardMaterialCardView;
    this.recommendedSettingDetailsTextView = recommendedSettingDetailsTextView;
    this.recommendedSettingSwitch = recommendedSettingSwitch;
    this.recommendedSettingTitleTextView = recommendedSettingTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is not attached
   * to anything.
   */
  @NonNull
  public static LayoutRecommendedSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendedSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here and
    // addView does the attaching. Passing attachToParent as true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_recommended_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendedSettingBinding bind(@NonNull View rootView) {
    // This unchecked cast runs before any lookup, so a root that is not a RelativeLayout fails
    // with ClassCastException rather than the missing-view error.
    RelativeLayout notificationCardMaterialCardView = (RelativeLayout) rootView;

    int id;
    // Each step stores its ID in id before searching, so leaving the block early leaves id naming
    // the first missing view. Lookups run in field order and stop at the first failure.
    missingId: {
      id = R.id.recommendedSettingDetailsTextView;
      TextView recommendedSettingDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingDetailsTextView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingSwitch;
      WaitableSwitchView recommendedSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingSwitch == null) {
        break missingId;
      }

      id = R.id.recommendedSettingTitleTextView;
      TextView recommendedSettingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingTitleTextView == null) {
        break missingId;
      }

      return new LayoutRecommendedSettingBinding((RelativeLayout) rootView,
          notificationCardMaterialCardView, recommendedSettingDetailsTextView,
          recommendedSettingSwitch, recommendedSettingTitleTextView);
    }
    // Example: the details text and switch are found but the title is not. Then id still holds the
    // title's ID, and the message ends with the resource's full name in
    // package:id/recommendedSettingTitleTextView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
