// Stand-in for GSYVideoPlayer's manager (not served): the one player that plays now, paused,
// resumed, released, and taken out of fullscreen.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoManager {

    private static StandardGSYVideoPlayer sCurrent;

    private GSYVideoManager() {
    }

    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (sCurrent != null && sCurrent != player) {
            sCurrent.release();
        }
        sCurrent = player;
    }

    public static StandardGSYVideoPlayer current() {
        return sCurrent;
    }

    /** Leaves fullscreen when the current player is in it; false when it was not. */
    public static boolean backFromWindowFull(Context context) {
        return sCurrent != null && sCurrent.quitWindowFullscreen();
    }

    public static void onPause() {
        if (sCurrent != null) {
            sCurrent.onVideoPause();
        }
    }

    public static void onResume() {
        if (sCurrent != null) {
            sCurrent.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
            sCurrent = null;
        }
    }
}
