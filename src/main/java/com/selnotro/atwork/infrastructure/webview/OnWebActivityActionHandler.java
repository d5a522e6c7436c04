package com.selnotro.atwork.infrastructure.webview;

import android.app.Activity;
import android.content.Context;

/** What a web page asks of the screen that hosts it: its close button, links, shake, pull refresh, windows. */
public interface OnWebActivityActionHandler {

    void showCloseView();

    void hiddenCloseView();

    /** True when the link was taken (opened in the app, or handed to another app). */
    boolean handleSchemaUrlJump(Context context, String url);

    void registerShake();

    void unregisterShake();

    void configPullRefresh(boolean enabled, String mode);

    void endPullRefresh();

    void startPullRefresh();

    void onWindowOpen(Context context, String url);

    void onWindowClose(Context context);

    void onEnterApp(Activity activity);

    void onLeaveApp(Activity activity);
}
