/*
 * Binds the circle_member_dialog layout to typed fields: inflate builds the view tree from the
 * layout and hands its root to bind, which finds four required children by id and stores them with
 * the NestedScrollView root in one object whose fields never change. Callers reach the title, the
 * list and the two text actions through the public fields, and show the tree through getRoot(). If
 * any child is absent, bind throws a NullPointerException naming it instead of returning a partial
 * binding.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class CircleMemberDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView cancelDialogTextView;

  @NonNull
  public final RecyclerView circleMembersRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView selectTextView;

  private CircleMemberDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView cancelDialogTextView, @NonNull RecyclerView circleMembersRecyclerView,
      @NonNull TextView dialogTitle, @NonNull TextView selectTextView) {
    this.rootView = rootView;
    this.cancelDialogTextView = cancelDialogTextView;
    this.circleMembersRecyclerView = circleMembersRecyclerView;
    this.dialogTitle = dialogTitle;
    this.selectTextView = selectTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflater has no container from which to build layout params
    // for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the explicit addView below does that. The parent is
    // still passed so the layout params fit it, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.circle_member_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cancelDialogTextView;
      TextView cancelDialogTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelDialogTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersRecyclerView;
      RecyclerView circleMembersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersRecyclerView == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.selectTextView;
      TextView selectTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a NestedScrollView, otherwise it throws
      // ClassCastException.
      return new CircleMemberDialogBinding((NestedScrollView) rootView, cancelDialogTextView,
          circleMembersRecyclerView, dialogTitle, selectTextView);
    }
    // Only the first missing id in lookup order is reported, e.g. "Missing required view with ID:
    // net.obvolio.familytracker:id/dialogTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
