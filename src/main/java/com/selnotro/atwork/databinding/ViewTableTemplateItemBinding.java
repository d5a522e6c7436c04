/*
 * Binds the views of one template-item layout. `inflate` builds the layout without attaching it,
 * adds it to the parent if asked, and passes it to `bind`. `bind` looks up each required child by
 * ID and either returns an immutable holder of direct references or throws, naming the first ID it
 * could not find. Callers then read the public fields instead of searching the tree again.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewTableTemplateItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTemplateAdd;

  @NonNull
  public final ImageView ivTemplateCover;

  @NonNull
  public final TextView tvCreateSmartTableLabel;

  @NonNull
  public final TextView tvTemplateName;

  /**
   * Private, so instances come only from `bind`, which has already confirmed that every argument
   * was found.
   */
  private ViewTableTemplateItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMore,
      @NonNull ImageView ivTemplateAdd, @NonNull ImageView ivTemplateCover,
      @NonNull TextView tvCreateSmartTableLabel, @NonNull TextView tvTemplateName) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.ivTemplateAdd = ivTemplateAdd;
    this.ivTemplateCover = ivTemplateCover;
    this.tvCreateSmartTableLabel = tvCreateSmartTableLabel;
    this.tvTemplateName = tvTemplateName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTableTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is done
    // separately, so the view handed to `bind` is always the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.view_table_template_item, parent, false);
    if (attachToParent) {
      // When `attachToParent` is true, the parent must not be null, or this call throws
      // `NullPointerException`.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTableTemplateItemBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so on failure it still holds the ID of the view that was
    // missing.
    int id;
    // Any break jumps past the return to the error path below. Lookups run in a fixed order, so
    // the first absent view is the one reported.
    missingId: {
      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivTemplateAdd;
      ImageView ivTemplateAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateAdd == null) {
        break missingId;
      }

      id = R.id.ivTemplateCover;
      ImageView ivTemplateCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateCover == null) {
        break missingId;
      }

      id = R.id.tvCreateSmartTableLabel;
      TextView tvCreateSmartTableLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateSmartTableLabel == null) {
        break missingId;
      }

      id = R.id.tvTemplateName;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a `RelativeLayout`; any other root type throws
      // `ClassCastException` here.
      return new ViewTableTemplateItemBinding((RelativeLayout) rootView, ivMore, ivTemplateAdd,
          ivTemplateCover, tvCreateSmartTableLabel, tvTemplateName);
    }
    // `getResourceName` turns the numeric ID into its readable package:type/entry name for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
