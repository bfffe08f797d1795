/*
 * Gives typed access to the views of the circle menu layout, whose root is a CardView, so callers
 * read fields instead of repeating findViewById. An instance comes from inflate, which builds
 * R.layout.circle_menu_layout and passes the new root to bind, or from calling bind directly on a
 * root that is already inflated. bind looks up each required child by id in a fixed order and
 * throws at the first one missing, naming it. Only when all are found does it call the private
 * constructor, so every public field of an existing instance refers to a real view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.CustomScrollView;

public final class CircleMenuLayoutBinding implements ViewBinding {
  /**
   * The root card returned by getRoot; it is the very view given to bind, cast to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView circleNameSelectedTextView;

  @NonNull
  public final LinearLayout circleParentLinearLayout;

  @NonNull
  public final TextView circleStateTextView;

  /**
   * Holds the same object as rootView: bind assigns the cast root here rather than searching for
   * it, because findChildViewById looks only below the root and would never return the root
   * itself.
   */
  @NonNull
  public final CardView circlesDropDownMenuCardView;

  @NonNull
  public final LinearLayout circlesDropDownMenuParentView;

  @NonNull
  public final RelativeLayout circlesLayoutParent;

  @NonNull
  public final View createCircleBorderView;

  @NonNull
  public final ImageView createCircleImageView;

  @NonNull
  public final RelativeLayout createCircleLinerLayout;

  @NonNull
  public final LinearLayout createOrJoinCircleParentView;

  @NonNull
  public final LinearLayout currentCircleParentView;

  @NonNull
  public final RelativeLayout currentCircleRelativeLayout;

  /**
   * Typed as the app's CustomScrollView, so the view under this id must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final CustomScrollView dropDownMenuScrollView;

  @NonNull
  public final View joinCircleBorderView;

  @NonNull
  public final ImageView joinCircleImageView;

  @NonNull
  public final RelativeLayout joinCircleLinerLayout;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView mainCreateCircleTextView;

  @NonNull
  public final TextView mainJoinCircleTextView;

  @NonNull
  public final ImageView openCirclesMenuImageView;

  @NonNull
  public final ImageView subscriptionImageView;

  private CircleMenuLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView circleNameSelectedTextView, @NonNull LinearLayout circleParentLinearLayout,
      @NonNull TextView circleStateTextView, @NonNull CardView circlesDropDownMenuCardView,
      @NonNull LinearLayout circlesDropDownMenuParentView,
      @NonNull RelativeLayout circlesLayoutParent, @NonNull View createCircleBorderView,
      @NonNull ImageView createCircleImageView, @NonNull RelativeLayout createCircleLinerLayout,
      @NonNull LinearLayout createOrJoinCircleParentView,
      @NonNull LinearLayout currentCircleParentView,
      @NonNull RelativeLayout currentCircleRelativeLayout,
      @NonNull CustomScrollView dropDownMenuScrollView, @NonNull View joinCircleBorderView,
      @NonNull ImageView joinCircleImageView, @NonNull RelativeLayout joinCircleLinerLayout,
      @NonNull View lineView, @NonNull TextView mainCreateCircleTextView,
      @NonNull TextView mainJoinCircleTextView, @NonNull ImageView openCirclesMenuImageView,
      @NonNull ImageView subscriptionImageView) {
    this.rootView = rootView;
    this.circleNameSelectedTextView = circleNameSelectedTextView;
    this.circleParentLinearLayout = circleParentLinearLayout;
    this.circleStateTextView = circleStateTextView;
    this.circlesDropDownMenuCardView = circlesDropDownMenuCardView;
    this.circlesDropDownMenuParentView = circlesDropDownMenuParentView;
    this.circlesLayoutParent = circlesLayoutParent;
    this.createCircleBorderView = createCircleBorderView;
    this.createCircleImageView = createCircleImageView;
    this.createCircleLinerLayout = createCircleLinerLayout;
    this.createOrJoinCircleParentView = createOrJoinCircleParentView;
    this.currentCircleParentView = currentCircleParentView;
    this.currentCircleRelativeLayout = currentCircleRelativeLayout;
    this.dropDownMenuScrollView = dropDownMenuScrollView;
    this.joinCircleBorderView = joinCircleBorderView;
    this.joinCircleImageView = joinCircleImageView;
    this.joinCircleLinerLayout = joinCircleLinerLayout;
    this.lineView = lineView;
    this.mainCreateCircleTextView = mainCreateCircleTextView;
    this.mainJoinCircleTextView = mainJoinCircleTextView;
    this.openCirclesMenuImageView = openCirclesMenuImageView;
    this.subscriptionImageView = subscriptionImageView;
  }

  /**
   * Returns the card itself, so attaching getRoot() to a hierarchy also attaches every view the
   * fields point to.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params written on the root in XML are not applied and the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with a fixed false lets the inflater build layout params that fit that parent
    // without attaching, so root stays the inflated card rather than the parent the inflater
    // returns when it attaches.
    View root = inflater.inflate(R.layout.circle_menu_layout, parent, false);
    // Attaching is done by hand here; a true attachToParent needs a non-null parent, since addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMenuLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block gives all failed lookups one exit: break skips the return and falls to the
    // throw with id still set to the view being sought.
    missingId: {
      // Lookups stop at the first miss, so if circleStateTextView and lineView were both absent,
      // only circleStateTextView would be named in the error.
      id = R.id.circleNameSelectedTextView;
      TextView circleNameSelectedTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleNameSelectedTextView == null) {
        break missingId;
      }

      id = R.id.circleParentLinearLayout;
      LinearLayout circleParentLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleParentLinearLayout == null) {
        break missingId;
      }

      id = R.id.circleStateTextView;
      TextView circleStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleStateTextView == null) {
        break missingId;
      }

      // Not looked up and not null-checked: the root is the card itself, and the cast throws
      // ClassCastException if the inflated root is some other type.
      CardView circlesDropDownMenuCardView = (CardView) rootView;

      id = R.id.circlesDropDownMenuParentView;
      LinearLayout circlesDropDownMenuParentView = ViewBindings.findChildViewById(rootView, id);
      if (circlesDropDownMenuParentView == null) {
        break missingId;
      }

      id = R.id.circlesLayoutParent;
      RelativeLayout circlesLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (circlesLayoutParent == null) {
        break missingId;
      }

      id = R.id.createCircleBorderView;
      View createCircleBorderView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleBorderView == null) {
        break missingId;
      }

      id = R.id.createCircleImageView;
      ImageView createCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleImageView == null) {
        break missingId;
      }

      id = R.id.createCircleLinerLayout;
      RelativeLayout createCircleLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (createCircleLinerLayout == null) {
        break missingId;
      }

      id = R.id.createOrJoinCircleParentView;
      LinearLayout createOrJoinCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (createOrJoinCircleParentView == null) {
        break missingId;
      }

      id = R.id.currentCircleParentView;
      LinearLayout currentCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (currentCircleParentView == null) {
        break missingId;
      }

      id = R.id.currentCircleRelativeLayout;
      RelativeLayout currentCircleRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentCircleRelativeLayout == null) {
        break missingId;
      }

      id = R.id.dropDownMenuScrollView;
      // The assignment casts the found view to the declared type, so a view of another class under
      // this id throws ClassCastException here instead of the missing-view error.
      CustomScrollView dropDownMenuScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dropDownMenuScrollView == null) {
        break missingId;
      }

      id = R.id.joinCircleBorderView;
      View joinCircleBorderView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleBorderView == null) {
        break missingId;
      }

      id = R.id.joinCircleImageView;
      ImageView joinCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleImageView == null) {
        break missingId;
      }

      id = R.id.joinCircleLinerLayout;
      RelativeLayout joinCircleLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleLinerLayout == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.mainCreateCircleTextView;
      TextView mainCreateCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainCreateCircleTextView == null) {
        break missingId;
      }

      id = R.id.mainJoinCircleTextView;
      TextView mainJoinCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainJoinCircleTextView == null) {
        break missingId;
      }

      id = R.id.openCirclesMenuImageView;
      ImageView openCirclesMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (openCirclesMenuImageView == null) {
        break missingId;
      }

      id = R.id.subscriptionImageView;
      ImageView subscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImageView == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; the cast root is passed twice, once as rootView
      // and once as circlesDropDownMenuCardView.
      return new CircleMenuLayoutBinding((CardView) rootView, circleNameSelectedTextView,
          circleParentLinearLayout, circleStateTextView, circlesDropDownMenuCardView,
          circlesDropDownMenuParentView, circlesLayoutParent, createCircleBorderView,
          createCircleImageView, createCircleLinerLayout, createOrJoinCircleParentView,
          currentCircleParentView, currentCircleRelativeLayout, dropDownMenuScrollView,
          joinCircleBorderView, joinCircleImageView, joinCircleLinerLayout, lineView,
          mainCreateCircleTextView, mainJoinCircleTextView, openCirclesMenuImageView,
          subscriptionImageView);
    }
    // getResourceName turns the int id into its package:id/name form, so a missing
    // circleStateTextView yields a message ending in id/circleStateTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
