/*
 * Binds the fragment_places layout to typed references for its toolbar, list, containers, images
 * and text views. inflate inflates the layout and hands the root to bind. bind checks twenty-eight
 * required children in a fixed order, takes one further reference straight from the root, and then
 * either builds the holder or throws naming the first child that is absent. Each call returns a
 * new holder whose fields are final. Nothing is shared between instances, and getRoot returns the
 * same root object that bind was given.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.SubscribeView;

public final class FragmentPlacesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBarLayoutParent;

  @NonNull
  public final ImageView addHomeImageView;

  @NonNull
  public final TextView addNewPlaceTextView;

  @NonNull
  public final RelativeLayout addPlaceButtonParentView;

  @NonNull
  public final LinearLayout addPlaceLinearLayout;

  @NonNull
  public final TextView addPlaceSubscribeTextView;

  @NonNull
  public final ImageView addSchoolImageView;

  @NonNull
  public final ImageView addWorkImageView;

  @NonNull
  public final LinearLayout emptyScreenView;

  /**
   * Declared as plain View, so a view of any class carrying this id satisfies the lookup; the same
   * holds for schoolLineView and workLineView.
   */
  @NonNull
  public final View homeLineView;

  @NonNull
  public final Toolbar placeToolbar;

  @NonNull
  public final ImageView placesActionBarShadowView;

  @NonNull
  public final LinearLayout placesParentLayout;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it can never be the view
   * named in a missing-view error.
   */
  @NonNull
  public final RelativeLayout placesParentView;

  @NonNull
  public final TextView placesTitleTextView;

  @NonNull
  public final RecyclerView placesWatchRuleRecyclerView;

  @NonNull
  public final ImageView saveHomeImageView;

  @NonNull
  public final RelativeLayout saveHomeParentView;

  @NonNull
  public final TextView saveHomeTextView;

  @NonNull
  public final ImageView saveSchoolImageView;

  @NonNull
  public final RelativeLayout saveSchoolParentView;

  @NonNull
  public final TextView saveSchoolTextView;

  @NonNull
  public final ImageView saveWorkImageView;

  @NonNull
  public final RelativeLayout saveWorkParentView;

  @NonNull
  public final TextView saveWorkTextView;

  @NonNull
  public final View schoolLineView;

  /**
   * Typed as the app's SubscribeView, so the lookup casts whatever view carries this id to that
   * class and throws ClassCastException if it is something else.
   */
  @NonNull
  public final SubscribeView subscribeIncluder;

  @NonNull
  public final TextView wannaSubscribeTextView;

  @NonNull
  public final View workLineView;

  private FragmentPlacesBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBarLayoutParent, @NonNull ImageView addHomeImageView,
      @NonNull TextView addNewPlaceTextView, @NonNull RelativeLayout addPlaceButtonParentView,
      @NonNull LinearLayout addPlaceLinearLayout, @NonNull TextView addPlaceSubscribeTextView,
      @NonNull ImageView addSchoolImageView, @NonNull ImageView addWorkImageView,
      @NonNull LinearLayout emptyScreenView, @NonNull View homeLineView,
      @NonNull Toolbar placeToolbar, @NonNull ImageView placesActionBarShadowView,
      @NonNull LinearLayout placesParentLayout, @NonNull RelativeLayout placesParentView,
      @NonNull TextView placesTitleTextView, @NonNull RecyclerView placesWatchRuleRecyclerView,
      @NonNull ImageView saveHomeImageView, @NonNull RelativeLayout saveHomeParentView,
      @NonNull TextView saveHomeTextView, @NonNull ImageView saveSchoolImageView,
      @NonNull RelativeLayout saveSchoolParentView, @NonNull TextView saveSchoolTextView,
      @NonNull ImageView saveWorkImageView, @NonNull RelativeLayout saveWorkParentView,
      @NonNull TextView saveWorkTextView, @NonNull View schoolLineView,
      @NonNull SubscribeView subscribeIncluder, @NonNull TextView wannaSubscribeTextView,
      @NonNull View workLineView) {
    // Only bind calls this private constructor, after all twenty-eight lookups have returned
    // views, so every field is non-null; rootView and placesParentView receive the same reference.
    this.rootView = rootView;
    this.actionBarLayoutParent = actionBarLayoutParent;
    this.addHomeImageView = addHomeImageView;
    this.addNewPlaceTextView = addNewPlaceTextView;
    this.addPlaceButtonParentView = addPlaceButtonParentView;
    this.addPlaceLinearLayout = addPlaceLinearLayout;
    this.addPlaceSubscribeTextView = addPlaceSubscribeTextView;
    this.addSchoolImageView = addSchoolImageView;
    this.addWorkImageView = addWorkImageView;
    this.emptyScreenView = emptyScreenView;
    this.homeLineView = homeLineView;
    this.placeToolbar = placeToolbar;
    this.placesActionBarShadowView = placesActionBarShadowView;
    this.placesParentLayout = placesParentLayout;
    this.placesParentView = placesParentView;
    this.placesTitleTextView = placesTitleTextView;
    this.placesWatchRuleRecyclerView = placesWatchRuleRecyclerView;
    this.saveHomeImageView = saveHomeImageView;
    this.saveHomeParentView = saveHomeParentView;
    this.saveHomeTextView = saveHomeTextView;
    this.saveSchoolImageView = saveSchoolImageView;
    this.saveSchoolParentView = saveSchoolParentView;
    this.saveSchoolTextView = saveSchoolTextView;
    this.saveWorkImageView = saveWorkImageView;
    this.saveWorkParentView = saveWorkParentView;
    this.saveWorkTextView = saveWorkTextView;
    this.schoolLineView = schoolLineView;
    this.subscribeIncluder = subscribeIncluder;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
    this.workLineView = workLineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, while parent is still passed so the root's layout
    // params come from it; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_places, parent, false);
    // Only the flag is tested, so true with a null parent ends in a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws while the root already sits in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPlacesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.actionBarLayoutParent;
      // findChildViewById returns null when no view with the id is found under rootView; that null
      // is what triggers the break, while a view of the wrong class fails the cast instead.
      AppBarLayout actionBarLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutParent == null) {
        break missingId;
      }

      id = R.id.addHomeImageView;
      ImageView addHomeImageView = ViewBindings.findChildViewById(rootView, id);
      if (addHomeImageView == null) {
        break missingId;
      }

      id = R.id.addNewPlaceTextView;
      TextView addNewPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addNewPlaceTextView == null) {
        break missingId;
      }

      id = R.id.addPlaceButtonParentView;
      RelativeLayout addPlaceButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceButtonParentView == null) {
        break missingId;
      }

      id = R.id.addPlaceLinearLayout;
      LinearLayout addPlaceLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceLinearLayout == null) {
        break missingId;
      }

      id = R.id.addPlaceSubscribeTextView;
      TextView addPlaceSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceSubscribeTextView == null) {
        break missingId;
      }

      id = R.id.addSchoolImageView;
      ImageView addSchoolImageView = ViewBindings.findChildViewById(rootView, id);
      if (addSchoolImageView == null) {
        break missingId;
      }

      id = R.id.addWorkImageView;
      ImageView addWorkImageView = ViewBindings.findChildViewById(rootView, id);
      if (addWorkImageView == null) {
        break missingId;
      }

      id = R.id.emptyScreenView;
      LinearLayout emptyScreenView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreenView == null) {
        break missingId;
      }

      id = R.id.homeLineView;
      // Because the target type is View, this check fails only when the id is absent, never
      // because of the view's class.
      View homeLineView = ViewBindings.findChildViewById(rootView, id);
      if (homeLineView == null) {
        break missingId;
      }

      id = R.id.placeToolbar;
      Toolbar placeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (placeToolbar == null) {
        break missingId;
      }

      id = R.id.placesActionBarShadowView;
      ImageView placesActionBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (placesActionBarShadowView == null) {
        break missingId;
      }

      id = R.id.placesParentLayout;
      LinearLayout placesParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (placesParentLayout == null) {
        break missingId;
      }

      // The root is used directly instead of being searched for, because it is the layout's top
      // view; a root that is not a RelativeLayout throws ClassCastException here, before the
      // remaining children are checked.
      RelativeLayout placesParentView = (RelativeLayout) rootView;

      id = R.id.placesTitleTextView;
      TextView placesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesTitleTextView == null) {
        break missingId;
      }

      id = R.id.placesWatchRuleRecyclerView;
      // Only the list view is bound here; its adapter and layout manager are left for the caller
      // to set.
      RecyclerView placesWatchRuleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (placesWatchRuleRecyclerView == null) {
        break missingId;
      }

      id = R.id.saveHomeImageView;
      ImageView saveHomeImageView = ViewBindings.findChildViewById(rootView, id);
      if (saveHomeImageView == null) {
        break missingId;
      }

      id = R.id.saveHomeParentView;
      RelativeLayout saveHomeParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveHomeParentView == null) {
        break missingId;
      }

      id = R.id.saveHomeTextView;
      TextView saveHomeTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveHomeTextView == null) {
        break missingId;
      }

      id = R.id.saveSchoolImageView;
      ImageView saveSchoolImageView = ViewBindings.findChildViewById(rootView, id);
      if (saveSchoolImageView == null) {
        break missingId;
      }

      id = R.id.saveSchoolParentView;
      RelativeLayout saveSchoolParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveSchoolParentView == null) {
        break missingId;
      }

      id = R.id.saveSchoolTextView;
      TextView saveSchoolTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveSchoolTextView == null) {
        break missingId;
      }

      id = R.id.saveWorkImageView;
      ImageView saveWorkImageView = ViewBindings.findChildViewById(rootView, id);
      if (saveWorkImageView == null) {
        break missingId;
      }

      id = R.id.saveWorkParentView;
      RelativeLayout saveWorkParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveWorkParentView == null) {
        break missingId;
      }

      id = R.id.saveWorkTextView;
      TextView saveWorkTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveWorkTextView == null) {
        break missingId;
      }

      id = R.id.schoolLineView;
      View schoolLineView = ViewBindings.findChildViewById(rootView, id);
      if (schoolLineView == null) {
        break missingId;
      }

      id = R.id.subscribeIncluder;
      // A view carrying this id that was inflated as another class throws ClassCastException here,
      // not the missing-view error below.
      SubscribeView subscribeIncluder = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIncluder == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      id = R.id.workLineView;
      // This is the last check, so a missing workLineView is reported only when every earlier
      // child was found.
      View workLineView = ViewBindings.findChildViewById(rootView, id);
      if (workLineView == null) {
        break missingId;
      }

      // The root is passed twice, first as rootView and then as placesParentView, so getRoot() and
      // placesParentView always refer to the same object.
      return new FragmentPlacesBinding((RelativeLayout) rootView, actionBarLayoutParent,
          addHomeImageView, addNewPlaceTextView, addPlaceButtonParentView, addPlaceLinearLayout,
          addPlaceSubscribeTextView, addSchoolImageView, addWorkImageView, emptyScreenView,
          homeLineView, placeToolbar, placesActionBarShadowView, placesParentLayout,
          placesParentView, placesTitleTextView, placesWatchRuleRecyclerView, saveHomeImageView,
          saveHomeParentView, saveHomeTextView, saveSchoolImageView, saveSchoolParentView,
          saveSchoolTextView, saveWorkImageView, saveWorkParentView, saveWorkTextView,
          schoolLineView, subscribeIncluder, wannaSubscribeTextView, workLineView);
    }
    // getResourceName turns the id held at the break into a package:type/entry name. For example,
    // if addSchoolImageView and saveWorkTextView are both absent, the message names
    // addSchoolImageView, since its check comes earlier in the sequence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
