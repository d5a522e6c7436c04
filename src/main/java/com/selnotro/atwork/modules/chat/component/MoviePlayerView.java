package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** Plays a short video file in place, telling when it is ready (its length) and when it ends. */
public class MoviePlayerView extends VideoView {

    public interface OnMoviePlayListener {
        void onPlayCompletion();

        void onPrepareListener(int duration);
    }

    public MoviePlayerView(Context context) {
        super(context);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String filePath, OnMoviePlayListener listener) {
        setOnPreparedListener(player -> listener.onPrepareListener(getDuration()));
        setOnCompletionListener(player -> listener.onPlayCompletion());
        setVideoPath(filePath);
        start();
    }

    /** Goes on playing from where it was paused. */
    @Override
    public void resume() {
        start();
    }

    public int getCurrentSeekPos() {
        return getCurrentPosition();
    }

    public void release() {
        stopPlayback();
    }
}
