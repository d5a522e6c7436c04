// Stand-in for GSYVideoPlayer's option builder (not served): collects the options and gives them
// to the player in build(), which starts playback (or waits for a tap on the cover with thumbPlay).
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

public class GSYVideoOptionBuilder {

    public String url;
    public Map<String, String> headers;
    public GSYSampleCallBack callBack;
    public View thumbImageView;
    public boolean thumbPlay;
    public boolean looping;
    public float speed = 1f;
    public long seekOnStart = -1;
    /**
     * This stub's player never reads these six options, while the library uses them for caching,
     * landscape locking and rotation, the fullscreen animation and releasing on audio focus loss.
     */
    public boolean cacheWithPlay;
    public boolean lockLand;
    public boolean onlyRotateLand;
    public boolean rotateViewAuto = true;
    public boolean showFullAnimation = true;
    public boolean releaseWhenLossAudio = true;

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> headers) { this.headers = headers; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }
    public GSYVideoOptionBuilder setThumbImageView(View view) { this.thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setThumbPlay(boolean thumbPlay) { this.thumbPlay = thumbPlay; return this; }
    public GSYVideoOptionBuilder setLooping(boolean looping) { this.looping = looping; return this; }
    public GSYVideoOptionBuilder setSpeed(float speed) { this.speed = speed; return this; }
    public GSYVideoOptionBuilder setSeekOnStart(long seekOnStart) { this.seekOnStart = seekOnStart; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { this.lockLand = lockLand; return this; }
    public GSYVideoOptionBuilder setOnlyRotateLand(boolean onlyRotateLand) { this.onlyRotateLand = onlyRotateLand; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { this.rotateViewAuto = rotateViewAuto; return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { this.showFullAnimation = showFullAnimation; return this; }
    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) { this.releaseWhenLossAudio = releaseWhenLossAudio; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(this);
    }
}
