package com.selnotro.atwork.infrastructure.webview;

import android.view.View;

/** A web page's view as its host screen drives it. */
public interface WorkPlusWebView {

    interface OnWebViewFragmentCreate {
        /** The page's views exist: the host may load it. */
        void onFragmentCreate();
    }

    interface WebViewEventListener {
        void onEvent(boolean pullRefreshEnable, boolean refreshBtnEnable);
    }

    void setFragmentCreateListener(OnWebViewFragmentCreate listener);

    void setOnSetWebTitleListener(OnSetWebUiChangeListener listener);

    void setWebViewEventListener(WebViewEventListener listener);

    View getWatermarkView();

    void loadUrl(String url);

    void loadJS(String script);

    void reload();

    boolean canGoBack();

    boolean canForward();

    /** Goes one page back; false when there is none. */
    boolean backHistory();

    void forwardPage();

    /** The page's picture to cover the link when it is shared; null when the page gave none. */
    String getCrawlerCoverUrl();

    void changeTextSize(int textSize);

    void showWatermark(boolean show);

    void setWatermark(boolean visible, String account, String name, String accountId, String text, int alpha, int rotate, int textSize, String color);
}
