package com.selnotro.atwork.modules.web.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.velbevan.webview.x5.tbs.handleShowFileChooser
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.webview.OnSetWebUiChangeListener
import com.selnotro.atwork.infrastructure.webview.OnWebActivityActionHandler
import com.selnotro.atwork.infrastructure.webview.WorkPlusWebView
import com.selnotro.atwork.modules.chat.util.SchemaUrlJumpHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.watermark.WaterMark
import com.selnotro.watermark.core.DrawWaterMark
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A web page inside the app: pages open in place, with scripts and storage on. An address given
 * before the page's view exists is loaded once it does. A host screen (initBundle) is told of the
 * page's title and loading, of whether it can go back, and is handed the links that are not web
 * pages (schema links), which it routes. The page's file input opens the app's file chooser
 * (WebViewShowFileChooserHandler), which starts the camera or the picker from this page.
 */
open class WebviewFragment : BackHandledFragment(), WorkPlusWebView {

    var webView: WebView? = null
        private set

    /** The space of the status bar above the page, for pages drawn under it. */
    var vFakeStatusBar: View? = null
        private set

    private var watermarkView: View? = null

    private var pendingUrl: String? = null

    private var actionHandler: OnWebActivityActionHandler? = null
    private var fragmentCreateListener: WorkPlusWebView.OnWebViewFragmentCreate? = null
    private var uiChangeListener: OnSetWebUiChangeListener? = null
    private var eventListener: WorkPlusWebView.WebViewEventListener? = null
    private var textZoom = 100

    /** The host screen, and the page it opens: the light app's bundle (if any) and its address. */
    fun initBundle(handler: OnWebActivityActionHandler?, appBundle: AppBundles?, url: String?, hideTitle: Boolean, needAuth: Boolean, useSystem: Boolean, supportViewport: Boolean) {
        actionHandler = handler
    }

    /** The page's host: its view is the page's. */
    val appView: androidx.fragment.app.Fragment get() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val view = WebView(context)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.settings.textZoom = textZoom
        view.webViewClient = PageClient()
        view.webChromeClient = ChromeClient()
        webView = view
        val fakeStatusBar = View(context)
        vFakeStatusBar = fakeStatusBar
        val page = FrameLayout(context)
        page.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val watermark = View(context)
        watermarkView = watermark
        page.addView(watermark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(fakeStatusBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
            addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingUrl?.let { loadUrl(it) }
        pendingUrl = null
        fragmentCreateListener?.onFragmentCreate()
    }

    private inner class PageClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            if (SchemaUrlJumpHelper.isBasicScheme(request.url.scheme)) {
                return false
            }
            return actionHandler?.handleSchemaUrlJump(view.context, url) ?: false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            uiChangeListener?.onUrlStart()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            uiChangeListener?.onSetWebTitle(view.title, url)
            uiChangeListener?.onUrlFinish(url)
            if (view.canGoBack()) actionHandler?.showCloseView() else actionHandler?.hiddenCloseView()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) uiChangeListener?.onUrlWrong()
        }
    }

    /** The page's file input goes to the app's file chooser; what is picked is the page's. */
    private inner class ChromeClient : WebChromeClient() {
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            handleShowFileChooser(pageHost, fileChooserParams, filePathCallback)
            return true
        }
    }

    /** The plug-in waiting for the screen this page started (the camera or the picker). */
    private var waiting: CordovaPlugin? = null

    /** This page as the Cordova host the file chooser starts its screens from. */
    private val pageHost = object : CordovaInterface {
        override fun startActivityForResult(command: CordovaPlugin?, intent: Intent?, requestCode: Int) {
            waiting = command
            this@WebviewFragment.startActivityForResult(intent, requestCode)
        }

        override fun setActivityResultCallback(plugin: CordovaPlugin?) {
            waiting = plugin
        }

        override fun getActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

        override fun getContext(): Context = requireContext()

        override fun onMessage(id: String?, data: Any?): Any? = null

        override fun getThreadPool(): ExecutorService = threadPool

        // the chooser asks for the camera itself (AndPermission)
        override fun requestPermission(plugin: CordovaPlugin?, requestCode: Int, permission: String?) {}

        override fun requestPermissions(plugin: CordovaPlugin?, requestCode: Int, permissions: Array<out String>?) {}

        override fun hasPermission(permission: String?): Boolean =
            permission != null && requireContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        waiting?.onActivityResult(requestCode, resultCode, data)
        waiting = null
    }

    override fun setFragmentCreateListener(listener: WorkPlusWebView.OnWebViewFragmentCreate?) {
        fragmentCreateListener = listener
    }

    override fun setOnSetWebTitleListener(listener: OnSetWebUiChangeListener?) {
        uiChangeListener = listener
    }

    override fun setWebViewEventListener(listener: WorkPlusWebView.WebViewEventListener?) {
        eventListener = listener
    }

    override fun getWatermarkView(): View? = watermarkView

    override fun loadUrl(url: String) {
        webView?.loadUrl(url) ?: run { pendingUrl = url }
    }

    override fun loadJS(script: String?) {
        webView?.evaluateJavascript(script ?: return, null)
    }

    override fun reload() {
        webView?.reload()
    }

    override fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    override fun canForward(): Boolean = webView?.canGoForward() ?: false

    override fun backHistory(): Boolean {
        if (!canGoBack()) return false
        webView?.goBack()
        return true
    }

    override fun forwardPage() {
        webView?.takeIf { it.canGoForward() }?.goForward()
    }

    override fun getCrawlerCoverUrl(): String? = null

    override fun changeTextSize(textSize: Int) {
        textZoom = textSize
        webView?.settings?.textZoom = textSize
    }

    override fun showWatermark(show: Boolean) {
        watermarkView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setWatermark(visible: Boolean, account: String?, name: String?, accountId: String?, text: String?, alpha: Int, rotate: Int, textSize: Int, color: String?) {
        val view = watermarkView ?: return
        WaterMark.setWaterMark(view, DrawWaterMark.newBuilderWithBasic().withAddValue(text).withVisible(visible).build())
        showWatermark(visible)
    }

    /** Back goes back in the page's history first. */
    override fun onBackPressed(): Boolean {
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
