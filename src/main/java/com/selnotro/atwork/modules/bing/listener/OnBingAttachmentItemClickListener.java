package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.modules.bing.component.BingAttachmentView;
import com.w6s.model.bing.BingMediaFollow;

/** A tap on an attachment row (the form's rows may have no view yet; the detail's always have one). */
public interface OnBingAttachmentItemClickListener {
    void onItemClick(BingMediaFollow bingMediaFollow, int position, BingAttachmentView view);
}
