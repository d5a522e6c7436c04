/*
 * The callbacks a web page host implements so that WebViewPlugin can pass on a script's requests:
 * title and search bar, left and right buttons, locking, the watermark and the forward mode.
 * Button requests come in as JSONArray payloads, and the two reset calls get the activity and a
 * callback from WebViewPlugin.
 */
package com.selnotro.atwork.modules.app;

import android.app.Activity;

import com.selnotro.atwork.cordova.plugin.webview.WebViewPlugin;

import org.json.JSONArray;

/** What a page's script asks of the title bar and the page around it (through WebViewPlugin). */
public interface WebViewBaseListener {

    void onTitleSearchBar(JSONArray jsonArray, WebViewPlugin.OnSearchBarActionListener listener);

    void onTitleChange(String title);

    void onLeftButtonChange(String type);

    void onRightButtonChange(JSONArray jsonArray);

    void onRightButtonChange1(JSONArray jsonArray);

    void onRightButtonReset(Activity activity, WebViewPlugin.ActionCallbackListener callback);

    void onLeftButtonReset(Activity activity, WebViewPlugin.ActionCallbackListener callback);

    void onChangeLeftButton(JSONArray jsonArray);

    void onTitleBarLock(boolean isLocked);

    void onLeftButtonVisible(boolean isVisible, boolean isCloseBtnVisible);

    void setWatermark(boolean visible, String account, String orgCode, String watermarkText, int alpha, int rotate, int textSize, String color);

    void setForwardMode(String mode);
}
