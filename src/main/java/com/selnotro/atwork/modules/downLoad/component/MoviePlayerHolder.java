package com.selnotro.atwork.modules.downLoad.component;

import android.widget.ImageView;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

/** The views of a video page: the player, the cover shown before it plays and the play button. */
public class MoviePlayerHolder {

    public MoviePlayerView mMoviePlayerView;

    public ImageView mThumbnail;

    public ImageView mIvPlay;
}
