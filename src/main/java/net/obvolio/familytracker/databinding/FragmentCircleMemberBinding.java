/*
 * Binds the fragment_circle_member layout's views, including a RecyclerView and the root
 * RelativeLayout, to typed final fields. Both inflate overloads inflate the layout and hand its
 * root to bind. Bind looks up eight child IDs and throws on the first missing one, so a returned
 * binding never holds a null view.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentCircleMemberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backJoinImageView;

  /**
   * Set by bind to the root view itself rather than found by ID, so it and rootView are one
   * object.
   */
  @NonNull
  public final RelativeLayout circleMemberParentLayout;

  /**
   * The layout must declare this androidx RecyclerView class or a subclass under its ID; any other
   * class makes bind throw ClassCastException.
   */
  @NonNull
  public final RecyclerView circleMemberRecyclerView;

  @NonNull
  public final ImageView circleMemberShadowImageView;

  @NonNull
  public final LinearLayout circleMemberTitleLayout;

  @NonNull
  public final ImageView circleMembersShadowView;

  @NonNull
  public final TextView continueCircleMemberTextView;

  @NonNull
  public final TextView descriptionCircleMemberTextView;

  @NonNull
  public final TextView titleJoinScreenTextView;

  private FragmentCircleMemberBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backJoinImageView, @NonNull RelativeLayout circleMemberParentLayout,
      @NonNull RecyclerView circleMemberRecyclerView,
      @NonNull ImageView circleMemberShadowImageView,
      @NonNull LinearLayout circleMemberTitleLayout, @NonNull ImageView circleMembersShadowView,
      @NonNull TextView continueCircleMemberTextView,
      @NonNull TextView descriptionCircleMemberTextView,
      @NonNull TextView titleJoinScreenTextView) {
    this.rootView = rootView;
    this.backJoinImageView = backJoinImageView;
    this.circleMemberParentLayout = circleMemberParentLayout;
    this.circleMemberRecyclerView = circleMemberRecyclerView;
    this.circleMemberShadowImageView = circleMemberShadowImageView;
    this.circleMemberTitleLayout = circleMemberTitleLayout;
    this.circleMembersShadowView = circleMembersShadowView;
    this.continueCircleMemberTextView = continueCircleMemberTextView;
    this.descriptionCircleMemberTextView = descriptionCircleMemberTextView;
    this.titleJoinScreenTextView = titleJoinScreenTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCircleMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so bind always receives the layout root, and parent
    // only supplies layout params. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_circle_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleMemberBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.backJoinImageView;
      ImageView backJoinImageView = ViewBindings.findChildViewById(rootView, id);
      if (backJoinImageView == null) {
        break missingId;
      }

      // The root is cast after the first lookup, so a missing backJoinImageView is reported before
      // a root that is not a RelativeLayout causes ClassCastException here.
      RelativeLayout circleMemberParentLayout = (RelativeLayout) rootView;

      id = R.id.circleMemberRecyclerView;
      RecyclerView circleMemberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.circleMemberShadowImageView;
      ImageView circleMemberShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberShadowImageView == null) {
        break missingId;
      }

      id = R.id.circleMemberTitleLayout;
      LinearLayout circleMemberTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberTitleLayout == null) {
        break missingId;
      }

      id = R.id.circleMembersShadowView;
      ImageView circleMembersShadowView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersShadowView == null) {
        break missingId;
      }

      id = R.id.continueCircleMemberTextView;
      TextView continueCircleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueCircleMemberTextView == null) {
        break missingId;
      }

      id = R.id.descriptionCircleMemberTextView;
      TextView descriptionCircleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCircleMemberTextView == null) {
        break missingId;
      }

      id = R.id.titleJoinScreenTextView;
      TextView titleJoinScreenTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleJoinScreenTextView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order, since several ImageView and
      // TextView parameters sit side by side and a swap would compile but bind the wrong view.
      return new FragmentCircleMemberBinding((RelativeLayout) rootView, backJoinImageView,
          circleMemberParentLayout, circleMemberRecyclerView, circleMemberShadowImageView,
          circleMemberTitleLayout, circleMembersShadowView, continueCircleMemberTextView,
          descriptionCircleMemberTextView, titleJoinScreenTextView);
    }
    // Only a break reaches here, and id then holds the first ID in lookup order that returned
    // null. For example, a missing continueCircleMemberTextView is named as
    // package:id/continueCircleMemberTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
