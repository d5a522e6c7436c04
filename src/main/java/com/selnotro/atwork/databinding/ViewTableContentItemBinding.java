/*
 * Binds a list-item layout for a table entry: two ImageViews, a name TextView, an update-time
 * TextView and a ConstraintLayout, all under a RelativeLayout root. inflate creates the tree,
 * attaching it only when asked. bind then looks up the five children in order and throws with the
 * resource name of the first one missing. The ids are camelCase and bind uses them exactly as
 * written.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewTableContentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemMore;

  @NonNull
  public final ImageView ivTableIcon;

  @NonNull
  public final TextView tvTableName;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final ConstraintLayout vBingContentView;

  private ViewTableContentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemMore, @NonNull ImageView ivTableIcon, @NonNull TextView tvTableName,
      @NonNull TextView tvUpdateTime, @NonNull ConstraintLayout vBingContentView) {
    this.rootView = rootView;
    this.ivItemMore = ivItemMore;
    this.ivTableIcon = ivTableIcon;
    this.tvTableName = tvTableName;
    this.tvUpdateTime = tvUpdateTime;
    this.vBingContentView = vBingContentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params. addView attaches the view only
    // when asked, and throws NullPointerException when asked with a null parent.
    View root = inflater.inflate(R.layout.view_table_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ivItemMore, ivTableIcon, tvTableName, tvUpdateTime and vBingContentView in that order.
   * If, say, only tvUpdateTime and vBingContentView are absent, the message names tvUpdateTime,
   * because the labeled block is left at the first null.
   */
  @NonNull
  public static ViewTableContentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivItemMore;
      ImageView ivItemMore = ViewBindings.findChildViewById(rootView, id);
      if (ivItemMore == null) {
        break missingId;
      }

      id = R.id.ivTableIcon;
      ImageView ivTableIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTableIcon == null) {
        break missingId;
      }

      id = R.id.tvTableName;
      TextView tvTableName = ViewBindings.findChildViewById(rootView, id);
      if (tvTableName == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.vBingContentView;
      ConstraintLayout vBingContentView = ViewBindings.findChildViewById(rootView, id);
      if (vBingContentView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException, even
      // though all five lookups have passed.
      return new ViewTableContentItemBinding((RelativeLayout) rootView, ivItemMore, ivTableIcon,
          tvTableName, tvUpdateTime, vBingContentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
