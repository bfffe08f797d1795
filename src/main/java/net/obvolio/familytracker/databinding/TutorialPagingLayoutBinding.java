/*
 * Binds the tutorial pager screen tutorial_paging_layout: a ViewPager2, a PageIndicatorView, left
 * and right arrow images, and done and skip texts inside a RelativeLayout root that is also
 * exposed as tutorialPagerParentView. inflate builds the tree and calls bind. bind finds six
 * children by ID and builds the instance only when each is present; a missing one ends bind with a
 * NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;

import net.obvolio.familytracker.R;

public final class TutorialPagingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowLeftTutorialAnimationView;

  @NonNull
  public final ImageView arrowRightTutorialAnimationView;

  @NonNull
  public final TextView doneTextView;

  /**
   * This binding only locates the indicator and does not connect it to tutorialPagerView.
   */
  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final TextView skipPagerTextView;

  @NonNull
  public final RelativeLayout tutorialPagerParentView;

  @NonNull
  public final ViewPager2 tutorialPagerView;

  private TutorialPagingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowLeftTutorialAnimationView,
      @NonNull ImageView arrowRightTutorialAnimationView, @NonNull TextView doneTextView,
      @NonNull PageIndicatorView pageIndicatorView, @NonNull TextView skipPagerTextView,
      @NonNull RelativeLayout tutorialPagerParentView, @NonNull ViewPager2 tutorialPagerView) {
    this.rootView = rootView;
    this.arrowLeftTutorialAnimationView = arrowLeftTutorialAnimationView;
    this.arrowRightTutorialAnimationView = arrowRightTutorialAnimationView;
    this.doneTextView = doneTextView;
    this.pageIndicatorView = pageIndicatorView;
    this.skipPagerTextView = skipPagerTextView;
    this.tutorialPagerParentView = tutorialPagerParentView;
    this.tutorialPagerView = tutorialPagerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPagingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPagingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added by addView next,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_paging_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPagingLayoutBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // The first null lookup breaks out with id at that ID, so later views are not searched. For
    // example, a missing doneTextView stops the run after both arrows are found.
    missingId: {
      id = R.id.arrowLeftTutorialAnimationView;
      ImageView arrowLeftTutorialAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftTutorialAnimationView == null) {
        break missingId;
      }

      id = R.id.arrowRightTutorialAnimationView;
      ImageView arrowRightTutorialAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (arrowRightTutorialAnimationView == null) {
        break missingId;
      }

      id = R.id.doneTextView;
      TextView doneTextView = ViewBindings.findChildViewById(rootView, id);
      if (doneTextView == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.skipPagerTextView;
      TextView skipPagerTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipPagerTextView == null) {
        break missingId;
      }

      // tutorialPagerParentView is the root itself, cast instead of looked up, so it adds no null
      // check and leaves id untouched; it and getRoot return the same object. A root that is not a
      // RelativeLayout throws ClassCastException here, before the final lookup.
      RelativeLayout tutorialPagerParentView = (RelativeLayout) rootView;

      id = R.id.tutorialPagerView;
      ViewPager2 tutorialPagerView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPagerView == null) {
        break missingId;
      }

      return new TutorialPagingLayoutBinding((RelativeLayout) rootView,
          arrowLeftTutorialAnimationView, arrowRightTutorialAnimationView, doneTextView,
          pageIndicatorView, skipPagerTextView, tutorialPagerParentView, tutorialPagerView);
    }
    // Only reached through a break; resolves the failed ID, such as R.id.tutorialPagerView, to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
