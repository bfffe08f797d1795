/*
 * Binds the circle_group_item tree to typed fields: a circular image, a message icon, two
 * LinearLayout containers, and four texts for topic, message, date and time. inflate builds the
 * tree and passes its root to bind. bind looks up the eight children beneath the root in field
 * order and throws a NullPointerException naming the first one it cannot find. Otherwise it wraps
 * them with the root cast to RelativeLayout. Every field is final, so one binding stays tied to
 * one inflated tree.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familytracker.R;

public final class CircleGroupItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerGroupListTopic;

  @NonNull
  public final CircleImageView groupListImageView;

  /**
   * bind finds this container by R.id.linear like the others; it is a separate view from
   * containerGroupListTopic.
   */
  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final AppCompatImageView messageIconImageView;

  @NonNull
  public final TextView textViewGroupListDate;

  @NonNull
  public final TextView textViewGroupListMessage;

  @NonNull
  public final TextView textViewGroupListTime;

  @NonNull
  public final TextView textViewGroupListTopic;

  private CircleGroupItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerGroupListTopic, @NonNull CircleImageView groupListImageView,
      @NonNull LinearLayout linear, @NonNull AppCompatImageView messageIconImageView,
      @NonNull TextView textViewGroupListDate, @NonNull TextView textViewGroupListMessage,
      @NonNull TextView textViewGroupListTime, @NonNull TextView textViewGroupListTopic) {
    this.rootView = rootView;
    this.containerGroupListTopic = containerGroupListTopic;
    this.groupListImageView = groupListImageView;
    this.linear = linear;
    this.messageIconImageView = messageIconImageView;
    this.textViewGroupListDate = textViewGroupListDate;
    this.textViewGroupListMessage = textViewGroupListMessage;
    this.textViewGroupListTime = textViewGroupListTime;
    this.textViewGroupListTopic = textViewGroupListTopic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that root is the layout root, not parent; otherwise bind would search and
    // cast the parent's tree. The add below needs a non-null parent.
    View root = inflater.inflate(R.layout.circle_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleGroupItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before the lookup. For example, if only textViewGroupListTime is
      // missing, the first six lookups succeed and the break leaves id at
      // R.id.textViewGroupListTime for the message.
      id = R.id.containerGroupListTopic;
      LinearLayout containerGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupListTopic == null) {
        break missingId;
      }

      id = R.id.groupListImageView;
      CircleImageView groupListImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupListImageView == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.messageIconImageView;
      AppCompatImageView messageIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageIconImageView == null) {
        break missingId;
      }

      id = R.id.textViewGroupListDate;
      TextView textViewGroupListDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListDate == null) {
        break missingId;
      }

      id = R.id.textViewGroupListMessage;
      TextView textViewGroupListMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListMessage == null) {
        break missingId;
      }

      id = R.id.textViewGroupListTime;
      TextView textViewGroupListTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTime == null) {
        break missingId;
      }

      id = R.id.textViewGroupListTopic;
      TextView textViewGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTopic == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise, after all
      // eight children were found.
      return new CircleGroupItemBinding((RelativeLayout) rootView, containerGroupListTopic,
          groupListImageView, linear, messageIconImageView, textViewGroupListDate,
          textViewGroupListMessage, textViewGroupListTime, textViewGroupListTopic);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
