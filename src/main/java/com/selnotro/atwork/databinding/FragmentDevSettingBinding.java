/*
 * Binds the views of fragment_dev_setting: a LinearLayout holding a RecyclerView and an included
 * common title bar. inflate builds the layout and forwards its root to bind. bind checks both IDs
 * in turn and builds the binding only after both are found; otherwise it throws with the name of
 * the first missing ID.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding for fragment_dev_setting: its title bar and the list of options. */
public final class FragmentDevSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSettingList;

  @NonNull
  public final TitleBarCommonBinding titleDevSetting;

  private FragmentDevSettingBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSettingList,
      @NonNull TitleBarCommonBinding titleDevSetting) {
    this.rootView = rootView;
    this.rvSettingList = rvSettingList;
    this.titleDevSetting = titleDevSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so root is the layout's own root, which bind
    // needs; parent still provides the layout params.
    View root = inflater.inflate(R.layout.fragment_dev_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so leaving the block through break reports the view that
    // was being sought. A missing rv_setting_list stops the search at once, before the title is
    // looked for.
    missingId: {
      id = R.id.rv_setting_list;
      RecyclerView rvSettingList = ViewBindings.findChildViewById(rootView, id);
      if (rvSettingList == null) {
        break missingId;
      }

      id = R.id.title_dev_setting;
      View titleDevSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleDevSetting == null) {
        break missingId;
      }
      // The title include is wrapped in its own binding as soon as it is found, before the outer
      // binding exists.
      TitleBarCommonBinding binding_titleDevSetting = TitleBarCommonBinding.bind(titleDevSetting);

      // The root must be a LinearLayout; any other class throws ClassCastException at this cast.
      return new FragmentDevSettingBinding((LinearLayout) rootView, rvSettingList, binding_titleDevSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
