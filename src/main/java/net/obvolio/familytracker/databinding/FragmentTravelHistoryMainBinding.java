/*
 * Gives typed, non-null access to the views of the travel history layout, whose root is a
 * NestedScrollView. inflate builds the tree from the layout resource and passes its root to bind.
 * bind looks up each required child by id inside a labelled block and calls the private
 * constructor only after all are found, so a binding is never built with a view left out. When a
 * child is missing, control breaks out with that child's id, and a NullPointerException naming it
 * is thrown instead. The root is stored twice, as getRoot's value and as travelHistoryParentView.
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.SubscribeView;

/**
 * Each public field is final, so once bind returns, the binding cannot be pointed at another view
 * tree; a new tree needs a new bind call.
 */
public final class FragmentTravelHistoryMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialCardView circleMembersHistoryCardView;

  @NonNull
  public final RecyclerView circleMembersHistoryRecyclerView;

  @NonNull
  public final Toolbar collapsingToolbarLayout;

  @NonNull
  public final ImageView emptyMatesSummariesArrowImageView;

  @NonNull
  public final TextView emptyMatesSummariesHintTextView;

  @NonNull
  public final RelativeLayout matesSummariesParentView;

  @NonNull
  public final TextView screenInfoTextView;

  /**
   * This field is typed as SubscribeView, so the layout must declare that class under this id for
   * the cast in bind to succeed.
   */
  @NonNull
  public final SubscribeView subscribeIncluder;

  @NonNull
  public final RelativeLayout subscribeParentView;

  @NonNull
  public final TextView travelHistoryActivityTitleTextView;

  @NonNull
  public final RelativeLayout travelHistoryMainView;

  /**
   * This is the same object as rootView and getRoot(); bind takes it from the root cast, not from
   * a child lookup, so it has no id check.
   */
  @NonNull
  public final NestedScrollView travelHistoryParentView;

  @NonNull
  public final TextView wannaSubscribeTextView;

  private FragmentTravelHistoryMainBinding(@NonNull NestedScrollView rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialCardView circleMembersHistoryCardView,
      @NonNull RecyclerView circleMembersHistoryRecyclerView,
      @NonNull Toolbar collapsingToolbarLayout,
      @NonNull ImageView emptyMatesSummariesArrowImageView,
      @NonNull TextView emptyMatesSummariesHintTextView,
      @NonNull RelativeLayout matesSummariesParentView, @NonNull TextView screenInfoTextView,
      @NonNull SubscribeView subscribeIncluder, @NonNull RelativeLayout subscribeParentView,
      @NonNull TextView travelHistoryActivityTitleTextView,
      @NonNull RelativeLayout travelHistoryMainView,
      @NonNull NestedScrollView travelHistoryParentView, @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.circleMembersHistoryCardView = circleMembersHistoryCardView;
    this.circleMembersHistoryRecyclerView = circleMembersHistoryRecyclerView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.emptyMatesSummariesArrowImageView = emptyMatesSummariesArrowImageView;
    this.emptyMatesSummariesHintTextView = emptyMatesSummariesHintTextView;
    this.matesSummariesParentView = matesSummariesParentView;
    this.screenInfoTextView = screenInfoTextView;
    this.subscribeIncluder = subscribeIncluder;
    this.subscribeParentView = subscribeParentView;
    this.travelHistoryActivityTitleTextView = travelHistoryActivityTitleTextView;
    this.travelHistoryMainView = travelHistoryMainView;
    this.travelHistoryParentView = travelHistoryParentView;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelHistoryMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container to derive layout params from and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTravelHistoryMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, and attachment is done by hand below, which requires parent to
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_travel_history_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Only the inflated root is searched, not parent, so views elsewhere in parent are never
    // matched by these ids.
    return bind(root);
  }

  @NonNull
  public static FragmentTravelHistoryMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step assigns id first and looks it up second, so a break leaves id on the failing
      // view. For example, a layout lacking screenInfoTextView leaves id equal to
      // R.id.screenInfoTextView, even though appBarLayout through matesSummariesParentView were
      // all found.
      id = R.id.appBarLayout;
      // findChildViewById returns its result as the declared type, so a view with this id but of
      // another class fails with ClassCastException instead of the missing-view message.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.circleMembersHistoryCardView;
      MaterialCardView circleMembersHistoryCardView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersHistoryCardView == null) {
        break missingId;
      }

      id = R.id.circleMembersHistoryRecyclerView;
      RecyclerView circleMembersHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      Toolbar collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.emptyMatesSummariesArrowImageView;
      ImageView emptyMatesSummariesArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMatesSummariesArrowImageView == null) {
        break missingId;
      }

      id = R.id.emptyMatesSummariesHintTextView;
      TextView emptyMatesSummariesHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMatesSummariesHintTextView == null) {
        break missingId;
      }

      id = R.id.matesSummariesParentView;
      RelativeLayout matesSummariesParentView = ViewBindings.findChildViewById(rootView, id);
      if (matesSummariesParentView == null) {
        break missingId;
      }

      id = R.id.screenInfoTextView;
      TextView screenInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenInfoTextView == null) {
        break missingId;
      }

      id = R.id.subscribeIncluder;
      // Lookups stop at the first null, so views later in order, such as subscribeParentView, are
      // not searched for when this one is absent.
      SubscribeView subscribeIncluder = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIncluder == null) {
        break missingId;
      }

      id = R.id.subscribeParentView;
      RelativeLayout subscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeParentView == null) {
        break missingId;
      }

      id = R.id.travelHistoryActivityTitleTextView;
      TextView travelHistoryActivityTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (travelHistoryActivityTitleTextView == null) {
        break missingId;
      }

      id = R.id.travelHistoryMainView;
      RelativeLayout travelHistoryMainView = ViewBindings.findChildViewById(rootView, id);
      if (travelHistoryMainView == null) {
        break missingId;
      }

      // The root is cast rather than looked up. It sits in the check order after
      // travelHistoryMainView, so a wrong root type is detected only once every earlier child was
      // found, and before wannaSubscribeTextView is checked.
      NestedScrollView travelHistoryParentView = (NestedScrollView) rootView;

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // The first argument and travelHistoryParentView both come from a cast of the same rootView,
      // so the binding's root and that field are one view.
      return new FragmentTravelHistoryMainBinding((NestedScrollView) rootView, appBarLayout,
          circleMembersHistoryCardView, circleMembersHistoryRecyclerView,
          collapsingToolbarLayout, emptyMatesSummariesArrowImageView,
          emptyMatesSummariesHintTextView, matesSummariesParentView, screenInfoTextView,
          subscribeIncluder, subscribeParentView, travelHistoryActivityTitleTextView,
          travelHistoryMainView, travelHistoryParentView, wannaSubscribeTextView);
    }
    // The message carries the full resource name, for example
    // "net.obvolio.familytracker:id/wannaSubscribeTextView". Only the first missing view in check
    // order is reported, so fixing it can reveal the next.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break out of missingId; a full pass returns above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
