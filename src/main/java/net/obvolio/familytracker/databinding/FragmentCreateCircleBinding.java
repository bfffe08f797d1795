/*
 * Gives the create-or-join-circle screen typed references to thirty views of its layout, held in a
 * scroll container as the root. Flow matches the other bindings: inflate builds the layout, then
 * bind looks up each view by id in a fixed order before calling the private constructor. Three
 * entries are included sub-layouts; bind wraps their roots in their own binding objects in the
 * middle of the lookup sequence, and the fields store those objects. Any missing view ends binding
 * with an exception naming its id, so no partial holder is ever returned.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familytracker.R;
import net.obvolio.familytracker.view.customview.CustomPinView;

public final class FragmentCreateCircleBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout askCreateCircleRootView;

  @NonNull
  public final TextView askHaveCodeTextView;

  /**
   * Holds a nested binding for an included layout, not the included view itself; its bind call is
   * made from this class's bind.
   */
  @NonNull
  public final AvatarBinding avatarViewIncluder;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View blueLineView;

  /**
   * Another nested binding: the included bottom-sheet root is found here by id and then passed to
   * that binding's bind.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetCreateCircleIncluder;

  @NonNull
  public final RelativeLayout circleAvatarParentView;

  @NonNull
  public final MaterialCardView circleInfoParentView;

  @NonNull
  public final TextInputEditText circleNameEditText;

  @NonNull
  public final TextInputLayout circleNameLayout;

  @NonNull
  public final MaterialButton createCircleButton;

  @NonNull
  public final TextView createCircleDetailsTextView;

  @NonNull
  public final TextView createCircleHintTextView;

  @NonNull
  public final ImageView createCircleImageView;

  @NonNull
  public final RelativeLayout createCircleRootView;

  @NonNull
  public final FrameLayout createOrJoinCircleParentView;

  @NonNull
  public final ImageView gradientView;

  /**
   * A plain View as well; unlike the button-typed fields it offers no text or icon API.
   */
  @NonNull
  public final View joinCircleClickedView;

  @NonNull
  public final ImageView joinCircleImageView;

  @NonNull
  public final FrameLayout joinCircleRootView;

  @NonNull
  public final MaterialButton joinCircleTextView;

  /**
   * Nested binding for the included title layout, built in the same way as the other two included
   * layouts.
   */
  @NonNull
  public final TitleBinding layoutTitle;

  @NonNull
  public final RelativeLayout mainCreateOrJoinCircleRootView;

  @NonNull
  public final RelativeLayout nextRelativeLayout;

  @NonNull
  public final TextView nextTextView;

  @NonNull
  public final RelativeLayout nextTextViewParent;

  @NonNull
  public final MaterialButton orTextView;

  /**
   * Kept as the custom view instance itself, not wrapped in a binding, even though its name
   * matches the other included entries.
   */
  @NonNull
  public final CustomPinView pinViewIncluder;

  @NonNull
  public final ImageView shadowImageView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView tipTextView;

  /**
   * Private, so callers obtain instances only via bind or inflate; argument order must match the
   * field order used in bind's return statement.
   */
  private FragmentCreateCircleBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout askCreateCircleRootView, @NonNull TextView askHaveCodeTextView,
      @NonNull AvatarBinding avatarViewIncluder, @NonNull View blueLineView,
      @NonNull GalleryBottomSheetBinding bottomSheetCreateCircleIncluder,
      @NonNull RelativeLayout circleAvatarParentView,
      @NonNull MaterialCardView circleInfoParentView,
      @NonNull TextInputEditText circleNameEditText, @NonNull TextInputLayout circleNameLayout,
      @NonNull MaterialButton createCircleButton, @NonNull TextView createCircleDetailsTextView,
      @NonNull TextView createCircleHintTextView, @NonNull ImageView createCircleImageView,
      @NonNull RelativeLayout createCircleRootView,
      @NonNull FrameLayout createOrJoinCircleParentView, @NonNull ImageView gradientView,
      @NonNull View joinCircleClickedView, @NonNull ImageView joinCircleImageView,
      @NonNull FrameLayout joinCircleRootView, @NonNull MaterialButton joinCircleTextView,
      @NonNull TitleBinding layoutTitle,
      @NonNull RelativeLayout mainCreateOrJoinCircleRootView,
      @NonNull RelativeLayout nextRelativeLayout, @NonNull TextView nextTextView,
      @NonNull RelativeLayout nextTextViewParent, @NonNull MaterialButton orTextView,
      @NonNull CustomPinView pinViewIncluder, @NonNull ImageView shadowImageView,
      @NonNull TextView subTitleTextView, @NonNull TextView tipTextView) {
    this.rootView = rootView;
    this.askCreateCircleRootView = askCreateCircleRootView;
    this.askHaveCodeTextView = askHaveCodeTextView;
    this.avatarViewIncluder = avatarViewIncluder;
    this.blueLineView = blueLineView;
    this.bottomSheetCreateCircleIncluder = bottomSheetCreateCircleIncluder;
    this.circleAvatarParentView = circleAvatarParentView;
    this.circleInfoParentView = circleInfoParentView;
    this.circleNameEditText = circleNameEditText;
    this.circleNameLayout = circleNameLayout;
    this.createCircleButton = createCircleButton;
    this.createCircleDetailsTextView = createCircleDetailsTextView;
    this.createCircleHintTextView = createCircleHintTextView;
    this.createCircleImageView = createCircleImageView;
    this.createCircleRootView = createCircleRootView;
    this.createOrJoinCircleParentView = createOrJoinCircleParentView;
    this.gradientView = gradientView;
    this.joinCircleClickedView = joinCircleClickedView;
    this.joinCircleImageView = joinCircleImageView;
    this.joinCircleRootView = joinCircleRootView;
    this.joinCircleTextView = joinCircleTextView;
    this.layoutTitle = layoutTitle;
    this.mainCreateOrJoinCircleRootView = mainCreateOrJoinCircleRootView;
    this.nextRelativeLayout = nextRelativeLayout;
    this.nextTextView = nextTextView;
    this.nextTextViewParent = nextTextViewParent;
    this.orTextView = orTextView;
    this.pinViewIncluder = pinViewIncluder;
    this.shadowImageView = shadowImageView;
    this.subTitleTextView = subTitleTextView;
    this.tipTextView = tipTextView;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower NestedScrollView type, so callers can use
   * scroll methods directly.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: the result has no parent, and the caller is responsible for adding the root
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; returning the
    // layout's own root keeps bind searching the right view.
    View root = inflater.inflate(R.layout.fragment_create_circle, parent, false);
    // A null parent here with attachToParent true fails on addView, so both must be supplied
    // together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateCircleBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it always names the view whose lookup ran last.
    int id;
    // Every failed check breaks out of this labeled block to the error path below; the return
    // inside the block runs only when all thirty lookups succeed.
    missingId: {
      id = R.id.askCreateCircleRootView;
      RelativeLayout askCreateCircleRootView = ViewBindings.findChildViewById(rootView, id);
      if (askCreateCircleRootView == null) {
        break missingId;
      }

      id = R.id.askHaveCodeTextView;
      TextView askHaveCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (askHaveCodeTextView == null) {
        break missingId;
      }

      id = R.id.avatarViewIncluder;
      // Looked up as a plain View because its content is handled by the nested binding created
      // next.
      View avatarViewIncluder = ViewBindings.findChildViewById(rootView, id);
      if (avatarViewIncluder == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the lookups that follow it, so its result is
      // fixed before blueLineView is even checked.
      AvatarBinding binding_avatarViewIncluder = AvatarBinding.bind(avatarViewIncluder);

      id = R.id.blueLineView;
      View blueLineView = ViewBindings.findChildViewById(rootView, id);
      if (blueLineView == null) {
        break missingId;
      }

      id = R.id.bottomSheetCreateCircleIncluder;
      View bottomSheetCreateCircleIncluder = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCreateCircleIncluder == null) {
        break missingId;
      }
      // Wraps the included bottom-sheet root; the wrapped object, not the raw view, is what the
      // constructor receives.
      GalleryBottomSheetBinding binding_bottomSheetCreateCircleIncluder = GalleryBottomSheetBinding.bind(bottomSheetCreateCircleIncluder);

      id = R.id.circleAvatarParentView;
      RelativeLayout circleAvatarParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleAvatarParentView == null) {
        break missingId;
      }

      id = R.id.circleInfoParentView;
      MaterialCardView circleInfoParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleInfoParentView == null) {
        break missingId;
      }

      id = R.id.circleNameEditText;
      TextInputEditText circleNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (circleNameEditText == null) {
        break missingId;
      }

      id = R.id.circleNameLayout;
      TextInputLayout circleNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (circleNameLayout == null) {
        break missingId;
      }

      id = R.id.createCircleButton;
      MaterialButton createCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (createCircleButton == null) {
        break missingId;
      }

      id = R.id.createCircleDetailsTextView;
      TextView createCircleDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleDetailsTextView == null) {
        break missingId;
      }

      id = R.id.createCircleHintTextView;
      TextView createCircleHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleHintTextView == null) {
        break missingId;
      }

      id = R.id.createCircleImageView;
      ImageView createCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleImageView == null) {
        break missingId;
      }

      id = R.id.createCircleRootView;
      RelativeLayout createCircleRootView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleRootView == null) {
        break missingId;
      }

      id = R.id.createOrJoinCircleParentView;
      FrameLayout createOrJoinCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (createOrJoinCircleParentView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      ImageView gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.joinCircleClickedView;
      View joinCircleClickedView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleClickedView == null) {
        break missingId;
      }

      id = R.id.joinCircleImageView;
      ImageView joinCircleImageView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleImageView == null) {
        break missingId;
      }

      id = R.id.joinCircleRootView;
      FrameLayout joinCircleRootView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleRootView == null) {
        break missingId;
      }

      id = R.id.joinCircleTextView;
      MaterialButton joinCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleTextView == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Same pattern for the title layout; the raw view found just above is used only as input to
      // this call.
      TitleBinding binding_layoutTitle = TitleBinding.bind(layoutTitle);

      id = R.id.mainCreateOrJoinCircleRootView;
      RelativeLayout mainCreateOrJoinCircleRootView = ViewBindings.findChildViewById(rootView, id);
      if (mainCreateOrJoinCircleRootView == null) {
        break missingId;
      }

      id = R.id.nextRelativeLayout;
      RelativeLayout nextRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextRelativeLayout == null) {
        break missingId;
      }

      id = R.id.nextTextView;
      TextView nextTextView = ViewBindings.findChildViewById(rootView, id);
      if (nextTextView == null) {
        break missingId;
      }

      id = R.id.nextTextViewParent;
      RelativeLayout nextTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (nextTextViewParent == null) {
        break missingId;
      }

      id = R.id.orTextView;
      MaterialButton orTextView = ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      id = R.id.pinViewIncluder;
      // Looked up directly with its own type, with no nested binding call, unlike the other
      // included entries.
      CustomPinView pinViewIncluder = ViewBindings.findChildViewById(rootView, id);
      if (pinViewIncluder == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.tipTextView;
      TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      // Casting the root to NestedScrollView means bind accepts only roots of that type; any other
      // view fails with a ClassCastException after all lookups have passed.
      return new FragmentCreateCircleBinding((NestedScrollView) rootView, askCreateCircleRootView,
          askHaveCodeTextView, binding_avatarViewIncluder, blueLineView,
          binding_bottomSheetCreateCircleIncluder, circleAvatarParentView, circleInfoParentView,
          circleNameEditText, circleNameLayout, createCircleButton, createCircleDetailsTextView,
          createCircleHintTextView, createCircleImageView, createCircleRootView,
          createOrJoinCircleParentView, gradientView, joinCircleClickedView, joinCircleImageView,
          joinCircleRootView, joinCircleTextView, binding_layoutTitle, mainCreateOrJoinCircleRootView,
          nextRelativeLayout, nextTextView, nextTextViewParent, orTextView, pinViewIncluder,
          shadowImageView, subTitleTextView, tipTextView);
    }
    // Resolves the id of the first missing view to its resource name; if both orTextView and
    // tipTextView are absent, only orTextView is reported because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view with a NullPointerException whose message carries that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
