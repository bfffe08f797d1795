/*
 * Binds the views of the circle notifications layout into typed, final fields. One of them is a
 * nested binding for an included loading-state layout. The inflate methods produce a root and hand
 * it to bind; bind may also be called directly on an existing root. bind performs thirteen lookups
 * in a fixed order. Twelve become view fields directly. The thirteenth is a plain View that is
 * wrapped by LayoutHistoryCardLoadingStateBinding.bind before the object is constructed. If any
 * lookup finds nothing, the first missing id is reported through a NullPointerException that
 * carries its resource name.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentCircleNotificationsBinding implements ViewBinding {
  /**
   * This is the inflated root, exposed through getRoot. bind casts it to RelativeLayout, so the
   * layout root must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final AppCompatImageView backImageView;

  @NonNull
  public final Toolbar circleNotificationsToolBar;

  @NonNull
  public final MaterialCardView emptyNotificationsCardView;

  @NonNull
  public final RelativeLayout emptyNotificationsParentView;

  @NonNull
  public final TextView emptyNotificationsTextView;

  /**
   * This ProgressBar and loadingMoreProgressView below are two separate views. bind requires both
   * ids to be present, and each fails on its own.
   */
  @NonNull
  public final ProgressBar loadingDataAnimationProgressView;

  @NonNull
  public final ProgressBar loadingMoreProgressView;

  /**
   * This field holds a binding object, not a View. Its views are reached through that nested
   * binding, which bind builds from the subtree found under R.id.loadingParentView.
   */
  @NonNull
  public final LayoutHistoryCardLoadingStateBinding loadingParentView;

  @NonNull
  public final RecyclerView notificationCardsRecyclerView;

  /**
   * Like the two progress bars, these two card fields are distinct lookups. A layout lacking
   * either one makes bind throw.
   */
  @NonNull
  public final MaterialCardView notificationsLoadingDataParentView;

  @NonNull
  public final MaterialCardView notificationsLoadingMoreParentView;

  @NonNull
  public final TextView screenTitleTextView;

  /**
   * The constructor is private, so instances exist only through bind, and every argument has
   * already been resolved. It stores references and checks nothing.
   */
  private FragmentCircleNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull AppCompatImageView backImageView,
      @NonNull Toolbar circleNotificationsToolBar,
      @NonNull MaterialCardView emptyNotificationsCardView,
      @NonNull RelativeLayout emptyNotificationsParentView,
      @NonNull TextView emptyNotificationsTextView,
      @NonNull ProgressBar loadingDataAnimationProgressView,
      @NonNull ProgressBar loadingMoreProgressView,
      @NonNull LayoutHistoryCardLoadingStateBinding loadingParentView,
      @NonNull RecyclerView notificationCardsRecyclerView,
      @NonNull MaterialCardView notificationsLoadingDataParentView,
      @NonNull MaterialCardView notificationsLoadingMoreParentView,
      @NonNull TextView screenTitleTextView) {
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.backImageView = backImageView;
    this.circleNotificationsToolBar = circleNotificationsToolBar;
    this.emptyNotificationsCardView = emptyNotificationsCardView;
    this.emptyNotificationsParentView = emptyNotificationsParentView;
    this.emptyNotificationsTextView = emptyNotificationsTextView;
    this.loadingDataAnimationProgressView = loadingDataAnimationProgressView;
    this.loadingMoreProgressView = loadingMoreProgressView;
    this.loadingParentView = loadingParentView;
    this.notificationCardsRecyclerView = notificationCardsRecyclerView;
    this.notificationsLoadingDataParentView = notificationsLoadingDataParentView;
    this.notificationsLoadingMoreParentView = notificationsLoadingMoreParentView;
    this.screenTitleTextView = screenTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentCircleNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The root is inflated without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCircleNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build layout params. Attaching is always done manually below, so
    // bind receives the inflated layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_circle_notifications, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true; otherwise the addView call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCircleNotificationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // On the first null lookup, control breaks out of this block with id still naming that lookup.
    // The constructor is skipped and the throw below runs.
    missingId: {
      id = R.id.actionBarLayoutParent;
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.backImageView;
      AppCompatImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.circleNotificationsToolBar;
      Toolbar circleNotificationsToolBar = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationsToolBar == null) {
        break missingId;
      }

      id = R.id.emptyNotificationsCardView;
      MaterialCardView emptyNotificationsCardView = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationsCardView == null) {
        break missingId;
      }

      id = R.id.emptyNotificationsParentView;
      RelativeLayout emptyNotificationsParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationsParentView == null) {
        break missingId;
      }

      id = R.id.emptyNotificationsTextView;
      TextView emptyNotificationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationsTextView == null) {
        break missingId;
      }

      id = R.id.loadingDataAnimationProgressView;
      ProgressBar loadingDataAnimationProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataAnimationProgressView == null) {
        break missingId;
      }

      id = R.id.loadingMoreProgressView;
      ProgressBar loadingMoreProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingMoreProgressView == null) {
        break missingId;
      }

      id = R.id.loadingParentView;
      // This lookup is typed as a plain View, since only the nested binding cares about the
      // included layout's actual root class.
      View loadingParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingParentView == null) {
        break missingId;
      }
      // The nested binding is built only after the null check above, so it always receives a found
      // view. Its construction happens before the remaining lookups, which means any exception it
      // raises takes precedence over a later missing id.
      LayoutHistoryCardLoadingStateBinding binding_loadingParentView = LayoutHistoryCardLoadingStateBinding.bind(loadingParentView);

      id = R.id.notificationCardsRecyclerView;
      RecyclerView notificationCardsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCardsRecyclerView == null) {
        break missingId;
      }

      id = R.id.notificationsLoadingDataParentView;
      MaterialCardView notificationsLoadingDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLoadingDataParentView == null) {
        break missingId;
      }

      id = R.id.notificationsLoadingMoreParentView;
      MaterialCardView notificationsLoadingMoreParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLoadingMoreParentView == null) {
        break missingId;
      }

      id = R.id.screenTitleTextView;
      TextView screenTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenTitleTextView == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The nested binding takes the place that a
      // view would occupy, and the root cast throws ClassCastException if the layout root is not a
      // RelativeLayout.
      return new FragmentCircleNotificationsBinding((RelativeLayout) rootView,
          actionBarLayoutParent, backImageView, circleNotificationsToolBar,
          emptyNotificationsCardView, emptyNotificationsParentView, emptyNotificationsTextView,
          loadingDataAnimationProgressView, loadingMoreProgressView, binding_loadingParentView,
          notificationCardsRecyclerView, notificationsLoadingDataParentView,
          notificationsLoadingMoreParentView, screenTitleTextView);
    }
    // Maps the failing numeric id to its resource name, so the message points at the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
