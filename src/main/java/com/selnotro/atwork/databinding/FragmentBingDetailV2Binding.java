/*
 * Holds typed references to the views of the fragment_bing_detail_v2 layout so callers avoid
 * repeated lookups. An instance comes either from inflate, which inflates the layout and hands the
 * result to bind, or from bind on an already inflated root. bind resolves each required descendant
 * by id in a fixed order and binds the two included sub-layouts through their own binding classes.
 * It stops at the first absent view with a NullPointerException naming that view's resource.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.pullToRefresh.smartRefreshLayout.CustomHeader;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.ChatInputView;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.ChatVoiceView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentBingDetailV2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot, and the same object as bingDetailRoot, because bind passes the
   * root view for both.
   */
  @NonNull
  private final KeyboardRelativeLayout rootView;

  @NonNull
  public final KeyboardRelativeLayout bingDetailRoot;

  @NonNull
  public final FrameLayout flBingFunctionArea;

  @NonNull
  public final SmartRefreshLayout swipeLayout;

  @NonNull
  public final TabLayout tlBingReply;

  @NonNull
  public final ChatInputView vBingChatDetailInputView;

  @NonNull
  public final LinearLayout vBingChatEmoji;

  @NonNull
  public final ChatMoreView vBingChatMoreView;

  @NonNull
  public final ChatVoiceView vBingChatVoiceView;

  @NonNull
  public final CoordinatorLayout vBingContentArea;

  /**
   * Wraps the included title bar layout; that layout's own views are reached through this nested
   * binding, not as fields here.
   */
  @NonNull
  public final TitleBarCommonBinding vBingDetailTitle;

  @NonNull
  public final LinearLayout vBingInputArea;

  @NonNull
  public final View vBottomLineChatInput;

  @NonNull
  public final CustomHeader vCustomHeader;

  @NonNull
  public final ViewBingDetailHeaderBinding vHeader;

  @NonNull
  public final ViewPager vpBingReply;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentBingDetailV2Binding(@NonNull KeyboardRelativeLayout rootView,
      @NonNull KeyboardRelativeLayout bingDetailRoot, @NonNull FrameLayout flBingFunctionArea,
      @NonNull SmartRefreshLayout swipeLayout, @NonNull TabLayout tlBingReply,
      @NonNull ChatInputView vBingChatDetailInputView, @NonNull LinearLayout vBingChatEmoji,
      @NonNull ChatMoreView vBingChatMoreView, @NonNull ChatVoiceView vBingChatVoiceView,
      @NonNull CoordinatorLayout vBingContentArea, @NonNull TitleBarCommonBinding vBingDetailTitle,
      @NonNull LinearLayout vBingInputArea, @NonNull View vBottomLineChatInput,
      @NonNull CustomHeader vCustomHeader, @NonNull ViewBingDetailHeaderBinding vHeader,
      @NonNull ViewPager vpBingReply) {
    this.rootView = rootView;
    this.bingDetailRoot = bingDetailRoot;
    this.flBingFunctionArea = flBingFunctionArea;
    this.swipeLayout = swipeLayout;
    this.tlBingReply = tlBingReply;
    this.vBingChatDetailInputView = vBingChatDetailInputView;
    this.vBingChatEmoji = vBingChatEmoji;
    this.vBingChatMoreView = vBingChatMoreView;
    this.vBingChatVoiceView = vBingChatVoiceView;
    this.vBingContentArea = vBingContentArea;
    this.vBingDetailTitle = vBingDetailTitle;
    this.vBingInputArea = vBingInputArea;
    this.vBottomLineChatInput = vBottomLineChatInput;
    this.vCustomHeader = vCustomHeader;
    this.vHeader = vHeader;
    this.vpBingReply = vpBingReply;
  }

  @Override
  @NonNull
  public KeyboardRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because the view is added to it after
   * inflation.
   */
  @NonNull
  public static FragmentBingDetailV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent still supplies layout params, but the call
    // returns the layout's own root instead of the parent. The addView below then does the attach.
    View root = inflater.inflate(R.layout.fragment_bing_detail_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a KeyboardRelativeLayout, and
   * NullPointerException naming the first required id not found among its descendants.
   */
  @NonNull
  public static FragmentBingDetailV2Binding bind(@NonNull View rootView) {
    // The root cannot be found with findChildViewById, which searches only descendants, so it is
    // cast directly. A wrongly typed root therefore fails here, before any id lookup.
    KeyboardRelativeLayout bingDetailRoot = (KeyboardRelativeLayout) rootView;

    // Set before each lookup so that, when a lookup fails and control leaves the block, id still
    // holds the missing resource.
    int id;
    // Labeled block used as a forward jump: any break skips the return and lands on the throw
    // after the block. Because lookups run in a fixed order, if both swipeLayout and vpBingReply
    // are absent, swipeLayout is the one reported.
    missingId: {
      id = R.id.flBingFunctionArea;
      FrameLayout flBingFunctionArea = ViewBindings.findChildViewById(rootView, id);
      if (flBingFunctionArea == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SmartRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tlBingReply;
      TabLayout tlBingReply = ViewBindings.findChildViewById(rootView, id);
      if (tlBingReply == null) {
        break missingId;
      }

      id = R.id.vBingChatDetailInputView;
      ChatInputView vBingChatDetailInputView = ViewBindings.findChildViewById(rootView, id);
      if (vBingChatDetailInputView == null) {
        break missingId;
      }

      id = R.id.vBingChatEmoji;
      LinearLayout vBingChatEmoji = ViewBindings.findChildViewById(rootView, id);
      if (vBingChatEmoji == null) {
        break missingId;
      }

      id = R.id.vBingChatMoreView;
      ChatMoreView vBingChatMoreView = ViewBindings.findChildViewById(rootView, id);
      if (vBingChatMoreView == null) {
        break missingId;
      }

      id = R.id.vBingChatVoiceView;
      ChatVoiceView vBingChatVoiceView = ViewBindings.findChildViewById(rootView, id);
      if (vBingChatVoiceView == null) {
        break missingId;
      }

      id = R.id.vBingContentArea;
      CoordinatorLayout vBingContentArea = ViewBindings.findChildViewById(rootView, id);
      if (vBingContentArea == null) {
        break missingId;
      }

      id = R.id.vBingDetailTitle;
      View vBingDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (vBingDetailTitle == null) {
        break missingId;
      }
      // Reached only once the include's root exists. The nested bind then checks that layout's own
      // required views and may throw for one of them.
      TitleBarCommonBinding binding_vBingDetailTitle = TitleBarCommonBinding.bind(vBingDetailTitle);

      id = R.id.vBingInputArea;
      LinearLayout vBingInputArea = ViewBindings.findChildViewById(rootView, id);
      if (vBingInputArea == null) {
        break missingId;
      }

      id = R.id.v_bottom_line_chat_input;
      View vBottomLineChatInput = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLineChatInput == null) {
        break missingId;
      }

      id = R.id.vCustomHeader;
      CustomHeader vCustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (vCustomHeader == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View vHeader = ViewBindings.findChildViewById(rootView, id);
      if (vHeader == null) {
        break missingId;
      }
      ViewBingDetailHeaderBinding binding_vHeader = ViewBingDetailHeaderBinding.bind(vHeader);

      id = R.id.vpBingReply;
      ViewPager vpBingReply = ViewBindings.findChildViewById(rootView, id);
      if (vpBingReply == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as bingDetailRoot, so both fields refer to the
      // same view.
      return new FragmentBingDetailV2Binding((KeyboardRelativeLayout) rootView, bingDetailRoot,
          flBingFunctionArea, swipeLayout, tlBingReply, vBingChatDetailInputView, vBingChatEmoji,
          vBingChatMoreView, vBingChatVoiceView, vBingContentArea, binding_vBingDetailTitle,
          vBingInputArea, vBottomLineChatInput, vCustomHeader, binding_vHeader, vpBingReply);
    }
    // Converts the numeric id to its full resource name, so the message names the layout id
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
