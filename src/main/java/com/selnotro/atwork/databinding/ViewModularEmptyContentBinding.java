/*
 * Binds an empty-state layout with a title, a description and an action TextView, inflated
 * directly into a caller's ViewGroup. inflate attaches the views to parent and binds parent, so
 * getRoot returns that container. bind checks three ids in order and throws naming the first one
 * that is absent.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewModularEmptyContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnEmptyAction;

  @NonNull
  public final TextView tvEmptyDescription;

  @NonNull
  public final TextView tvEmptyTitle;

  private ViewModularEmptyContentBinding(@NonNull View rootView,
      @NonNull TextView btnEmptyAction, @NonNull TextView tvEmptyDescription,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModularEmptyContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected up front because the views have to be attached to a real parent, which then serves
    // as the root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_modular_empty_content, parent);
    return bind(parent);
  }

  /**
   * Accepts any View as root without a cast, so it also works on a container that holds other
   * views besides these three, as long as all three ids are found below it.
   */
  @NonNull
  public static ViewModularEmptyContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_empty_action;
      TextView btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.tv_empty_description;
      TextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      return new ViewModularEmptyContentBinding(rootView, btnEmptyAction, tvEmptyDescription,
          tvEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
