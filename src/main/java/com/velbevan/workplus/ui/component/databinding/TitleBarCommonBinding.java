/*
 * Binds the six child views of a title bar layout to typed fields. `bind` looks up each child by
 * id under the root it is given, in a fixed order. If all six are found, it wraps the root, cast
 * to `RelativeLayout`, together with them in a new binding. If any is missing, it throws with that
 * id's resource name. The constructor is private and every field is final, so `bind` is the only
 * way to get an instance and its views never change afterwards.
 */
package com.velbevan.workplus.ui.component.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.R;

/** Binding of title_bar_common: back, left title, title, right text and two right images. */
public final class TitleBarCommonBinding implements ViewBinding {
  /**
   * The view passed to `bind`, returned by `getRoot` as the bar's outermost view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView titleBarCommonBack;

  @NonNull
  public final TextView titleBarCommonLeftTitle;

  @NonNull
  public final ImageView titleBarCommonRightImg;

  @NonNull
  public final ImageView titleBarCommonRightImg2;

  @NonNull
  public final TextView titleBarCommonRightText;

  @NonNull
  public final TextView titleBarCommonTitle;

  private TitleBarCommonBinding(@NonNull RelativeLayout rootView, @NonNull ImageView titleBarCommonBack,
      @NonNull TextView titleBarCommonLeftTitle, @NonNull ImageView titleBarCommonRightImg,
      @NonNull ImageView titleBarCommonRightImg2, @NonNull TextView titleBarCommonRightText,
      @NonNull TextView titleBarCommonTitle) {
    this.rootView = rootView;
    this.titleBarCommonBack = titleBarCommonBack;
    this.titleBarCommonLeftTitle = titleBarCommonLeftTitle;
    this.titleBarCommonRightImg = titleBarCommonRightImg;
    this.titleBarCommonRightImg2 = titleBarCommonRightImg2;
    this.titleBarCommonRightText = titleBarCommonRightText;
    this.titleBarCommonTitle = titleBarCommonTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarCommonBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a failed lookup the code below the labelled
    // block can name the view that was missing.
    int id;
    // A null lookup breaks out of this block and skips the return. Because the lookups run in a
    // fixed order, the first missing view, not the last, is the one reported.
    missingId: {
      id = R.id.title_bar_common_back;
      ImageView titleBarCommonBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonBack == null) {
        break missingId;
      }

      id = R.id.title_bar_common_left_title;
      TextView titleBarCommonLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonLeftTitle == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_img;
      ImageView titleBarCommonRightImg = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightImg == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_img2;
      ImageView titleBarCommonRightImg2 = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightImg2 == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_text;
      TextView titleBarCommonRightText = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightText == null) {
        break missingId;
      }

      id = R.id.title_bar_common_title;
      TextView titleBarCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws `ClassCastException` if the
      // root passed in is not a `RelativeLayout`.
      return new TitleBarCommonBinding((RelativeLayout) rootView, titleBarCommonBack,
          titleBarCommonLeftTitle, titleBarCommonRightImg, titleBarCommonRightImg2,
          titleBarCommonRightText, titleBarCommonTitle);
    }
    // Turns the numeric id into its resource name, so the message reads as a named id rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
