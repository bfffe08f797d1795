/*
 * Binds the views of the fragment_edit_mates layout to typed, non-null fields so that calling code
 * can reach the toolbar, member header, colour grid and member list without repeated lookups.
 * Callers either inflate the layout through one of the inflate overloads or hand an already
 * inflated root to bind. Both paths end in bind, which resolves every child id and builds the
 * instance. An instance only exists when every required view was found, and its fields are final,
 * so the references stay fixed for the instance's lifetime.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.ExpandableImageView;

/**
 * Holds one reference per view in the layout, each cast to the type that layout declares for it.
 * The constructor is private, so the static inflate and bind methods are the only ways to get an
 * instance.
 */
public final class FragmentEditMatesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which satisfies the ViewBinding contract with the
   * narrower RelativeLayout return type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addMemberButtonParentView;

  @NonNull
  public final TextView addNewMemberTextView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView circleManagementTitleTextView;

  @NonNull
  public final GridLayout circleMembersColorsLayout;

  @NonNull
  public final RelativeLayout circleMembersColorsRelativeParent;

  @NonNull
  public final CardView colorIconsParent;

  @NonNull
  public final TextView colorsHintTextView;

  @NonNull
  public final ScrollView colorsScrollView;

  @NonNull
  public final FrameLayout currentMemberTypeLayout;

  @NonNull
  public final TextView currentMemberTypeTextView;

  @NonNull
  public final RelativeLayout currentUserItemView;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root itself rather than
   * searching for a child with this id.
   */
  @NonNull
  public final RelativeLayout editMatesParentView;

  @NonNull
  public final RecyclerView editMatesRecyclerView;

  @NonNull
  public final Toolbar editMatesToolbar;

  /**
   * Declared as a plain View, so the layout may use any view class for this id without breaking
   * the binding.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final FrameLayout memberImageLayout;

  /**
   * Typed as the app's own ExpandableImageView, so the layout must declare this id with that class
   * or the assignment in bind fails with a cast error.
   */
  @NonNull
  public final ExpandableImageView memberImageView;

  @NonNull
  public final TextView memberNameTextView;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Only stores references and does no checks of its own; bind guarantees that each argument is
   * non-null before calling it.
   */
  private FragmentEditMatesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addMemberButtonParentView, @NonNull TextView addNewMemberTextView,
      @NonNull ImageView backButton, @NonNull TextView circleManagementTitleTextView,
      @NonNull GridLayout circleMembersColorsLayout,
      @NonNull RelativeLayout circleMembersColorsRelativeParent,
      @NonNull CardView colorIconsParent, @NonNull TextView colorsHintTextView,
      @NonNull ScrollView colorsScrollView, @NonNull FrameLayout currentMemberTypeLayout,
      @NonNull TextView currentMemberTypeTextView, @NonNull RelativeLayout currentUserItemView,
      @NonNull RelativeLayout editMatesParentView, @NonNull RecyclerView editMatesRecyclerView,
      @NonNull Toolbar editMatesToolbar, @NonNull View emptyView,
      @NonNull FrameLayout memberImageLayout, @NonNull ExpandableImageView memberImageView,
      @NonNull TextView memberNameTextView, @NonNull ImageView shadowImageView,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.addMemberButtonParentView = addMemberButtonParentView;
    this.addNewMemberTextView = addNewMemberTextView;
    this.backButton = backButton;
    this.circleManagementTitleTextView = circleManagementTitleTextView;
    this.circleMembersColorsLayout = circleMembersColorsLayout;
    this.circleMembersColorsRelativeParent = circleMembersColorsRelativeParent;
    this.colorIconsParent = colorIconsParent;
    this.colorsHintTextView = colorsHintTextView;
    this.colorsScrollView = colorsScrollView;
    this.currentMemberTypeLayout = currentMemberTypeLayout;
    this.currentMemberTypeTextView = currentMemberTypeTextView;
    this.currentUserItemView = currentUserItemView;
    this.editMatesParentView = editMatesParentView;
    this.editMatesRecyclerView = editMatesRecyclerView;
    this.editMatesToolbar = editMatesToolbar;
    this.emptyView = emptyView;
    this.memberImageLayout = memberImageLayout;
    this.memberImageView = memberImageView;
    this.memberNameTextView = memberNameTextView;
    this.shadowImageView = shadowImageView;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Returns the RelativeLayout at the top of the layout, which is the view a fragment would return
   * as its content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters are not derived from any container;
   * suited to cases where the caller attaches the view later.
   */
  @NonNull
  public static FragmentEditMatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced directly to add
   * the new root.
   */
  @NonNull
  public static FragmentEditMatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes LayoutInflater return the layout's own root instead of the parent.
    // The parent is still supplied so the root gets layout parameters suited to that container
    // type.
    View root = inflater.inflate(R.layout.fragment_edit_mates, parent, false);
    // Attaching by hand after inflation gives the same end state as letting the inflater attach,
    // while keeping the returned root pointed at the layout itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be the RelativeLayout root of this layout; any other view type fails when
   * the root is cast. Each child is searched for below the root, and the first id that cannot be
   * found aborts the whole bind.
   */
  @NonNull
  public static FragmentEditMatesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code with id still
    // holding the id that failed. Only a complete set of views reaches the return statement.
    missingId: {
      // id is assigned before each lookup, not after, so on a break it always names the lookup
      // that failed. For example, if backButton is absent, id equals R.id.backButton when control
      // leaves the block.
      id = R.id.addMemberButtonParentView;
      RelativeLayout addMemberButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (addMemberButtonParentView == null) {
        break missingId;
      }

      id = R.id.addNewMemberTextView;
      TextView addNewMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (addNewMemberTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleManagementTitleTextView;
      TextView circleManagementTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleManagementTitleTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersColorsLayout;
      GridLayout circleMembersColorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersColorsLayout == null) {
        break missingId;
      }

      id = R.id.circleMembersColorsRelativeParent;
      RelativeLayout circleMembersColorsRelativeParent = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersColorsRelativeParent == null) {
        break missingId;
      }

      id = R.id.colorIconsParent;
      CardView colorIconsParent = ViewBindings.findChildViewById(rootView, id);
      if (colorIconsParent == null) {
        break missingId;
      }

      id = R.id.colorsHintTextView;
      TextView colorsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (colorsHintTextView == null) {
        break missingId;
      }

      id = R.id.colorsScrollView;
      ScrollView colorsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (colorsScrollView == null) {
        break missingId;
      }

      id = R.id.currentMemberTypeLayout;
      FrameLayout currentMemberTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentMemberTypeLayout == null) {
        break missingId;
      }

      id = R.id.currentMemberTypeTextView;
      TextView currentMemberTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentMemberTypeTextView == null) {
        break missingId;
      }

      id = R.id.currentUserItemView;
      RelativeLayout currentUserItemView = ViewBindings.findChildViewById(rootView, id);
      if (currentUserItemView == null) {
        break missingId;
      }

      // No lookup is done for this id because it names the root itself, and a search of the root's
      // children would not match the root.
      RelativeLayout editMatesParentView = (RelativeLayout) rootView;

      id = R.id.editMatesRecyclerView;
      RecyclerView editMatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editMatesRecyclerView == null) {
        break missingId;
      }

      id = R.id.editMatesToolbar;
      Toolbar editMatesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editMatesToolbar == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.memberImageLayout;
      FrameLayout memberImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberImageLayout == null) {
        break missingId;
      }

      id = R.id.memberImageView;
      ExpandableImageView memberImageView = ViewBindings.findChildViewById(rootView, id);
      if (memberImageView == null) {
        break missingId;
      }

      id = R.id.memberNameTextView;
      TextView memberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberNameTextView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only after all twenty child lookups succeeded, so every constructor argument is
      // non-null.
      return new FragmentEditMatesBinding((RelativeLayout) rootView, addMemberButtonParentView,
          addNewMemberTextView, backButton, circleManagementTitleTextView,
          circleMembersColorsLayout, circleMembersColorsRelativeParent, colorIconsParent,
          colorsHintTextView, colorsScrollView, currentMemberTypeLayout, currentMemberTypeTextView,
          currentUserItemView, editMatesParentView, editMatesRecyclerView, editMatesToolbar,
          emptyView, memberImageLayout, memberImageView, memberNameTextView, shadowImageView,
          toolbarLayout);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, so the error
    // names the missing view rather than printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with a NullPointerException, so a layout that lacks a required id is reported at
    // bind time rather than later, when the missing view would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
