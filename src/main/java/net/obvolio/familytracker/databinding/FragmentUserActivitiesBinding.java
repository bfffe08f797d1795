/*
 * Gives typed access to the user activities layout. inflate builds the view tree and passes it to
 * bind. bind looks up eight required views by id under the root, treats the root itself as
 * userActivitiesParentView, and constructs the binding. A missing view aborts bind with an
 * exception naming that view, so every field of a returned instance is non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class FragmentUserActivitiesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView appBarLayout;

  @NonNull
  public final TextView driveReportsTextView;

  /**
   * Typed as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final TextView historyTextView;

  @NonNull
  public final FrameLayout layoutActivitiesContent;

  @NonNull
  public final RecyclerView membersRecyclerView;

  @NonNull
  public final LinearLayoutCompat tabBarView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Taken by casting the root in bind rather than by an id lookup, so it is rootView under another
   * name.
   */
  @NonNull
  public final RelativeLayout userActivitiesParentView;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private FragmentUserActivitiesBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView appBarLayout, @NonNull TextView driveReportsTextView,
      @NonNull View gradientView, @NonNull TextView historyTextView,
      @NonNull FrameLayout layoutActivitiesContent, @NonNull RecyclerView membersRecyclerView,
      @NonNull LinearLayoutCompat tabBarView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout userActivitiesParentView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.driveReportsTextView = driveReportsTextView;
    this.gradientView = gradientView;
    this.historyTextView = historyTextView;
    this.layoutActivitiesContent = layoutActivitiesContent;
    this.membersRecyclerView = membersRecyclerView;
    this.tabBarView = tabBarView;
    this.titleTextView = titleTextView;
    this.userActivitiesParentView = userActivitiesParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout detached, so the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's top view rather than parent. Attaching,
    // if requested, happens through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserActivitiesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and each sets id first, so the exception reports the first
      // absent view. For example, with appBarLayout present and historyTextView absent, the
      // message names historyTextView even if later views are also absent.
      id = R.id.appBarLayout;
      AppCompatImageView appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.driveReportsTextView;
      TextView driveReportsTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsTextView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.historyTextView;
      TextView historyTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyTextView == null) {
        break missingId;
      }

      id = R.id.layoutActivitiesContent;
      FrameLayout layoutActivitiesContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivitiesContent == null) {
        break missingId;
      }

      id = R.id.membersRecyclerView;
      RecyclerView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.tabBarView;
      LinearLayoutCompat tabBarView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a
      // RelativeLayout; this is checked only after all eight lookups passed.
      RelativeLayout userActivitiesParentView = (RelativeLayout) rootView;

      return new FragmentUserActivitiesBinding((RelativeLayout) rootView, appBarLayout,
          driveReportsTextView, gradientView, historyTextView, layoutActivitiesContent,
          membersRecyclerView, tabBarView, titleTextView, userActivitiesParentView);
    }
    // Resolves the id to its resource name for the message; the failure is thrown as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
