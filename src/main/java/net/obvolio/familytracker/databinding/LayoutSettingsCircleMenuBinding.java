/*
 * Gives typed access to one circle entry of a settings drop-down: an icon, a name and a separator
 * under a RelativeLayout root. inflate always funnels into bind. bind resolves the three children
 * in a fixed order and throws on the first absent one, so a returned binding has every field set.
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

public final class LayoutSettingsCircleMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root itself, cast by bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout circleItemParentView;

  @NonNull
  public final CircleImageView dropDownCircleIconImageView;

  @NonNull
  public final TextView dropDownCircleNameTextView;

  /**
   * Typed only as View, so any kind of view carrying this ID satisfies bind.
   */
  @NonNull
  public final View settingsDropDownCirclesSeparator;

  private LayoutSettingsCircleMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout circleItemParentView,
      @NonNull CircleImageView dropDownCircleIconImageView,
      @NonNull TextView dropDownCircleNameTextView, @NonNull View settingsDropDownCirclesSeparator) {
    this.rootView = rootView;
    this.circleItemParentView = circleItemParentView;
    this.dropDownCircleIconImageView = dropDownCircleIconImageView;
    this.dropDownCircleNameTextView = dropDownCircleNameTextView;
    this.settingsDropDownCirclesSeparator = settingsDropDownCirclesSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsCircleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsCircleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, and the inflater itself never attaches. A
    // true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_settings_circle_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsCircleMenuBinding bind(@NonNull View rootView) {
    // The cast happens before the lookups, so a root of another type throws ClassCastException
    // even when every child is present.
    RelativeLayout circleItemParentView = (RelativeLayout) rootView;

    int id;
    // id is overwritten before every search, so after a break it still names the view whose lookup
    // returned null. Children listed later are not searched.
    missingId: {
      id = R.id.dropDownCircleIconImageView;
      CircleImageView dropDownCircleIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (dropDownCircleIconImageView == null) {
        break missingId;
      }

      id = R.id.dropDownCircleNameTextView;
      TextView dropDownCircleNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (dropDownCircleNameTextView == null) {
        break missingId;
      }

      id = R.id.settingsDropDownCirclesSeparator;
      View settingsDropDownCirclesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (settingsDropDownCirclesSeparator == null) {
        break missingId;
      }

      return new LayoutSettingsCircleMenuBinding((RelativeLayout) rootView, circleItemParentView,
          dropDownCircleIconImageView, dropDownCircleNameTextView, settingsDropDownCirclesSeparator);
    }
    // Example: if the icon is present but the name text is absent, the search stops there and the
    // message carries the full resource name ending in id/dropDownCircleNameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
