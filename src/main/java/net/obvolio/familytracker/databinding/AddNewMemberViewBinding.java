/*
 * Wraps the add_new_member_view layout, exposing its RelativeLayout root plus two required
 * children, addNewMemberParentView and addNewMemberTextView. Callers either inflate, which hands
 * the new root to bind, or call bind on a view they already have. bind finds each child by ID and
 * throws a NullPointerException naming the first one absent.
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

public final class AddNewMemberViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by ID among the root's descendants, so it is a different view from the root even though
   * both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout addNewMemberParentView;

  @NonNull
  public final TextView addNewMemberTextView;

  private AddNewMemberViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addNewMemberParentView, @NonNull TextView addNewMemberTextView) {
    this.rootView = rootView;
    this.addNewMemberParentView = addNewMemberParentView;
    this.addNewMemberTextView = addNewMemberTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNewMemberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewMemberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_new_member_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a view inflated elsewhere from this layout; the root must be a RelativeLayout, or
   * the cast in the return throws ClassCastException after both lookups succeed.
   */
  @NonNull
  public static AddNewMemberViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addNewMemberParentView;
      RelativeLayout addNewMemberParentView = ViewBindings.findChildViewById(rootView, id);
      if (addNewMemberParentView == null) {
        break missingId;
      }

      id = R.id.addNewMemberTextView;
      TextView addNewMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (addNewMemberTextView == null) {
        break missingId;
      }

      return new AddNewMemberViewBinding((RelativeLayout) rootView, addNewMemberParentView,
          addNewMemberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
