// Stand-in for the Emojicon library (not served): what a tap in the emoji panel reports.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onStickerClicked(String categoryId, StickerData stickerData);
    }
}
