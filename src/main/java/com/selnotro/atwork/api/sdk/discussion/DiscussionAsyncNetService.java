package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Discussions on the server: each call runs in the background and answers its listener on the main thread. */
public class DiscussionAsyncNetService {

    /** Told that the change was made, or why it failed. */
    public interface HandledResultListener extends NetWorkFailListener {
        void success();
    }

    /** A discussion asked for: it, or why it could not be had. */
    public interface OnQueryDiscussionListener extends NetWorkFailListener {
        void onSuccess(Discussion discussion);
    }

    public static class DiscussionResponse extends BasicResponseJSON {
        @SerializedName("result")
        public Discussion discussion;
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final DiscussionAsyncNetService INSTANCE = new DiscussionAsyncNetService();

    public static DiscussionAsyncNetService getInstance() {
        return INSTANCE;
    }

    /** Makes the discussion (its name and members; the user is its owner) and answers it as the server keeps it. */
    public void createDiscussion(Context context, Discussion discussion, BaseNetWorkListener<Discussion> listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionsUrl(), token(context));
        post(url, discussion, listener);
    }

    /** Changes the discussion's name on the server. */
    public void modifyDiscussion(Context context, Discussion discussion, HandledResultListener listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionUrl(), discussion.mDiscussionId, token(context));
        post(url, discussion, new BaseNetWorkListener<Discussion>() {
            @Override
            public void onSuccess(Discussion result) {
                listener.success();
            }

            @Override
            public void networkFail(com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason reason) {
                listener.networkFail(reason);
            }
        });
    }

    /** The discussion as the server keeps it (a member asks). */
    public void queryDiscussion(Context context, String discussionId, BaseNetWorkListener<Discussion> listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionUrl(), discussionId, token(context));
        EXECUTOR.execute(() -> answer(HttpURLConnectionComponent.getInstance().getHttp(url, null, null), listener));
    }

    /** Posts a change of the discussion (its part: "settings", "owner", "members", "kick", "quit", "dismiss"); answers the discussion as the server keeps it. */
    public void postChange(Context context, String discussionId, String part, Object change, BaseNetWorkListener<Discussion> listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionUrl(), discussionId + "/" + part, token(context));
        post(url, change, listener);
    }

    private void post(String url, Object discussion, BaseNetWorkListener<Discussion> listener) {
        String body = new Gson().toJson(discussion);
        EXECUTOR.execute(() -> answer(HttpURLConnectionComponent.getInstance().postHttp(url, body, null, null, null), listener));
    }

    private void answer(HttpResult result, BaseNetWorkListener<Discussion> listener) {
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, DiscussionResponse.class));
        }
        if (result.isRequestSuccess()) {
            Discussion answered = ((DiscussionResponse) result.resultResponse).discussion;
            MAIN.post(() -> listener.onSuccess(answered));
        } else {
            MAIN.post(() -> NetworkHttpResultErrorHandler.handleHttpError(NetworkHttpResultErrorHandler.toException(result), listener));
        }
    }

    private static String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }
}
