/*
 * Inflates R.layout.horizontal_images_custom_view, whose root is a RecyclerView, and exposes that
 * same RecyclerView both as imagesRecyclerView and through getRoot. No child lookups happen, so
 * bind cannot fail for a missing view, only for a null or wrongly typed root.
 */
package net.obvolio.familytracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familytracker.R;

public final class HorizontalImagesCustomViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  private HorizontalImagesCustomViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView imagesRecyclerView) {
    this.rootView = rootView;
    this.imagesRecyclerView = imagesRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalImagesCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalImagesCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_images_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalImagesCustomViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so a null root is rejected explicitly
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here. Both fields end up holding this one
    // object.
    RecyclerView imagesRecyclerView = (RecyclerView) rootView;

    return new HorizontalImagesCustomViewBinding((RecyclerView) rootView, imagesRecyclerView);
  }
}
