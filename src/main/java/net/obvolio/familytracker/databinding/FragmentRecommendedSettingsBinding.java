/*
 * Holds direct references to the recommended settings screen's views: a toolbar with back button
 * and title, a card, a RecyclerView and a separate TextView. inflate builds the tree from
 * R.layout.fragment_recommended_settings and passes it to bind. bind checks each required id in a
 * fixed order and either returns an instance with every field set or throws, naming the first
 * missing id. The root RelativeLayout is reachable both through getRoot and as
 * recommendedSettingsParentView.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

/**
 * Instances come only from bind, so every field is non-null and belongs to one view tree.
 */
public final class FragmentRecommendedSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView emptyRecommendedSettingsTextView;

  @NonNull
  public final MaterialCardView recommendedSettingsCardView;

  /**
   * Same object as the private root; bind casts the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout recommendedSettingsParentView;

  @NonNull
  public final RecyclerView recommendedSettingsRecyclerView;

  @NonNull
  public final Toolbar recommendedSettingsToolbar;

  @NonNull
  public final TextView screenTitleTextView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  private FragmentRecommendedSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView emptyRecommendedSettingsTextView,
      @NonNull MaterialCardView recommendedSettingsCardView,
      @NonNull RelativeLayout recommendedSettingsParentView,
      @NonNull RecyclerView recommendedSettingsRecyclerView,
      @NonNull Toolbar recommendedSettingsToolbar, @NonNull TextView screenTitleTextView,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyRecommendedSettingsTextView = emptyRecommendedSettingsTextView;
    this.recommendedSettingsCardView = recommendedSettingsCardView;
    this.recommendedSettingsParentView = recommendedSettingsParentView;
    this.recommendedSettingsRecyclerView = recommendedSettingsRecyclerView;
    this.recommendedSettingsToolbar = recommendedSettingsToolbar;
    this.screenTitleTextView = screenTitleTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes have no parent
    // to take effect against until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused here and done by hand below, so the value handed to bind is the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_recommended_settings, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView only, via ViewBindings.findChildViewById. A view with a
   * matching id but the wrong class throws ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentRecommendedSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyRecommendedSettingsTextView;
      TextView emptyRecommendedSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecommendedSettingsTextView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingsCardView;
      MaterialCardView recommendedSettingsCardView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingsCardView == null) {
        break missingId;
      }

      // The root is cast between lookups because the child search skips rootView. A root of
      // another class fails here with ClassCastException, not with the missing-view message.
      RelativeLayout recommendedSettingsParentView = (RelativeLayout) rootView;

      id = R.id.recommendedSettingsRecyclerView;
      RecyclerView recommendedSettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingsToolbar;
      Toolbar recommendedSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.screenTitleTextView;
      TextView screenTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenTitleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The private root and
      // recommendedSettingsParentView end up as the same object.
      return new FragmentRecommendedSettingsBinding((RelativeLayout) rootView, backButton,
          emptyRecommendedSettingsTextView, recommendedSettingsCardView,
          recommendedSettingsParentView, recommendedSettingsRecyclerView,
          recommendedSettingsToolbar, screenTitleTextView, toolbarLayout);
    }
    // Example: a layout lacking the RecyclerView passes the first three lookups and the root cast,
    // then breaks with id equal to R.id.recommendedSettingsRecyclerView. The message therefore
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
