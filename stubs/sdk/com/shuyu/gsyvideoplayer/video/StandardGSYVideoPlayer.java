// Stand-in for GSYVideoPlayer's standard player view (not served): plays the url through Android's
// MediaPlayer (no picture surface), with the top bar (back, title, fullscreen), the cover layout,
// a play/pause button and a state line ("playing", "paused", "completed", "error"). Fullscreen
// only marks the same view as fullscreen; back leaves it.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final ImageView mFullscreenButton;
    private final FrameLayout mThumbImageViewLayout;
    protected final TextView mStartButton;
    protected final TextView mStateTextView;
    protected GSYVideoOptionBuilder mOptions;
    protected MediaPlayer mMediaPlayer;
    private boolean mFullscreen;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        mBackButton.setVisibility(GONE);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setVisibility(GONE);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        top.addView(mBackButton);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(mFullscreenButton);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mStartButton = new TextView(context);
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setText("播放");
        mStartButton.setOnClickListener(v -> clickStart());
        mStateTextView = new TextView(context);
        mStateTextView.setTextColor(Color.LTGRAY);
        mStateTextView.setPadding(24, 0, 0, 0);
        bottom.addView(mStartButton);
        bottom.addView(mStateTextView);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public TextView getTitleTextView() { return mTitleTextView; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }

    public FrameLayout getThumbImageViewLayout() { return mThumbImageViewLayout; }

    /** Called by the builder: the options, then playback at once, or on a tap when the cover plays. */
    public void setUp(GSYVideoOptionBuilder options) {
        mOptions = options;
        GSYVideoManager.setCurrent(this);
        mThumbImageViewLayout.removeAllViews();
        if (options.thumbImageView != null) {
            mThumbImageViewLayout.addView(options.thumbImageView);
            if (options.thumbPlay) {
                mThumbImageViewLayout.setOnClickListener(v -> clickStart());
            }
        }
        if (options.thumbImageView == null || !options.thumbPlay) {
            // This stub starts playback during setUp, unlike the library, where building the
            // options only prepares the player and playback starts with startPlayLogic or a tap.
            startPlayLogic();
        }
    }

    public void startPlayLogic() {
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mOptions.url), mOptions.headers);
            mMediaPlayer.setLooping(mOptions.looping);
            mMediaPlayer.setOnPreparedListener(mp -> {
                if (mOptions.seekOnStart > 0) {
                    mp.seekTo((int) mOptions.seekOnStart);
                }
                if (mOptions.speed != 1f) {
                    mp.setPlaybackParams(new PlaybackParams().setSpeed(mOptions.speed));
                }
                mp.start();
                showState("playing");
                if (mOptions.callBack != null) mOptions.callBack.onPrepared(mOptions.url);
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                showState("completed");
                if (mOptions.callBack != null) mOptions.callBack.onAutoComplete(mOptions.url);
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playError(what);
                return true;
            });
            showState("preparing");
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            playError(e.getMessage());
        }
    }

    private void playError(Object reason) {
        showState("error");
        if (mOptions.callBack != null) mOptions.callBack.onPlayError(mOptions.url, reason);
    }

    protected void showState(String state) {
        mStateTextView.setText(state);
        mStartButton.setText("playing".equals(state) ? "暂停" : "播放");
    }

    private void clickStart() {
        if (mMediaPlayer == null) {
            startPlayLogic();
        } else if (mMediaPlayer.isPlaying()) {
            onVideoPause();
        } else {
            onVideoResume();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void onVideoPause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            showState("paused");
        }
    }

    public void onVideoResume() {
        if (mMediaPlayer != null && "paused".contentEquals(mStateTextView.getText())) {
            // a speed chosen while paused plays from here on
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mOptions.speed));
            mMediaPlayer.start();
            showState("playing");
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mFullscreen;
    }

    /** The player shown in fullscreen: this one, marked so. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mFullscreen = true;
        return this;
    }

    /** Leaves fullscreen; false when the player was not in it. */
    public boolean quitWindowFullscreen() {
        if (!mFullscreen) {
            return false;
        }
        mFullscreen = false;
        if (mOptions != null && mOptions.callBack != null) mOptions.callBack.onQuitFullscreen(mOptions.url);
        return true;
    }
}
