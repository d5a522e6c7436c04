package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

/** Loads images (by address or by media id) through the image loader and its caches. */
public class ImageCacheHelper {

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (ImageCacheHelper.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(W6sKt.getCtxApp()));
            }
        }
        return loader;
    }

    private static String mediaUrl(String mediaId) {
        return String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(W6sKt.getCtxApp()));
    }

    /** Options of a rectangular image: the placeholder shows while it loads, when it is empty and when it fails. */
    public static DisplayImageOptions getRectOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .build();
    }

    /** Rounded options with no placeholder picture; cornerRadiusPx as below. */
    public static DisplayImageOptions getRoundOptionsConsiderMultiBehavior(int cornerRadiusPx) {
        return getRoundOptionsConsiderMultiBehavior(0, cornerRadiusPx);
    }

    /** Options of a rounded image (corner radius in px; -1 for the default 8dp) with the placeholder as getRectOptions shows it. */
    public static DisplayImageOptions getRoundOptionsConsiderMultiBehavior(int placeholderResId, int cornerRadiusPx) {
        int radius = cornerRadiusPx < 0 ? (int) (8 * W6sKt.getCtxApp().getResources().getDisplayMetrics().density) : cornerRadiusPx;
        return new DisplayImageOptions.Builder().cloneFrom(getRectOptions(placeholderResId))
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(radius))
                .build();
    }

    /** A picture kept in memory (cacheInMemory) and on disk (cacheOnDisk), or on neither for a gif. */
    public static DisplayImageOptions getDefaultImageOptions(boolean isGif, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().cacheInMemory(!isGif && cacheInMemory).cacheOnDisk(!isGif && cacheOnDisk).build();
    }

    /** Options of an app's avatar: the default app avatar while it loads, when it is empty and when it fails. */
    public static DisplayImageOptions getAppImageOptions() {
        return getRectOptions(com.selnotro.atwork.R.drawable.shape_app_avatar_default);
    }

    /** A file on the device is named by its path. */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(url != null && url.startsWith("/") ? "file://" + url : url, imageView, options);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options) {
        displayImage(mediaUrl(mediaId), imageView, options);
    }

    /** Told whether the image was shown. */
    public interface ImageLoadedListener {
        void onImageLoadedComplete(Bitmap bitmap);

        void onImageLoadedFail();
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        loader().displayImage(mediaUrl(mediaId), imageView, options, toLoadingListener(listener));
    }

    private static SimpleImageLoadingListener toLoadingListener(ImageLoadedListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoadedComplete(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoadedFail();
            }
        };
    }

    /** Loads the media's image without showing it anywhere; the listener is given the bitmap. */
    public static void loadImageByMediaId(String mediaId, DisplayImageOptions options, ImageLoadedListener listener) {
        loader().loadImage(mediaUrl(mediaId), options, toLoadingListener(listener));
    }

    /** Blocks; null when the image can't be had. */
    public static Bitmap loadImageSync(String url) {
        return loader().loadImageSync(url);
    }

    public static Bitmap loadImageByMediaSync(String mediaId) {
        return loadImageSync(mediaUrl(mediaId));
    }
}
