/*
 * Gives typed access to the views of fragment_bing_read_unread: a TabLayout, a TextView, an
 * included common title bar and a ViewPager under a LinearLayout root. inflate creates the layout
 * and passes its root on to bind, and callers may also hand an already inflated root to bind
 * directly. bind resolves the four views by ID and builds the immutable binding only when all of
 * them are present; otherwise it throws.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/** Binding for fragment_bing_read_unread. */
public final class FragmentBingReadUnreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tlReadUnreadLayout;

  @NonNull
  public final TextView tvUrge;

  @NonNull
  public final TitleBarCommonBinding vBingReadUnreadTitle;

  @NonNull
  public final ViewPager vpBingReadUnread;

  private FragmentBingReadUnreadBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tlReadUnreadLayout, @NonNull TextView tvUrge,
      @NonNull TitleBarCommonBinding vBingReadUnreadTitle, @NonNull ViewPager vpBingReadUnread) {
    this.rootView = rootView;
    this.tlReadUnreadLayout = tlReadUnreadLayout;
    this.tvUrge = tvUrge;
    this.vBingReadUnreadTitle = vBingReadUnreadTitle;
    this.vpBingReadUnread = vpBingReadUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBingReadUnreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new layout root itself, while parent still supplies
    // its layout params; attaching is done separately below so that bind always receives this root
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_bing_read_unread, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBingReadUnreadBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching, so a break leaves id on the first absent
    // view. If the tab layout exists but tv_urge does not, the error names tv_urge and the last
    // two lookups never run.
    missingId: {
      id = R.id.tl_read_unread_layout;
      TabLayout tlReadUnreadLayout = ViewBindings.findChildViewById(rootView, id);
      if (tlReadUnreadLayout == null) {
        break missingId;
      }

      id = R.id.tv_urge;
      TextView tvUrge = ViewBindings.findChildViewById(rootView, id);
      if (tvUrge == null) {
        break missingId;
      }

      id = R.id.v_bing_read_unread_title;
      View vBingReadUnreadTitle = ViewBindings.findChildViewById(rootView, id);
      if (vBingReadUnreadTitle == null) {
        break missingId;
      }

      id = R.id.vp_bing_read_unread;
      ViewPager vpBingReadUnread = ViewBindings.findChildViewById(rootView, id);
      if (vpBingReadUnread == null) {
        break missingId;
      }

      // The included title bar gets its own binding only here, after all four lookups succeeded; a
      // root that is not a LinearLayout throws ClassCastException at this cast.
      return new FragmentBingReadUnreadBinding((LinearLayout) rootView, tlReadUnreadLayout, tvUrge,
          TitleBarCommonBinding.bind(vBingReadUnreadTitle), vpBingReadUnread);
    }
    // getResourceName supplies the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
