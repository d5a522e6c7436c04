package com.selnotro.atwork.infrastructure.webview;

/** A web page's loading told to the screen that shows it. */
public interface OnSetWebUiChangeListener {

    void onSetWebTitle(String title, String url);

    void onUrlStart();

    void onUrlFinish(String loadUrl);

    void onUrlWrong();

    void onSetTextZoom();

    void onStatusBarChange(String hexColor);
}
