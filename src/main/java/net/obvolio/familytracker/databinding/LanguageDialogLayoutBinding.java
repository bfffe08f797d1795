/*
 * Gives typed access to the views of the language_dialog_layout resource, whose root is a
 * LinearLayout: a title TextView, a RecyclerView, a cancel TextView, and a save TextView alongside
 * a RelativeLayout. inflate builds the tree and passes it to bind, and bind can also be called on
 * a tree inflated elsewhere. Either way, all five children must be present or bind throws, so
 * every public field of a returned binding is non-null.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familytracker.R;

public final class LanguageDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelLanguageTextView;

  @NonNull
  public final RecyclerView languageRecyclerView;

  @NonNull
  public final TextView languageTitleTextView;

  @NonNull
  public final RelativeLayout saveParentView;

  @NonNull
  public final TextView saveTextView;

  private LanguageDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelLanguageTextView, @NonNull RecyclerView languageRecyclerView,
      @NonNull TextView languageTitleTextView, @NonNull RelativeLayout saveParentView,
      @NonNull TextView saveTextView) {
    this.rootView = rootView;
    this.cancelLanguageTextView = cancelLanguageTextView;
    this.languageRecyclerView = languageRecyclerView;
    this.languageTitleTextView = languageTitleTextView;
    this.saveParentView = saveParentView;
    this.saveTextView = saveTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; the manual
    // addView below means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.language_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageDialogLayoutBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id; the block
    // ends in a return, so the lines after it run only after a break.
    missingId: {
      id = R.id.cancelLanguageTextView;
      TextView cancelLanguageTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelLanguageTextView == null) {
        break missingId;
      }

      id = R.id.languageRecyclerView;
      RecyclerView languageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (languageRecyclerView == null) {
        break missingId;
      }

      id = R.id.languageTitleTextView;
      TextView languageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTitleTextView == null) {
        break missingId;
      }

      id = R.id.saveParentView;
      RelativeLayout saveParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveParentView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here, even after all five lookups succeeded.
      return new LanguageDialogLayoutBinding((LinearLayout) rootView, cancelLanguageTextView,
          languageRecyclerView, languageTitleTextView, saveParentView, saveTextView);
    }
    // Lookups run in the order above, so only the first missing view is named: with both
    // languageRecyclerView and saveTextView absent, the message names languageRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
