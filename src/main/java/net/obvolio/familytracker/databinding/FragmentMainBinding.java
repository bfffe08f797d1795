/*
 * Collects typed references to the main screen's views, along with nested bindings for its
 * included sub-layouts, so callers work with one object instead of many lookups. inflate produces
 * the view tree and hands it to bind. bind resolves ids one at a time, stops at the first absent
 * one and throws a NullPointerException naming it. Included layouts for the button-style views,
 * the circle menu and the main content are first found as plain views, then wrapped by calling
 * bind on their own binding classes, so their inner views are reached through those nested
 * objects. The root is a CoordinatorLayout, exposed both by getRoot and as mainFragmentParentView.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familytracker.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot. All other fields are public final and set
   * once in the constructor.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LottieAnimationView addMembersButton;

  /**
   * Six fields share this binding type: chatButton, circleNotificationsButton, healthReportButton,
   * mapTypeButton, tutorialButton and zoomOnCurrentUserButton. Each wraps a separate included
   * view, so the views inside it are reached through that wrapper rather than through this class.
   */
  @NonNull
  public final FabLikeButtonBinding chatButton;

  @NonNull
  public final FrameLayout chatButtonParent;

  @NonNull
  public final LinearLayout chatTutorialButtonParentView;

  /**
   * A nested binding built over the included view found under R.id.circleMenuLayout. It is paired
   * with the FrameLayout circleMenuRootLayout, which is looked up separately.
   */
  @NonNull
  public final CircleMenuLayoutBinding circleMenuLayout;

  @NonNull
  public final FrameLayout circleMenuRootLayout;

  @NonNull
  public final FabLikeButtonBinding circleNotificationsButton;

  @NonNull
  public final FrameLayout circleNotificationsButtonParentView;

  /**
   * Looked up under R.id.content_view, whose spelling differs from this field's name. Search for
   * that id when tracing this view in the layout.
   */
  @NonNull
  public final ContentMainBinding contentView;

  @NonNull
  public final RelativeLayout dataSharingOfView;

  @NonNull
  public final TextView dismissTextView;

  @NonNull
  public final FabLikeButtonBinding healthReportButton;

  @NonNull
  public final RecyclerView interActiveMessagesRecyclerView;

  /**
   * Not found by id. bind casts the root into this field, so it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout mainFragmentParentView;

  @NonNull
  public final FrameLayout mainScreenEmptyView;

  @NonNull
  public final LottieAnimationView mapSubscriptionButtonParent;

  @NonNull
  public final FabLikeButtonBinding mapTypeButton;

  @NonNull
  public final RelativeLayout startingTutorialParentView;

  @NonNull
  public final FabLikeButtonBinding tutorialButton;

  @NonNull
  public final FrameLayout tutorialButtonParent;

  @NonNull
  public final TextView tutorialTextView;

  @NonNull
  public final AppCompatTextView unSeenNotificationsTextView;

  @NonNull
  public final MaterialCardView unreadMessageView;

  @NonNull
  public final TextView updateAppTextView;

  @NonNull
  public final RelativeLayout updateAppView;

  @NonNull
  public final TextView wrongWithoutActionView;

  @NonNull
  public final LinearLayoutCompat zoomMapTypeParentView;

  @NonNull
  public final FabLikeButtonBinding zoomOnCurrentUserButton;

  /**
   * Only bind calls this constructor. Many parameters share a type: six FabLikeButtonBinding
   * values, several FrameLayout and RelativeLayout values, and several TextView values. Two of
   * them swapped in the call would still compile but bind the wrong views, so the call in bind
   * must keep this exact order.
   */
  private FragmentMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LottieAnimationView addMembersButton, @NonNull FabLikeButtonBinding chatButton,
      @NonNull FrameLayout chatButtonParent, @NonNull LinearLayout chatTutorialButtonParentView,
      @NonNull CircleMenuLayoutBinding circleMenuLayout,
      @NonNull FrameLayout circleMenuRootLayout,
      @NonNull FabLikeButtonBinding circleNotificationsButton,
      @NonNull FrameLayout circleNotificationsButtonParentView,
      @NonNull ContentMainBinding contentView, @NonNull RelativeLayout dataSharingOfView,
      @NonNull TextView dismissTextView, @NonNull FabLikeButtonBinding healthReportButton,
      @NonNull RecyclerView interActiveMessagesRecyclerView,
      @NonNull CoordinatorLayout mainFragmentParentView,
      @NonNull FrameLayout mainScreenEmptyView,
      @NonNull LottieAnimationView mapSubscriptionButtonParent,
      @NonNull FabLikeButtonBinding mapTypeButton,
      @NonNull RelativeLayout startingTutorialParentView,
      @NonNull FabLikeButtonBinding tutorialButton, @NonNull FrameLayout tutorialButtonParent,
      @NonNull TextView tutorialTextView, @NonNull AppCompatTextView unSeenNotificationsTextView,
      @NonNull MaterialCardView unreadMessageView, @NonNull TextView updateAppTextView,
      @NonNull RelativeLayout updateAppView, @NonNull TextView wrongWithoutActionView,
      @NonNull LinearLayoutCompat zoomMapTypeParentView,
      @NonNull FabLikeButtonBinding zoomOnCurrentUserButton) {
    this.rootView = rootView;
    this.addMembersButton = addMembersButton;
    this.chatButton = chatButton;
    this.chatButtonParent = chatButtonParent;
    this.chatTutorialButtonParentView = chatTutorialButtonParentView;
    this.circleMenuLayout = circleMenuLayout;
    this.circleMenuRootLayout = circleMenuRootLayout;
    this.circleNotificationsButton = circleNotificationsButton;
    this.circleNotificationsButtonParentView = circleNotificationsButtonParentView;
    this.contentView = contentView;
    this.dataSharingOfView = dataSharingOfView;
    this.dismissTextView = dismissTextView;
    this.healthReportButton = healthReportButton;
    this.interActiveMessagesRecyclerView = interActiveMessagesRecyclerView;
    this.mainFragmentParentView = mainFragmentParentView;
    this.mainScreenEmptyView = mainScreenEmptyView;
    this.mapSubscriptionButtonParent = mapSubscriptionButtonParent;
    this.mapTypeButton = mapTypeButton;
    this.startingTutorialParentView = startingTutorialParentView;
    this.tutorialButton = tutorialButton;
    this.tutorialButtonParent = tutorialButtonParent;
    this.tutorialTextView = tutorialTextView;
    this.unSeenNotificationsTextView = unSeenNotificationsTextView;
    this.unreadMessageView = unreadMessageView;
    this.updateAppTextView = updateAppTextView;
    this.updateAppView = updateAppView;
    this.wrongWithoutActionView = wrongWithoutActionView;
    this.zoomMapTypeParentView = zoomMapTypeParentView;
    this.zoomOnCurrentUserButton = zoomOnCurrentUserButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The caller must add the returned root to a
    // container, and it has no container layout params until then.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // adding the root. Attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout that lacks any expected id fails here as well.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // The labeled block runs every lookup in a fixed order. id is reassigned before each one, so
    // when a null result triggers the break, id names the view that was missing. Only the first
    // missing id is reported. For example, if both chatButton and updateAppView are absent, the
    // message names chatButton, because it is checked earlier. A view of the wrong class under an
    // expected id fails with a ClassCastException at its assignment instead.
    int id;
    missingId: {
      id = R.id.addMembersButton;
      LottieAnimationView addMembersButton = ViewBindings.findChildViewById(rootView, id);
      if (addMembersButton == null) {
        break missingId;
      }

      id = R.id.chatButton;
      // Included layouts are fetched as plain View objects and null-checked here first. Only a
      // non-null view is handed to the nested binding's bind.
      View chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }
      // This method catches nothing, so any exception thrown by the nested bind reaches the caller
      // unchanged, without this method's missing-id message.
      FabLikeButtonBinding binding_chatButton = FabLikeButtonBinding.bind(chatButton);

      id = R.id.chatButtonParent;
      FrameLayout chatButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (chatButtonParent == null) {
        break missingId;
      }

      id = R.id.chatTutorialButtonParentView;
      LinearLayout chatTutorialButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (chatTutorialButtonParentView == null) {
        break missingId;
      }

      id = R.id.circleMenuLayout;
      View circleMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMenuLayout == null) {
        break missingId;
      }
      // The raw circle menu view is not kept. Only its nested binding is passed to the
      // constructor.
      CircleMenuLayoutBinding binding_circleMenuLayout = CircleMenuLayoutBinding.bind(circleMenuLayout);

      id = R.id.circleMenuRootLayout;
      FrameLayout circleMenuRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMenuRootLayout == null) {
        break missingId;
      }

      id = R.id.circleNotificationsButton;
      View circleNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationsButton == null) {
        break missingId;
      }
      FabLikeButtonBinding binding_circleNotificationsButton = FabLikeButtonBinding.bind(circleNotificationsButton);

      id = R.id.circleNotificationsButtonParentView;
      FrameLayout circleNotificationsButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleNotificationsButtonParentView == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // The included main content is wrapped the same way, and only the wrapper is stored.
      ContentMainBinding binding_contentView = ContentMainBinding.bind(contentView);

      id = R.id.dataSharingOfView;
      RelativeLayout dataSharingOfView = ViewBindings.findChildViewById(rootView, id);
      if (dataSharingOfView == null) {
        break missingId;
      }

      id = R.id.dismissTextView;
      TextView dismissTextView = ViewBindings.findChildViewById(rootView, id);
      if (dismissTextView == null) {
        break missingId;
      }

      id = R.id.healthReportButton;
      View healthReportButton = ViewBindings.findChildViewById(rootView, id);
      if (healthReportButton == null) {
        break missingId;
      }
      FabLikeButtonBinding binding_healthReportButton = FabLikeButtonBinding.bind(healthReportButton);

      id = R.id.interActiveMessagesRecyclerView;
      RecyclerView interActiveMessagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (interActiveMessagesRecyclerView == null) {
        break missingId;
      }

      // The root fills this field without a lookup. The cast is unchecked, so a root of another
      // type throws a ClassCastException here, before any of the remaining lookups run.
      CoordinatorLayout mainFragmentParentView = (CoordinatorLayout) rootView;

      id = R.id.mainScreenEmptyView;
      FrameLayout mainScreenEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenEmptyView == null) {
        break missingId;
      }

      id = R.id.mapSubscriptionButtonParent;
      LottieAnimationView mapSubscriptionButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (mapSubscriptionButtonParent == null) {
        break missingId;
      }

      id = R.id.mapTypeButton;
      View mapTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeButton == null) {
        break missingId;
      }
      // Each FabLikeButtonBinding is built over its own view, so the six button wrappers never
      // share inner views, even though they share one binding class.
      FabLikeButtonBinding binding_mapTypeButton = FabLikeButtonBinding.bind(mapTypeButton);

      id = R.id.startingTutorialParentView;
      RelativeLayout startingTutorialParentView = ViewBindings.findChildViewById(rootView, id);
      if (startingTutorialParentView == null) {
        break missingId;
      }

      id = R.id.tutorialButton;
      View tutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButton == null) {
        break missingId;
      }
      FabLikeButtonBinding binding_tutorialButton = FabLikeButtonBinding.bind(tutorialButton);

      id = R.id.tutorialButtonParent;
      FrameLayout tutorialButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonParent == null) {
        break missingId;
      }

      id = R.id.tutorialTextView;
      TextView tutorialTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTextView == null) {
        break missingId;
      }

      id = R.id.unSeenNotificationsTextView;
      AppCompatTextView unSeenNotificationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (unSeenNotificationsTextView == null) {
        break missingId;
      }

      id = R.id.unreadMessageView;
      MaterialCardView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageView == null) {
        break missingId;
      }

      id = R.id.updateAppTextView;
      TextView updateAppTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateAppTextView == null) {
        break missingId;
      }

      id = R.id.updateAppView;
      RelativeLayout updateAppView = ViewBindings.findChildViewById(rootView, id);
      if (updateAppView == null) {
        break missingId;
      }

      id = R.id.wrongWithoutActionView;
      TextView wrongWithoutActionView = ViewBindings.findChildViewById(rootView, id);
      if (wrongWithoutActionView == null) {
        break missingId;
      }

      id = R.id.zoomMapTypeParentView;
      LinearLayoutCompat zoomMapTypeParentView = ViewBindings.findChildViewById(rootView, id);
      if (zoomMapTypeParentView == null) {
        break missingId;
      }

      id = R.id.zoomOnCurrentUserButton;
      View zoomOnCurrentUserButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOnCurrentUserButton == null) {
        break missingId;
      }
      // This is the last lookup. Reaching the constructor call means every id above was found and
      // every nested bind returned.
      FabLikeButtonBinding binding_zoomOnCurrentUserButton = FabLikeButtonBinding.bind(zoomOnCurrentUserButton);

      // Wrapped views are passed as their binding_ objects, not as the raw View locals, which
      // match the constructor only by position. The root is cast once more for rootView, so it and
      // mainFragmentParentView are the same object.
      return new FragmentMainBinding((CoordinatorLayout) rootView, addMembersButton,
          binding_chatButton, chatButtonParent, chatTutorialButtonParentView,
          binding_circleMenuLayout, circleMenuRootLayout, binding_circleNotificationsButton,
          circleNotificationsButtonParentView, binding_contentView, dataSharingOfView,
          dismissTextView, binding_healthReportButton, interActiveMessagesRecyclerView,
          mainFragmentParentView, mainScreenEmptyView, mapSubscriptionButtonParent, binding_mapTypeButton,
          startingTutorialParentView, binding_tutorialButton, tutorialButtonParent, tutorialTextView,
          unSeenNotificationsTextView, unreadMessageView, updateAppTextView, updateAppView,
          wrongWithoutActionView, zoomMapTypeParentView, binding_zoomOnCurrentUserButton);
    }
    // Reached only through a break. getResourceName expands the int id into its package:type/entry
    // name, so the exception text names the view as the layout declares it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
