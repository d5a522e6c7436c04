package com.selnotro.atwork.cordova.plugin.webview;

import com.selnotro.atwork.modules.app.WebViewBaseListener;

import org.apache.cordova.CordovaPlugin;

/** The page's script bridge to its title bar: the open page's screen registers itself here. */
public class WebViewPlugin extends CordovaPlugin {

    public interface OnSearchBarActionListener {
        /** The search bar's text, and why it changed: "input", "search" or "cancel". */
        void onContentChanged(String content, String action);
    }

    public interface ActionCallbackListener {
        void onActionSuccess();
    }

    private static WebViewBaseListener sWebViewBaseListener;

    public static void setWebViewBaseListener(WebViewBaseListener listener) {
        sWebViewBaseListener = listener;
    }
}
