/*
 * Binds a header layout of three AppCompatTextView buttons and a title TextView that is inflated
 * straight into a caller's ViewGroup rather than under a root of its own. inflate adds the
 * layout's views to parent and then binds parent itself, so getRoot returns the parent container.
 * bind searches for the four children in order and throws naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewGroupWelcomeHeaderBinding implements ViewBinding {
  /**
   * Kept as a plain View with no cast, because the root is whatever container the views were
   * inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView btnSendMessage;

  @NonNull
  public final AppCompatTextView btnStartMeeting;

  @NonNull
  public final AppCompatTextView btnTogglePin;

  @NonNull
  public final TextView tvWelcomeTitle;

  private ViewGroupWelcomeHeaderBinding(@NonNull View rootView,
      @NonNull AppCompatTextView btnSendMessage, @NonNull AppCompatTextView btnStartMeeting,
      @NonNull AppCompatTextView btnTogglePin, @NonNull TextView tvWelcomeTitle) {
    this.rootView = rootView;
    this.btnSendMessage = btnSendMessage;
    this.btnStartMeeting = btnStartMeeting;
    this.btnTogglePin = btnTogglePin;
    this.tvWelcomeTitle = tvWelcomeTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupWelcomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent, the two-argument inflate would attach the views nowhere and bind below
    // would be given null, so the error is raised here with a clear message instead.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent; calling this again on the same parent
    // adds a second set of views.
    inflater.inflate(R.layout.view_group_welcome_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGroupWelcomeHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_send_message;
      AppCompatTextView btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.btn_start_meeting;
      AppCompatTextView btnStartMeeting = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMeeting == null) {
        break missingId;
      }

      id = R.id.btn_toggle_pin;
      AppCompatTextView btnTogglePin = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePin == null) {
        break missingId;
      }

      id = R.id.tv_welcome_title;
      TextView tvWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      return new ViewGroupWelcomeHeaderBinding(rootView, btnSendMessage, btnStartMeeting,
          btnTogglePin, tvWelcomeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
